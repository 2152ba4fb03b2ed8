package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brirodor.smslateren.R;

/**
 * Bottom sheet holding one 24-hour TimePicker, set from an HHmm string. The twin of
 * DatePickerBottomDialogFragment.
 */
public class TimePickerBottomDialogFragment extends BottomSheetDialogFragment {

    private String timeString;
    private TimePicker.OnTimeChangedListener timeChangedListener;

    TimePicker timePicker1;

    public static TimePickerBottomDialogFragment newInstance(TimePicker.OnTimeChangedListener timeChangedListener) {
        TimePickerBottomDialogFragment fragment = new TimePickerBottomDialogFragment();
        fragment.timeChangedListener = timeChangedListener;
        return fragment;
    }

    /**
     * timeString is expected as HHmm; null leaves the picker at its current time.
     */
    public void setTimeString(String timeString) {
        this.timeString = timeString;
        updatePicker();
    }

    // Called from setTimeString and onCreateView, so it works whichever comes first.
    private void updatePicker() {
        if (this.timePicker1 == null) {
            return;
        }
        // The listener is detached while the stored time is applied, so only the user's changes
        // reach it.
        this.timePicker1.setOnTimeChangedListener(null);
        if (this.timeString != null && this.timeString.length() == 4) {
            int hour = Integer.parseInt(this.timeString.substring(0, 2));
            int minute = Integer.parseInt(this.timeString.substring(2));
            this.timePicker1.setHour(hour);
            this.timePicker1.setMinute(minute);
        }
        this.timePicker1.setOnTimeChangedListener(this.timeChangedListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        timePicker1 = view.findViewById(R.id.timePicker1);
        timePicker1.setIs24HourView(true);
        updatePicker();
        return view;
    }

}
