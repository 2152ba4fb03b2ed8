/*
 * Answers connectivity questions through ConnectivityManager and registers one NetworkReceiver for
 * connectivity-change broadcasts. The receiver is kept in a static field so that
 * unregisterNetworkReceiver removes the same instance registerNetworkReceiver added. Both methods
 * return at once below API 24.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brirodor.smslater.NetworkReceiver;

/**
 * Helper class for network related operations.
 */
public final class NetworkUtils {
    // Static network receiver instance.
    private static NetworkReceiver receiver;

    // Network connectivity IntentFilter
    static final IntentFilter connectivityFilter = new IntentFilter(
            "android.net.conn.CONNECTIVITY_CHANGE");

    /**
     * True while a network is connected or still connecting, so a link that is coming up already
     * counts. No active network, or any exception, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // 这个isConnectedOrConnecting方法true表示当前联网或正在联网的过程中
            isConnected = activeInfo != null
                    && activeInfo.isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return isConnected;
    }

    /**
     * Unlike isNetworkConnected, only a Wi-Fi link that is fully connected counts here, and a link
     * that is still connecting returns false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Register the network receiver on api level 24 and above; on lower
     * levels nothing is registered.
     */
    public static void registerNetworkReceiver(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (receiver == null) {
            receiver = new NetworkReceiver();
        }
        // register for state changed
        try {
            // Unregistering first stops repeated calls from registering the same receiver twice.
            // On the first call it isn't registered yet, and the exception that unregisterReceiver
            // throws is ignored.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        context.registerReceiver(receiver, connectivityFilter);

    }

    /**
     * Unregister the network receiver.
     */
    public static void unregisterNetworkReceiver(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (receiver != null) {
            try {
                // Exceptions are ignored, so calling this when the receiver isn't registered has
                // no visible effect.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }

    }

}
