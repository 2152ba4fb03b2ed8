/*
 * Loads a list of number strings saved as JSON under DB_NET_NUMBERS in SettingsStore.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.smslater.prefs.SettingsStore;

import com.brirodor.base.utils.StringUtils;

import java.util.List;

public class NetNumberStore {
    private static Gson gson = new Gson();
    private static int limit = 20;
    private static String emptyMarker = "---";

    private static Object lock = new Object();

    public static List<String> getNetNumbers(Context context){
        String jsonList = SettingsStore.getInstance(context).getValue("DB_NET_NUMBERS");
        // Returns null rather than an empty list when the stored value is missing or blank;
        // otherwise BackupJson parses the JSON.
        if(!StringUtils.isBlank(jsonList)){
            return BackupJson.fromJsonList(jsonList);
        }
        return null;
    }

}
