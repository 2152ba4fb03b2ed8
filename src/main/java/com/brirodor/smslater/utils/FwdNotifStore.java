/*
 * Persists the forward-notification settings as one JSON string under a single settings key, with
 * one shared Gson for both directions. Loading returns null when nothing is stored or the JSON
 * cannot be parsed, and a parse failure is logged.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.smslater.domain.FwdNotifSettings;
import com.brirodor.smslater.prefs.SettingsStore;

import com.brirodor.base.utils.StringUtils;

public class FwdNotifStore {
    private static Gson gson = new Gson();

    public static FwdNotifSettings loadFwdNotifSettings(Context context) {
        FwdNotifSettings fwdNotifSettings = null;
        String json = SettingsStore.getInstance(context).getValue("DB_FWD_NOTIF_SETTINGS");
        if (StringUtils.isNotEmpty(json)) {
            try {
                fwdNotifSettings = gson.fromJson(json, FwdNotifSettings.class);
            } catch (Exception e) {
                LogUtil.logError("", e);
            }
        }
        return fwdNotifSettings;
    }

    public static void saveFwdNotifSettings(Context context, FwdNotifSettings fwdNotifSettings) {
        // Serializes the whole object on every save. Passing null stores Gson's "null" text, which
        // loads back as null.
        SettingsStore.getInstance(context).putValue("DB_FWD_NOTIF_SETTINGS", gson.toJson(fwdNotifSettings));
    }
}
