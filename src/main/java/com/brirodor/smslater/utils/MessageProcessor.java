package com.brirodor.smslater.utils;

import android.content.Context;
import android.telephony.SmsManager;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.RuleType;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the text of a forwarded SMS, keeps the record of which message went to which number
 * ("MSG_PROCESSED_MAP": key messageId_target, value the forward time in milliseconds) and sends a
 * plain SMS.
 */
public class MessageProcessor {
    private static Object recordLock = new Object();

    private static String recordKey(MessageIn msg, String fwdTo) {
        return msg.getMessageId() + "_" + fwdTo;
    }

    /**
     * The sender's number is added on a new line when "contain_source_number" is on, followed by
     * the contact name in brackets when "contain_source_name" is on too. The owner suffix is
     * appended when IncludeOwnerSettings is on; SmsForwarder counts these suffixes to stop
     * endless re-forwarding. A null body stays null.
     */
    public static String buildForwardBody(Context context, String body, String origSender) {
        if (body == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(body);
        SettingsStore ss = SettingsStore.getInstance(context);
        if (StringUtils.isNotEmpty(origSender)
                && ApiUrls.SOURCE_NUMBER_ON.equals(ss.getValue("contain_source_number"))) {
            sb.append("\n").append(origSender);
            if (RuleType.SOURCE_NAME_ON.equals(ss.getValue("contain_source_name"))) {
                String name = ContactUtils.getContactName(context, origSender);
                if (StringUtils.isNotEmpty(name)) {
                    sb.append("(").append(name).append(")");
                }
            }
        }
        if (IncludeOwnerSettings.isIncludeOwner(context)) {
            sb.append(context.getString(R.string.FWD_SUFFIX_OWNER));
        }
        return sb.toString();
    }

    public static boolean isAlreadyForwarded(Context context, MessageIn msg, String fwdTo) {
        synchronized (recordLock) {
            String v = SettingsStore.getInstance(context).getMapValue("MSG_PROCESSED_MAP", recordKey(msg, fwdTo));
            return StringUtils.isNotEmpty(v);
        }
    }

    public static void markForwarded(Context context, MessageIn msg, String fwdTo) {
        synchronized (recordLock) {
            SettingsStore.getInstance(context).putMapValue("MSG_PROCESSED_MAP", recordKey(msg, fwdTo),
                    String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Lists every number this message was forwarded to with the time, e.g. "123(time), 456(time)".
     * Returns "" when it was not forwarded.
     */
    public static String getForwardedInfo(Context context, MessageIn msg) {
        Map<String, String> records = SettingsStore.getInstance(context).getMap("MSG_PROCESSED_MAP");
        if (records == null || msg == null) {
            return "";
        }
        String prefix = msg.getMessageId() + "_";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : records.entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey().substring(prefix.length()));
            try {
                String time = DateUtils.formatDateTime(Long.parseLong(entry.getValue()));
                sb.append("(").append(time).append(")");
            } catch (Exception ignore) {
            }
        }
        return sb.toString();
    }

    /**
     * Sends the body to one number with the default SIM. Long text goes out in parts. No sent or
     * delivery reports are requested; a failure is only logged.
     */
    public static void sendSms(Context context, String body, String phoneNumber) {
        if (StringUtils.isEmpty(body) || StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts;
            try {
                parts = smsManager.divideMessage(body);
            } catch (Exception e) {
                // As in SmsSender: if splitting fails, the whole body goes as one part.
                parts = new ArrayList<>();
                parts.add(body);
            }
            smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
            LogUtil.writeLogSafely(context, "sms sent to " + phoneNumber);
        } catch (Exception e) {
            LogUtil.logError("send sms failed", e);
        }
    }
}
