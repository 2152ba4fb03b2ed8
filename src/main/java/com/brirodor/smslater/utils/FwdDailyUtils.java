/*
 * Builds HTML email requests that forward today's or all stored SMS to the address saved in
 * settings. It also answers the scheduling questions around the daily forward: whether it is
 * switched on and licensed, whether the configured hour has passed, whether a forward ran in the
 * last 30 minutes, and whether today is already marked as sent. All of this state lives in
 * SettingsStore under the DB_FWDDAILY_MAP map and the per-date DB_FWDDAILY_SENTMAP map. A caller
 * can combine these checks, build a request, and then call markSentToday so that isSentToday stops
 * a second send on the same date.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.ISMS;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.domain.MessageOut;
import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

import common.util.CollectionChecker;
import common.util.Hasher;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwdDailyUtils {
    /**
     * Falls back to 22 when the setting is missing, empty or not an integer (e.g. "9pm" gives 22).
     * No range check is made, so a stored "30" is returned as 30.
     */
    public static int getFwdDailyHour(Context context) {
        String hourStr = SettingsStore.getInstance(context).getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_HOUR");
        if (StringUtils.isNotEmpty(hourStr)) {
            try {
                return Integer.parseInt(hourStr);
            } catch (Exception e) {
                return 22;
            }
        } else {
            return 22;
        }
    }

    /**
     * Returns null, after logging, when no target address is stored or no messages exist since
     * local midnight. Otherwise each message becomes an HTML block with its date, direction,
     * address with contact name, and bold content, with every value HTML-escaped.
     */
    public static SendMailRequest buildDailyRequest(Context context) throws NoSuchAlgorithmException {
        String to = SettingsStore.getInstance(context).getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL");

        if (StringUtils.isEmpty(to)) {
            LogUtil.writeTimedLog("no target email set yet.");
            return null;
        }
        // Local midnight of the current day in millis, so the query covers only today's messages.
        long startMilli = DateUtils.toMillis(DateUtils.startOfDay(System.currentTimeMillis()));
        List<ISMS> smsList = SmsCounter.querySms(context, startMilli);
        if (CollectionChecker.isEmpty(smsList)) {
            LogUtil.writeTimedLog("no sms to fwd daily");
            return null;
        }
        SendMailRequest req = new SendMailRequest();
        StringBuffer bodyBuff = new StringBuffer();
        String bodyEnd = "<br>---";
        for (ISMS sms : smsList) {

            bodyBuff.append("Date：" + DateUtils.formatDate(sms.getOccurTime()));
            bodyBuff.append("<br>");
            // A message that is neither MessageIn nor MessageOut still gets its date and content,
            // but no address line.
            if (sms instanceof MessageIn) {

                bodyBuff.append("<font color=\"blue\">Received message from: " + htmlText(sms.getFromAddress()) + "(" + htmlText(ContactUtils.getContactName(context, sms.getFromAddress())) + ")" + "</font>");

            } else if (sms instanceof MessageOut) {

                bodyBuff.append("<font color=\"red\">Sent message to: " + htmlText(sms.getToAddress()) + "(" + htmlText(ContactUtils.getContactName(context, sms.getToAddress())) + ")" + "</font>");

            }
            bodyBuff.append("<br>");
            bodyBuff.append("Content：");
            bodyBuff.append("<b>" + htmlText(sms.getBody()) + "</b>");
            bodyBuff.append(bodyEnd);
            bodyBuff.append("<br>");
        }
        req.setBody(bodyBuff.toString());
        // The key is a hash of the finished body, so two requests with identical text get the same
        // smsKey.
        req.setSmsKey(Hasher.getInstance().hash(req.getBody()));
        // Current millis plus a random offset from 0 to 9999, e.g. 1000 + 4321 gives "5321".
        req.setReqId(String.valueOf(System.currentTimeMillis() + (long) (Math.random() * 10000)));
        req.setTo(to);
        req.setDeviceId(App.getDeviceId(context));
        // The subject resource is a format template that receives today's date string from
        // DateUtils.getToday.
        req.setSubject(String.format(context.getString(R.string.fwddaily_template_subject), DateUtils.getToday()));
        req.setSendViaSMTP(EmailUtils.isSendViaSmtp(context));
        Map<String, String> props = new HashMap<>();
        props.put("useMySubject", "true");
        req.setProps(props);
        return req;
    }


    /**
     * Uses the same layout as buildDailyRequest, but it queries from time 0, so every stored
     * message is included, and it leaves out contact names. It returns null when no address is
     * stored or no messages exist.
     */
    public static SendMailRequest buildAllRequest(Context context) throws NoSuchAlgorithmException {
        String to = SettingsStore.getInstance(context).getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL");

        if (StringUtils.isEmpty(to)) {
            LogUtil.writeTimedLog("no target email set yet.");
            return null;
        }
        List<ISMS> smsList = SmsCounter.querySms(context, 0L);
        if (CollectionChecker.isEmpty(smsList)) {
            LogUtil.writeTimedLog("no sms to fwd all");
            return null;
        }
        LogUtil.writeTimedLog("got " + smsList.size() + " to fwd all.");
        SendMailRequest req = new SendMailRequest();
        StringBuffer bodyBuff = new StringBuffer();
        String bodyEnd = "<br>";
        for (ISMS sms : smsList) {

            bodyBuff.append("Date：" + DateUtils.formatDate(sms.getOccurTime()));
            bodyBuff.append("<br>");
            if (sms instanceof MessageIn) {

                bodyBuff.append("<font color=\"blue\">From " + htmlText(sms.getFromAddress()) + "</font>");

            } else if (sms instanceof MessageOut) {

                bodyBuff.append("<font color=\"red\">Send to：" + htmlText(sms.getToAddress()) + "</font>");

            }
            bodyBuff.append("<br>");
            bodyBuff.append("Content ：");
            bodyBuff.append("<b>" + htmlText(sms.getBody()) + "</b>");
            bodyBuff.append(bodyEnd);
            bodyBuff.append("<br>");
        }
        req.setBody(bodyBuff.toString());
        req.setSmsKey(Hasher.getInstance().hash(req.getBody()));
        req.setReqId(String.valueOf(System.currentTimeMillis() + (long) (Math.random() * 10000)));
        req.setTo(to);
        req.setDeviceId(App.getDeviceId(context));
        req.setSubject(String.format(context.getString(R.string.fwdall_template_subject), DateUtils.getToday()));
        req.setSendViaSMTP(EmailUtils.isSendViaSmtp(context));
        Map<String, String> props = new HashMap<>();
        props.put("useMySubject", "true");
        req.setProps(props);
        return req;
    }

    /**
     * String.valueOf turns a null argument into the text "null" before escaping, so a missing
     * address or body prints as "null" instead of throwing.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Enabled only when the stored switch parses to true and either the license is valid or the
     * "dailyEmail" VIP trial has not been used yet. A missing or empty switch means disabled.
     */
    public static boolean isDailyFwdEnabled(Context context) {
        String isEnabledStr = SettingsStore.getInstance(context).getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_SWITCH");
        if (StringUtils.isNotEmpty(isEnabledStr)) {
            boolean isEnabled = Boolean.parseBoolean(isEnabledStr);
            return isEnabled && (LicenseUtil.isLicenseValid(context) || !AppUtils.isVipFuncTried(context, "dailyEmail"));
        }
        return false;
    }

    /**
     * True once the current hour is at or past the configured hour. For example, with hour 22 the
     * check gives true at 23 and false at 9. Any parse failure leaves the result false, and
     * because nothing wraps past midnight, only the hours from the configured one through 23
     * count.
     */
    public static boolean isHourReached(Context context) {
        boolean isHourReached = false;
        int now = 0;
        int fwdDailyHour = getFwdDailyHour(context);
        try {
            String currentHour = DateUtils.getCurrentHour();
            now = Integer.parseInt(currentHour);
            if (now >= fwdDailyHour) {
                isHourReached = true;
            }
        } catch (Exception e) {

        }
        return isHourReached;
    }

    /**
     * True when the stored forward-all timestamp is less than 30 × 60 × 1000 = 1,800,000 ms old. A
     * missing value gives false; a non-numeric stored value makes Long.parseLong throw out of this
     * method.
     */
    public static boolean isFwdAllRecently(Context context) {
        String lasttime = SettingsStore.getInstance(context).getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_LASTTIME_ALL");
        if (StringUtils.isNotEmpty(lasttime)) {
            long timeStamp = Long.parseLong(lasttime);
            return System.currentTimeMillis() - timeStamp < 30 * 60 * 1000;
        }
        return false;
    }

    /**
     * Uses the same 30-minute window as isFwdAllRecently, but reads the daily forward's timestamp.
     */
    public static boolean isFwdDailyRecently(Context context) {
        String lasttime = SettingsStore.getInstance(context).getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_LASTTIME");
        if (StringUtils.isNotEmpty(lasttime)) {
            long timeStamp = Long.parseLong(lasttime);
            return System.currentTimeMillis() - timeStamp < 30 * 60 * 1000;
        }
        return false;
    }

    /**
     * Today's date string is the key in the sent map; only a stored value that parses as true
     * counts.
     */
    public static boolean isSentToday(Context context) {
        String today = DateUtils.getToday();
        String isSentStr = SettingsStore.getInstance(context).getMapValue("DB_FWDDAILY_SENTMAP", today);
        return (isSentStr != null) && Boolean.parseBoolean(isSentStr);
    }

    /**
     * Writes "true" under today's date key for isSentToday to read. Entries for earlier dates stay
     * in the map.
     */
    public static void markSentToday(Context context) {
        String today = DateUtils.getToday();
        SettingsStore.getInstance(context).putMapValue("DB_FWDDAILY_SENTMAP", today, String.valueOf(true));
    }
}
