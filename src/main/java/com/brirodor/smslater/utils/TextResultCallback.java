/*
 * Extends ResultCallback with onText, a third callback that receives a plain text value.
 */
package com.brirodor.smslater.utils;

public interface TextResultCallback extends ResultCallback {
    void onText(String text);
}
