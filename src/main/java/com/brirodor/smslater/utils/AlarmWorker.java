/*
 * A WorkManager worker that, when run, logs and calls AlarmHelper.checkAlarms with the application
 * context it was built with. It always reports success, so WorkManager never retries it because of
 * its result.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class AlarmWorker extends Worker {
    private final Context context;

    public AlarmWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
    }

    @NonNull
    @Override
    public Result doWork() {
        if (context != null) {
            LogUtil.logInfo("worker started");
            AlarmHelper.checkAlarms(context);
        }
        return Result.success();
    }
}
