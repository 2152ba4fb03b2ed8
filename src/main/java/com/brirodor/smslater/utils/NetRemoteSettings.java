package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

/**
 * Remote reply over the network: an on/off switch and a password, kept in the
 * "NET_REMOTE_SETTINGS_MAP" map. The switch is stored as "true" or "false".
 */
public class NetRemoteSettings {

    public static boolean isSwitchOn(Context context) {
        String v = SettingsStore.getInstance(context).getMapValue("NET_REMOTE_SETTINGS_MAP", "switchOn");
        return v != null && v.equals("true");
    }

    public static String getPasswd(Context context) {
        return SettingsStore.getInstance(context).getMapValue("NET_REMOTE_SETTINGS_MAP", "passwd");
    }

    public static void saveSettings(Context context, String passwd, boolean switchOn) {
        SettingsStore.getInstance(context).putMapValue("NET_REMOTE_SETTINGS_MAP", "passwd", passwd);
        SettingsStore.getInstance(context).putMapValue("NET_REMOTE_SETTINGS_MAP", "switchOn", String.valueOf(switchOn));
    }
}
