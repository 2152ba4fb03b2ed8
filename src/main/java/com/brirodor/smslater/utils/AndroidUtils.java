package com.brirodor.smslater.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AndroidUtils {

    private AndroidUtils() {
    }

    public static PendingIntent getOneShotPendingIntent(
            Context appContext, int code, Intent i, PendingIntentType t) {
        return AndroidUtils.getPendingIntent(
                appContext, code, i, PendingIntent.FLAG_ONE_SHOT, t);
    }

    public static PendingIntent getPendingIntent(
            Context appContext, int code, Intent i, int flags, PendingIntentType t) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (t == PendingIntentType.activity) {
            return PendingIntent.getActivity(appContext, code, i, flags);
        } else if (t == PendingIntentType.broadcast) {
            return PendingIntent.getBroadcast(appContext, code, i, flags);
        } else if (t == PendingIntentType.service) {
            return PendingIntent.getService(appContext, code, i, flags);
        }
        return null;
    }

    public enum PendingIntentType {
        activity,
        broadcast,
        service
    }
}
