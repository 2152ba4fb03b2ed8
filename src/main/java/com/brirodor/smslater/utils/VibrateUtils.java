/*
 * Vibrates the device a given number of times, blocking the calling thread while it does.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.Vibrator;

public final class VibrateUtils {
    private VibrateUtils(){
    }

    public static void vibrate(Context context,int count){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        int index=0;
        // Each round is 500 ms of vibration followed by a 1 s sleep, so a count of 3 blocks for
        // about 3 seconds. A count of 0 or less does nothing.
        while (index<count){
            vibrator.vibrate(500);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            index++;
        }
    }
}
