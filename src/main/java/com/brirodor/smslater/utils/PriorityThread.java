package com.brirodor.smslater.utils;

/**
 * Runs the given Runnable. The new thread first calls setThreadPriority with
 * THREAD_PRIORITY_BACKGROUND.
 */
public class PriorityThread extends Thread {
    public PriorityThread(Runnable run) {
        super(run);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
