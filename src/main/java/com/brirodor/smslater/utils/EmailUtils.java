package com.brirodor.smslater.utils;

import android.content.Context;
import android.util.Patterns;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Email helpers. Settings live in the "DB_EMAIL_SETTINGS_MAP" map ("switch", "wifiOnly",
 * "smtpServer", "smtpTested", each boolean stored as "true"/"false"); "DB_EMAIL_FWDBYCLOUD_SWITCH"
 * (default "true") sends through the server instead of SMTP. A sent request is recorded in
 * "EMAIL_FWD_STATE_MAP" (key smsKey_to) and taken off the "EMAIL_TODO_REQS" queue.
 */
public class EmailUtils {
    private static Object recordLock = new Object();

    private static String getSetting(Context context, String key) {
        return SettingsStore.getInstance(context).getMapValue("DB_EMAIL_SETTINGS_MAP", key);
    }

    private static boolean isSettingOn(Context context, String key) {
        String v = getSetting(context, key);
        return v != null && Boolean.parseBoolean(v);
    }

    public static boolean isValidEmail(String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isEmailEnabled(Context context) {
        return isSettingOn(context, "switch");
    }

    public static boolean isWifiSet(Context context) {
        return isSettingOn(context, "wifiOnly");
    }

    public static String getSmtpServer(Context context) {
        return getSetting(context, "smtpServer");
    }

    public static boolean isSmtpSet(Context context) {
        return StringUtils.isNotEmpty(getSmtpServer(context));
    }

    public static boolean isSmtpTested(Context context) {
        return isSettingOn(context, "smtpTested");
    }

    /**
     * SMTP is used only when forwarding through the server is switched off and an SMTP server is
     * set. A missing cloud switch counts as off.
     */
    public static boolean isSendViaSmtp(Context context) {
        String byCloud = SettingsStore.getInstance(context).getValue("DB_EMAIL_FWDBYCLOUD_SWITCH");
        boolean viaCloud = byCloud != null && Boolean.parseBoolean(byCloud);
        return !viaCloud && isSmtpSet(context);
    }

    /**
     * Mails the message to one address: the request is queued and sent at once when a network
     * is connected. This blocks while sending, so call it off the main thread.
     */
    public static void sendEmail(Context context, MessageIn message, String to) {
        SendMailRequest request = new SendMailRequest();
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsId(message.getMessageId());
        request.setSmsKey(message.getMessageId());
        long currTime = System.currentTimeMillis();
        request.setReqId(String.valueOf(currTime + (long) (Math.random() * 10000)));
        request.setDate(DateUtils.formatDateTime(context, message.getRecvDate()));
        request.setSmsRecvDate(message.getRecvDate());
        request.setBody(message.getBody());
        request.setRealBody(message.getBody());
        request.setSmsFrom(message.getFromAddress());
        request.setTo(to);
        request.setProps(new HashMap<String, String>());
        request.setSendViaSMTP(isSendViaSmtp(context));
        EmailSender.dispatchEmail(context, request, false, true);
    }

    public static void recordSent(Context context, SendMailRequest request) {
        synchronized (recordLock) {
            SettingsStore ss = SettingsStore.getInstance(context);
            ss.putMapValue("EMAIL_FWD_STATE_MAP", request.getSmsKey() + "_" + request.getTo(), "true");
            String json = ss.getValue("EMAIL_TODO_REQS");
            if (StringUtils.isNotEmpty(json)) {
                List<SendMailRequest> parsed = BackupJson.parseMailRequests(json);
                List<SendMailRequest> reqList = new ArrayList<>();
                if (parsed != null) {
                    reqList.addAll(parsed);
                }
                if (reqList.remove(request)) {
                    ss.putValue("EMAIL_TODO_REQS", BackupJson.toMailJson(reqList));
                }
            }
        }
    }

    public static void recordFwdStat(Context context, SendMailRequest request) {
        StatUtil.countFwdEmailStats(context);
    }

    /**
     * With retry on, the retry alarm is armed again so queued emails get another try.
     */
    public static void onRetrySettingsChanged(Context context) {
        if (RetrySettings.isSwitchOn(context)) {
            AlarmScheduler.scheduleRetryAndStatAlarms(context);
        }
    }
}
