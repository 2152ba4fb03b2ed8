/*
 * Binds DatePickerBottomDialogFragment's datePicker1 field to the R.id.datePicker1 view in the
 * given source, failing if the view is missing or of another type. unbind clears the field and
 * throws if called a second time.
 */
package com.brirodor.smslater.ui.misc;

import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class DatePickerBottomDialogFragment_ViewBinding implements Unbinder {
    private DatePickerBottomDialogFragment target;

    @UiThread
    public DatePickerBottomDialogFragment_ViewBinding(DatePickerBottomDialogFragment target, View source) {
        this.target = target;

        target.datePicker1 = Utils.findRequiredViewAsType(source, R.id.datePicker1, "field 'datePicker1'", DatePicker.class);
    }

    @Override
    public void unbind() {
        DatePickerBottomDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.datePicker1 = null;

    }
}
