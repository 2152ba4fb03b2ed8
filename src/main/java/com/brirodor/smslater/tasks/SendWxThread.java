package com.brirodor.smslater.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.StatUtil;
import com.brirodor.smslater.utils.VolleyHttpUtils;
import com.brirodor.smslater.utils.VolleyListener;
import com.brirodor.smslater.utils.WeChatUtils;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

public class SendWxThread extends Thread {

    private static HttpClientUtil client = new HttpClientUtil();
    /**
     * All instances share this lock, so only one thread at a time checks isSent and queues a
     * request.
     */
    private static Object lock = new Object();
    private static Gson gson = new Gson();
    Exception error;
    private Context context;

    private final SendWxRequest request;

    public SendWxThread(Context context, SendWxRequest sendWxRequest) {
        this.context = context;
        this.request = sendWxRequest;
    }

    /**
     * This runs only after the server reports success, so a failed post leaves no send record or
     * stats.
     */
    private void onSendSuccess() {
        WeChatUtils.recordSend(context, request);
        WeChatUtils.recordStat(context, request);
        StatUtil.countFwdWxStats(context);
        LogUtil.writeLogSafely(context, "send wx mikey " + request.getSmsKey() + " ok");
    }

    private void postRequest(final Context context, final SendWxRequest request) {
        try {
            VolleyHttpUtils.postJsonAsync(context, ApiUrls.getWxUrl(), gson.toJson(request), new VolleyListener() {
                @Override
                public void onSuccess(String responseText) {
                    if (responseText != null && VolleyHttpUtils.isSuccessResponse(responseText)) {
                        onSendSuccess();
                    } else {
                        LogUtil.writeLogSafely(context, "post wx req from " + request.getSmsFrom() + " failed:," + responseText);
                    }
                }

                @Override
                public void onError(String response, Throwable throwable) {
                    LogUtil.writeLogSafely(context, "send wx mikey " + request.getSmsKey() + " failed:" + (throwable == null ? "" : throwable.getMessage()) + ",result=" + response);
                }
            });
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

    @Override
    public void run() {
        // The lock covers the isSent check and the queuing of the post. The response, and with it
        // recordSend, arrives later, outside the lock.
        synchronized (SendWxThread.lock) {
            try {
                if (!WeChatUtils.isSent(context, request.getSmsKey(), request.getWxNumber())) {
                    postRequest(context, request);
                }
            } catch (Exception e) {
                LogUtil.logError("", e);
            }
        }
    }

}
