package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

/**
 * 24-hour time picker that returns "hour" and "minute" strings. It opens with either a "from" or a
 * "to" value in "H:MM" form.
 */
public class EditFwdTimeRangeChooseActivity extends BaseSubActivity {


    String selectedHour = null;
    String selectedMinute = null;

    TimePicker timePicker;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_fwdtimerange_choose);
        super.onCreate(savedInstanceState);

        //动画效果
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

        timePicker = findViewById(R.id.tp);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                selectedHour = hourOfDay + "";
                selectedMinute = minute + "";
            }
        });

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String from = intent.getStringExtra("from");
            String to = intent.getStringExtra("to");

            String time = (from == null ? to : from); // 取一个值，先取from, 不存在取to
            // A value without a colon leaves the picker at its default time. "9:05" sets hour 9
            // and minute 5.
            if (time != null && time.indexOf(":") != -1) {
                String hour = time.substring(0, time.indexOf(":"));
                String minute = time.substring(time.indexOf(":") + 1);

                timePicker.setCurrentHour(Integer.valueOf(hour));
                // Drops one leading zero, so "05" becomes "5". A lone "0" stays because it is one
                // character.
                if (minute.startsWith("0") && minute.length() > 1) {
                    minute = minute.substring(1);
                }
                timePicker.setCurrentMinute(Integer.valueOf(minute));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the reverse of the slide-in from onCreate when leaving.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
    }

    public void onSaveUserTimePicker(View view) {
        Intent data = new Intent();
        data.putExtra("hour", timePicker.getCurrentHour() + "");
        int currentMinute = timePicker.getCurrentMinute();
        // The minute is padded to two digits and the hour is not, so 9:05 returns "9" and "05".
        data.putExtra("minute", currentMinute < 10 ? "0" + currentMinute : currentMinute + "");
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
