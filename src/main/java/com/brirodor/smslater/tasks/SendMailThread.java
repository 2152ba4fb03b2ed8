package com.brirodor.smslater.tasks;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.utils.EmailUtils;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.TextResultCallback;

public class SendMailThread extends Thread {

    private static HttpClientUtil client = new HttpClientUtil();
    private static Gson gson = new Gson();
    Exception error;
    private Context context;

    private final SendMailRequest request;
    private final String from;
    private final String to;
    private TextResultCallback listener;

    /**
     * to and from are read at construction, so a null request throws here rather than in run.
     */
    public SendMailThread(Context context, SendMailRequest sendMailRequest) {
        this.context = context;
        this.request = sendMailRequest;
        to = request.getTo();
        from = request.getSmsFrom();
    }

    public SendMailThread(Context context, SendMailRequest sendMailRequest, TextResultCallback callback) {
        this.context = context;
        this.request = sendMailRequest;
        to = request.getTo();
        from = request.getSmsFrom();
        this.listener = callback;
    }

    /**
     * The Boolean argument is ignored. It is the value emitted in deliverResult.
     */
    private void onSent(Boolean s) {
        EmailUtils.recordSent(context, request);
        EmailUtils.recordFwdStat(context, request);
        Log.i("smslater", "send mail from " + from + " to " + to + " ok");
    }

    private void onSentNotify(Boolean s) {
        EmailUtils.recordSent(context, request);
        EmailUtils.recordFwdStat(context, request);
        if (listener != null) {
            listener.onSuccess("ok");
        }
        Log.i("smslater", "send mail from " + from + " to " + to + " ok");
    }

    private void onFailure(Exception e, String body) {

        if (listener != null) {
            listener.onError(e);
        }
    }

    private void deliverResult() {
        // Without a listener, success only records and logs. With one, it goes through the other
        // scheduler and also calls onSuccess.
        if (listener == null) {
            Observable.just(true).observeOn(Schedulers.io())
                    .subscribe(s -> onSent(s), throwable -> LogUtil.logError("", throwable));
        } else {
            Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> onSentNotify(s), throwable -> LogUtil.logError("", throwable));
        }
    }

    @Override
    public void run() {
        try {
            // This is called from the sending thread, not the caller's.
            if (listener != null) {
                listener.onText("start");
            }
            LogUtil.logInfo("realreal fwd " + request.getBody() + " to email " + request.getTo());
            String result = client.fetchDataWithTimeout(context, ApiUrls.getMailUrl(),
                    gson.toJson(request));

            // Any trimmed, non-empty reply containing "ok" counts as success. The sent record and
            // forward stats are written only in that case.
            if (result != null && result.length() > 0 && result.trim().contains("ok")) {
                deliverResult();
            } else {
                // The reply is the reason given to onFailure and the log.
                error = new Exception("reply: " + result);
                onFailure(error, result);
                LogUtil.writeLogSafely(context, "send email from " + from + " failed:" + (error == null ? "" : error.getMessage()));
            }
        } catch (Exception e) {
            error = e;
            LogUtil.logError("", e);
            onFailure(e, "failed");
        }
    }

}
