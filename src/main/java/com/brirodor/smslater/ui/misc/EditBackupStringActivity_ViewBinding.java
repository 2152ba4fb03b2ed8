/*
 * Wires EditBackupStringActivity's four view fields and three click handlers to the inflated
 * layout, then undoes that in unbind. The constructor looks up each required view by id and writes
 * it into the activity's package-visible fields. It keeps the three clickable views so unbind can
 * detach their listeners. Each click reaches the activity through a DebouncingOnClickListener,
 * which drops a second click that arrives while the first is still being handled.
 */
package com.brirodor.smslater.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class EditBackupStringActivity_ViewBinding implements Unbinder {
  private EditBackupStringActivity target;

  private View btnPasteView;
  private View btnCopyView;
  private View btnRestoreView;

  @UiThread
  public EditBackupStringActivity_ViewBinding(final EditBackupStringActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or has the wrong type; the quoted text names
    // the field in that error.
    target.etBackupContent = Utils.findRequiredViewAsType(source, R.id.etBackupContent, "field 'etBackupContent'", EditText.class);

    btnPasteView = Utils.findRequiredView(source, R.id.btnPasteString, "field 'btnPasteString' and method 'onClickPaste'");
    target.btnPasteString = Utils.castView(btnPasteView, R.id.btnPasteString, "field 'btnPasteString'", TextView.class);
    btnPasteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPaste();
      }
    });

    btnCopyView = Utils.findRequiredView(source, R.id.btnCopyString, "field 'btnCopyString' and method 'onClickCopy'");
    target.btnCopyString = Utils.castView(btnCopyView, R.id.btnCopyString, "field 'btnCopyString'", TextView.class);
    btnCopyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopy();
      }
    });

    btnRestoreView = Utils.findRequiredView(source, R.id.btnRestore, "field 'btnRestore' and method 'onClickRestore'");
    target.btnRestore = Utils.castView(btnRestoreView, R.id.btnRestore, "field 'btnRestore'", TextView.class);
    btnRestoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRestore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBackupStringActivity target = this.target;
    // A second unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etBackupContent = null;
    target.btnPasteString = null;
    target.btnCopyString = null;
    target.btnRestore = null;

    // Clearing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer hold it.
    btnPasteView.setOnClickListener(null);
    btnPasteView = null;
    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
    btnRestoreView.setOnClickListener(null);
    btnRestoreView = null;
  }
}
