/*
 * Holds one process-wide Volley RequestQueue, created lazily from the application Context of the
 * first Context that reaches getInstance.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequestQueue {

    private static VolleyRequestQueue instance;
    private RequestQueue requestQueue;
    /**
     * Static and set only by the constructor, so it keeps the first caller's Context.
     */
    private static Context appContext;

    private VolleyRequestQueue(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * synchronized so that two threads cannot each create an instance. Context arguments on later
     * calls are ignored.
     */
    public static synchronized VolleyRequestQueue getInstance(Context context) {
        if (null == instance)
            instance = new VolleyRequestQueue(context);
        return instance;
    }
    public <T> void addToQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (null == requestQueue) {
            // The application Context is used so that the long-lived queue does not hold on to an
            // Activity.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

}
