/*
 * Routes log messages to Android logcat and, for errors, to two analytics reporters, while every
 * path also hands a timestamp-prefixed copy to the private writeLog sink. Errors carry their full
 * stack trace rendered as text.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.util.Log;

import com.brirodor.smslater.Analytics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class LogUtil {

    // 当前不写入任何日志
    private static void writeLog(String log) {
    }

    public static void writeTimedLog(String log) {
        writeLog(DateUtils.formatTimestamp(System.currentTimeMillis()) + ":" + log);
    }

    /**
     * Any exception from timestamp formatting or writing is swallowed, so counting code that logs
     * through here never fails because of logging; the context argument is not used.
     */
    public static void writeLogSafely(Context context, String log) {
        try {
            writeTimedLog(log);
        } catch (Exception e) {
        }
    }

    public static void logError(String errorMsg, Throwable e) {
        // A null throwable makes the whole call a no-op, so the message reaches neither logcat nor
        // analytics.
        if (e != null) {
            Log.e("smslater", errorMsg, e);
            Analytics.reportEvent("error", errorMsg, e);
            AnalyticsHelper.logError(errorMsg, e);
            writeLog(errorMsg + "," + e.getMessage() + "," + getStackTraceString(e));
        }
    }

    public static List<String> getLines() {
        return null;
    }

    public static int getCount() {
        return 0;
    }

    private static String getStackTraceString(Throwable e) {
        // Prints the trace into an in-memory writer; flushing before toString makes sure buffered
        // output is included.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    public static void logInfo(String msg) {
        writeLog(DateUtils.formatTimestamp(System.currentTimeMillis()) + ":" + msg);
        Log.i("smslater", msg);
    }
}
