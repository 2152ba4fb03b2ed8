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

/**
 * Matches incoming calls and SMS against timing rules, replies by SMS and optional email, and
 * records each object and rule pair so it is answered only once.
 */
public class AutoReplier {
    private static Object switchLock = new Object();
    private static Object sendLock = new Object();
    static RuleMatcher ruleMatcher;

    /**
     * A non-blank str overrides the rule-built body. buildReplyBody never returns null, because
     * string concatenation turns a null into text. Once the code gets past sending, it always
     * returns true; exceptions from SmsManager propagate to the caller.
     */
    private static boolean sendReplySms(IncomingObject incomingObject, String str, String targetPhoneNumber, final Context context, TimingRule timingRule, boolean z, SubscriptionInfo subscriptionInfo) {
        String replyBody = buildReplyBody(context, incomingObject, timingRule);
        if (str != null && str.trim().length() > 0) {
            replyBody = str;
        }
        if (replyBody != null) {
            str = replyBody;
        }
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> divideMessage = null;
        try {
            // If splitting fails, the whole text goes as a single part.
            divideMessage = smsManager.divideMessage(str);
            LogUtil.writeLogSafely(context, "divided parts=" + divideMessage.size() + ",for incoming object:" + incomingObject);
        } catch (Exception e) {
            divideMessage = new ArrayList();
            divideMessage.add(str);
            LogUtil.writeLogSafely(context, "divided2 parts=" + divideMessage.size() + ",for incoming object:" + incomingObject);
        }
        LogUtil.writeLogSafely(context, "really sending sms by incoming object " + incomingObject.getSourceNumber() + " to " + targetPhoneNumber + ",content:" + str);
        int size = divideMessage.size();
        ArrayList<PendingIntent> arrayList = new ArrayList();
        for (int i = 0; i < size; i++) {
            PendingIntent createPendingIntent;
            Intent intent = new Intent("com.wozhuan.SMS_SENT");
            // Only the last part's intent carries extras, so the SMS_SENT receiver sees the text
            // and number once per message.
            if (i == size - 1) {
                intent.putExtra("LAST_PART", "true");
                intent.putExtra("message", str);
                intent.putExtra("toPhoneNumber", targetPhoneNumber);
            }
            // The request code is the current time in milliseconds truncated to int, plus the
            // part's index, so parts made within one millisecond keep their own intents.
            createPendingIntent = AndroidUtils.getPendingIntent(context, (int) Calendar.getInstance().getTimeInMillis() + i, intent, PendingIntent.FLAG_ONE_SHOT, AndroidUtils.PendingIntentType.broadcast);
            arrayList.add(createPendingIntent);
        }
        // A per-SIM manager is used only on API 22 and up and only when the rule picked a SIM. No
        // delivery intents are requested.
        if (subscriptionInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            smsManager.sendMultipartTextMessage(targetPhoneNumber, null, divideMessage, arrayList, null);
        } else {
            sendSmsWithSubscription(targetPhoneNumber, divideMessage, arrayList, subscriptionInfo);
        }
        return true;
    }

    /**
     * Calls that are neither missed nor answered, and types other than calls and SMS, yield
     * "UNKNOWN TYPE".
     */
    private static String buildNotifyText(Context context, IncomingObject incomingObject) {
        if (incomingObject != null) {
            String str = "UNKNOWN TYPE";
            if (incomingObject instanceof IncomingCall) {
                IncomingCall incomingCall = (IncomingCall) incomingObject;
                if (incomingCall.isMissed()) {
                    return String.format(context.getString(R.string.missed_call_content), new Object[]{incomingObject.getSourceNumber(),
                            DateUtils.formatTime(incomingObject.getOccurTime())});
                } else if (!incomingCall.isReceived()) {
                    return str;
                } else {
                    Context context2 = context;
                    return String.format(context2.getString(R.string.answered_call_content), new Object[]{incomingObject.getSourceNumber(),
                            DateUtils.formatTime(incomingObject.getOccurTime())});
                }
            } else if (!(incomingObject instanceof MessageIn)) {
                return str;
            } else {
                MessageIn messageIn = (MessageIn) incomingObject;
                Context context3 = context;
                return String.format(context3.getString(R.string.missed_sms_content), new Object[]{incomingObject.getSourceNumber(),
                        DateUtils.formatTime(incomingObject.getOccurTime()), messageIn.getBody()});
            }
        }
        return "UNKNOWN TYPE";
    }

    /**
     * A copy to the user's own reply address: it is both sender and recipient. reqId is the time
     * plus a random 0 to 9999, for example 1000 + 4321 = 5321.
     */
    private static SendMailRequest buildSelfCopyEmail(Context context, TimingRule rule, IncomingObject object, String str) {
        String replyEmail = ReplySettings.getReplyEmail(context);
        SendMailRequest sendMailRequest = new SendMailRequest();
        sendMailRequest.setDeviceId(App.getDeviceId(context));
        sendMailRequest.setSmsId("replyemail" + System.currentTimeMillis());
        sendMailRequest.setSmsKey(sendMailRequest.getSmsId());
        sendMailRequest.setReqId(String.valueOf(System.currentTimeMillis() + ((long) (Math.random() * 10000.0d))));
        String formatDate = DateUtils.formatDate(context, object.getOccurTime());
        sendMailRequest.setSubject(context.getString(R.string.newsms_replyemail_prefiex));
        sendMailRequest.setDate(formatDate);
        sendMailRequest.setSmsRecvDate(object.getOccurTime());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(describeSource(context, object));
        stringBuilder.append("");
        String stringBuilder2 = stringBuilder.toString();
        String buildNotifyText = buildNotifyText(context, object);
        Context context2 = context;
        sendMailRequest.setBody(String.format(context2.getString(R.string.reply_email_notif), new Object[]{stringBuilder2, object.getSourceNumber(), DateUtils.formatTime(object.getOccurTime()), buildNotifyText}));
        sendMailRequest.setRealBody(sendMailRequest.getBody());
        sendMailRequest.setSmsFrom(replyEmail);
        sendMailRequest.setTo(replyEmail);
        Map hashMap = new HashMap();
        hashMap.put("useMySubject", "true");
        hashMap.put("autoreply", "true");
        sendMailRequest.setProps(hashMap);
        return sendMailRequest;
    }

    /**
     * Mail to the address looked up for the sender. It reuses the incoming object's key as its SMS
     * id.
     */
    private static SendMailRequest buildRuleEmail(Context context, TimingRule timingRule, IncomingObject incomingObject, String str) {
        SendMailRequest sendMailRequest = new SendMailRequest();
        sendMailRequest.setDeviceId(App.getDeviceId(context));
        sendMailRequest.setSmsId(incomingObject.getKey());
        sendMailRequest.setSmsKey(incomingObject.getKey());
        sendMailRequest.setReqId(String.valueOf(System.currentTimeMillis() + ((long) (Math.random() * 10000.0d))));
        String formatDate = DateUtils.formatDate(context, incomingObject.getOccurTime());
        String replyEmail = ReplySettings.getReplyEmail(context);
        sendMailRequest.setSubject(String.format(context.getString(R.string.auto_reply_email_subject), new Object[]{replyEmail}));
        sendMailRequest.setDate(formatDate);
        sendMailRequest.setSmsRecvDate(incomingObject.getOccurTime());
        Context context2 = context;
        sendMailRequest.setBody(String.format(context2.getString(R.string.reply_email_content), new Object[]{replyEmail, timingRule.getContent()}));
        sendMailRequest.setRealBody(sendMailRequest.getBody());
        sendMailRequest.setSmsFrom(replyEmail);
        sendMailRequest.setTo(str);
        Map hashMap = new HashMap();
        hashMap.put("useMySubject", "true");
        hashMap.put("autoreply", "true");
        sendMailRequest.setProps(hashMap);
        return sendMailRequest;
    }

    /**
     * Returns "" unless the prefix switch is stored as "true".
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
     * Pair key "<objectKey> <ruleId>", encoded before use as a map key, so each rule answers each
     * object once.
     */
    private static String replyKey(IncomingObject incomingObject, TimingRule timingRule) {
        return incomingObject.getKey() + " " + timingRule.getId();
    }

    private static String buildReplyBody(Context context, IncomingObject ios, TimingRule r) {
        return numberPrefix(context) + r.getContent() + numberSuffix(context);
    }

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

            Context context2 = context;
            return context2.getString(resId);
        }
        return "UNKNOWN TYPE";
    }

    /**
     * Content is stored only for SMS. Failures are ignored so logging cannot abort a reply.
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
     * Unlicensed devices stop replying once this month's count is above 6.
     */
    private static boolean isFreeQuotaExceeded(Context context) {
        return !LicenseUtil.isLicenseValid(context) && StatUtil.getAutoReplyCountThisMonth(context) > 6L;
    }

    /**
     * Per object, across all rules; set by recordReplySent.
     */
    public static boolean isReplied(Context context, IncomingObject io) {
        String ret = SettingsStore.getInstance(context).getMapValue("DB_ALARM_SMSSENT_STATUS_MAP_MI", io.getKey());
        if (ret != null && ret.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isRuleReplied(Context context, IncomingObject io, TimingRule tr) {
        String k = StringUtils.encode(replyKey(io, tr));
        String ret = SettingsStore.getInstance(context).getMapValue("DB_ALARM_STATUS_MAP", k);
        if (ret != null && Boolean.parseBoolean(ret)) {
            return true;
        } else {
            return false;
        }
    }

    private static void replyWithRule(TimingRule tr, IncomingObject io, Context context, boolean retry, boolean syncCost) {
        if (!tr.isEnable()) {
            LogUtil.writeTimedLog("rule " + tr.getName() + " is not enabled, abort");
            return;
        }
        String toAddress = io.getSourceNumber();
        LogUtil.writeLogSafely(context, "start reply on rule " + tr.getName() + ",retry=" + retry + ",checkRecvTime=" + syncCost + ",toAddress=" + toAddress);

        // Objects received before the rule's last create or update time are skipped, so a new or
        // edited rule does not answer older messages.
        if (syncCost) {
            long r1 = tr.getUpdateTime() > tr.getCreateTime() ? tr.getUpdateTime() : tr.getCreateTime();
            if (io.getOccurTime() < r1) {
                LogUtil.writeLogSafely(context, "incomingobject recved before rule time,reply aborted," + r1 + "," + io.getOccurTime());
                return;
            } else {
                LogUtil.writeTimedLog("incomingobject after rule time:" + r1 + ",incomingobject time:" + io.getOccurTime());
            }
        }

        // An already-answered pair skips the SMS and both emails.
        if (isRuleReplied(context, io, tr)) {
            LogUtil.writeLogSafely(context, "IncomingObject " + io.getKey() + " is already replied to " + toAddress + " with rule " + tr.getName());
        } else {
            LogUtil.writeLogSafely(context, "IncomingObject " + io.getKey() + " has not been replied to " + toAddress + ",start real auto reply with rule " + tr.getName());
            // Each channel has its own try block, so a failed SMS still lets the emails go out.
            try {
                sendSmsByRule(tr, io, toAddress, context, retry);
            } catch (Exception e3) {
                LogUtil.logError("send sms failed.", e3);
            }

            try {
                if (ReplySettings.isReplyToEmailSet(context)) {
                    String re = ReplyEmailReader.readReplyEmail(context, io.getSourceNumber());
                    LogUtil.writeTimedLog("got reply to email:" + re);
                    if (StringUtils.isNotEmpty(re) && EmailUtils.isValidEmail(re)) {
                        sendRuleEmail(context, tr, io, re);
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

    private static void sendSmsWithSubscription(String targetPhoneNumber, ArrayList<String> arrayList, ArrayList<PendingIntent> arrayList2, SubscriptionInfo subscriptionInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo.getSubscriptionId()).sendMultipartTextMessage(targetPhoneNumber, null, arrayList, arrayList2, null);
        }
    }

    /**
     * The quota is checked before anything else. A missing or non-"true" "autoswitch" setting
     * stops all replies.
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
        if (mapValue == null || !Boolean.valueOf(mapValue).booleanValue()) {
            LogUtil.writeLogSafely(context, "auto reply switch is off,forward cancelled");
            return;
        }
        List<TimingRule> findMatchingRules = ruleMatcher.findMatchingRules(incomingObject);
        LogUtil.writeLogSafely(context, "find " + (findMatchingRules == null ? 0 : findMatchingRules.size()) + " match rules for incoming object " + incomingObject);
        for (TimingRule timingRule : findMatchingRules) {
            if (timingRule.isEnable()) {
                // From this path the time check is always on; the caller's flag is passed on as
                // the retry flag.
                replyWithRule(timingRule, incomingObject, context, syncCost, true);
            } else {
                LogUtil.writeLogSafely(context, "TimingRule " + timingRule.getDescription() + " is not enabled.");
            }
        }
    }

    /**
     * Runs only when a reply email is configured. shouldSend is true, so it sends at once when
     * online.
     */
    private static void sendReplyEmail(Context context, TimingRule rule, IncomingObject obj, String str) {
        if (!ReplySettings.isReplyEmailSet(context)) {
            return;
        }
        LogUtil.writeTimedLog("start send email");
        SendMailRequest emailRequest = buildSelfCopyEmail(context, rule, obj, str);
        EmailSender.dispatchEmail(context, emailRequest, false, true);
    }
    private static void sendRuleEmail(Context context, TimingRule rule, IncomingObject obj, String str) {
        SendMailRequest emailRequest2 = buildRuleEmail(context, rule, obj, str);
        if (emailRequest2 != null) {
            EmailSender.dispatchEmail(context, emailRequest2, false, true);
        }
    }

    /**
     * Quota and replied state are checked again here. The pair is recorded only after sendReplySms
     * returns true.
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
                recordReplySent(context, obj, rule);
                LogUtil.writeLogSafely(context, "message from " + sourceNumber + " replied to " + str);
            }
        }
    }
    /**
     * Marks the pair and the object as replied, updates counters that feed the monthly quota, and
     * stores the last reply time per source number.
     */
    private static void recordReplySent(Context context, IncomingObject incomingObject, TimingRule timingRule) {
        String encode = StringUtils.encode(replyKey(incomingObject, timingRule));
        SettingsStore.getInstance(context).putMapValue("DB_ALARM_STATUS_MAP", encode, String.valueOf(true));
        SettingsStore.getInstance(context).putMapValue("DB_ALARM_SMSSENT_STATUS_MAP_MI", incomingObject.getKey(), String.valueOf(true));
        StatUtil.countAlarmStats(context);
        StatUtil.countAutoReply(context);
        SettingsStore.getInstance(context).putMapValue("DB_REPLY_LAST_TIME", incomingObject.getSourceNumber(), String.valueOf(System.currentTimeMillis()));
        saveAlarmLog(context, incomingObject, timingRule);
        Analytics.logEvent("replied a message");
    }
}
