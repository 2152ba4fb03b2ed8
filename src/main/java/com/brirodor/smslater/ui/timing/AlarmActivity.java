/*
 * Shows a full-screen alarm over the lock screen that counts elapsed time once per second,
 * vibrating and raising screen brightness on each tick. onCreate binds the views, starts the
 * ticker, then looks up a rule by the id in the launching intent. stopAlarm is called from the
 * button click and again from onDestroy. It removes the pending tick and stops the ringtone only
 * when a rule was found. The handler, start time and runnable are fields shared by startTicking
 * and stopAlarm.
 */
package com.brirodor.smslater.ui.timing;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseActivity;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.utils.DurationFormatter;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.RingtoneHelper;
import com.brirodor.smslateren.R;

public class AlarmActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity uses the same store.
     */
    private static TimingRuleStore ruleStore= new TimingRuleStore();
    @BindView(R.id.time)
    TextView time;
    private TimingRule rule;
    /**
     * Read on every tick to decide whether that tick vibrates for 500 ms.
     */
    private boolean vibrateEnabled = true;
    private Vibrator vibrator;
    private long startTime;
    private Runnable ticker;
    private Handler handler;
    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // These flags let the window appear over the lock screen, wake the display and keep it on
        // while the alarm is showing.
        window.addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void startAlarm(){
    }

    private void startTicking() {
        // Each tick subtracts this from the current time, so the display counts from when ticking
        // began.
        startTime = System.currentTimeMillis() ;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        handler = new Handler();
        ticker = new Runnable() {

            @Override
            public void run() {
                long elapsed=System.currentTimeMillis() - startTime ;

                String formattedDuration = DurationFormatter.format(elapsed);

                // The formatted duration must be at least three characters long, or substring
                // throws.
                time.setText(String.format( "-%s",formattedDuration.substring(0, formattedDuration.length() - 3)));
                if (vibrateEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }
                }
                // Ramp the screen brightness up over the first three seconds
                float proportion=elapsed/3000f;
                WindowManager.LayoutParams params= getWindow().getAttributes();
                // Brightness is clamped to the range 0.01 to 1. At 1500 ms elapsed it is 0.5. Ticks
                // land near 0.01, 0.33, 0.67 and 1.0, then it stays at 1.
                params.screenBrightness=Math.max(0.01f,Math.min(1f,proportion));
                getWindow().setAttributes(params);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                // Each run re-posts itself one second later, so the loop continues until stopAlarm
                // removes the callback.
                handler.postDelayed(this, 1000);

            }

        };
        // The first tick is posted with no delay, so the display and the first vibration come at
        // once.
        handler.post(ticker);
    }

    private void loadRule(){
        // A rule is set only when this extra is present, non-null and found in the store;
        // otherwise rule stays null and stopAlarm skips the ringtone.
        if(this.getIntent().hasExtra("com.brirodor.smslater.AlarmActivity.EXTRA_ALARM_ID")) {
            String ruleId = getIntent().getStringExtra("com.brirodor.smslater.AlarmActivity.EXTRA_ALARM_ID");
            LogUtil.logInfo("got ruleid "+ruleId);
            if (null != ruleId) {
                rule = ruleStore.findRule(this,ruleId);
                if(null!=rule) {
                    startAlarm();
                }
            }
        }
    }

    private void stopAlarm() {
        // The handler is null only if startTicking never ran. Calling stopAlarm twice, from the
        // click and then from onDestroy, just repeats the removal.
        if (handler != null) {
            handler.removeCallbacks(ticker);
        }
        if (rule != null) {
            RingtoneHelper.stopRingtone(this);
        }
    }

    @OnClick(R.id.btnView)
    public void onClickBtnView(){
        stopAlarm();
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);

        // Ticking starts before the rule lookup, so the clock and vibration run even when no rule
        // is found.
        startTicking();
        loadRule();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback here keeps the ticker from touching the window after the activity
        // is destroyed.
        stopAlarm();
    }
}
