/*
 * Shows the user's timing rules in a list, together with status banners: a permission guide, a
 * device-admin warning, this month's reply count against the free limit, and the on/off auto
 * switch. onCreateView binds the views, wires the floating button to a rule-type chooser dialog,
 * runs refreshAll and registers a local receiver that rebuilds the list when rules change.
 * onResume runs refreshAll again and reloads the adapter's rules. When the user confirms the
 * chooser, the checked radio button's text is mapped to a numeric rule type and passed to the
 * editor activity. Toggling the switch saves the setting, detaches and reattaches the fragment to
 * rebuild its view, and broadcasts the new state.
 */
package com.brirodor.smslater.ui.main.rules;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.base.ui.ShowImageActivity;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.SMSStat;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.timing.AlarmLogsActivity;
import com.brirodor.smslater.ui.timing.EditTimingRuleActivity;
import com.brirodor.smslater.ui.timing.ReplyRulesListView;
import com.brirodor.smslater.ui.timing.TimingRuleAdapter;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.DeviceAdminRemover;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.NotificationHelper;
import com.brirodor.smslater.utils.StatUtil;
import com.brirodor.smslateren.R;

import io.reactivex.disposables.Disposable;

public class RulesFragment extends BaseFragment {
    /**
     * Made visible only by updateDeviceAdminWarning and hidden only by
     * onClickHideDeviceAdminWarning.
     */
    @BindView(R.id.rlDeviceAdminWarning)
    RelativeLayout rlDeviceAdminWarning;

    /**
     * Created lazily by the first refreshRuleList call that finds an attached activity, then
     * reused. onResume reloads it only once it exists.
     */
    private TimingRuleAdapter ruleAdapter;
    /**
     * Reassigned every time showChooseRuleTypeDialog inflates a new dialog, so the floating-button
     * callback always reads the most recently built dialog. It is null until the first dialog has
     * been built.
     */
    private RadioGroup ruleTypeGroup;
    @BindView(R.id.lvRules0)
    ReplyRulesListView lvRules0;

    /**
     * Static, so every instance shares it. Here it is used only to count rules for the list title.
     */
    private static TimingRuleStore ruleCounter = new TimingRuleStore();
    @BindView(R.id.tvTitleRules)
    TextView tvTitleRules;
    @BindView(R.id.btnPermGuide)
    TextView btnPermGuide;
    @BindView(R.id.rlPermGuide)
    RelativeLayout rlPermGuide;
    @BindView(R.id.btnHidePerm)
    TextView btnHidePerm;
    @BindView(R.id.tvViewHistory)
    TextView tvViewHistory;
    @BindView(R.id.tvViewHelp)
    TextView tvViewHelp;

    /**
     * Saves the hide choice through AppUtils so that updatePermGuide keeps the guide hidden on
     * later refreshes. It then hides the guide at once, without waiting for a refresh.
     */
    @OnClick
    public void onClickHidePerm() {
        AnalyticsHelper.putProperty("hidePerm", "true");
        AppUtils.markHidePermClicked(getActivity());
        rlPermGuide.setVisibility(View.GONE);
    }

    @OnClick
    public void clickPermGuide() {
        AnalyticsHelper.putProperty("clickPerm", "true");
        AppUtils.openPermGuide(getActivity());
    }

    /**
     * Maps the checked option's displayed text to a rule type by comparing it with the localized
     * menu strings. Every matched type opens the same editor, and only the ruleType extra differs.
     * For example, a title equal to the menu_timing_call string sends ruleType 2. A null or empty
     * title does nothing. Any other title is still recorded by analytics, but it returns before
     * any activity starts.
     */
    private void openRuleEditor(String ruleTypeTitle) {
        Intent editorIntent;
        // Each branch that reaches putExtra overwrites this value, so -1 is never sent.
        int ruleType = -1;
        if (StringUtils.isNotEmpty(ruleTypeTitle)) {
            AnalyticsHelper.putProperty("createRuleType", ruleTypeTitle);
            if (ruleTypeTitle.equals(this.getString(R.string.menu_timing_sms))) {
                ruleType = 3;
                editorIntent = new Intent(this.getActivity(), EditTimingRuleActivity.class);
            } else if (ruleTypeTitle.equals(this.getString(R.string.menu_timing_call))) {
                ruleType = 2;
                editorIntent = new Intent(this.getActivity(), EditTimingRuleActivity.class);
            } else if (ruleTypeTitle.equals(this.getString(R.string.menu_timing_lock))) {
                ruleType = 9;
                editorIntent = new Intent(this.getActivity(), EditTimingRuleActivity.class);
            } else if (ruleTypeTitle.equals(this.getString(R.string.menu_timing_wx))) {
                ruleType = 4;
                editorIntent = new Intent(this.getActivity(), EditTimingRuleActivity.class);
            } else if (ruleTypeTitle.equals(this.getString(R.string.menu_timing_wzbot))) {
                ruleType = 8;
                editorIntent = new Intent(this.getActivity(), EditTimingRuleActivity.class);
            } else if (ruleTypeTitle.equals(this.getString(R.string.menu_timing_email))) {
                ruleType = 6;
                editorIntent = new Intent(this.getActivity(), EditTimingRuleActivity.class);
            } else if (ruleTypeTitle.equals(this.getString(R.string.menu_timing_ring))) {
                ruleType = 5;
                editorIntent = new Intent(this.getActivity(), EditTimingRuleActivity.class);
            } else {
                return;
            }

            editorIntent.putExtra("ruleType", ruleType);
            this.getActivity().startActivity(editorIntent);
        }
    }

    /**
     * Adjusts the chooser's options for the current variant. The second check runs last and forces
     * the wzbot option visible. So when both checks pass, wzbot stays shown and wx is hidden.
     */
    private void updateRuleTypeVisibility(View view) {
        RadioButton ruleWzbot = view.findViewById(R.id.rb_rule_wzbot);
        RadioButton ruleWx = view.findViewById(R.id.rb_rule_wx);
        if (!AppUtils.isProEn(view.getContext()) && AppUtils.isProCn(view.getContext())) {
            ruleWzbot.setVisibility(View.GONE);
        }
        if (AppUtils.isProEnPrefixed(view.getContext())) {
            ruleWx.setVisibility(View.GONE);
            ruleWzbot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * This only ever makes the warning visible, and not once the user has hidden it. The hide click
     * in onClickHideDeviceAdminWarning is what makes it GONE.
     */
    private void updateDeviceAdminWarning() {
        // Both conditions must hold: device admin is currently active, and the stored flag does
        // not parse as true. A missing value parses as false.
        if (DeviceAdminRemover.isDeviceAdminActive(getActivity())
                && !Boolean.parseBoolean(SettingsStore.getInstance(getActivity()).getValue("DB_HIDE_DEVICE_WARNING_CLICKED"))) {
            rlDeviceAdminWarning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each condition can only hide the guide and neither shows it, so otherwise its visibility
     * comes from the layout.
     */
    private void updatePermGuide() {
        if (AppUtils.isProEnPrefixed(getActivity())) {
            rlPermGuide.setVisibility(View.GONE);
        }
        if (AppUtils.isHidePermClicked(getActivity())) {
            rlPermGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same variant check as the first step of updatePermGuide. refreshAll calls this
     * before refreshRuleList and updatePermGuide after it.
     */
    private void hidePermGuideIfNeeded() {
        if (AppUtils.isProEnPrefixed(getActivity())) {
            rlPermGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Links each radio button to its description text, so only the checked option's description is
     * shown. The RadioGroup unchecks the previous button, which fires its listener with false and
     * hides that option's text.
     */
    private void bindRuleTypeTitles(final View view) {

        RadioButton ruleSms = view.findViewById(R.id.rb_rule_sms);
        RadioButton ruleCall = view.findViewById(R.id.rb_rule_call);

        RadioButton ruleWzbot = view.findViewById(R.id.rb_rule_wzbot);
        RadioButton ruleWx = view.findViewById(R.id.rb_rule_wx);
        RadioButton ruleRing = view.findViewById(R.id.rb_rule_ring);
        RadioButton ruleEmail = view.findViewById(R.id.rb_rule_email);
        RadioButton ruleLock = view.findViewById(R.id.rb_rule_lock);

        final TextView titleSms = view.findViewById(R.id.tvTitleRuleSms);
        final TextView titleCall = view.findViewById(R.id.tvTitleRuleCall);
        final TextView titleWzbot = view.findViewById(R.id.tvTitleRuleWzbot);
        final TextView titleWx = view.findViewById(R.id.tvTitleRuleWx);
        final TextView titleEmail = view.findViewById(R.id.tvTitleRuleEmail);
        final TextView titleRing = view.findViewById(R.id.tvTitleRuleRing);
        final TextView titleLock = view.findViewById(R.id.tvTitleRuleLock);

        ruleSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                titleSms.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ruleCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                titleCall.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        ruleLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                titleLock.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ruleWzbot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                titleWzbot.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ruleWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                titleWx.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        ruleRing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                titleRing.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        ruleEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                titleEmail.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @BindView(R.id.tvRemains0)
    TextView tvRemains0;

    /**
     * Updates the remaining-count text from this month's auto-reply count. Licensed users always
     * see it in blue with the activate button hidden. Unlicensed users with more than 3 replies
     * see the free-tier text in red, with the count and 6 minus the count (5 gives "5" and "1"),
     * plus the activate button.
     */
    private void updateRemainsDisplay() {
        int remains = StatUtil.getAutoReplyCountThisMonth(getActivity());
        if (LicenseUtil.isLicenseValid(getActivity())) {
            btnActivateNow10.setVisibility(View.GONE);
            tvRemains0.setText(Html.fromHtml(String.format(getString(R.string.smslater_remains), String.valueOf(remains))));
            tvRemains0.setTextColor(Color.BLUE);
        } else {
            if (remains > 3) {
                tvRemains0.setText(Html.fromHtml(String.format(
                        getString(R.string.smslater_remains_free),
                        String.valueOf(remains),
                        String.valueOf(6 - remains))));
                tvRemains0.setTextColor(Color.RED);
                btnActivateNow10.setVisibility(View.VISIBLE);
            } else {
                btnActivateNow10.setVisibility(View.GONE);
                tvRemains0.setText(Html.fromHtml(String.format(getString(R.string.smslater_remains), String.valueOf(remains))));
                tvRemains0.setTextColor(Color.BLUE);
            }

            // Reached only when unlicensed with more than 3 replies. It fetches fuller statistics
            // and sets the activate button to open the VIP screen.
            if (!LicenseUtil.isLicenseValid(getActivity())
                    && remains > 3) {

                // Builds the stat on an io thread and hands it to showMonthlyStat on the main
                // thread. That overwrites the text set just above. The emitter sends a single
                // value and never completes.
                Observable.create(new io.reactivex.ObservableOnSubscribe<SMSStat>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<SMSStat> emitter) {
                        SMSStat stat = StatUtil.buildSmsStat(getActivity());
                        emitter.onNext(stat);
                    }
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SMSStat>() {
                            @Override
                            public void onError(Throwable e) {
                                // If building the stat fails, the error is only logged and the
                                // free-tier text set above stays.
                                LogUtil.logError("", e);
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(SMSStat stat) {
                                showMonthlyStat(stat);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                if (btnActivateNow10 != null) {
                    btnActivateNow10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity().getBaseContext(), EditVIPActivity.class);
                            startActivity(intent);
                            // Uses a slide-in enter animation and the stay_x exit animation for
                            // the VIP screen.
                            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                        }
                    });
                }
            }
        }
    }


    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Returns early when detached, because the adapter, the empty view and the strings all need
     * the activity. setActivity runs on every call, so the reused adapter always holds the current
     * activity.
     */
    private void refreshRuleList() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        if (this.ruleAdapter == null) {
            this.ruleAdapter = new TimingRuleAdapter(activity);
        }
        this.ruleAdapter.setActivity(activity);
        this.lvRules0.setAdapter(this.ruleAdapter);
        // The empty view is looked up in the activity's view tree, not in the fragment's inflated
        // view.
        this.lvRules0.setEmptyView(activity.findViewById(R.id.lvRulesEmpty0));
        int rulesCount = ruleCounter.count(activity);
        // The title is formatted with the rule count and rendered through Html.fromHtml, so markup
        // in the string resource takes effect.
        tvTitleRules.setText(Html.fromHtml(String.format(getActivity().getString(R.string.navSMSFwdRules), String.valueOf(rulesCount))));
    }

    @BindView(R.id.cbSwitch0)
    CheckBox cbSwitch0;

    /**
     * Only a click runs the listener, so the setChecked call here never writes the setting back.
     * The switch is disabled while App.isAppDisabled returns true.
     */
    private void initAutoSwitch() {
        boolean openSwitch = AppUtils.isAutoSwitch(this.getActivity());
        this.cbSwitch0.setChecked(openSwitch);
        this.cbSwitch0.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                RulesFragment.this.onAutoSwitchToggled(v, RulesFragment.this.getActivity());
            }
        });
        this.cbSwitch0.setEnabled(!App.isAppDisabled(this.getActivity()));
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public RulesFragment() {
    }

    public static RulesFragment newInstance() {
        return new RulesFragment();
    }


    private BroadcastReceiver rulesReceiver;

    /**
     * The receiver is built once and reused. Unregistering before registering keeps a single
     * registration when onCreateView runs again, for example after the detach and attach in
     * onAutoSwitchToggled.
     */
    private void registerRulesReceiver() {
        if (this.rulesReceiver == null) {
            this.rulesReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null) {
                        // Ignores other actions and broadcasts that arrive while detached. The
                        // refresh runs on the UI thread because it touches views.
                        if (action.equals("com.example.relay.RULES_CHANGED") && RulesFragment.this.getActivity() != null) {
                            RulesFragment.this.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    RulesFragment.this.refreshRuleList();
                                }
                            });
                        }

                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.rulesReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.rulesReceiver, new IntentFilter("com.example.relay.RULES_CHANGED"));
    }

    @OnClick
    public void showHistory() {
        Intent intent = new Intent(getActivity(), AlarmLogsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the image viewer with the notification image and the timing-rule help text. The "#"
     * download value is passed unchanged.
     */
    @OnClick
    public void showHelp() {

        Intent intent = new Intent(getActivity(), ShowImageActivity.class);
        intent.putExtra("imageName", "ic_notif");
        intent.putExtra("imageDesc", getActivity().getString(R.string.timing_rule_help));
        intent.putExtra("downloadUrl", "#");
        getActivity().startActivity(intent);
    }

    /**
     * Called from onCreateView and from onResume, so it runs twice when the fragment first
     * appears. The switch and the counts are refreshed before the list and the banners.
     */
    protected void refreshAll() {
        initAutoSwitch();
        updateRemainsDisplay();
        hidePermGuideIfNeeded();
        refreshRuleList();
        updatePermGuide();
        updateDeviceAdminWarning();
    }

    @BindView(R.id.btnActivateNow10)
    TextView btnActivateNow10;

    /**
     * Saves the dismissal through AppUtils before hiding, so later refreshes leave the warning
     * hidden.
     */
    @OnClick
    public void onClickHideDeviceAdminWarning() {
        AnalyticsHelper.putProperty("hideDeviceWarning", "true");
        AppUtils.markHideDeviceWarningClicked(getActivity());
        rlDeviceAdminWarning.setVisibility(View.GONE);
    }


    /**
     * Only result 0 from the confirm dialog removes device admin. Any other result does nothing.
     */
    @OnClick
    public void clickRemoveDeviceAdmin() {
        ConfirmDialogs.showConfirm(getActivity(), R.string.confirm_title, R.string.confirm_remove_deviceadmin, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int whichButton) {
                if (whichButton == 0) {
                    DeviceAdminRemover.removeDeviceAdmin(getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * ButterKnife.bind must come first, because refreshAll and the button listener use fields that
     * stay null until binding. The result of the isAppDisabled call here is not used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rules, container, false);
        ButterKnife.bind(this, view);

        App.isAppDisabled(this.getActivity());

        this.fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Result 0 means the positive button. The callback reads the group of the dialog
                // that was just built. With nothing checked the id is View.NO_ID, no editor opens,
                // and the id is still logged.
                RulesFragment.this.showChooseRuleTypeDialog(new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == 0) {
                            int radioButtonId = RulesFragment.this.ruleTypeGroup.getCheckedRadioButtonId();
                            String ruleTypeTitle = "";
                            if (radioButtonId != View.NO_ID) {
                                RadioButton checkedRadioButton = RulesFragment.this.ruleTypeGroup.findViewById(radioButtonId);
                                if (checkedRadioButton != null) {
                                    ruleTypeTitle = checkedRadioButton.getText().toString();
                                    openRuleEditor(ruleTypeTitle);
                                }
                            }

                            LogUtil.writeTimedLog("ruleType:" + radioButtonId);

                        }
                    }
                });

            }
        });

        refreshAll();
        registerRulesReceiver();
        return view;
    }

    /**
     * Removes the receiver that registerRulesReceiver added in onCreateView.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.rulesReceiver);
    }

    /**
     * After refreshAll, the existing adapter rereads the stored rules, so edits made in the editor
     * appear when returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
        if (this.ruleAdapter != null) {
            this.ruleAdapter.reloadRules();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Finds the text through the activity, not the bound field, and exits if the fragment is no
     * longer attached. The limit of 6 matches the free threshold in updateRemainsDisplay. The text
     * is set without Html, in red.
     */
    public void showMonthlyStat(SMSStat stat) {
        if (getActivity() == null) {
            return;
        }
        int monthlyRepliesCount = stat.getAlarmCountThisMonth();
        String statMsg = String.format(getActivity().getString(R.string.limited_fwd_desc),
                String.valueOf(monthlyRepliesCount), String.valueOf(6));
        TextView tvRemains0 = getActivity().findViewById(R.id.tvRemains0);
        tvRemains0.setText(statMsg);
        tvRemains0.setTextColor(Color.RED);
    }

    /**
     * The view must be the CheckBox, and its state is read after the click has already toggled it.
     * Enabling stores "true" and starts the background service. Disabling stores "false" and
     * cancels the notification. Detaching and reattaching rebuilds the view, which runs
     * onCreateView and refreshAll again before the broadcast is sent.
     */
    public void onAutoSwitchToggled(View view, Context context) {

        boolean isChecked = ((CheckBox) view).isChecked();
        SettingsStore settings = SettingsStore.getInstance(context);
        if (isChecked) {
            settings.putValue("autoswitch", Boolean.toString(true));
            App.startBackgroundService(context);
        } else {
            settings.putValue("autoswitch", Boolean.toString(false));
            NotificationHelper.cancelNotification(context);
        }
        this.getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        sendSwitchChangedBroadcast(isChecked);
        LogUtil.writeLogSafely(this.getActivity(), "set autoswitch ok,now value=" + isChecked);
    }

    /**
     * The action and the extra key are the same string, and the extra holds the new switch state.
     * Any exception is discarded, so the toggle still completes when sending fails.
     */
    private void sendSwitchChangedBroadcast(boolean isChecked) {
        try {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("com.brirodor.smslater.SWITCH_CHANGED");
            intent.putExtra("com.brirodor.smslater.SWITCH_CHANGED", isChecked);
            broadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Inflates a fresh layout each time, then rebinds ruleTypeGroup, title listeners and option
     * visibility before showing. The positive button posts result 0 to the UI thread. The negative
     * button calls back 1 directly. Dismissing any other way sends no result.
     */
    private void showChooseRuleTypeDialog(final ConfirmDialogs.DialogCallback callback) {
        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choosecreaterules, null);
        ruleTypeGroup = dialogView.findViewById(R.id.rg_choose_rule_type);
        bindRuleTypeTitles(dialogView);

        updateRuleTypeVisibility(dialogView);

        builder.setView(dialogView);
        builder.setTitle(getString(R.string.title_choose_rule_type));
        builder.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callback != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Sets the window to wrap its content in width and to a fixed height of 200 pixels, before
        // the dialog is shown.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }

}
