/*
 * Records rule executions in the alarm log. Each static method builds an AlarmLog from a
 * TimingRule, fills targets and content according to the rule type, stamps the current time and
 * the rule's type label, and inserts the entry through AlarmLogDao. Any exception is caught and
 * written to the error log, so a failed log write never propagates to the caller.
 */
package com.brirodor.smslater.receivers;

import android.content.Context;

import com.brirodor.smslater.domain.AlarmLog;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;

public class AlarmLogWriter {

    /**
     * Writes a failed entry for a rule blocked by the free-usage limit; its content comes from
     * getContent rather than the resolved getRealContent used for a real trigger.
     */
    public static void logExceededFreeLimit(Context context, TimingRule rule) {
        try {
            AlarmLog log = new AlarmLog();
            log.setRuleName(rule.getName());

            if (rule.getType() == 3 || rule.getType() == 4 || rule.getType() == 8 || rule.getType() == 6) {
                log.setTargets(rule.getSendTargetListJson());
                log.setMessageContent(rule.getContent());
            } else if (rule.getType() == 2) {
                log.setTargets(rule.getSendTargetListJson());
            } else if (rule.getType() == 5) {
                log.setTargets(context.getString(R.string.title_myself));
                log.setMessageContent(rule.getContentOfRing(context));
            } else if (rule.getType() == 9) {
                log.setTargets(context.getString(R.string.title_myself));
                log.setMessageContent(context.getString(R.string.title_lock));
            }
            log.setMessageType(TimingRule.getRuleTypeString(context, rule.getType()));
            log.setDatetime(System.currentTimeMillis());
            log.setSuccess(false);
            log.setMessage(context.getString(R.string.exceed_free_alarm_count));
            AlarmLogDao.getInstance(context).insert(log);
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

    /**
     * Writes the entry for a rule that actually fired, leaving success at AlarmLog's default. For
     * type 6 the content is prefixed with the email title, e.g. title "Hi" and content "See you"
     * give "Hi: See you".
     */
    public static void logTriggeredAlarm(Context context, TimingRule rule) {
        try {
            AlarmLog log = new AlarmLog();
            log.setRuleName(rule.getName());

            if (rule.getType() == 3 || rule.getType() == 4 || rule.getType() == 8 || rule.getType() == 6) {
                log.setTargets(rule.getSendTargetListJson());
                log.setMessageContent(rule.getRealContent());
                if (rule.getType() == 6) {
                    log.setMessageContent(rule.getEmailTitle() + ": " + log.getMessageContent());
                }
            } else if (rule.getType() == 2) {
                log.setTargets(rule.getSendTargetListJson());
            } else if (rule.getType() == 5) {
                log.setTargets(context.getString(R.string.title_myself));
                log.setMessageContent(rule.getContentOfRing(context));
            } else if (rule.getType() == 9) {
                log.setTargets(context.getString(R.string.title_myself));
                log.setMessageContent(context.getString(R.string.title_lock));
            }
            log.setMessageType(TimingRule.getRuleTypeString(context, rule.getType()));
            log.setDatetime(System.currentTimeMillis());
            AlarmLogDao.getInstance(context).insert(log);
        } catch (Exception e) {
            LogUtil.logError("", e);
        }

    }
}
