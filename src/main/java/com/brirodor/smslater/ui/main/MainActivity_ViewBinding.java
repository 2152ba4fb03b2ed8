/*
 * ButterKnife binding for MainActivity: the constructor looks up six required views by id and
 * assigns them to the activity's fields. For the two permission buttons it also installs click
 * listeners that call onClickSetPerm and onClickSetPermAuto. Those two button views are kept in
 * their own fields so unbind can detach the listeners. unbind nulls every field and throws if it
 * is called twice.
 */
package com.brirodor.smslater.ui.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.brirodor.smslateren.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewSetPerm;

  private View viewSetPermAuto;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.llTopMessage = Utils.findRequiredViewAsType(source, R.id.llTopMessage, "field 'llTopMessage'", RelativeLayout.class);
    target.tvTopMessage = Utils.findRequiredViewAsType(source, R.id.tvTopMessage, "field 'tvTopMessage'", TextView.class);
    target.tvBtnKnow = Utils.findRequiredViewAsType(source, R.id.tvBtnKnow, "field 'tvBtnKnow'", TextView.class);
    // For a view that is both a field and a click target, findRequiredView comes first and
    // castView second, so the same View reference can be kept for attaching and later removing the
    // listener.
    view = Utils.findRequiredView(source, R.id.tvBtnSetPerm, "field 'tvBtnSetPerm' and method 'onClickSetPerm'");
    target.tvBtnSetPerm = Utils.castView(view, R.id.tvBtnSetPerm, "field 'tvBtnSetPerm'", TextView.class);
    this.viewSetPerm = view;
    // ButterKnife's DebouncingOnClickListener routes the click to the activity's handler through
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetPerm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtnSetPermAuto, "field 'tvBtnSetPermAuto' and method 'onClickSetPermAuto'");
    target.tvBtnSetPermAuto = Utils.castView(view, R.id.tvBtnSetPermAuto, "field 'tvBtnSetPermAuto'", TextView.class);
    this.viewSetPermAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetPermAuto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navView = null;
    target.llTopMessage = null;
    target.tvTopMessage = null;
    target.tvBtnKnow = null;
    target.tvBtnSetPerm = null;
    target.tvBtnSetPermAuto = null;

    // Removing the listeners means the views no longer hold the anonymous listeners that reference
    // the activity.
    viewSetPerm.setOnClickListener(null);
    viewSetPerm = null;
    viewSetPermAuto.setOnClickListener(null);
    viewSetPermAuto = null;
  }
}
