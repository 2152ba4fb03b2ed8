/*
 * Reads and writes the retry options (a switch, an interval and a check-minutes value) as string
 * entries in the RETRY_SETTINGS_MAP of SettingsStore. applySettings passes a change on by first
 * resetting retry state through WeChatUtils and then rescheduling through EmailUtils.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

public class RetrySettings {
    public static boolean isSwitchOn(Context context) {
        String value = SettingsStore.getInstance(context).getMapValue(
                "RETRY_SETTINGS_MAP", "switch");
        // Only the exact string "true" turns the switch on; saveSettings writes it with
        // String.valueOf, which produces that form.
        return value != null && value.equals("true");
    }

    /**
     * Missing or non-numeric values read as 0; for example, "10" gives 10, while "10m" or "" gives
     * 0.
     */
    public static int getInterval(Context context) {
        String value = SettingsStore.getInstance(context).getMapValue(
                "RETRY_SETTINGS_MAP", "interval");
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Same parsing rule as getInterval: an absent or non-numeric value gives 0.
     */
    public static int getCheckMins(Context context) {
        String value = SettingsStore.getInstance(context).getMapValue(
                "RETRY_SETTINGS_MAP", "checkMins");
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception ignore) {
        }
        return 0;
    }

    public static void applySettings(Context context) {
        resetRetryState(context);
        rescheduleRetry(context);
    }

    /**
     * The interval and check-minutes strings are stored as given, so a non-numeric value only
     * shows up later as 0 from the getters.
     */
    public static void saveSettings(Context context, boolean checkRetry,
                                    String retryInterval, String retryCheckMins) {
        SettingsStore.getInstance(context).putMapValue(
                "RETRY_SETTINGS_MAP", "switch", String.valueOf(checkRetry));
        SettingsStore.getInstance(context).putMapValue(
                "RETRY_SETTINGS_MAP", "interval", retryInterval);
        SettingsStore.getInstance(context).putMapValue(
                "RETRY_SETTINGS_MAP", "checkMins", retryCheckMins);
    }

    public static void clearRetry(Context context) {
    }

    private static void rescheduleRetry(Context context) {
        EmailUtils.onRetrySettingsChanged(context);
    }

    private static void resetRetryState(Context context) {
        WeChatUtils.onRetrySettingsChanged(context);
    }
}
