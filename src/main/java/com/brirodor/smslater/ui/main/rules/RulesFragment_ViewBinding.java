/*
 * Connects RulesFragment's annotated fields and click methods to views in the inflated layout. The
 * constructor looks up each required view, assigns it to the fragment field, and attaches
 * debouncing listeners that call the matching fragment method. The clickable views are kept so
 * that unbind can remove their listeners. unbind clears all the fragment's fields and may run only
 * once per binding.
 */
package com.brirodor.smslater.ui.main.rules;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.smslater.ui.timing.ReplyRulesListView;
import com.brirodor.smslateren.R;

public class RulesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the binding as already cleared.
   */
  private RulesFragment target;

  /**
   * Kept only so unbind can remove their listeners. Two of these views have no matching fragment
   * field.
   */
  private View permGuideView;
  private View hidePermView;
  private View viewHistoryView;
  private View viewHelpView;
  private View removeDeviceAdminView;
  private View hideDeviceAdminWarningView;

  @UiThread
  public RulesFragment_ViewBinding(final RulesFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or has the wrong type. The quoted description appears in that
    // error.
    target.btnActivateNow10 = Utils.findRequiredViewAsType(source, R.id.btnActivateNow10, "field 'btnActivateNow10'", TextView.class);
    target.tvRemains0 = Utils.findRequiredViewAsType(source, R.id.tvRemains0, "field 'tvRemains0'", TextView.class);
    target.cbSwitch0 = Utils.findRequiredViewAsType(source, R.id.cbSwitch0, "field 'cbSwitch0'", CheckBox.class);
    target.lvRules0 = Utils.findRequiredViewAsType(source, R.id.lvRules0, "field 'lvRules0'", ReplyRulesListView.class);
    target.tvTitleRules = Utils.findRequiredViewAsType(source, R.id.tvTitleRules, "field 'tvTitleRules'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btnPermGuide, "field 'btnPermGuide' and method 'clickPermGuide'");
    target.btnPermGuide = Utils.castView(view, R.id.btnPermGuide, "field 'btnPermGuide'", TextView.class);
    permGuideView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap opens the permission
    // guide once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
    public void doClick(View v) {
        target.clickPermGuide();
      }
    });

    target.rlPermGuide = Utils.findRequiredViewAsType(source, R.id.rlPermGuide, "field 'rlPermGuide'", RelativeLayout.class);

    view = Utils.findRequiredView(source, R.id.btnHidePerm, "field 'btnHidePerm' and method 'onClickHidePerm'");
    target.btnHidePerm = Utils.castView(view, R.id.btnHidePerm, "field 'btnHidePerm'", TextView.class);
    hidePermView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
    public void doClick(View v) {
        target.onClickHidePerm();
      }
    });

    view = Utils.findRequiredView(source, R.id.tvViewHistory, "field 'tvViewHistory' and method 'showHistory'");
    target.tvViewHistory = Utils.castView(view, R.id.tvViewHistory, "field 'tvViewHistory'", TextView.class);
    viewHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
    public void doClick(View v) {
        target.showHistory();
      }
    });

    view = Utils.findRequiredView(source, R.id.tvViewHelp, "field 'tvViewHelp' and method 'showHelp'");
    target.tvViewHelp = Utils.castView(view, R.id.tvViewHelp, "field 'tvViewHelp'", TextView.class);
    viewHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
    public void doClick(View v) {
        target.showHelp();
      }
    });

    target.rlDeviceAdminWarning = Utils.findRequiredViewAsType(source, R.id.rlDeviceAdminWarning, "field 'rlDeviceAdminWarning'", RelativeLayout.class);

    // This view is bound only to a method, so it is neither cast nor stored on the fragment.
    view = Utils.findRequiredView(source, R.id.btnRemoveDeviceAdmin, "method 'clickRemoveDeviceAdmin'");
    removeDeviceAdminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
    public void doClick(View v) {
        target.clickRemoveDeviceAdmin();
      }
    });

    // The id is spelled as the layout declares it. Changing either the id here or the layout's id
    // breaks the lookup.
    view = Utils.findRequiredView(source, R.id.btnHideDeviceAdminWaring, "method 'onClickHideDeviceAdminWarning'");
    hideDeviceAdminWarningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
    public void doClick(View v) {
        target.onClickHideDeviceAdminWarning();
      }
    });
  }

  @Override
  public void unbind() {
    RulesFragment target = this.target;
    // A second unbind throws rather than silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnActivateNow10 = null;
    target.tvRemains0 = null;
    target.cbSwitch0 = null;
    target.lvRules0 = null;
    target.tvTitleRules = null;
    target.fab = null;
    target.btnPermGuide = null;
    target.rlPermGuide = null;
    target.btnHidePerm = null;
    target.tvViewHistory = null;
    target.tvViewHelp = null;
    target.rlDeviceAdminWarning = null;

    // Removing the listeners drops their references to the fragment, then the view references are
    // cleared.
    permGuideView.setOnClickListener(null);
    permGuideView = null;
    hidePermView.setOnClickListener(null);
    hidePermView = null;
    viewHistoryView.setOnClickListener(null);
    viewHistoryView = null;
    viewHelpView.setOnClickListener(null);
    viewHelpView = null;
    removeDeviceAdminView.setOnClickListener(null);
    removeDeviceAdminView = null;
    hideDeviceAdminWarningView.setOnClickListener(null);
    hideDeviceAdminWarningView = null;
  }
}
