package com.brirodor.smslater.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.smslater.utils.LogUtil;

/**
 * The result of an SMS sent by SmsSender, AutoReplier or SmsForwarder ("com.wozhuan.SMS_SENT",
 * registered by App.onCreate). Only the last part carries the text and the number; the result is
 * logged.
 */
public class SmsSentReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.wozhuan.SMS_SENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"true".equals(intent.getStringExtra("LAST_PART"))) {
            return;
        }
        String to = intent.getStringExtra("toPhoneNumber");
        if (getResultCode() == Activity.RESULT_OK) {
            LogUtil.logInfo("sms sent to " + to);
        } else {
            LogUtil.logInfo("sms to " + to + " failed, result " + getResultCode() + ": " + intent.getStringExtra("message"));
        }
    }
}
