package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.Environment;

import com.brirodor.smslater.prefs.SettingsStore;

import java.io.File;
import java.io.IOException;

/**
 * Debug logging to a file: while it is on, the app's logcat output is copied to the file by a
 * "logcat -f" process. The switch and the file path are kept in settings.
 */
public class DebugLogger {
    private static final String KEY_SWITCH = "DB_DEBUG_SWITCH";
    private static final String KEY_PATH = "DB_DEBUG_LOG_PATH";

    private static Process logcatProcess;

    public static boolean isDebugEnabled(Context context) {
        String value = SettingsStore.getInstance(context).getValue(KEY_SWITCH);
        return value != null && Boolean.parseBoolean(value);
    }

    /**
     * Turning it off also stops the copying to the file.
     */
    public static void setDebugEnabled(Context context, boolean enabled) {
        SettingsStore.getInstance(context).putValue(KEY_SWITCH, String.valueOf(enabled));
        if (!enabled) {
            stopLogging();
        }
    }

    /**
     * Starts copying the app's log to path (replacing an earlier copy process) and remembers the
     * path for getLogPath.
     */
    public static synchronized void startLogging(Context context, String path) {
        SettingsStore.getInstance(context).putValue(KEY_PATH, path);
        stopLogging();
        try {
            logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", path});
        } catch (IOException e) {
            LogUtil.logError("start logcat failed", e);
        }
    }

    private static synchronized void stopLogging() {
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
    }

    /**
     * The file given to startLogging, or else today's log file in the brirodor folder of the
     * external storage (see FileUtils.getTodayLogFile).
     */
    public static String getLogPath(Context context) {
        String path = SettingsStore.getInstance(context).getValue(KEY_PATH);
        if (path != null && path.length() > 0) {
            return path;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brirodor");
        return new File(dir, "brirodor_" + DateUtils.formatDate(context, System.currentTimeMillis()) + ".log")
                .getAbsolutePath();
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readLogFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            return FileUtils.readFileText(path);
        } catch (IOException e) {
            LogUtil.logError("read log file failed", e);
            return null;
        }
    }
}
