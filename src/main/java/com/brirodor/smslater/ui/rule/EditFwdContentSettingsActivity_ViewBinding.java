/*
 * Wires EditFwdContentSettingsActivity's five view fields to their ids and routes checked changes
 * of R.id.cbCustomSuffix to onCheckChangedOfCustomSuffix. The checkbox view is kept in
 * cbCustomSuffixView so unbind can detach that listener after clearing the fields. A second unbind
 * throws IllegalStateException.
 */
package com.brirodor.smslater.ui.rule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class EditFwdContentSettingsActivity_ViewBinding implements Unbinder {
    private EditFwdContentSettingsActivity target;

    /**
     * Held only so unbind can remove the checked-change listener after target has been cleared.
     */
    private View cbCustomSuffixView;

    @UiThread
    public EditFwdContentSettingsActivity_ViewBinding(EditFwdContentSettingsActivity target, View view) {
        this.target = target;

        target.etCustomSuffix = Utils.findRequiredViewAsType(view, R.id.etCustomSuffix, "field 'etCustomSuffix'", EditText.class);
        target.cbIncludeSourcePhoneNumber = Utils.findRequiredViewAsType(view, R.id.cbIncludeSourcePhoneNumber, "field 'cbIncludeSourcePhoneNumber'", CheckBox.class);
        target.cbIncludeLocalPhoneNumber = Utils.findRequiredViewAsType(view, R.id.cbIncludeLocalPhoneNumber, "field 'cbIncludeLocalPhoneNumber'", CheckBox.class);
        target.cbIncludeSourceContactName = Utils.findRequiredViewAsType(view, R.id.cbIncludeSourceContactName, "field 'cbIncludeSourceContactName'", CheckBox.class);
        // findRequiredView followed by castView keeps the raw View for the listener and for
        // cbCustomSuffixView. The message names both the field and the method that depend on this
        // view.
        View suffixView = Utils.findRequiredView(view, R.id.cbCustomSuffix, "field 'cbCustomSuffix' and method 'onCheckChangedOfCustomSuffix'");
        target.cbCustomSuffix = Utils.castView(suffixView, R.id.cbCustomSuffix, "field 'cbCustomSuffix'", CheckBox.class);
        cbCustomSuffixView = suffixView;
        ((CompoundButton) suffixView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                // Calls the target passed to the constructor rather than this.target, so it
                // reaches the activity until unbind removes the listener.
                target.onCheckChangedOfCustomSuffix(checked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditFwdContentSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind fail on the check above.
        this.target = null;

        target.etCustomSuffix = null;
        target.cbIncludeSourcePhoneNumber = null;
        target.cbIncludeLocalPhoneNumber = null;
        target.cbIncludeSourceContactName = null;
        // The listener is removed after the fields are nulled; while attached, it would keep
        // calling into the activity, whose suffix field is now null.
        target.cbCustomSuffix = null;

        ((CompoundButton) cbCustomSuffixView).setOnCheckedChangeListener(null);
        cbCustomSuffixView = null;
    }
}
