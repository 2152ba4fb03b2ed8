/*
 * Arms the device's AlarmManager in two ways: one path re-arms every enabled timing rule loaded
 * from the rule store, and the other sets two repeating broadcasts, a retry check and a daily stat
 * run. Both paths look up the alarm service from the passed context on each call. The rule store
 * is created on the first rescheduling and then kept in a static field.
 */
package com.brirodor.smslater.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brirodor.smslater.SMSRetryAlarmReceiver;
import com.brirodor.smslater.SMSStatAlarmReceiver;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;

import java.util.List;

public class AlarmScheduler {
    /**
     * Created on the first call to rescheduleTimingRules and reused after that; being static, it
     * is shared by all callers in the process.
     */
    private static TimingRuleStore ruleStore;

    public static void rescheduleTimingRules(Context context) {
        // Any exception, including one thrown by a single rule's set, is logged and ends the loop,
        // so rules after a failing one are not re-armed on this call.
        try {
            LogUtil.logInfo("rescheduleTimingRules");
            if (ruleStore == null) {
                ruleStore = new TimingRuleStore();
            }

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            List<TimingRule> rules = ruleStore.listAll(context);
            // A null list from the store means nothing is scheduled; disabled rules are not
            // touched here.
            if (rules != null) {
                for (TimingRule rule : rules) {
                    if (rule.isEnable()) {
                        rule.set(context, am);
                        LogUtil.logInfo("timing rule " + rule.getName() + " rescheduled ok");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

    public static TimingRule findRule(Context context, TimingRule rule) {
        return null;
    }

    public static void scheduleRetryAndStatAlarms(Context context) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent retryIntent = new Intent(context,
                SMSRetryAlarmReceiver.class);
        // A third of fifteen minutes, so the retry broadcast repeats every five minutes.
        long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES / 3;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Both pending intents use request code 0 but target different receiver classes, so they
        // stay distinct; FLAG_UPDATE_CURRENT reuses an existing pending intent that has the same
        // intent.
        PendingIntent retryPendingIntent = AndroidUtils.getPendingIntent(context, 0, retryIntent, flags,
                AndroidUtils.PendingIntentType.broadcast);
        // Cancelling before setRepeating drops any earlier schedule for the same pending intent.
        // The first retry then fires 25 seconds from now on the elapsed-time clock, which keeps
        // counting during sleep and wakes the device.
        am.cancel(retryPendingIntent);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 25000L, interval, retryPendingIntent);
        Intent statIntent = new Intent(context, SMSStatAlarmReceiver.class);
        PendingIntent statPendingIntent = AndroidUtils.getPendingIntent(context, 0, statIntent, flags,
                AndroidUtils.PendingIntentType.broadcast);
        am.cancel(statPendingIntent);
        // The stat broadcast starts half an hour from now and then repeats once a day.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_DAY, statPendingIntent);
        RetrySettings.clearRetry(context);
    }
}
