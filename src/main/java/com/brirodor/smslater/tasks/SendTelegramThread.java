package com.brirodor.smslater.tasks;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.TelebotSender;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;

public class SendTelegramThread extends Thread {

    private static HttpClientUtil client = new HttpClientUtil();
    private static Gson gson = new Gson();
    private static Object lock = new Object();
    Exception error;
    private Context context;

    private final WzBotTasks task;
    private final String targetUsernames;

    public SendTelegramThread(Context context, WzBotTasks wzBotTask) {
        this.context = context;
        this.task = wzBotTask;
        targetUsernames = wzBotTask.getTargetUsernames();
    }

    private void onSent(Boolean s) {
        TelebotSender.removeFromTodo(context, task);
        TelebotSender.markTelebotSent(context, task);
        Log.i("smslater", "fwd telegram " + task.getMessageContent() + " to " + targetUsernames + " ok");
    }


    @Override
    public void run() {
        try {
            // Tasks that isTelebotSent already reports as sent are skipped without any request.
            if (TelebotSender.isTelebotSent(context, task)) {
                return;
            }
            LogUtil.logInfo("realreal fwd telegram " + task.getMessageContent() + " to telegram " + task.getTargetUsernames());
            String result = client.fetchDataWithTimeout(context, ApiUrls.getTelegramUrl(),
                    gson.toJson(task));
            if (result != null && result.length() > 0 && result.trim().contains("ok")) {
                Observable.just(true)
                        .observeOn(Schedulers.io())
                        .subscribe(s -> onSent(s), throwable -> LogUtil.logError("", throwable));

            } else {
                Log.e("smslater", "send wzbot  to " + targetUsernames + " failed,result=" + result);
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

}
