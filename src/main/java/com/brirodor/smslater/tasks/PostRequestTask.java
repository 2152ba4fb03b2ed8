package com.brirodor.smslater.tasks;

import android.os.AsyncTask;

import com.brirodor.smslater.utils.BackupBodyProvider;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.ResultCallback;

public class PostRequestTask extends AsyncTask<String, Void, String> {

    private static HttpClientUtil client = new HttpClientUtil();
    Exception error;
    private final ResultCallback listener;
    private final BackupBodyProvider provider;

    public PostRequestTask(ResultCallback callback, BackupBodyProvider provider) {
        this.listener = callback;
        this.provider = provider;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The body is produced on the background thread, so a provider failure lands in error
            // just like a request failure.
            String body = provider.getBody();
            return client.postMessage(params[0], body);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Success needs an exact "ok" after trimming. Any other reply with no exception triggers
        // neither callback.
        if (result != null && result.length() > 0 && result.trim().equals("ok")) {
            if (listener != null) {
                listener.onSuccess(result.trim());
            }
        } else if (error != null && listener != null) {
            listener.onError(error);
        }
    }
}
