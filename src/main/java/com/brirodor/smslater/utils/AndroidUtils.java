/*
 * Builds PendingIntents for activities, broadcasts or services through one helper, which adds the
 * immutability flag on Android 12 and later; the one-shot variant passes FLAG_ONE_SHOT as its only
 * base flag.
 */
package com.brirodor.smslater.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AndroidUtils {

    private AndroidUtils() {
    }

    public static PendingIntent getOneShotPendingIntent(
            Context appContext, int code, Intent intent, PendingIntentType type) {
        return AndroidUtils.getPendingIntent(
                appContext, code, intent, PendingIntent.FLAG_ONE_SHOT, type);
    }

    public static PendingIntent getPendingIntent(
            Context appContext, int code, Intent intent, int flags, PendingIntentType type) {
        // From API 31 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is OR-ed
        // in; for example, FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. Older
        // versions get the flags unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (type == PendingIntentType.activity) {
            return PendingIntent.getActivity(appContext, code, intent, flags);
        } else if (type == PendingIntentType.broadcast) {
            return PendingIntent.getBroadcast(appContext, code, intent, flags);
        } else if (type == PendingIntentType.service) {
            return PendingIntent.getService(appContext, code, intent, flags);
        }
        // Reached only for a null type, since the three branches cover every enum value.
        return null;
    }

    public enum PendingIntentType {
        activity,
        broadcast,
        service
    }
}
