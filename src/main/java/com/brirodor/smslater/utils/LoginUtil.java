/*
 * Reports whether the stored login flag equals exactly "true"; a missing value or any other text,
 * including "TRUE", means logged out.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

public final class LoginUtil {

    public static boolean isLoggedIn(Context context) {
        String loginState = SettingsStore.getInstance(context).getValue("DB_LOGIN_STATE");
        if (null != loginState) {
            return loginState.equals("true");
        } else {
            return false;
        }
    }
}
