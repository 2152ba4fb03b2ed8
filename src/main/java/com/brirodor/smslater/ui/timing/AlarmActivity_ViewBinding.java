/*
 * Connects AlarmActivity's time field and its button to the layout. The constructor looks both
 * views up by id and fails if either is missing. It routes button clicks to onClickBtnView through
 * a debouncing listener. unbind clears the field and the listener once; a second call throws
 * because the target is already null.
 */
package com.brirodor.smslater.ui.timing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class AlarmActivity_ViewBinding implements Unbinder {
  private AlarmActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View btnView;

  @UiThread
  public AlarmActivity_ViewBinding(final AlarmActivity target, View source) {
    this.target = target;

    View view;
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnView, "method 'onClickBtnView'");
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;

    btnView.setOnClickListener(null);
    btnView = null;
  }
}
