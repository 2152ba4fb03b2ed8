/*
 * ButterKnife binding for EditQuickSettingsActivity: the constructor looks up three required views
 * in source by id, checks their types and assigns them to the activity's fields, and unbind clears
 * them again. The activity reference is held until unbind.
 */
package com.brirodor.smslater.ui.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class EditQuickSettingsActivity_ViewBinding implements Unbinder {
  private EditQuickSettingsActivity target;

  @UiThread
  public EditQuickSettingsActivity_ViewBinding(EditQuickSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type.
    target.cbQSEmail = Utils.findRequiredViewAsType(source, R.id.cbQSEmail, "field 'cbQSEmail'", CheckBox.class);
    target.etQsContent = Utils.findRequiredViewAsType(source, R.id.etQsContent, "field 'etQsContent'", EditText.class);
    target.etQsTargetEmail = Utils.findRequiredViewAsType(source, R.id.etQsTargetEmail, "field 'etQsTargetEmail'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditQuickSettingsActivity target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbQSEmail = null;
    target.etQsContent = null;
    target.etQsTargetEmail = null;
  }
}
