package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.tasks.SendWxThread;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat sending. Requests go out on SendWxThread. A sent request is recorded in
 * "WX_FWD_STATE_MAP" (key smsKey_wxNumber, value "true") so the same message is not sent twice to
 * one WeChat number, and counted per number in "WX_FWD_STAT_MAP".
 */
public class WeChatUtils {
    private static Object recordLock = new Object();

    private static String sentKey(String smsKey, String wxNumber) {
        return smsKey + "_" + wxNumber;
    }

    public static void submitWxRequest(Context context, SendWxRequest request) {
        new SendWxThread(context, request).start();
    }

    public static boolean isSent(Context context, String smsKey, String wxNumber) {
        synchronized (recordLock) {
            String v = SettingsStore.getInstance(context).getMapValue("WX_FWD_STATE_MAP", sentKey(smsKey, wxNumber));
            return v != null && v.equals("true");
        }
    }

    public static void recordSend(Context context, SendWxRequest request) {
        synchronized (recordLock) {
            SettingsStore.getInstance(context).putMapValue("WX_FWD_STATE_MAP",
                    sentKey(request.getSmsKey(), request.getWxNumber()), "true");
        }
    }

    public static void recordStat(Context context, SendWxRequest request) {
        synchronized (recordLock) {
            SettingsStore.getInstance(context).incrementMapValue("WX_FWD_STAT_MAP", request.getWxNumber(), 1);
        }
    }

    /**
     * Extra WeChat numbers granted by the server (RegisterManager stores "DB_WX_EXTRA_COUNT" and
     * its remaining days "DB_WX_EXTRA_RDAYS"). They count only while days remain; a missing or
     * unparsable value gives 0.
     */
    public static int getExtraCount(Context context) {
        SettingsStore ss = SettingsStore.getInstance(context);
        try {
            String count = ss.getValue("DB_WX_EXTRA_COUNT");
            String rdays = ss.getValue("DB_WX_EXTRA_RDAYS");
            if (StringUtils.isEmpty(count) || StringUtils.isEmpty(rdays)) {
                return 0;
            }
            if (Integer.parseInt(rdays.trim()) <= 0) {
                return 0;
            }
            return Math.max(0, Integer.parseInt(count.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The saved WeChat numbers ("DB_WX_NUMBERS", a JSON list). Never null.
     */
    public static List<String> getWxNumbers(Context context) {
        String json = SettingsStore.getInstance(context).getValue("DB_WX_NUMBERS");
        List<String> numbers = null;
        if (StringUtils.isNotEmpty(json)) {
            try {
                numbers = BackupJson.fromJsonList(json);
            } catch (Exception e) {
                LogUtil.logError("", e);
            }
        }
        if (numbers == null) {
            numbers = new ArrayList<>();
        }
        return numbers;
    }

    public static int getWxTargetCount(Context context) {
        return getWxNumbers(context).size();
    }

    /**
     * Only the exact string "true" counts as on.
     */
    public static boolean isWxSwitchSet(Context context) {
        String v = SettingsStore.getInstance(context).getValue("FWD_WX_SWITCH");
        return v != null && v.equals("true");
    }

    /**
     * WeChat requests are not queued for retry: a failed post is only logged by SendWxThread and a
     * sent one is never sent again, so a retry change only needs noting in the log.
     */
    public static void onRetrySettingsChanged(Context context) {
        LogUtil.writeLogSafely(context, "wx retry settings changed, retry="
                + RetrySettings.isSwitchOn(context));
    }
}
