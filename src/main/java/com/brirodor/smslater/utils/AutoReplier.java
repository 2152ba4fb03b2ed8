/*
 * Sends automatic SMS replies, and optional e-mails, for incoming calls and messages according to
 * matching rules. autoReply is the entry point: it checks the monthly free quota and the
 * "autoswitch" setting, asks the shared RuleMatcher for matching rules, and hands each enabled
 * rule to replyWithRule. replyWithRule skips objects older than the rule and pairs already marked
 * as replied. It then tries the SMS, the rule e-mail and the self-copy e-mail, each in its own try
 * block, so a failure in one does not stop the next. After an SMS send call returns,
 * recordReplySent stores the flags that isRuleReplied and isReplied read, updates counters and
 * writes an AlarmLog.
 */
package com.brirodor.smslater.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.AlarmLog;
import com.brirodor.smslater.domain.IncomingCall;
import com.brirodor.smslater.domain.IncomingObject;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoReplier {
    private static Object switchLock = new Object();
    private static Object sendLock = new Object();
    /**
     * Shared across all calls. autoReply creates it on the first call that has a non-null context,
     * then reuses it and replaces its context on every call.
     */
    static RuleMatcher ruleMatcher;

    /**
     * A non-blank message overrides the rule-built body. buildReplyBody never returns null, because
     * string concatenation turns a null into text. Once the code gets past sending, it always
     * returns true; exceptions from SmsManager propagate to the caller.
     */
    private static boolean sendReplySms(IncomingObject incomingObject, String message, String targetPhoneNumber, final Context context, TimingRule timingRule, boolean retry, SubscriptionInfo subscriptionInfo) {
        String replyBody = buildReplyBody(context, incomingObject, timingRule);
        if (message != null && message.trim().length() > 0) {
            replyBody = message;
        }
        // After this step, message holds the chosen text: the caller's non-blank message if one
        // was given, otherwise prefix + rule content + suffix.
        if (replyBody != null) {
            message = replyBody;
        }
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = null;
        // divideMessage splits the text into SMS-sized parts. If it throws, the whole text is sent
        // as one part, so the loop and the send below still get a list with one entry.
        try {
            parts = smsManager.divideMessage(message);
            LogUtil.writeLogSafely(context, "divided parts=" + parts.size() + ",for incoming object:" + incomingObject);
        } catch (Exception e) {
            parts = new ArrayList<>();
            parts.add(message);
            LogUtil.writeLogSafely(context, "divided2 parts=" + parts.size() + ",for incoming object:" + incomingObject);
        }
        LogUtil.writeLogSafely(context, "really sending sms by incoming object " + incomingObject.getSourceNumber() + " to " + targetPhoneNumber + ",content:" + message);
        int size = parts.size();
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        // Builds one sent-PendingIntent per part, matching the parts list that
        // sendMultipartTextMessage takes. Only the intent for the final part carries LAST_PART,
        // the full message and the target number.
        for (int i = 0; i < size; i++) {
            Intent intent = new Intent("com.wozhuan.SMS_SENT");
            if (i == size - 1) {
                intent.putExtra("LAST_PART", "true");
                intent.putExtra("message", message);
                intent.putExtra("toPhoneNumber", targetPhoneNumber);
            }
            // The request code is the current time in milliseconds truncated to int, plus the
            // part's index, so parts made within one millisecond keep their own intents.
            sentIntents.add(AndroidUtils.getPendingIntent(context, (int) Calendar.getInstance().getTimeInMillis() + i, intent, PendingIntent.FLAG_ONE_SHOT, AndroidUtils.PendingIntentType.broadcast));
        }
        // The default SmsManager is used when no SIM subscription was picked, or when the platform
        // is older than API 22, where per-subscription SmsManager instances do not exist.
        if (subscriptionInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            smsManager.sendMultipartTextMessage(targetPhoneNumber, null, parts, sentIntents, null);
        } else {
            sendSmsWithSubscription(targetPhoneNumber, parts, sentIntents, subscriptionInfo);
        }
        return true;
    }

    /**
     * Picks a localized template by type: missed call, answered (received) call, or SMS together
     * with its body. A call that is neither missed nor received, any other type, and null all give
     * "UNKNOWN TYPE". For example, a MessageIn yields missed_sms_content filled with the number,
     * the formatted time and the body.
     */
    private static String buildNotifyText(Context context, IncomingObject incomingObject) {
        if (incomingObject != null) {
            if (incomingObject instanceof IncomingCall) {
                IncomingCall incomingCall = (IncomingCall) incomingObject;
                if (incomingCall.isMissed()) {
                    return String.format(context.getString(R.string.missed_call_content), incomingObject.getSourceNumber(),
                            DateUtils.formatTime(incomingObject.getOccurTime()));
                } else if (!incomingCall.isReceived()) {
                    return "UNKNOWN TYPE";
                } else {
                    return String.format(context.getString(R.string.answered_call_content), incomingObject.getSourceNumber(),
                            DateUtils.formatTime(incomingObject.getOccurTime()));
                }
            } else if (!(incomingObject instanceof MessageIn)) {
                return "UNKNOWN TYPE";
            } else {
                MessageIn messageIn = (MessageIn) incomingObject;
                return String.format(context.getString(R.string.missed_sms_content), incomingObject.getSourceNumber(),
                        DateUtils.formatTime(incomingObject.getOccurTime()), messageIn.getBody());
            }
        }
        return "UNKNOWN TYPE";
    }

    /**
     * Builds the copy e-mail that goes to the user's own reply address, which is used as both
     * sender and recipient. smsId is "replyemail" plus the current millis, and smsKey repeats it.
     * reqId is the current millis plus a random 0..9999; for example, millis 1000000 and random
     * 0.5 give "1005000". The body nests the source label, number, time and the buildNotifyText
     * text into reply_email_notif.
     */
    private static SendMailRequest buildSelfCopyEmail(Context context, TimingRule rule, IncomingObject object, String toAddress) {
        String replyEmail = ReplySettings.getReplyEmail(context);
        SendMailRequest sendMailRequest = new SendMailRequest();
        sendMailRequest.setDeviceId(App.getDeviceId(context));
        sendMailRequest.setSmsId("replyemail" + System.currentTimeMillis());
        sendMailRequest.setSmsKey(sendMailRequest.getSmsId());
        sendMailRequest.setReqId(String.valueOf(System.currentTimeMillis() + ((long) (Math.random() * 10000.0d))));
        String date = DateUtils.formatDate(context, object.getOccurTime());
        sendMailRequest.setSubject(context.getString(R.string.newsms_replyemail_prefiex));
        sendMailRequest.setDate(date);
        sendMailRequest.setSmsRecvDate(object.getOccurTime());
        String sourceType = describeSource(context, object);
        String notifyText = buildNotifyText(context, object);
        sendMailRequest.setBody(String.format(context.getString(R.string.reply_email_notif), sourceType, object.getSourceNumber(), DateUtils.formatTime(object.getOccurTime()), notifyText));
        sendMailRequest.setRealBody(sendMailRequest.getBody());
        sendMailRequest.setSmsFrom(replyEmail);
        sendMailRequest.setTo(replyEmail);
        Map<String, String> props = new HashMap<>();
        props.put("useMySubject", "true");
        props.put("autoreply", "true");
        sendMailRequest.setProps(props);
        return sendMailRequest;
    }

    /**
     * Builds the e-mail sent to the address mapped to the sender. smsId and smsKey are the
     * incoming object's key, so requests for the same object share them. reqId is made the same
     * way as in buildSelfCopyEmail. The subject and body embed the user's reply address, and the
     * body also carries the rule content.
     */
    private static SendMailRequest buildRuleEmail(Context context, TimingRule timingRule, IncomingObject incomingObject, String toEmail) {
        SendMailRequest sendMailRequest = new SendMailRequest();
        sendMailRequest.setDeviceId(App.getDeviceId(context));
        sendMailRequest.setSmsId(incomingObject.getKey());
        sendMailRequest.setSmsKey(incomingObject.getKey());
        sendMailRequest.setReqId(String.valueOf(System.currentTimeMillis() + ((long) (Math.random() * 10000.0d))));
        String date = DateUtils.formatDate(context, incomingObject.getOccurTime());
        String replyEmail = ReplySettings.getReplyEmail(context);
        sendMailRequest.setSubject(String.format(context.getString(R.string.auto_reply_email_subject), replyEmail));
        sendMailRequest.setDate(date);
        sendMailRequest.setSmsRecvDate(incomingObject.getOccurTime());
        sendMailRequest.setBody(String.format(context.getString(R.string.reply_email_content), replyEmail, timingRule.getContent()));
        sendMailRequest.setRealBody(sendMailRequest.getBody());
        sendMailRequest.setSmsFrom(replyEmail);
        sendMailRequest.setTo(toEmail);
        Map<String, String> props = new HashMap<>();
        props.put("useMySubject", "true");
        props.put("autoreply", "true");
        sendMailRequest.setProps(props);
        return sendMailRequest;
    }

    /**
     * Returns "" unless the "isSetNumbersPrefix" flag parses as true. Boolean.parseBoolean ignores
     * case, so "TRUE" enables the prefix and "yes" does not. numberSuffix follows the same rule
     * with its own keys.
     */
    private static String numberPrefix(Context context) {
        String mapValue = SettingsStore.getInstance(context).getMapValue("DB_REPLY_SETTINGS_MAP", "isSetNumbersPrefix");
        if (mapValue == null || !Boolean.parseBoolean(mapValue)) {
            return "";
        }
        return SettingsStore.getInstance(context).getMapValue("DB_REPLY_SETTINGS_MAP", "theNumbersPrefix");
    }

    private static String numberSuffix(Context context) {
        String mapValue = SettingsStore.getInstance(context).getMapValue("DB_REPLY_SETTINGS_MAP", "isSetNumbersSuffix");
        if (mapValue == null || !Boolean.parseBoolean(mapValue)) {
            return "";
        }
        return SettingsStore.getInstance(context).getMapValue("DB_REPLY_SETTINGS_MAP", "theNumbersSuffix");
    }

    /**
     * The flag key is "<incoming key> <rule id>", so the same incoming object answered by two
     * different rules gets two separate flags.
     */
    private static String replyKey(IncomingObject incomingObject, TimingRule timingRule) {
        return incomingObject.getKey() + " " + timingRule.getId();
    }

    /**
     * For example, prefix "A:", content "busy" and suffix "" give "A:busy".
     */
    private static String buildReplyBody(Context context, IncomingObject incomingObject, TimingRule rule) {
        return numberPrefix(context) + rule.getContent() + numberSuffix(context);
    }

    /**
     * Every IncomingCall, answered or missed, maps to the missed_call label. MessageIn maps to
     * missed_sms, and anything else, including null, gives "UNKNOWN TYPE".
     */
    private static String describeSource(Context context, IncomingObject incomingObject) {
        if (incomingObject != null) {
            int resId = -1;
            if (incomingObject instanceof IncomingCall) {
                resId = R.string.missed_call;
            } else if (!(incomingObject instanceof MessageIn)) {
                return "UNKNOWN TYPE";
            } else {
                resId = R.string.missed_sms;
            }

            return context.getString(resId);
        }
        return "UNKNOWN TYPE";
    }

    /**
     * The message content is filled only for SMS. Any exception while building or inserting the
     * log is swallowed, so recordReplySent still goes on to log its analytics event.
     */
    private static void saveAlarmLog(Context context, IncomingObject io, TimingRule tr) {
        try {
            AlarmLog alarmLog = new AlarmLog();
            alarmLog.setRuleName(tr.getName());
            alarmLog.setTargets(io.getSourceNumber());
            alarmLog.setMessageType(describeSource(context, io));
            if (io instanceof MessageIn) {
                alarmLog.setMessageContent(((MessageIn) io).getBody());
            }
            alarmLog.setDatetime(io.getOccurTime());
            AlarmLogDao.getInstance(context).insert(alarmLog);
        } catch (Exception e) {
        }
    }

    /**
     * Blocks only unlicensed installs, and only once more than 6 auto-replies are counted this
     * month: a count of 6 still passes and 7 blocks. The check runs in autoReply and again in
     * sendSmsByRule.
     */
    private static boolean isFreeQuotaExceeded(Context context) {
        return !LicenseUtil.isLicenseValid(context) && StatUtil.getAutoReplyCountThisMonth(context) > 6L;
    }

    /**
     * Reads the per-object flag that recordReplySent sets after any rule replied. The comparison
     * ignores case.
     */
    public static boolean isReplied(Context context, IncomingObject io) {
        String ret = SettingsStore.getInstance(context).getMapValue("DB_ALARM_SMSSENT_STATUS_MAP_MI", io.getKey());
        if (ret != null && ret.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the per-object, per-rule flag that recordReplySent stores under the same encoded
     * replyKey.
     */
    private static boolean isRuleReplied(Context context, IncomingObject io, TimingRule tr) {
        String k = StringUtils.encode(replyKey(io, tr));
        String ret = SettingsStore.getInstance(context).getMapValue("DB_ALARM_STATUS_MAP", k);
        if (ret != null && Boolean.parseBoolean(ret)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When checkRecvTime is set, the rule's reference time is the later of its update and create
     * times. An object occurring strictly before that time is skipped. For example, with a rule
     * updated at 5000, an object at 4000 aborts and an object at 5000 goes on.
     */
    private static void replyWithRule(TimingRule tr, IncomingObject io, Context context, boolean retry, boolean checkRecvTime) {
        if (!tr.isEnable()) {
            LogUtil.writeTimedLog("rule " + tr.getName() + " is not enabled, abort");
            return;
        }
        String toAddress = io.getSourceNumber();
        LogUtil.writeLogSafely(context, "start reply on rule " + tr.getName() + ",retry=" + retry + ",checkRecvTime=" + checkRecvTime + ",toAddress=" + toAddress);

        if (checkRecvTime) {
            long ruleTime = tr.getUpdateTime() > tr.getCreateTime() ? tr.getUpdateTime() : tr.getCreateTime();
            if (io.getOccurTime() < ruleTime) {
                LogUtil.writeLogSafely(context, "incomingobject recved before rule time,reply aborted," + ruleTime + "," + io.getOccurTime());
                return;
            } else {
                LogUtil.writeTimedLog("incomingobject after rule time:" + ruleTime + ",incomingobject time:" + io.getOccurTime());
            }
        }

        // If this rule already replied to this object, none of the three sends run, e-mails
        // included.
        if (isRuleReplied(context, io, tr)) {
            LogUtil.writeLogSafely(context, "IncomingObject " + io.getKey() + " is already replied to " + toAddress + " with rule " + tr.getName());
        } else {
            LogUtil.writeLogSafely(context, "IncomingObject " + io.getKey() + " has not been replied to " + toAddress + ",start real auto reply with rule " + tr.getName());
            // The e-mail steps below still run if the SMS throws, and also when sendSmsByRule
            // returns early because the quota is exceeded.
            try {
                sendSmsByRule(tr, io, toAddress, context, retry);
            } catch (Exception e3) {
                LogUtil.logError("send sms failed.", e3);
            }

            try {
                // The rule e-mail goes out only when the reply-to option is set and a non-empty,
                // valid address can be read for the source number.
                if (ReplySettings.isReplyToEmailSet(context)) {
                    String replyToEmail = ReplyEmailReader.readReplyEmail(context, io.getSourceNumber());
                    LogUtil.writeTimedLog("got reply to email:" + replyToEmail);
                    if (StringUtils.isNotEmpty(replyToEmail) && EmailUtils.isValidEmail(replyToEmail)) {
                        sendRuleEmail(context, tr, io, replyToEmail);
                    }
                }
            } catch (Exception eem) {
                LogUtil.logError("send rule email failed", eem);
            }

            try {
                sendReplyEmail(context, tr, io, toAddress);
            } catch (Exception e4) {
                LogUtil.logError("send email failed", e4);
            }
        }
    }

    /**
     * The version check is repeated here, so on platforms older than API 22 this method sends
     * nothing.
     */
    private static void sendSmsWithSubscription(String targetPhoneNumber, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, SubscriptionInfo subscriptionInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo.getSubscriptionId()).sendMultipartTextMessage(targetPhoneNumber, null, parts, sentIntents, null);
        }
    }

    /**
     * syncCost is logged as and passed on as the retry flag. Every rule is checked against its
     * reference time, because checkRecvTime is always true from here.
     */
    public static void autoReply(final Context context, IncomingObject incomingObject, final boolean syncCost) {
        if (isFreeQuotaExceeded(context)) {
            LogUtil.writeTimedLog("month free count exceeded.");
            return;
        }
        if (switchLock == null) {
            switchLock = new Object();
        }
        LogUtil.writeLogSafely(context, "start auto reply incoming object:" + incomingObject + ",retry=" + syncCost);
        if (context != null && ruleMatcher == null) {
            ruleMatcher = new RuleMatcher();
        }
        ruleMatcher.setContext(context);
        String mapValue = SettingsStore.getInstance(context).getValue("autoswitch");
        // Replies stay off unless the "autoswitch" value is "true", compared ignoring case. A
        // missing value counts as off.
        if (mapValue == null || !Boolean.valueOf(mapValue).booleanValue()) {
            LogUtil.writeLogSafely(context, "auto reply switch is off,forward cancelled");
            return;
        }
        List<TimingRule> findMatchingRules = ruleMatcher.findMatchingRules(incomingObject);
        LogUtil.writeLogSafely(context, "find " + (findMatchingRules == null ? 0 : findMatchingRules.size()) + " match rules for incoming object " + incomingObject);
        // Disabled rules are only logged here. replyWithRule checks the enabled state again.
        for (TimingRule timingRule : findMatchingRules) {
            if (timingRule.isEnable()) {
                replyWithRule(timingRule, incomingObject, context, syncCost, true);
            } else {
                LogUtil.writeLogSafely(context, "TimingRule " + timingRule.getDescription() + " is not enabled.");
            }
        }
    }

    /**
     * Sends only when a reply e-mail is configured. The request is addressed to the user's own
     * reply address, queued in the to-do list, and sent at once if the device is online.
     */
    private static void sendReplyEmail(Context context, TimingRule rule, IncomingObject obj, String toAddress) {
        if (!ReplySettings.isReplyEmailSet(context)) {
            return;
        }
        LogUtil.writeTimedLog("start send email");
        SendMailRequest emailRequest = buildSelfCopyEmail(context, rule, obj, toAddress);
        EmailSender.dispatchEmail(context, emailRequest, false, true);
    }
    private static void sendRuleEmail(Context context, TimingRule rule, IncomingObject obj, String toEmail) {
        SendMailRequest emailRequest = buildRuleEmail(context, rule, obj, toEmail);
        if (emailRequest != null) {
            EmailSender.dispatchEmail(context, emailRequest, false, true);
        }
    }

    /**
     * The quota and the per-rule flag are checked again here, because replyWithRule's e-mail steps
     * do not depend on this method. A SIM-specific subscription is looked up only for rules bound
     * to a SIM card.
     */
    private static void sendSmsByRule(TimingRule rule, IncomingObject obj, String str, Context context, boolean retry) {
        if (isFreeQuotaExceeded(context)) {
            return;
        }
        if (!isRuleReplied(context, obj, rule)) {
            if (retry) {
                LogUtil.writeLogSafely(context, "retrying to incoming object " + obj);
            }
            String sourceNumber = obj.getSourceNumber();
            LogUtil.writeLogSafely(context, "real send reply by rule:" + rule.getName());
            if (sendReplySms(obj, null, str, context, rule, retry,
                    !rule.isBySimCard() ? null : AppUtils.getSubscriptionInfo(context, rule.getSimCard()))) {
                // Runs only if sendReplySms returns normally. An exception from sending skips it,
                // so the flag stays unset and a later call can try this pair again.
                recordReplySent(context, obj, rule);
                LogUtil.writeLogSafely(context, "message from " + sourceNumber + " replied to " + str);
            }
        }
    }
    /**
     * Sets both the per-rule and the per-object reply flags, updates the statistics counters,
     * stores the current millis as the last reply time for the source number, then writes the
     * AlarmLog and the analytics event.
     */
    private static void recordReplySent(Context context, IncomingObject incomingObject, TimingRule timingRule) {
        String key = StringUtils.encode(replyKey(incomingObject, timingRule));
        SettingsStore.getInstance(context).putMapValue("DB_ALARM_STATUS_MAP", key, String.valueOf(true));
        SettingsStore.getInstance(context).putMapValue("DB_ALARM_SMSSENT_STATUS_MAP_MI", incomingObject.getKey(), String.valueOf(true));
        StatUtil.countAlarmStats(context);
        StatUtil.countAutoReply(context);
        SettingsStore.getInstance(context).putMapValue("DB_REPLY_LAST_TIME", incomingObject.getSourceNumber(), String.valueOf(System.currentTimeMillis()));
        saveAlarmLog(context, incomingObject, timingRule);
        Analytics.logEvent("replied a message");
    }
}
