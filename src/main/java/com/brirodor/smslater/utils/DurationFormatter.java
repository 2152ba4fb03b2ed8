package com.brirodor.smslater.utils;

import java.util.Locale;

public class DurationFormatter {

    /**
     * An elapsed time as HH:mm:ss.cc (cc = hundredths of a second), e.g. 83450 ms gives
     * "00:01:23.45". A negative duration counts as 0.
     */
    public static String format(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long hours = millis / 3600000L;
        long minutes = (millis / 60000L) % 60;
        long seconds = (millis / 1000L) % 60;
        long hundredths = (millis % 1000L) / 10;
        return String.format(Locale.US, "%02d:%02d:%02d.%02d", hours, minutes, seconds, hundredths);
    }
}
