package com.brirodor.smslater.utils;

/**
 * Runs the given Runnable. Its constructor calls setThreadPriority with
 * THREAD_PRIORITY_BACKGROUND.
 */
public class PriorityThread extends Thread {
    public PriorityThread(Runnable run) {
        super(run);
        android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
}
