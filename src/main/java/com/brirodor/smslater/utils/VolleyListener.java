package com.brirodor.smslater.utils;

/**
 * Outcome of an asynchronous Volley post: the reply text, or the error message and its cause.
 */
public interface VolleyListener {
    void onSuccess(String response);

    void onError(String message, Throwable cause);
}
