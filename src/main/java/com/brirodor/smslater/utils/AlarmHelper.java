package com.brirodor.smslater.utils;

import android.content.Context;

/**
 * Re-arms the alarms of the enabled timing rules (AlarmScheduler.rescheduleTimingRules).
 */
public class AlarmHelper {

    /**
     * At app start (MainActivity), and from the periodic AlarmWorker in case an alarm was lost
     * (reboot, app update).
     */
    public static void checkAlarms(Context context) {
        AlarmScheduler.rescheduleTimingRules(context);
    }
}
