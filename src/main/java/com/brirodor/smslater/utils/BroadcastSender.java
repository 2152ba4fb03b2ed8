package com.brirodor.smslater.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

/**
 * In-app broadcasts through LocalBroadcastManager; MainActivity and RulesFragment register their
 * receivers there.
 */
public class BroadcastSender {

    public static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /**
     * The JSON goes in the String extra "json".
     */
    public static void sendBroadcast(Context context, String action, String json) {
        Intent intent = new Intent(action);
        intent.putExtra("json", json);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each map entry becomes a String extra of the same name.
     */
    public static void sendBroadcastWithMap(Context context, String action, Map<String, String> extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
