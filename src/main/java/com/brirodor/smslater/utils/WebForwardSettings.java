/*
 * Reads web-forwarding settings from SettingsStore: the user name and URL as stored, and two
 * on/off switches.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

public class WebForwardSettings {

    public static String getWebUserName(Context context) {
        // Returns whatever is stored, including null, without any checks.
        return SettingsStore.getInstance(context).getValue("FWD_WEB_USER_NAME");
    }

    public static String getWebUrl(Context context) {
        return SettingsStore.getInstance(context).getValue("FWD_WEB_URL");
    }

    public static boolean isWebSwitchOn(Context context) {
        String isOn = SettingsStore.getInstance(context).getValue("FWD_WEB_SWITCH");
        // Only the exact lowercase "true" counts as on; a missing value or "TRUE" reads as off,
        // unlike the case-insensitive parse in IncludeOwnerSettings.
        return isOn != null && isOn.equals("true");
    }

    public static boolean isWebWifiSwitchOn(Context context) {
        // Follows the same exact-match rule as isWebSwitchOn.
        String isOn = SettingsStore.getInstance(context).getValue("FWD_WEB_WIFI_SWITCH");
        return isOn != null && isOn.equals("true");
    }
}
