package com.brirodor.smslater.utils;

import android.content.Context;

/**
 * Progress of a URL query: onStart before it runs, then onResult with the reply text or onError.
 */
public interface QueryCallback {
    void onStart();

    void onResult(Context context, String result);

    void onError(Exception e);
}
