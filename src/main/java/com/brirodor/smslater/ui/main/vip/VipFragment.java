/*
 * Shows the VIP (license) status screen and lets the user unbind the device's license.
 * refreshVipViews reads license state through LicenseUtil and switches between the activated and
 * not-activated panels. It also wires buttons that open the edit, info, comparison-image and web
 * screens, and the unbind confirmation. Unbinding posts a JSON request on an RxJava io thread and
 * returns to the main thread with the server's text. That text goes either to onUnbindFailed or to
 * handleUnbindResult; both dismiss the shared progressDialog that showProgress opened when the
 * subscription started.
 */
package com.brirodor.smslater.ui.main.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.google.gson.Gson;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.base.ui.ShowImageActivity;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.App;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslater.ui.vip.VipInfoActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.domain.VipRequest;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class VipFragment extends BaseFragment {
    /**
     * Static, so every instance of this fragment shares one client.
     */
    private static HttpClientUtil netHelper = new HttpClientUtil();
    /**
     * Null until the first unbind attempt; reassigned by each showProgress call and dismissed on
     * both the failure path and the result path.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends the device id to the server and reacts to the reply. It is called only after the user
     * confirms in the unbind dialog.
     */
    private void unbindVip() {
        final VipRequest vipRequest = new VipRequest();
        vipRequest.setDeviceId(App.getDeviceId(getActivity()));
        // The password is read here, before the async work, so the success message can include it
        // later.
        final String passwd = SettingsStore.getInstance(getContext()).getValue("DB_VIP_PASSWD");
        final Gson gson = new Gson();

        // Emits exactly one string and never calls onComplete. The request runs on an io thread,
        // and the observer's callbacks after onSubscribe run on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws InterruptedException, ExecutionException, TimeoutException {
                // Any InterruptedException, ExecutionException or TimeoutException thrown by the
                // blocking request reaches onError instead of onNext.
                String unbindResult = requestUnbind(gson.toJson(vipRequest));
                emitter.onNext(unbindResult);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs when subscribe is called, before the network request, so the dialog
                        // is already showing while the request is in flight.
                        showProgress();
                    }

                    @Override
                    public void onNext(String s) {
                        // A null reply, or any reply containing "failed" (e.g. "unbind failed"),
                        // counts as failure even if it also contains "ok". Every other reply is
                        // passed on, and handleUnbindResult then looks for "ok".
                        if (s == null || s.contains("failed")) {
                            onUnbindFailed(getString(R.string.unvip_passwd_failed));
                        } else {
                            handleUnbindResult(s, passwd);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception message may be null; string concatenation then shows the
                        // text "null" after the colon in the toast.
                        onUnbindFailed(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Blocks until the server answers or the helper's timeout fires. The full URL is the
     * configured server base plus the unregister path, and the JSON body is posted to it.
     */
    private String requestUnbind(String jsonParam) throws InterruptedException, ExecutionException, TimeoutException {
        final String unbindResult = netHelper.fetchDataWithTimeout(getActivity(), ApiUrls.getServerUrl(getContext()) + "/unregVipAutoReply", jsonParam);
        return unbindResult;
    }


    public static VipFragment newInstance() {
        return new VipFragment();
    }


    /**
     * Opens the license editing screen with a slide-in animation; the upgrade button uses this.
     */
    private void openEditVip() {
        Intent intent = new Intent(getActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    /**
     * Looks up every view through the hosting activity, not the fragment's own root, so the layout
     * must already be attached. That is why this runs from onActivityCreated and onResume.
     */
    protected void refreshVipViews() {

        RelativeLayout rl_is_vip = (RelativeLayout) getActivity().findViewById(R.id.rlIsVIP);
        RelativeLayout rl_not_vip = (RelativeLayout) getActivity().findViewById(R.id.rlNotVIP);
        // If either panel is missing, the status section is skipped, but the buttons below are
        // still wired.
        if (rl_is_vip != null && rl_not_vip != null) {
            ILicense license = LicenseUtil.getLicense(getActivity());
            if (LicenseUtil.isLicenseValid(getActivity())) {

                rl_is_vip.setVisibility(View.VISIBLE);
                TextView tv_vip_desc = (TextView) getActivity().findViewById(R.id.tvTitleIsVipDesc);
                if (tv_vip_desc != null) {
                    String typ = LicenseUtil.getLicenseTypeName(getActivity());
                    tv_vip_desc.setText(typ);
                }
                // The remaining-days line appears when no license object is returned or its type
                // is 3. For example, a remainDays of 12 fills the template with "12".
                if (license == null || license.getType() == 3) {
                    TextView tv_vip_remaindays = (TextView) getActivity().findViewById(R.id.tvTitleIsVipRemainDays);
                    if (tv_vip_remaindays != null) {
                        tv_vip_remaindays.setVisibility(View.VISIBLE);
                        int remainDays = LicenseUtil.getRemainDays(getActivity());
                        tv_vip_remaindays.setText(String.format(getString(R.string.vip_remaindays_template), String.valueOf(remainDays)));
                    }
                }

                ((TextView) getActivity().findViewById(R.id.tvTitleIsVipAlert)).setVisibility(View.VISIBLE);

                rl_not_vip.setVisibility(View.GONE);
            } else {
                rl_is_vip.setVisibility(View.GONE);
                rl_not_vip.setVisibility(View.VISIBLE);
            }
        }

        // The listeners are set on every refresh. setOnClickListener replaces the previous one, so
        // repeated onResume calls do not stack handlers.
        TextView btnVIPNow = (TextView) getActivity().findViewById(R.id.btnVIPNow);
        if (btnVIPNow != null) {
            btnVIPNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity().getBaseContext(), EditVIPActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                }
            });
        }

        TextView btnFreeNow = (TextView) getActivity().findViewById(R.id.btnFreeNow);
        if (btnFreeNow != null) {
            btnFreeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialogs.showConfirm(getActivity(), R.string.confirm_title, R.string.confirm_free, new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            // Only choice index 0 from the confirm dialog opens the web page; any
                            // other index does nothing.
                            if (which == 0) {
                                Uri uri = Uri.parse("https://www.vendor.example/en/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), R.string.openweb_failed, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            });
        }

        TextView btnVIPInfo1 = (TextView) getActivity().findViewById(R.id.btnVIPInfo1);
        TextView btnVIPInfo2 = (TextView) getActivity().findViewById(R.id.btnVIPInfo2);
        // The second info button is always hidden, although it still gets a click handler below.
        btnVIPInfo2.setVisibility(View.GONE);
        TextView btnVIPUnbind = (TextView) getActivity().findViewById(R.id.btnVIPUnbind);

        if (btnVIPInfo1 != null) {
            btnVIPInfo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity().getBaseContext(), VipInfoActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                }
            });
        }

        btnVIPInfo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getBaseContext(), VipInfoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
            }
        });

        if (btnVIPUnbind != null) {
            btnVIPUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialogs.showConfirm(getActivity(), R.string.confirm_title, R.string.confirm_vip_unbind, new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            // Only choice index 0 starts the network unbind.
                            if (which == 0) {
                                unbindVip();
                            }
                        }
                    });
                }
            });
        }

        // The upgrade button is changed only while the license is valid. Otherwise its visibility
        // stays at whatever the layout or an earlier refresh left it.
        Context context = getActivity().getBaseContext();
        TextView tvLicenseUpgradeNow = (TextView) getActivity().findViewById(R.id.btnVIPUpgradeNow);
        if (tvLicenseUpgradeNow != null && LicenseUtil.isLicenseValid(context)) {
            boolean isSelfUpgraded = LicenseUtil.isSelfUpgraded(context);
            // It is shown with a handler unless LicenseUtil reports the license as self-upgraded,
            // in which case it is hidden.
            if (!isSelfUpgraded) {
                tvLicenseUpgradeNow.setVisibility(View.VISIBLE);
                tvLicenseUpgradeNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditVip();
                    }
                });
            } else {
                tvLicenseUpgradeNow.setVisibility(View.GONE);
            }
        }
        TextView tvShowDiff = (TextView) getActivity().findViewById(R.id.btnShowDiff);
        tvShowDiff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ShowImageActivity.class);
                // Any non-Chinese locale gets the English comparison image, and Chinese locales
                // get the Chinese one.
                boolean en = !AppUtils.isChinese(getContext());
                i.putExtra("imageName", en ? "free_vs_activated_en" : "free_vs_activated_cn");
                i.putExtra("imageDesc", getString(R.string.vip_diff));
                i.putExtra("downloadUrl", "#");

                startActivity(i);
            }
        });
    }

    /**
     * Closes the progress dialog if one was shown, then shows the failure reason in a long toast.
     */
    public void onUnbindFailed(String reason) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), getString(R.string.unvip_failed_submit_failed) + ":" + reason, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        // The two true flags make the dialog indeterminate and cancelable, so the user can dismiss
        // it while the request keeps running.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.unactivating), getString(R.string.unactivating), true, true);
    }

    /**
     * Only a reply containing "ok" clears the license. Any other reply is written to the log and
     * the user sees nothing beyond the dismissed progress dialog.
     */
    public void handleUnbindResult(String result, String passwd) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            if (result.contains("ok")) {
                // A password that StringUtils reports as empty is replaced with "" before it is
                // formatted into the success message.
                if (StringUtils.isEmpty(passwd)) {
                    passwd = "";
                }
                // The license is cleared before the message is shown, so the refresh in the dialog
                // callback finds no valid license and shows the not-activated panel.
                LicenseUtil.clearLicense(getActivity());
                Context context = getActivity();
                ConfirmDialogs.showMessage(getActivity(), context.getString(R.string.confirm_title), String.format(context.getString(R.string.unvip_ok), passwd), new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        // The views are refreshed and then the host activity is closed once the
                        // user acknowledges the message.
                        refreshVipViews();
                        getActivity().finish();
                    }
                });
            } else {
                LogUtil.writeLogSafely(getActivity(), "unvip result:" + result);
            }
        } catch (Exception e) {
            // Any exception from clearing the license or showing the dialog is logged and not
            // shown to the user.
            LogUtil.logError("", e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first refresh happens here because the activity's view hierarchy, which
        // refreshVipViews searches, exists by this point.
        refreshVipViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.activity_newhome_vip, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up license changes made in screens opened from here, such as
        // the edit or info activities.
        refreshVipViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
