package com.brirodor.smslater.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.QueryCallback;

public class QueryUrlTask extends AsyncTask<String, Void, String> {

    private static HttpClientUtil client = new HttpClientUtil();
    Exception error;
    private final QueryCallback listener;
    private final Context context;

    public QueryUrlTask(Context context, QueryCallback callback) {
        this.listener = callback;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Only the first URL is used. Any exception is kept in error and null is returned.
            LogUtil.writeTimedLog("start query url:" + urls[0]);

            return client.httpGet(urls[0]);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }


    @Override
    protected void onPostExecute(String result) {
        // If httpGet returns null without throwing, neither callback fires.
        if (result != null && listener != null) {
            listener.onResult(context, result.trim());
        } else if (error != null && listener != null) {
            listener.onError(error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs before doInBackground starts.
        if (listener != null) {
            listener.onStart();
        }

    }
}
