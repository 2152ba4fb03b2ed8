/*
 * A single-method callback that receives an Android Context when the app exits.
 */
package com.brirodor.smslater.domain;

import android.content.Context;

/**
 * 应用退出时的回调
 */
public interface IAppExitListener {

    void appExit(Context context);
}
