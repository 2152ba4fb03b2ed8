/*
 * Handles a scheduled alarm for a stored timing rule. It looks the rule up by the id extra, passes
 * it through cancelAndSet, then checks the auto switch and the free-usage license before
 * announcing the trigger. On success it sends the BC_ALARMING broadcast carrying the rule id and
 * alarm time, and may post a notification five seconds later from an io thread. Failed triggers
 * are reported through analytics properties, an alarm log entry and warning notifications.
 */
package com.brirodor.smslater.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.reactivex.schedulers.Schedulers;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.main.SplashActivity;
import com.brirodor.smslater.utils.AndroidUtils;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.BroadcastSender;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslater.utils.NotificationHelper;
import com.brirodor.smslater.utils.StatUtil;
import com.brirodor.smslateren.R;

import java.util.HashMap;
import java.util.Map;

public class AlarmReceiver extends BroadcastReceiver {

    private static TimingRuleStore ruleRepository = new TimingRuleStore();

    /**
     * Builds the PendingIntent that opens SplashActivity from each notification posted here;
     * NEW_TASK is required because a receiver context is not an activity.
     */
    private PendingIntent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return AndroidUtils.getPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, AndroidUtils.PendingIntentType.activity);
    }

    /**
     * Sleeps five seconds before posting the triggered notification, so it must run off the main
     * thread; onReceive calls it on Schedulers.io.
     */
    private void notifyAfterDelay(Context context, TimingRule timingRule, Boolean aBoolean) throws InterruptedException {
        Thread.sleep(5000);
        NotificationHelper.showMessageNotification(context, context.getString(R.string.alarm_triggered), AppUtils.buildTriggeredDesc(context, timingRule), this.createSplashIntent(context));
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        App myApp = (App) context.getApplicationContext();
        // String.valueOf turns a missing id extra into the text "null", so findRule always
        // receives a non-null string.
        final TimingRule timingRule = this.ruleRepository.findRule(context, String.valueOf(intent.getStringExtra("com.brirodor.smslater.EXTRA_ALARM_ID")));
        String alarmTime = intent.getStringExtra("com.brirodor.smslater.EXTRA_ALARM_TIME");
        // Without a time extra the current time in milliseconds is used, so the broadcast always
        // carries a time value.
        if (StringUtils.isEmpty(alarmTime)) {
            alarmTime = String.valueOf(System.currentTimeMillis());
        }

        if (timingRule != null && timingRule.isEnable()) {
            // cancelAndSet is called for every enabled rule found, before the switch and license
            // checks, so it happens even when this trigger then fails.
            timingRule.cancelAndSet(null, context, am);
            LogUtil.logInfo("TimingRule " + timingRule.getName() + " alarmed");
            String status;
            // With the auto switch off nothing is sent; only the failure status goes to analytics.
            if (!AppUtils.isAutoSwitch(context)) {
                status = "systemSwitchOffTriggerFailed";
                AnalyticsHelper.putRuleProperties(status, timingRule);
            } else {
                // countAutoReply runs before the license checks, so it is called for blocked
                // triggers as well.
                StatUtil.countAutoReply(context);
                if (LicenseUtil.shouldShowRegisterPrompt(context)) {
                    AlarmLogWriter.logExceededFreeLimit(context, timingRule);
                    NotificationHelper.showMessageNotification(context, context.getString(R.string.title_warning), context.getString(R.string.need_activate), createSplashIntent(context));
                    status = "exceededFreeLimitTriggerFailed";
                    AnalyticsHelper.putRuleProperties(status, timingRule);
                } else {
                    AnalyticsHelper.putRuleProperties("triggerRuleSuccess", timingRule);
                    Map<String, String> extraMap;
                    // Both branches send the same broadcast; types 5, 9 and 2 first acquire a wake
                    // lock, and any other type sends no broadcast.
                    if (timingRule.getType() == 3 || timingRule.getType() == 4 || timingRule.getType() == 8 || timingRule.getType() == 6) {
                        extraMap = new HashMap<>();
                        extraMap.put("id", timingRule.getId());
                        extraMap.put("time", alarmTime);
                        // 通过广播来通知
                        BroadcastSender.sendBroadcastWithMap(context, "com.brirodor.smslater.BC_ALARMING", extraMap);
                    } else if (timingRule.getType() == 5 || timingRule.getType() == 9 || timingRule.getType() == 2) {
                        AppUtils.acquireWakeLock(context);
                        extraMap = new HashMap<>();
                        extraMap.put("id", timingRule.getId());
                        extraMap.put("time", alarmTime);
                        BroadcastSender.sendBroadcastWithMap(context, "com.brirodor.smslater.BC_ALARMING", extraMap);
                    }
                    // The monthly count is read after countAutoReply above. For an unlicensed app
                    // a count above 3, e.g. 4, posts the activation warning and returns, skipping
                    // the after-trigger notification, although the broadcast has already gone out.
                    int count = StatUtil.getAutoReplyCountThisMonth(context);
                    if (!LicenseUtil.isLicenseValid(context) && count > 3) {
                        NotificationHelper.showMessageNotification(context, context.getString(R.string.title_warning),
                                context.getString(R.string.need_activate), createSplashIntent(context));
                        return;
                    }
                    if (timingRule.isNotifyAfterTrigger()) {
                        io.reactivex.Observable.just(Boolean.TRUE).observeOn(Schedulers.io())
                                .subscribe(aBoolean -> notifyAfterDelay(context, timingRule, aBoolean));
                    }
                }
            }
        }
    }
}
