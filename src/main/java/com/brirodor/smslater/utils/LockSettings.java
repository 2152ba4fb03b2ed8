package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

/**
 * Reads the lock settings as EditLockSettingsActivity writes them: the switch in "DB_LOCK_SWITCH"
 * and the password, email and phone in the "DB_LOCK_SETTINGS_MAP" map.
 */
public class LockSettings {

    /**
     * Only the exact string "true" counts as on, as on the settings screen.
     */
    public static boolean isLockSwitchOn(Context context) {
        String v = SettingsStore.getInstance(context).getValue("DB_LOCK_SWITCH");
        return v != null && v.equals("true");
    }

    public static String getLockPasswd(Context context) {
        return SettingsStore.getInstance(context).getMapValue("DB_LOCK_SETTINGS_MAP", "passwd");
    }

    public static String getLockEmail(Context context) {
        return SettingsStore.getInstance(context).getMapValue("DB_LOCK_SETTINGS_MAP", "email");
    }

    public static String getLockPhone(Context context) {
        return SettingsStore.getInstance(context).getMapValue("DB_LOCK_SETTINGS_MAP", "phone");
    }
}
