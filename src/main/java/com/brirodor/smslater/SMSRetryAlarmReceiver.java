package com.brirodor.smslater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.smslater.utils.CallUtils;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.NetworkUtils;
import com.brirodor.smslater.utils.RetrySettings;

/**
 * Fired every 5 minutes by AlarmScheduler.scheduleRetryAndStatAlarms. With retry switched on
 * (RETRY_SETTINGS_MAP), it replies to the missed calls of the last checkMins minutes that got no
 * reply yet, and sends what is still queued when the device is online.
 */
public class SMSRetryAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        if (!RetrySettings.isSwitchOn(appContext)) {
            return;
        }
        final int minutes = RetrySettings.getCheckMins(appContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (minutes > 0) {
                        CallUtils.checkMissedCalls(appContext, minutes);
                    }
                    if (NetworkUtils.isNetworkConnected(appContext)) {
                        NetworkReceiver.sendPending(appContext);
                    }
                } catch (Exception e) {
                    LogUtil.logError("retry failed", e);
                }
            }
        }).start();
    }
}
