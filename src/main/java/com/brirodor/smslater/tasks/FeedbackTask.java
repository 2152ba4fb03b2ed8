package com.brirodor.smslater.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.HttpClientUtil;

public class FeedbackTask extends AsyncTask<String, Void, String> {

    private static HttpClientUtil client = new HttpClientUtil();
    Exception error;
    private Context context;

    public FeedbackTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Two params are required, and both are passed straight to postFeedback.
            return client.postFeedback(params[0], params[1]);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The stored "feedback" value is cleared only on an exact "ok" reply. Otherwise it stays
        // as it was.
        if (result != null && result.length() > 0 && result.trim().equals("ok")) {
            SettingsStore.getInstance(context).putValue("feedback", "");
        }
    }
}
