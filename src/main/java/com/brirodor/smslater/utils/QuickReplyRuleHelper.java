/*
 * Builds an enabled TimingRule from QuickSettings that starts two minutes from now. It saves the
 * rule through TimingRuleStore and then schedules it with the system AlarmManager.
 */
package com.brirodor.smslater.utils;

import android.app.AlarmManager;
import android.content.Context;

import com.brirodor.smslater.domain.QuickSettings;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslateren.R;

import java.util.Calendar;

public class QuickReplyRuleHelper {
    private static TimingRuleStore ruleStore = new TimingRuleStore();

    private static String getReplyStartTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        // This two-minute offset must match the one used for the start date, so that the date and
        // the time describe the same moment.
        calendar.add(Calendar.MINUTE, 2);
        return DateUtils.formatTime(calendar);
    }

    public static boolean createQuickReplyRule(
            Context context, QuickSettings qs) {

        TimingRule rule = new TimingRule();
        rule.setName(context.getString(R.string.qs_replyrule_title));
        rule.setDescription(context.getString(R.string.qs_replyrule_title));
        rule.setCreateTime(System.currentTimeMillis());
        rule.setEnable(true);

        rule.setContent(qs.getContent());
        rule.setType(6);
        rule.setSendTargetListJson(qs.getTargetEmailAddress());
        // Uses now plus 120000 ms, the same offset as getReplyStartTime. For example, at 23:59
        // both the date and the time roll over to the next day.
        rule.setStartDate(DateUtils.formatDay(System.currentTimeMillis() + 2 * 60 * 1000L));
        rule.setStartTime(getReplyStartTime(context));

        rule.setNotifyAfterTrigger(true);
        rule.setEmailTitle(context.getString(R.string.qs_email_title));

        // The rule is saved before set schedules it, so the stored copy already exists when the
        // alarm is armed.
        ruleStore.insert(context, rule);
        rule.set(context, (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE));

        // Always returns true, so failures show up only as exceptions.
        return true;
    }

}
