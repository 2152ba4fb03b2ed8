/*
 * Reads and writes reply settings as string entries of the "DB_REPLY_SETTINGS_MAP" map in the
 * SettingsStore singleton; the flags are kept as "true" or "false" text and parsed back into
 * booleans.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

public final class ReplySettings {

    public static String getReplyEmail(Context context) {
        return SettingsStore.getInstance(context).getMapValue("DB_REPLY_SETTINGS_MAP", "replyEmail");
    }

    public static boolean isReplyToEmailSet(Context context) {
        String isSet = SettingsStore.getInstance(context).getMapValue("DB_REPLY_SETTINGS_MAP", "isSetReplyToEmail");
        // A missing entry reads as false, and so does any text other than "true" in any letter
        // case.
        return isSet != null && Boolean.parseBoolean(isSet);
    }

    public static boolean isReplyEmailSet(Context context) {
        String isSet = SettingsStore.getInstance(context).getMapValue("DB_REPLY_SETTINGS_MAP", "isSetReplyEmail");
        return isSet != null && Boolean.parseBoolean(isSet);
    }

    public static void setReplyToEmailSet(Context context, boolean isSet) {
        SettingsStore.getInstance(context).putMapValue("DB_REPLY_SETTINGS_MAP", "isSetReplyToEmail", String.valueOf(isSet));
    }
}
