/*
 * Callback pair for an asynchronous request: onSuccess receives the reply text and onError
 * receives the exception that stopped it.
 */
package com.brirodor.smslater.utils;

public interface ResultCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
