/*
 * Reads and writes a single on/off flag in SettingsStore under DB_FWD_INCLUDEOWNER_SWITCH, stored
 * as boolean text.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.prefs.SettingsStore;

public class IncludeOwnerSettings {
    public static boolean isIncludeOwner(Context context) {
        String isOn =
                SettingsStore.getInstance(context).getValue("DB_FWD_INCLUDEOWNER_SWITCH");
        // A missing or empty value reads as false. Otherwise parseBoolean accepts "true" in any
        // case and treats anything else as false.
        return StringUtils.isNotEmpty(isOn) && Boolean.parseBoolean(isOn);
    }

    public static void setIncludeOwner(Context context,
                                       boolean includeOwner) {
        // Stored as "true" or "false", which isIncludeOwner parses back.
        SettingsStore.getInstance(context).putValue("DB_FWD_INCLUDEOWNER_SWITCH",
                String.valueOf(includeOwner));
    }

}
