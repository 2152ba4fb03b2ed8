/*
 * A bottom-sheet dialog holding one DatePicker, which is set from a yyyyMMdd string. The string
 * and the change listener can be supplied before or after the view exists. setDateString,
 * onCreateView and onResume all call updatePicker, which does nothing until the picker is bound
 * and a date is set.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brirodor.smslateren.R;

public class DatePickerBottomDialogFragment extends BottomSheetDialogFragment {

    private String dateString;
    private DatePicker.OnDateChangedListener dateChangedListener;

    // dateString is expected as yyyyMMdd
    private void updatePicker() {
        // The picker is initialised only when a listener has been set; otherwise the date is not
        // applied. A month of "03" becomes 3 and is passed as 2, because DatePicker months are
        // zero-based. A string shorter than six characters, or one with non-digits, throws.
        if (this.datePicker1 != null && this.dateString != null) {
            int year = Integer.parseInt(this.dateString.substring(0, 4));
            String monthStr = this.dateString.substring(4, 6);
            int month = Integer.parseInt(monthStr.startsWith("0") ? monthStr.substring(1) : monthStr);
            String dayStr = this.dateString.substring(6);
            int day = Integer.parseInt(dayStr.startsWith("0") ? dayStr.substring(1) : dayStr);
            if (this.dateChangedListener != null)
                this.datePicker1.init(year, month - 1, day, this.dateChangedListener);
        }
    }

    @BindView(R.id.datePicker1)
    DatePicker datePicker1;

    /**
     * Creates the fragment with no arguments; the date and listener are set through the setters.
     */
    public static DatePickerBottomDialogFragment newInstance() {
        return new DatePickerBottomDialogFragment();
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
        updatePicker();
    }

    public void setDateChangedListener(DatePicker.OnDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_picker, container, false);
        ButterKnife.bind(this, view);
        updatePicker();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePicker();
    }

}
