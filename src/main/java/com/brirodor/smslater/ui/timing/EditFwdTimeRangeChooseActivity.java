/*
 * Lets the user pick a time in 24-hour form and returns it as an activity result. onCreate seeds
 * the picker from the "from" or "to" extra, given as hour and minute separated by a colon.
 * onSaveUserTimePicker is a View callback that reads the picker. It puts the hour and a
 * zero-padded minute as string extras, then finishes with RESULT_OK. The slide-in animation is set
 * in onCreate and the slide-out in onPause.
 */
package com.brirodor.smslater.ui.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

public class EditFwdTimeRangeChooseActivity extends BaseSubActivity {
    String pickedHour = null;
    String pickedMinute = null;
    TimePicker timePicker;
    @Override
    protected int getToolbarId(){
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_fwdtimerange_choose);
        super.onCreate(savedInstanceState);
        // The entry slides in from below while the previous screen stays put.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);

        timePicker=findViewById(R.id.tp);
        timePicker.setIs24HourView(true);
        // The picked hour goes into pickedHour and the minute into pickedMinute.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                pickedHour="" + hourOfDay ;
                pickedMinute="" + minute;
            }
        });
        final Intent intent = getIntent();
        if(null != intent && intent.getExtras() != null){
            // "from" is used when present, otherwise "to". "08:05"
            // sets hour 8 and minute 5. Text without a colon leaves the picker unchanged.
            // Non-numeric parts throw NumberFormatException.
            String fromTime=intent.getStringExtra("from");
            String toTime=intent.getStringExtra("to");
            String hourMinute=(fromTime==null)?toTime:fromTime;
            if (hourMinute != null && hourMinute.indexOf(":")!=-1) {
                // The hour is the text before the first colon. For "08:05" this is "08", which
                // parses to 8.
                timePicker.setCurrentHour(Integer.valueOf(hourMinute.substring(0, hourMinute.indexOf(":") )));

                // drop a single leading zero from the minute part
                String minuteText = hourMinute.substring(hourMinute.indexOf(":") + 1);
                // For "05" the result is "5"; a lone "0" is kept because its length is 1.
                if (minuteText.startsWith("0") && minuteText.length() > 1) {
                    minuteText = minuteText.substring(1);
                }

                timePicker.setCurrentMinute(Integer.valueOf(minuteText));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the transition in onPause gives the slide-out when the screen closes.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
    }


    public void onSaveUserTimePicker(View v) {
        Intent result = new Intent();
        // The hour is not padded, so 8 becomes "8", while minute 5 becomes "05" below.
        result.putExtra("hour", "" + timePicker.getCurrentHour());
        // add leading zero for a single digit value (8 becomes 08)
        int currentMinute = timePicker.getCurrentMinute();
        result.putExtra("minute", "" + (currentMinute < 10 ? "0" + currentMinute : currentMinute + ""));

        // The caller receives both values as strings in the result intent.
        setResult(RESULT_OK, result);
        finish();
    }
}
