/*
 * Sends a timing rule's message to each of its targets by SMS, WeChat request, in-app bot or
 * email, chosen by rule type. sendRuleMessage is the entry point: it checks the monthly free limit
 * and the autoswitch setting, then under a lock calls sendRule. sendRule skips rules that are
 * disabled or already marked sent in DB_ALARM_STATUS_MAP, marks them sent, and sends on an io
 * thread. Each per-channel method rechecks the free limit, and SMS text is split into parts with a
 * sent-status broadcast per part.
 */
package com.brirodor.smslater.receivers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.AndroidUtils;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslater.utils.EmailSender;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.StatUtil;
import com.brirodor.smslater.utils.TelebotSender;
import com.brirodor.smslater.utils.WeChatUtils;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SmsSender {
    private static Object sendLock = new Object();
    private static Object freeLimitLock = new Object();
    /**
     * Held by sendRuleMessage around sendRule, so the already-sent check and the marking run for
     * one caller at a time; the sends themselves run later on an io thread outside the lock.
     */
    private static Object mailLock = new Object();

    /**
     * Adds the fixed request properties to the given map, creating one when it is null; an
     * existing map is modified in place and returned.
     */
    private static Map<String, String> addCommonParams(Context context, Map<String, String> result) {
        if (result == null) {
            result = new HashMap<>();
        }
        result.put("userName", App.getDeviceId(context));
        result.put("smsLater", "true");
        result.put("extraCount", String.valueOf(WeChatUtils.getExtraCount(context)));
        result.put("wxfw", "true");

        return result;
    }

    /**
     * Prefixes the contact name and a comma when the rule asks for it and the target resolves to a
     * name: contact "Ann" and body "Hi" give "Ann,Hi". Otherwise the body is returned unchanged.
     */
    private static String buildBodyWithContact(Context context, TimingRule rule, String target, String body) {
        if (!rule.isAddPrefixContactName()) {
            return body;
        }
        String contactName = ContactUtils.getContactName(context, target);
        if (StringUtils.isNotEmpty(contactName)) {
            body = contactName + "," + body;
        }

        return body;
    }

    /**
     * Builds the WeChat request for one target; the send time in milliseconds doubles as the
     * request's smsKey, and body and realBody both hold the contact-prefixed message.
     */
    private static SendWxRequest buildWxRequest(Context context, TimingRule rule, String target) {
        SendWxRequest request = new SendWxRequest();

        final long smsReceiveTime = System.currentTimeMillis();
        DateUtils.formatDateTime(context, smsReceiveTime);
        final String smsKey = String.valueOf(smsReceiveTime);
        request.setBody(AppUtils.buildMessageContent(context, rule));
        request.setBody(buildBodyWithContact(context, rule, target, request.getBody()));
        request.setRealBody(request.getBody());
        request.setSmsKey(smsKey);
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsFrom(rule.getFrom());
        request.setSmsFromName("");

        request.setWxNumber(target);
        request.setOtherProps(addCommonParams(context, request.getOtherProps()));

        return request;
    }

    /**
     * Reports true only when the stored status for the rule's key equals "true", ignoring case; a
     * null key or a missing entry counts as not sent.
     */
    public static boolean isAlreadySent(Context context, TimingRule rule) {
        String key = rule.getKey(context, true);
        if (key == null) {
            return false;
        }
        SettingsStore ss = SettingsStore.getInstance(context);
        boolean sent = false;
        String already = ss.getMapValue("DB_ALARM_STATUS_MAP", key);
        LogUtil.writeLogSafely(context, "alarm " + key + " sent ok?" + already);
        if (already != null && already.equalsIgnoreCase("true")) {
            sent = true;
        }
        return sent;
    }

    /**
     * Applies only without a valid license: a monthly count above 6 blocks sending, so 6 still
     * passes and 7 is blocked.
     */
    private static boolean isMonthlyLimitExceeded(Context context) {
        if (!LicenseUtil.isLicenseValid(context)) {
            int count = StatUtil.getAutoReplyCountThisMonth(context);
            if (count > 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes one target by rule type: 3 to SMS, 4 to WeChat, 8 to the in-app bot and 6 to email;
     * other types send nothing.
     */
    private static void dispatchByType(TimingRule rule, String target, Context context, boolean retrySend) {
        if (rule.getType() == 3) {
            sendSmsToNumber(rule, target, context, retrySend);
        } else if (rule.getType() == 4) {
            sendWxMessage(rule, target, context);
        } else if (rule.getType() == 8) {
            sendInAppMessage(rule, target, context);
        } else if (rule.getType() == 6) {
            sendEmail(context, target, rule);
        }
    }

    private static void sendRule(TimingRule rule, Context context, boolean retrySend) {
        if (!rule.isEnable()) {
            LogUtil.writeTimedLog("rule " + rule.getName() + " is not enabled, abort");
            return;
        }
        String toAddress = rule.getSendTargetListJson();
        LogUtil.writeLogSafely(context, "start send sms on rule " + rule.getName() + ",retry=" + retrySend + ",toAddress=" + toAddress);
        // Because markSentAndLog follows immediately, a later call for the same key stops here
        // even while the first send is still running on the io thread.
        if (isAlreadySent(context, rule)) {
            LogUtil.writeLogSafely(context, "rule " + rule + " is already sent to " + toAddress + " with rule " + rule.getName());
            return;
        }
        markSentAndLog(context, rule);
        LogUtil.writeLogSafely(context, "rule " + rule.getName() + " has not been sent to " + toAddress + ",start send...");
        Observable.just(rule)
                .observeOn(Schedulers.io())
                .subscribe(ignored -> {
                    try {
                        // Targets are separated by single spaces, e.g. "111 222" dispatches twice;
                        // a doubled space yields an empty target between them.
                        if (toAddress.contains(" ")) {
                            String[] targets = toAddress.split(" ");
                            for (String target : targets) {
                                dispatchByType(rule, target, context, retrySend);
                            }
                        } else {
                            dispatchByType(rule, toAddress, context, retrySend);
                        }
                    } catch (Exception e) {
                        LogUtil.logError("send message failed.", e);
                    }
                }, throwable -> LogUtil.logError("", throwable));

    }


    /**
     * Builds the final text (template plus optional contact prefix), splits it into SMS parts and
     * sends them in one multipart call; the result is always true because delivery status only
     * arrives later through the sent broadcasts.
     */
    private static boolean trySendSms(Context context, TimingRule rule, String toPhoneNumber, boolean retrySend, SubscriptionInfo subscriptionInfo) {
        // 拼装短信内容
        String smsBody = AppUtils.buildMessageContent(context, rule);
        smsBody = buildBodyWithContact(context, rule, toPhoneNumber, smsBody);
        // 发送短信
        ArrayList<String> parts = null;
        SmsManager smsManager = SmsManager.getDefault();
        // 断句
        try {
            parts = smsManager.divideMessage(smsBody);
            LogUtil.writeLogSafely(context, "divided parts=" + parts.size() + ",for rule:" + rule.getName());
        } catch (Exception e) {
            parts = new ArrayList<>();
            parts.add(smsBody);
            LogUtil.writeLogSafely(context, "divided2 parts=" + parts.size() + ",for rule:" + rule.getName());
        }
        LogUtil.writeLogSafely(context, "really sending sms by rule " + rule.getName() + " to " + toPhoneNumber + ",content:" + smsBody);
        int partsLength = parts.size();

        ArrayList<PendingIntent> sentIntentList = new ArrayList<PendingIntent>();
        for (int i = 0; i < partsLength; i++) {
            Intent sentIntent = new Intent("com.wozhuan.SMS_SENT");
            // Only the last part carries LAST_PART plus the text and number, so the receiver of
            // com.wozhuan.SMS_SENT can tell when the whole message has been handed off and to
            // whom.
            if (i == partsLength - 1) {
                sentIntent.putExtra("LAST_PART", "true");

                sentIntent.putExtra("message", smsBody);
                sentIntent.putExtra("toPhoneNumber", toPhoneNumber);
            }
            // The request code is the current time cast to int, which keeps the low 32 bits and
            // may be negative, plus the part index, so parts built in the same millisecond still
            // get their own PendingIntent.
            PendingIntent pendingIntent = AndroidUtils.getPendingIntent(context, (int) Calendar.getInstance().getTimeInMillis() + i, sentIntent, PendingIntent.FLAG_ONE_SHOT,
                    AndroidUtils.PendingIntentType.broadcast);
            sentIntentList.add(pendingIntent);
        }

        // A chosen SIM needs API 22 or later for getSmsManagerForSubscriptionId; otherwise the
        // default SmsManager sends. Delivery-report intents are not requested in either case.
        if (subscriptionInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            sendMultipartWithSim(toPhoneNumber, parts, sentIntentList, subscriptionInfo);
        } else {
            smsManager.sendMultipartTextMessage(toPhoneNumber, null, parts, sentIntentList, null);
        }

        return true;
    }

    /**
     * Sends through the SmsManager bound to the given subscription id, and does nothing below API
     * 22.
     */
    private static void sendMultipartWithSim(String toPhoneNumber, ArrayList<String> parts, ArrayList<PendingIntent> sentIntentList, SubscriptionInfo subscriptionInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int subId = subscriptionInfo.getSubscriptionId();
            SmsManager mgr = SmsManager.getSmsManagerForSubscriptionId(subId);
            mgr.sendMultipartTextMessage(toPhoneNumber, null, parts, sentIntentList, null);
        }
    }

    private static boolean sendSmsParts(Context context, TimingRule rule, String toPhoneNumber, boolean retrySend, SubscriptionInfo subscriptionInfo) {
        trySendSms(context, rule, toPhoneNumber, retrySend, subscriptionInfo);

        return true;
    }

    /**
     * Public entry point: an exceeded monthly limit, or an autoswitch value that is missing or not
     * "true" (Boolean.valueOf ignores case), stops the send after a log line.
     */
    public static void sendRuleMessage(Context context, TimingRule rule, boolean retrySend) {

        if (isMonthlyLimitExceeded(context)) {
            LogUtil.writeLogSafely(context, "month free count exceeded.");
            return;
        }
        if (sendLock == null) {
            sendLock = new Object();
        }
        LogUtil.writeLogSafely(context, "start send message by rule:" + rule.getName() + ",retry=" + retrySend);
        SettingsStore ss = SettingsStore.getInstance(context);
        String autoSwitch = ss.getValue("autoswitch");
        if (autoSwitch == null || !Boolean.valueOf(autoSwitch))
            LogUtil.writeLogSafely(context, "auto switch is off,send sms cancelled for rule " + rule.getName());
        else {
            synchronized (mailLock) {
                sendRule(rule, context, retrySend);
            }
        }
    }

    /**
     * Returns quietly for an empty address, a rule with empty content or an exceeded free limit.
     * The current time in milliseconds serves as smsId, smsKey and receive date, and reqId adds a
     * random offset below 10000, e.g. time 1000 and random 0.25 give 3500.
     */
    public static void sendEmail(Context context, String toAddress, TimingRule rule) {

        if (StringUtils.isEmpty(toAddress)) {
            return;
        }
        if (StringUtils.isEmpty(rule.getContent())) {
            return;
        }
        if (isMonthlyLimitExceeded(context)) {
            return;
        }
        try {
            SendMailRequest request = new SendMailRequest();
            request.setDeviceId(App.getDeviceId(context));
            long currTime = System.currentTimeMillis();
            request.setSmsId(String.valueOf(currTime));
            request.setSmsKey(request.getSmsId());
            request.setReqId(String.valueOf(currTime + (long) (Math.random() * 10000)));
            request.setSubject(rule.getEmailTitle());
            request.setDate(DateUtils.formatDateTime(context, currTime));
            request.setSmsRecvDate(currTime);
            request.setBody(AppUtils.buildMessageContent(context, rule));
            request.setRealBody(rule.getRealContent());
            request.setSmsFrom("");
            request.setTo(toAddress);
            Map<String, String> props = new HashMap<>();
            props.put("useMySubject", "true");
            request.setProps(props);
            request.setSendViaSMTP(false);
            EmailSender.dispatchEmail(context, request, false, true);
        } catch (Exception e) {
            LogUtil.logError("error when send email." + e.getMessage(), e);
        }
    }

    /**
     * Returns true without sending when the free limit is exceeded. Only rules flagged isBySimCard
     * look up a SubscriptionInfo for their SIM card; others, and lookups that return null, use the
     * default SmsManager.
     */
    private static boolean sendSmsToNumber(TimingRule rule, String toPhoneNumber, Context context, boolean retrySend) {
        if (isMonthlyLimitExceeded(context)) {
            return true;
        }
        boolean sendOk = false;
        if (retrySend) {
            LogUtil.writeLogSafely(context, "retrying to send sms to  " + toPhoneNumber);
        }
        LogUtil.writeLogSafely(context, "real send reply by rule:" + rule.getName());
        SubscriptionInfo smSub;
        if (!rule.isBySimCard()) {
            LogUtil.logInfo("start real send SMS for rule " + rule.getName() + " to " + toPhoneNumber);
            smSub = null;
        } else {
            LogUtil.logInfo("start real send SMS by simcard for rule " + rule.getName() + " to " + toPhoneNumber);
            smSub = AppUtils.getSubscriptionInfo(context, rule.getSimCard());
        }

        sendOk = sendSmsParts(context, rule, toPhoneNumber, retrySend, smSub);

        if (!sendOk) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds and submits a WeChat request for one target unless the free limit is exceeded.
     */
    private static void sendWxMessage(TimingRule rule, String target, Context context) {
        if (isMonthlyLimitExceeded(context)) {
            return;
        }
        SendWxRequest request = buildWxRequest(context, rule, target);
        WeChatUtils.submitWxRequest(context, request);
    }

    /**
     * Hands the rule and one target to TelebotSender, again only while under the free limit.
     */
    private static void sendInAppMessage(TimingRule rule, String target, Context context) {
        if (isMonthlyLimitExceeded(context)) {
            return;
        }
        TelebotSender.forwardRuleToTelebot(context, rule, target);
    }

    /**
     * Records the rule as sent under its key, then updates alarm and reply stats and writes the
     * triggered alarm log and an analytics event. With an empty key nothing is recorded, so
     * isAlreadySent never reports such a rule as sent and it gets no log entry here.
     */
    private static void markSentAndLog(Context context, TimingRule rule) {
        String key = rule.getKey(context, true);
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SettingsStore ss = SettingsStore.getInstance(context);
        ss.putMapValue("DB_ALARM_STATUS_MAP", key, "true");
        LogUtil.writeLogSafely(context, "alarm " + key + " sent ok");

        StatUtil.countAlarmStats(context);
        StatUtil.countAutoReply(context);
        AlarmLogWriter.logTriggeredAlarm(context, rule);
        Analytics.logEvent("replied a message");
    }

}
