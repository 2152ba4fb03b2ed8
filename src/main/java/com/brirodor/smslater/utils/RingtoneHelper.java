/*
 * Plays or stops the default ringtone for a fired timing rule and reports the ringer mode. A
 * single static Ringtone is shared, so playRingtone starts a new one only when none is playing,
 * and stopRingtone stops it, clears the ringing status and drops the reference.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.receivers.AlarmLogWriter;

public class RingtoneHelper {
    /**
     * Kept between calls so stopRingtone can stop what playRingtone started; null when nothing has
     * been started or after a stop.
     */
    static Ringtone ringtone;

    public static boolean isRingerNormal(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            return true;
        }
        return false;
    }

    public static boolean isVibrateMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static void playRingtone(Context context, TimingRule rule) {

        boolean vibrate = rule.isVibrate();

        boolean ringtoneSet = rule.isRing();
        // A ringing rule that fires while the tone is still playing falls to the vibrate branch
        // instead, so logging and stats run once for each ringtone started.
        if (ringtoneSet && (ringtone == null || !ringtone.isPlaying())) {
            Uri sound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            ringtone = RingtoneManager.getRingtone(context, sound);
            // setLooping exists only from API 28 (P); on older versions the tone is not set to
            // loop.
            if (AppUtils.getSdkInt(context) >= Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            }
            // log! we had played a rule just now!
            AlarmLogWriter.logTriggeredAlarm(context, rule);

            // stats
            StatUtil.countAlarmStats(context);
            StatUtil.countAutoReply(context);
            AppUtils.setStatusRinging(context, true);

            // The log entry, stats and ringing status are written before playback starts.
            ringtone.play();

            BroadcastSender.send(context, "com.brirodor.smslater.BC_RINGING");
        } else {
            // Vibration happens only when no new ringtone was started; the value 20 is passed to
            // VibrateUtils as is.
            if (vibrate) {
                VibrateUtils.vibrate(context, 20);
            }
        }
    }

    public static void stopRingtone(Context context) {
        if (ringtone != null) {
            ringtone.stop();
            AppUtils.setStatusRinging(context, false);
            ringtone = null;
        }
    }
}
