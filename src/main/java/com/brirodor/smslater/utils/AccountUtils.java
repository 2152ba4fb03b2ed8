package com.brirodor.smslater.utils;

import android.content.Context;

/**
 * Lock account: the password and the two backups (email, phone) a forgotten password is sent to.
 * All values come from the "DB_LOCK_SETTINGS_MAP" map written by EditLockSettingsActivity.
 */
public class AccountUtils {

    public static String getForgetEmail(Context context) {
        return LockSettings.getLockEmail(context);
    }

    public static String getForgetPhone(Context context) {
        return LockSettings.getLockPhone(context);
    }

    public static String getLockPassword(Context context) {
        return LockSettings.getLockPasswd(context);
    }

    /**
     * The input must equal the stored password exactly. With no password stored nothing matches.
     */
    public static boolean checkLockPassword(Context context, String input) {
        String passwd = getLockPassword(context);
        return passwd != null && input != null && passwd.equals(input);
    }
}
