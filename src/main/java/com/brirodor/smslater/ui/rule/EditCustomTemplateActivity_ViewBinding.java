/*
 * Connects EditCustomTemplateActivity's two view fields to the views with matching ids, and fails
 * with the quoted field description if either view is absent. unbind clears both fields and the
 * stored target.
 */
package com.brirodor.smslater.ui.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class EditCustomTemplateActivity_ViewBinding implements Unbinder {
    private EditCustomTemplateActivity target;

    @UiThread
    public EditCustomTemplateActivity_ViewBinding(EditCustomTemplateActivity target, View view) {
        this.target = target;

        target.etCustomTemplate = Utils.findRequiredViewAsType(view, R.id.etCustomTemplate, "field 'etCustomTemplate'", EditText.class);
        target.tvTestResult = Utils.findRequiredViewAsType(view, R.id.tvTestResult, "field 'tvTestResult'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditCustomTemplateActivity target = this.target;
        // Because target is nulled before the fields, a second unbind finds null and throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etCustomTemplate = null;
        target.tvTestResult = null;
    }
}
