/*
 * Builds the functions tab: it inflates a list of rows and gives each one a click action that
 * opens a settings screen or a web page. Rows inside the fragment's own view are wired once in
 * onCreateView. Rows looked up through the hosting activity are wired in initViews, which runs in
 * onActivityCreated and again on every onResume, replacing earlier listeners and reapplying
 * visibility. Two AppUtils checks steer the content: isProEnPrefixed hides the VIP-only rows and
 * picks the English page and the store link, while isProEn alone decides whether the timer row
 * shows.
 */
package com.brirodor.smslater.ui.main.funcs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.App;
import com.brirodor.smslater.ui.misc.EditBackupRestoreSettingsActivity;
import com.brirodor.smslater.ui.misc.EditFwdDailyActivity;
import com.brirodor.smslater.ui.misc.EditLockSettingsActivity;
import com.brirodor.smslater.ui.misc.EditRemoteControlActivity;
import com.brirodor.smslater.ui.misc.EditRemoteControlSendCallActivity;
import com.brirodor.smslater.ui.misc.EditRemoteControlSendSMSActivity;
import com.brirodor.smslater.ui.timing.EditTimingSettingsActivity;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;

public class FuncsFragment extends BaseFragment {
    /**
     * Looked up in the fragment's own view; if the layout has no such row, nothing is bound.
     */
    private void bindBackupSettingsItem(View view) {
        RelativeLayout item = view.findViewById(R.id.rlVipBackupSettings);
        if (item != null) {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Opens backup settings and overrides the transition with the slide_in and
                    // stay_x animations, as the remote control rows also do.
                    Intent intent = new Intent(getActivity().getBaseContext(), EditBackupRestoreSettingsActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in,
                            R.anim.stay_x);
                }
            });
        }
    }

    /**
     * Views are looked up through the activity, so this only works once the fragment view is
     * attached. When isProEnPrefixed holds, the remote SMS and call items, the daily forward item
     * and their title are hidden.
     */
    private void hideVipOnlyItems() {
        if (AppUtils.isProEnPrefixed(getActivity())) {
            RelativeLayout sendCallItem = getActivity().findViewById(R.id.rlVipRemoteControlSendCall);
            RelativeLayout sendSmsItem = getActivity().findViewById(R.id.rlVipRemoteControlSendSms);

            // These lookups are not null-checked, so the layout must contain all four views
            // whenever the prefixed check holds.
            sendCallItem.setVisibility(View.GONE);
            sendSmsItem.setVisibility(View.GONE);

            RelativeLayout dailyFwdItem = getActivity().findViewById(R.id.rlSMSFwdDaily1);
            dailyFwdItem.setVisibility(View.GONE);
            TextView textViewProTitle = getActivity().findViewById(R.id.tvTitleVipOnly1);
            textViewProTitle.setVisibility(View.GONE);

        }
    }

    /**
     * The row first opens a confirmation dialog; the analytics property is recorded on the click
     * itself, before the user answers.
     */
    private void bindAutoReplyItem(View view) {
        RelativeLayout item = view.findViewById(R.id.rlSMSAutoReply);

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsHelper.putProperty("clickFunc", "smsReply");
                ConfirmDialogs.showConfirm(
                        getActivity(),
                        R.string.confirm_title,
                        R.string.confirm_smsautoreply,
                        new ConfirmDialogs.DialogCallback() {

                            @Override
                            public void onResult(int confirmResult) {
                                // Any result other than 0 closes the dialog without opening a
                                // page.
                                if (confirmResult == 0) {
                                    // 确定
                                    if (AppUtils.isProEnPrefixed(getActivity())) {
                                        // isProEnPrefixed selects the English help page.
                                        openAutoReplyPage(true);
                                    } else {
                                        openAutoReplyPage(false);
                                    }
                                }
                            }
                        });

            }
        });
    }

    /**
     * Same dialog flow as the auto-reply row, but confirming leads to the store listing in
     * prefixed builds and to the home page otherwise.
     */
    private void bindForwarderItem(View view) {
        RelativeLayout item = view.findViewById(R.id.rlSMSForwarder);

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsHelper.putProperty("clickFunc", "smsForwarder");
                ConfirmDialogs.showConfirm(getActivity(),
                        R.string.confirm_title,
                        R.string.confirm_smsforwarder,
                        new ConfirmDialogs.DialogCallback() {

                            @Override
                            public void onResult(int confirmResult) {
                                if (confirmResult == 0) {
                                    // 确定
                                    if (AppUtils.isProEnPrefixed(getActivity())) {
                                        openStorePage();
                                    } else {
                                        openHomePage();
                                    }
                                }
                            }
                        });
            }
        });
    }


    private void bindTimerItem(View view) {
        RelativeLayout item = view.findViewById(R.id.rlSMSTimerUtm);
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openSmsLaterPage();

            }
        });
        // The listener is set even when the row is hidden. The row stays visible only when isProEn
        // holds, a check made separately from isProEnPrefixed.
        if (!AppUtils.isProEn(view.getContext())) {
            item.setVisibility(View.GONE);
        }
    }


    /**
     * Every row here is found through the activity, so this needs the fragment view to be
     * attached, which holds from onActivityCreated onward. Only the lock row is not null-checked,
     * so the layout must include it.
     */
    private void bindNavigationItems() {
        RelativeLayout item = getActivity().findViewById(R.id.rlNavLock);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens lock settings with the default transition, unlike the remote control rows,
                // which override it.
                Intent intent = new Intent(getActivity().getBaseContext(), EditLockSettingsActivity.class);
                startActivity(intent);
            }
        });

        //region 远程控制
        item = getActivity().findViewById(R.id.rlVipRemoteControl);
        if (item != null) {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity().getBaseContext(), EditRemoteControlActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in,
                            R.anim.stay_x);
                }
            });
        }

        item = getActivity().findViewById(R.id.rlVipRemoteControlSendSms);
        if (item != null) {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity().getBaseContext(), EditRemoteControlSendSMSActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in,
                            R.anim.stay_x);
                }
            });
        }

        item = getActivity().findViewById(R.id.rlVipRemoteControlSendCall);
        if (item != null) {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity().getBaseContext(), EditRemoteControlSendCallActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in,
                            R.anim.stay_x);
                }
            });
        }
        //endregion

        item = getActivity().findViewById(R.id.rlSMSFwdDaily1);
        if (item != null) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the analytics click before opening the daily forward editor.
                    AnalyticsHelper.putProperty("clickFunc", "smsDaily");
                    Intent intent = new Intent(getActivity(), EditFwdDailyActivity.class);
                    startActivity(intent);
                }
            });
        }

        item = getActivity().findViewById(R.id.rlTimingSettings);
        if (item != null) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditTimingSettingsActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static FuncsFragment newInstance() {
        return new FuncsFragment();
    }

    /**
     * 跳转到自动回复说明页面
     *
     * @param english 是否使用英文页面
     */
    private void openAutoReplyPage(boolean english) {
        String url;
        // true selects the English path and false the default path; both are opened through
        // AppUtils.openUrl.
        if (english) {
            url = "https://www.app-home.example/en/reply";
        } else {
            url = "https://www.app-home.example/reply";
        }

        AppUtils.openUrl(getActivity(), url);
    }

    /**
     * 打开应用程序商店页面
     */
    private void openStorePage() {
        // Unlike the other pages, this builds an ACTION_VIEW intent directly. When no app can
        // handle it, startActivity throws, and the catch shows a long toast instead.
        Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.forwarder");
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW, storeUri);
        try {
            startActivity(websiteIntent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.openweb_failed,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 首页
     */
    private void openHomePage() {
        AppUtils.openUrl(getActivity(), "https://www.app-home.example/");
    }

    /**
     * 定时短信介绍页面
     */
    private void openSmsLaterPage() {
        // This page is the English scheduler page in every build.
        AppUtils.openUrl(getActivity(), "https://www.app-home.example/en/scheduler/index.html");
    }

    /**
     * Runs in onActivityCreated and again on each onResume. Rebinding replaces earlier listeners,
     * and hiding runs after binding, so hidden rows still carry their listeners.
     */
    protected void initViews() {
        bindNavigationItems();
        hideVipOnlyItems();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without being attached; activity-level lookups of these rows only succeed
        // later, in initViews.
        View view = inflater.inflate(R.layout.fragment_funcs, container, false);

        App.isAppDisabled(getActivity());

        // Only rows reachable from the new view are bound here; the rest wait for initViews.
        bindForwarderItem(view);
        bindAutoReplyItem(view);
        bindTimerItem(view);
        bindBackupSettingsItem(view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
