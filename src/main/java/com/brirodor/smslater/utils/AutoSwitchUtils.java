/*
 * Reads the stored "autoswitch" setting as a boolean, treating a missing value as off.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

public final class AutoSwitchUtils {

    public static boolean isAutoSwitchOn(Context context) {
        String autoSwitchStr = SettingsStore.getInstance(context).getValue("autoswitch");
        boolean isAutoSwitchOn = false;
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other stored
        // text also means off.
        if (autoSwitchStr!=null){
            isAutoSwitchOn = Boolean.parseBoolean(autoSwitchStr);
        }
        return isAutoSwitchOn;
    }

}
