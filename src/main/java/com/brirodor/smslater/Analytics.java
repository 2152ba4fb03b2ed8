package com.brirodor.smslater;

import android.content.Context;

import com.brirodor.smslater.utils.LogUtil;

import java.util.Map;

/**
 * App events. There is no analytics service: events only go to the app log through LogUtil.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(String name) {
        LogUtil.logInfo("event:" + name);
    }

    public static void logEvent(Context context, String name) {
        LogUtil.writeLogSafely(context, "event:" + name);
    }

    public static void logEvent(Context context, String name, String key, String value) {
        LogUtil.writeLogSafely(context, "event:" + name + "," + key + "=" + value);
    }

    public static void logEventWithParams(String name, Map<String, String> params) {
        LogUtil.logInfo("event:" + name + "," + params);
    }

    /**
     * Only logs the line: LogUtil.logError calls this, so it must not call back into logError.
     */
    public static void reportEvent(String type, String message, Throwable e) {
        LogUtil.writeTimedLog("event:" + type + "," + message + "," + e);
    }
}
