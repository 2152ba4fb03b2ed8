package com.brirodor.smslater.utils;

import android.content.Context;

/**
 * Lock account: checks an entered password against the one in the "DB_LOCK_SETTINGS_MAP" map
 * written by EditLockSettingsActivity (read through LockSettings).
 */
public class AccountUtils {

    /**
     * The input must equal the stored password exactly. With no password stored nothing matches.
     */
    public static boolean checkLockPassword(Context context, String input) {
        String passwd = LockSettings.getLockPasswd(context);
        return passwd != null && input != null && passwd.equals(input);
    }
}
