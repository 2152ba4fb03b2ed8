package com.brirodor.smslater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.smslater.prefs.ForwardLogDao;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.RegisterManager;

/**
 * Fired once a day by AlarmScheduler.scheduleRetryAndStatAlarms. It drops forward logs older than
 * the setting "retaindays" and reports the usage counts to the server through the registration
 * (at most once an hour, see RegisterManager.register).
 */
public class SMSStatAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        try {
            String retainDays = SettingsStore.getInstance(appContext).getValue("retaindays");
            if (retainDays != null && retainDays.length() > 0) {
                ForwardLogDao.getInstance(appContext).deleteOlderThanDays(Integer.parseInt(retainDays.trim()));
            }
        } catch (Exception e) {
            LogUtil.logError("purge forward logs failed", e);
        }
        RegisterManager.getInstance().register(appContext, true);
    }
}
