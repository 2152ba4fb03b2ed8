package com.brirodor.smslater.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.IncludeTargetsBean;
import com.brirodor.smslater.prefs.SettingsStore;

/**
 * Missed-call forwarding settings. The switch ("MISSED_CALL_FWD_SWITCH") and the contacts-only
 * filter ("DB_MISSED_CALL_ONLY_IN_CONTACT") are written by EditMissedCallFwdSettingsActivity2
 * itself; the hang-up option and the targets (one JSON string) are kept here.
 */
public class MissedCallSettings {
    private static Gson gson = new Gson();

    private static boolean isTrue(Context context, String key) {
        String v = SettingsStore.getInstance(context).getValue(key);
        return StringUtils.isNotEmpty(v) && Boolean.parseBoolean(v);
    }

    public static boolean isMissedCallOn(Context context) {
        return isTrue(context, "MISSED_CALL_FWD_SWITCH");
    }

    public static boolean isOnlyInContacts(Context context) {
        return isTrue(context, "DB_MISSED_CALL_ONLY_IN_CONTACT");
    }

    public static boolean isHangupEnabled(Context context) {
        return isTrue(context, "DB_MISSED_CALL_HANGUP");
    }

    public static void setHangupEnabled(Context context, boolean enabled) {
        SettingsStore.getInstance(context).putValue("DB_MISSED_CALL_HANGUP", String.valueOf(enabled));
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse.
     */
    public static IncludeTargetsBean loadTargets(Context context) {
        String json = SettingsStore.getInstance(context).getValue("DB_MISSED_CALL_FWD_TARGETS");
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, IncludeTargetsBean.class);
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
        return null;
    }

    public static void saveTargets(Context context, IncludeTargetsBean targets) {
        SettingsStore.getInstance(context).putValue("DB_MISSED_CALL_FWD_TARGETS", gson.toJson(targets));
    }
}
