/*
 * Keeps each SMS remote-control option as a string entry in one settings map. Flags are turned
 * into booleans when read and written back as "true" or "false". Both passwords come back exactly
 * as stored.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

/**
 * SMS remote control settings, all in the "REMOTE_CONTROL_SETTINGS_MAP" map. LicenseUtil writes
 * "switchOn"=false there when the license is cleared or invalid. Booleans are stored as "true" or
 * "false".
 */
public class RemoteControlSettings {

    private static String getValue(Context context, String key) {
        return SettingsStore.getInstance(context).getMapValue("REMOTE_CONTROL_SETTINGS_MAP", key);
    }

    /**
     * Only the exact string "true" counts as on; null for a key never saved, "TRUE" or any other
     * text reads as false.
     */
    private static boolean isTrue(Context context, String key) {
        String v = getValue(context, key);
        return v != null && v.equals("true");
    }

    public static boolean isSwitchOn(Context context) {
        return isTrue(context, "switchOn");
    }

    public static boolean isAllEqual(Context context) {
        return isTrue(context, "allEqual");
    }

    public static boolean isAllowNumber(Context context) {
        return isTrue(context, "allowNumber");
    }

    public static String getPasswdOn(Context context) {
        return getValue(context, "passwdOn");
    }

    public static String getPasswdOff(Context context) {
        return getValue(context, "passwdOff");
    }

    /**
     * Every save writes all five keys, so a caller changing a single flag must pass the other four
     * current values or they are overwritten.
     */
    public static void saveSettings(Context context, String passwdOn, String passwdOff,
                                    boolean switchOn, boolean allEqual, boolean allowNumber) {
        SettingsStore ss = SettingsStore.getInstance(context);
        ss.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "passwdOn", passwdOn);
        ss.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "passwdOff", passwdOff);
        ss.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "switchOn", String.valueOf(switchOn));
        ss.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "allEqual", String.valueOf(allEqual));
        ss.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "allowNumber", String.valueOf(allowNumber));
    }
}
