/*
 * Posts the registration body to a URL off the main thread and reports the outcome. In the
 * background it reads the body from the provider only if privacy is agreed, enciphers it, wraps it
 * in a Reg3Req, and sends that as JSON. Back on the main thread, a non-empty reply goes trimmed to
 * onSuccess; otherwise a recorded exception goes to onError.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.Reg3Req;

import common.util.SimpleCipher;

public class RegisterTask extends AsyncTask<String, Void, String> {

    private static HttpClientUtil httpClient = new HttpClientUtil();
    private static Gson gson = new Gson();
    /**
     * Written in doInBackground when the request throws, and read in onPostExecute to choose
     * onError.
     */
    Exception error;

    private final ResultCallback listener;

    private final BackupBodyProvider provider;
    private final Context context;

    public RegisterTask(Context context, ResultCallback listener, BackupBodyProvider provider) {
        this.listener = listener;
        this.provider = provider;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            boolean privacyAgreed = AppUtils.isPrivacyAgreed(context);

            if (privacyAgreed) {
                String body = provider.getBody();
                Reg3Req req = new Reg3Req();
                // The body is enciphered with the "regAutoReply" key before it is wrapped in Reg3Req
                // and serialized.
                req.setReqJson(SimpleCipher.apply(body, "regAutoReply"));
                String reqJson = gson.toJson(req);

                String url = params[0];

                return httpClient.fetchData(context, url, reqJson);
            }

        } catch (Exception e) {
            this.error = e;

        }
        // Reached when privacy is not agreed or an exception occurred. Without a recorded error,
        // such as the privacy case, the listener receives no call at all.
        return null;
    }


    @Override
    protected void onPostExecute(String response) {

        if (response != null && response.length() > 0) {

            if (this.listener != null) {
                this.listener.onSuccess(response.trim());
            }

        } else if (error != null) {
            if (this.listener != null) {
                this.listener.onError(error);
            }

        }

    }

}
