/*
 * Drives the About screen: it shows the about text, version and alias, and hosts click handlers
 * bound from the layout for update checks, unregistering, clearing stored forwarding state,
 * switching debug logging, device-admin actions, opening policy pages and firing test
 * notifications and sounds. Unregistering runs sendUnRegRequest on an RxJava io thread and hands
 * the reply on the main thread to handleUnRegResponse, which ends either in a toast and finish or
 * in a dialog posted through handler. The handler is created in onCreate and progressDialog is set
 * by showProgressDialog, so the result paths depend on both having run first. Turning debug on
 * passes through a storage-permission request before enableDebugLogging, and turning it off offers
 * to send the collected log through FeedbackTask.
 */
package com.brirodor.smslater.ui.misc;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import common.util.SimpleCipher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.tasks.FeedbackTask;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.receivers.ForgroundAlarmReceiver;
import com.brirodor.smslater.ui.main.SplashActivity;
import com.brirodor.smslater.utils.AndroidUtils;
import com.brirodor.smslater.utils.Crypto;
import com.brirodor.smslater.utils.DebugLogger;
import com.brirodor.smslater.utils.DeviceAdminRemover;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.UpdateManager;
import com.brirodor.smslater.utils.FileUtils;
import com.brirodor.smslater.utils.NotificationHelper;
import com.brirodor.smslater.utils.ReplySettings;
import com.brirodor.smslater.utils.RingtoneHelper;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.UnRegRequest;
import com.syvotec.wozhuan3.common.domain.UnRegResponse;
import com.syvotec.wozhuan3.common.domain.UnregUserWrapperRequest;
import com.syvotec.wozhuan3.common.domain.UnregUserWrapperResponse;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class AboutActivity extends BaseSubActivity {
    /**
     * Set by showProgressDialog when the unregister subscription starts and dismissed on both the
     * success and failure paths; the null checks cover a result path reached before any dialog was
     * shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread, so showResultDialog can be called from any thread
     * and still build its dialog on the UI thread.
     */
    private Handler handler;
    /**
     * Static, so one checker is shared by every instance of this screen; checkUpdate zeroes
     * UpdateManager.lastPromptTime before each manual check.
     */
    private static UpdateManager updateChecker = new UpdateManager();
    /**
     * Shared client that sendUnRegRequest uses for the blocking call to the unregister endpoint.
     */
    private static HttpClientUtil httpHelper = new HttpClientUtil();
    /**
     * Serializes the unregister request and wrapper, and parses both layers of the reply.
     */
    private static Gson gson = new Gson();
    /**
     * The debug toggle button, looked up in onCreate and again in switchDebug; its label flips
     * between debug and debug_off to mirror the flag held by DebugLogger.
     */
    TextView debugButton;

    /**
     * Failure path for a thrown error or an empty reply: the detail goes only to the log, while
     * the user sees the message mapped from code 5, the unknown-error text.
     */
    private void showUnRegFailed(final String errorMsg) {
        if (progressDialog != null)
            progressDialog.dismiss();
        LogUtil.writeLogSafely(this, "onFailedUnReg:" + errorMsg);
        showErrorDialog(getString(R.string.failed), 5);
    }

    /**
     * The reply is a JSON wrapper whose response field goes through SimpleCipher.apply and is then
     * parsed again as UnRegResponse. The dismiss is wrapped in a try because the activity may
     * already be gone when the reply arrives.
     */
    private void handleUnRegResponse(String aa) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Stays null if either parse throws, which sends the flow to the raw-text dialog below.
        UnRegResponse resp = null;
        try {
            UnregUserWrapperResponse w = gson.fromJson(aa, UnregUserWrapperResponse.class);
            resp = gson.fromJson(SimpleCipher.apply(w.getResponse(), ""), UnRegResponse.class);
            LogUtil.writeLogSafely(this, "got unreg resp:" + resp);
        } catch (Exception e) {
            LogUtil.logError("", e);
        }

        // A parsed but unsuccessful response has its server code mapped to a message; if parsing
        // failed, the raw reply text itself becomes the dialog message.
        if (resp == null || resp.isSuccessful() == false) {
            final UnRegResponse resp2 = resp;
            if (resp2 != null && resp != null) {
                int errorCode = resp2.getCode();
                showErrorDialog(getString(R.string.failed), errorCode);
            } else {
                showResultDialog(getString(R.string.failed), aa);
            }
        } else {
            // On success a toast confirms and the screen closes; no dialog is shown.
            try {
                Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_LONG)
                        .show();
                finish();
            } catch (Exception e) {
                LogUtil.logError("", e);
            }
        }
    }

    /**
     * Deletes a fixed set of SettingsStore keys holding forwarding, auto-reply, missed-call and
     * message-processing state, then every alarm log row. It runs on a new background thread so
     * the storage work stays off the UI thread; the caller does not wait for it, so its toast can
     * appear before the deletion finishes.
     */
    private void clearReplyLogs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SettingsStore.getInstance(AboutActivity.this).deleteKey("FWD_WEB_STATUS_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("MSG_PROCESS_STATE_MAP_BY_CONTENT");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("tag_and_message_map");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("last_incoming_message");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("EMAIL_TODO_REQS");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("EMAIL_FWD_STATE_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("TODO_EVENTS");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("MISSED_CALL_FWD_STATE");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("FWDING_STATE_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("FWD_WEB_STATE_LIST");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("FWD_BYNET_TODOTASKS");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("FWD_MSG_VIA_NETWORK_STATE_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("FWD_BY_NET_ONLINE_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("WSS_ADDRESS_LIST");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("AUTO_RESP_STATE_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("MISSED_CALL_FWD_STATE_MAP2");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("MSG_PROCESSED_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("MSG_PROCESSING_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("MISSED_CALL_FWD_STATE_MAP2");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("MSG_PROCESS_STATE_MAP_BY_CONTENT");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("DB_TODAY_SMS_BUFFER_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("REMOTE_REPLY_STATE_MAP");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("LONG_SMS_REQ_LIST");
                SettingsStore.getInstance(AboutActivity.this).deleteKey("FWD_WEB_STATE_LIST");
                AlarmLogDao.getInstance(AboutActivity.this).deleteAll();
            }
        }).start();
    }

    /**
     * Posted through handler so it works from the Rx callback or any other thread. Button index 0
     * closes the activity; any other choice leaves it open.
     */
    private void showResultDialog(final String title, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                ConfirmDialogs.showMessage(AboutActivity.this, title, message, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            try {
                                AboutActivity.this.finish();
                            } catch (Exception e) {
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Codes with no mapping give an empty message, so the dialog then carries only the title.
     */
    private void showErrorDialog(String title, int errorCode) {
        final String message = getRegFailedMessage(errorCode);
        showResultDialog(title, message);
    }

    /**
     * The source emits one value and never calls onComplete. subscribeOn(Schedulers.io()) keeps
     * the blocking request off the main thread, while observeOn delivers onNext and onError on the
     * main thread so they can touch dialogs and views. Any exception thrown by sendUnRegRequest
     * arrives in onError.
     */
    private void unregisterUser() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                String result = sendUnRegRequest();
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Runs before the emission starts, so the progress dialog is up while the request
                // is in flight.
                showProgressDialog();
            }

            @Override
            public void onNext(String txt) {
                // A null or empty reply counts as a failure. Any other text goes to
                // handleUnRegResponse, where parsing decides the outcome.
                if (txt != null && txt.length() > 0) {
                    handleUnRegResponse(txt);
                } else {
                    showUnRegFailed("UnReg failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                showUnRegFailed(e.getMessage());
                LogUtil.logError("", e);
            }

            @Override
            public void onComplete() {
            }

        });

    }

    /**
     * Builds the request with the current time in epoch milliseconds as text, the device id as
     * both user name and device id, and an empty password. The JSON passes through
     * SimpleCipher.apply and then Crypto.encrypt into the wrapper's request field. The wrapper is
     * sent to the server URL plus /unRegReplyUser, and the declared exceptions propagate to the
     * Observer's onError.
     */
    private String sendUnRegRequest() throws InterruptedException, ExecutionException, TimeoutException {
        String unRegJson;
        UnRegRequest request = new UnRegRequest();
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setUserName(App.getDeviceId(this));
        request.setDeviceId(App.getDeviceId(this));
        request.setUserPasswd("");
        unRegJson = gson.toJson(request);

        UnregUserWrapperRequest wrapperRequest = new UnregUserWrapperRequest();
        wrapperRequest.setRequest(Crypto.encrypt(SimpleCipher.apply(unRegJson, "")));
        String pp = gson.toJson(wrapperRequest);
        String url = ApiUrls.getServerUrl(this) + "/unRegReplyUser";
        return httpHelper.fetchDataWithTimeout(this, url, pp);
    }

    /**
     * Needs the storage directory and today's log file to exist. Each failure shows its own toast
     * and leaves both the stored flag and the button label unchanged. The flag is stored and the
     * button relabeled only after DebugLogger.startLogging returns without throwing; a directory
     * failure ends with the create_dir_failed toast.
     */
    private void enableDebugLogging() {
        int toastMessageId;
        if (!FileUtils.ensureSdDirectory(this)) {
            toastMessageId = R.string.create_dir_failed;
        } else {
            try {
                File logFile = FileUtils.getTodayLogFile(this);
                if (logFile != null && logFile.exists()) {
                    DebugLogger.startLogging(this, logFile.getAbsolutePath());
                } else {
                    Toast.makeText(this, R.string.create_debugfile_failed, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                LogUtil.logError("", e);
                Toast.makeText(this, R.string.create_debugfile_failed, Toast.LENGTH_LONG).show();
                return;
            }
            debugButton.setText(R.string.debug_off);
            DebugLogger.setDebugEnabled(this, true);
            toastMessageId = R.string.debug_on_ok;
        }
        Toast.makeText(this, toastMessageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Maps server codes to messages: 1 input error, 2 login, 4 database, 5 unknown. For example,
     * code 3 leaves resid at 0, which acts as a "no mapping" sentinel and yields an empty string
     * instead of a getString lookup.
     */
    private String getRegFailedMessage(int errorCode) {
        int resid = 0;
        switch (errorCode) {
            case 1:
                resid = R.string.reg_failed_inputerror;
                break;

            case 4:
                resid = R.string.reg_failed_dberror;
                break;
            case 5:
                resid = R.string.reg_failed_unknown_error;
                break;
            case 2:
                resid = R.string.reg_failed_login;
                break;

        }
        if (resid != 0)
            return getString(resid);
        return "";
    }

    /**
     * Indeterminate and cancelable, with the same text as title and message. Cancelling only hides
     * the dialog; the request keeps running and its result is still handled.
     */
    public void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, getString(R.string.doing),
                getString(R.string.doing), true, true);
    }

    /**
     * Only a confirm (index 0) acts. lastPromptTime is zeroed before startUpdateCheck is called
     * with true, then a toast says the check has started; any result comes from UpdateManager, not
     * from this method.
     */
    public void checkUpdate(View view) {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_check_update, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    UpdateManager.lastPromptTime = 0;
                    updateChecker.startUpdateCheck(AboutActivity.this, true);
                    Toast.makeText(AboutActivity.this, R.string.checkingUpdate, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Throws an unchecked exception from the click handler on the main thread, which ends the
     * process unless an uncaught-exception handler intervenes.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash new");
    }

    /**
     * Opens a VIEW intent for the parsed URI.
     */
    public void guanzhuWX(View view) {
        Uri uri = Uri.parse("");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The toast appears as soon as the background deletion starts, not when it completes.
     */
    public void onClearReplyLogs(View view) {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_delete_fwdlogs, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    clearReplyLogs();
                    Toast.makeText(AboutActivity.this, R.string.deleteOk, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void onClickSubscribe(View view) {
        AppUtils.openUrl(this, ApiUrls.getSubscribeUrl(this));
    }

    /**
     * The layout is set before super.onCreate, so its views, including the toolbar named by
     * getToolbarId, already exist when the base class's setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        TextView tvAbout = findViewById(R.id.tvTitleAbountContent);
        if (tvAbout != null) {
            String aboutContent = getString(R.string.about_content);
            // about_content holds HTML markup, which Html.fromHtml turns into styled text.
            tvAbout.setText(Html.fromHtml(aboutContent));
        }
        // A no-argument Handler binds to the current thread's looper, which here is the main
        // thread.
        handler = new Handler();
        setTitle(getString(R.string.navAbout));
        {
            TextView tvAboutVersion = findViewById(R.id.tvTitleAbountVersion);
            if (tvAboutVersion != null) {
                tvAboutVersion.setText(getString(R.string.titleCurrentVersion) + App.getVersionNameWithFallback(this));
            }
            tvAboutVersion = findViewById(R.id.tvTitleAbountVersionAlias);
            // A second line under the version shows the alias from AppUtils.getAppAlias.
            tvAboutVersion.setText(AppUtils.getAppAlias(this));

            debugButton = findViewById(R.id.btnDebug);
            if (debugButton != null) {
                // Sets the label from the stored flag so the button names the action the next tap
                // of switchDebug will take.
                if (DebugLogger.isDebugEnabled(this))
                    debugButton.setText(R.string.debug_off);
                else
                    debugButton.setText(R.string.debug);
            }

            TextView tvWeixin = findViewById(R.id.ivWeiXinPublic);
            // The view with id ivWeiXinPublic is hidden unless AppUtils.isChinese returns true.
            if (!AppUtils.isChinese(this)) {

                tvWeixin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unregistering starts only after confirmation. The activity closes only on a successful reply
     * and otherwise shows an error dialog.
     */
    public void onDeleteInfo(View view) {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_delete_info, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    unregisterUser();
                }
            }
        });

    }

    /**
     * Shows a dialog with fixed text whose callback ignores the button pressed.
     */
    public void onGen(View view) {
        ConfirmDialogs.showMessage(this, getString(R.string.confirm_title), "aaa", new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int which) {

            }
        });
    }

    /**
     * Opens the system screen that asks the user to enable MyAdmin as a device admin, with an
     * explanation text and request code 1. The result of that screen arrives later, so lockNow
     * runs only if admin was already active when this button was tapped.
     */
    public void onLockScreen(View view) {
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(this, MyAdmin.class);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.why_need_deviceadmin));
        startActivityForResult(intent, 1);
        if (policyManager.isAdminActive(componentName)) {
            policyManager.lockNow();
        }
    }

    /**
     * Removal happens only after confirmation and is handed to DeviceAdminRemover.
     */
    public void onRemoveDeviceAdmin(View view) {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_remove_deviceadmin, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    DeviceAdminRemover.removeDeviceAdmin(AboutActivity.this);
                }
            }
        });

    }

    /**
     * AppUtils.isProEnPrefixed picks between the English and the Chinese privacy policy page.
     */
    public void onShowPrivacy1(View view) {
        boolean englishChannel = AppUtils.isProEnPrefixed(this);
        String url = englishChannel ? "https://www.app-vendor.example/en/smslater/privacy_policy.html" : "https://www.app-vendor.example/timer/privacy_policy_cn2.html";
        AppUtils.openUrl(this, url);
    }

    /**
     * For the non-English channel this opens the user agreement page; the English channel gets the
     * same privacy page as onShowPrivacy1.
     */
    public void onShowPrivacy2(View view) {
        boolean englishChannel = AppUtils.isProEnPrefixed(this);
        String url = englishChannel ? "https://www.app-vendor.example/en/smslater/privacy_policy.html" : "https://www.app-vendor.example/timer/user_agreement_cn.html";
        AppUtils.openUrl(this, url);
    }

    /**
     * Stops any ringtone started through RingtoneHelper.
     */
    public void onStopRing(View view) {
        RingtoneHelper.stopRingtone(this);
    }

    /**
     * Stores a ringing TimingRule through TimingRuleStore, then shows an alarm notification with
     * three PendingIntents. Tapping the notification opens SplashActivity, the main action sends
     * the rule id to ForgroundAlarmReceiver, and the Cancel action sends action "cancel". The
     * notification id is the rule id's hashCode, so a later call with the same id replaces the
     * earlier notification.
     */
    public void onTestNotif(View view) {
        TimingRule rule = new TimingRule();
        rule.setId("");
        rule.setName("test name");
        rule.setContent("");
        rule.setRing(true);
        TimingRuleStore store = new TimingRuleStore();
        store.insert(AboutActivity.this, rule);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
        // with the new ones.
        PendingIntent contentIntent = AndroidUtils.getPendingIntent(this, 0,
               intent, PendingIntent.FLAG_UPDATE_CURRENT,
               AndroidUtils.PendingIntentType.activity);

        Intent intentStopAlarmRing = new Intent(this, ForgroundAlarmReceiver.class)
                .putExtra("ruleId", rule.getId())
                .putExtra("action", "")
                .putExtra("targetPhoneNumber", "");
        PendingIntent pendingStopAlarmRing = AndroidUtils.getPendingIntent(
               this,
               0,
               intentStopAlarmRing,
                PendingIntent.FLAG_UPDATE_CURRENT,
                AndroidUtils.PendingIntentType.broadcast);

        String actionCancel = "cancel";
        String labelCancel = "Cancel";
        Intent cancelIntent = new Intent(this, ForgroundAlarmReceiver.class)
               .putExtra("ruleId", rule.getId())
                .putExtra("action", actionCancel);
        // Request code 1, against 0 for the stop intent, keeps the two broadcasts apart. Intents
        // that differ only in extras match, so with the same code FLAG_UPDATE_CURRENT would
        // overwrite the stop action's extras with the cancel ones.
        PendingIntent cancelPendingIntent = AndroidUtils.getPendingIntent(
               this,
               1,
              cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT,
                AndroidUtils.PendingIntentType.broadcast);

        NotificationHelper.showAlarmNotification(AboutActivity.this, rule.getId().hashCode(),
                getString(R.string.alarm_triggered),
                new Date() + " 林科大将萨拉丁风就埃里克是的缴费克拉斯将打分",
                contentIntent, "",
                pendingStopAlarmRing, labelCancel,
                cancelPendingIntent);
    }

    /**
     * Builds the same tap intent but neither stores the rule nor adds actions; the PendingIntent
     * uses flags 0, and the notification text is only the current date.
     */
    public void onTestNotif2(View view) {
        TimingRule rule = new TimingRule();
        rule.setId("");
        rule.setName("test name");
        rule.setRing(true);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = AndroidUtils.getPendingIntent(this, 0,
                intent, 0,
                AndroidUtils.PendingIntentType.activity);
        NotificationHelper.showMessageNotification(AboutActivity.this,
                getString(R.string.alarm_triggered),
                new Date() + "",
                contentIntent);
    }

    /**
     * MediaPlayer.create prepares the sound synchronously, so it runs on a new thread to keep that
     * work off the UI thread. The completion listener releases the player once playback ends.
     */
    public void onTestPlaySound(View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = MediaPlayer.create(AboutActivity.this, R.raw.sound5);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }).start();
    }

    /**
     * Sends the shareThisAppContent text as text/plain through ACTION_SEND, leaving the choice of
     * app to the system.
     */
    public void shareThisApp(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareThisAppContent));
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * When debug is off and either storage permission is missing, it requests them and enables
     * logging only if every permission is granted; a denial leaves debug off with no message. Both
     * turn-on branches return early, so the rest of the method runs only when debug was already
     * on.
     */
    public void switchDebug(View view) {
        final boolean wasDebug = DebugLogger.isDebugEnabled(this);
        int toastMessageId;
        if (!wasDebug) {
            String[] perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (!PermissionHelper.hasPermissions(this, perms)) {
                PermissionHelper.requestPermissions(this, new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            enableDebugLogging();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing the user any rationale.
                        token.continuePermissionRequest();
                    }
                }, perms);
                return;
            } else {
                enableDebugLogging();
                return;
            }
        }
        // Reached only when debug was on, so this stores the negated value and turns logging off.
        DebugLogger.setDebugEnabled(this, !wasDebug);
        debugButton = findViewById(R.id.btnDebug);
        if (!wasDebug) {
            debugButton.setText(R.string.debug_off);
            toastMessageId = R.string.debug_on_ok;
        } else {
            // The message shows the log file path. The callback ignores which button was pressed,
            // so any answer leads to the send attempt below.
            ConfirmDialogs.showMessage(this, getString(R.string.confirm_title),
                    String.format(getString(R.string.debug_file_prompt), DebugLogger.getLogPath(this)),
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            // send the collected debug log as feedback
                            try {
                                String path = DebugLogger.getLogPath(AboutActivity.this);
                                // An empty or missing log shows a toast and sends nothing.
                                String content = DebugLogger.readLogFile(path);
                                if ((content == null) || (content.length() == 0)) {
                                    Toast.makeText(AboutActivity.this, getString(R.string.empty_content), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                JSONObject request = new JSONObject();
                                request.put("feedback", content);
                                String deviceId = App.getDeviceId(AboutActivity.this);
                                request.put("deviceId", deviceId);
                                SettingsStore.getInstance(AboutActivity.this).getValue("user.mobile");
                                //userName
                                {
                                    // The reply email is sent as userName, and mobileNumber is
                                    // always "reply".
                                    String email = ReplySettings.getReplyEmail(AboutActivity.this);
                                    StringUtils.persist(email);
                                    request.put("userName", email);
                                }

                                request.put("mobileNumber", "reply");
                                // FeedbackTask gets the server base URL plus /feedback and the
                                // JSON text as its two arguments.
                                new FeedbackTask(AboutActivity.this).execute(ApiUrls.getServerBaseUrl(getBaseContext())
                                        + "/feedback", request.toString());

                            } catch (final Exception e) {
                                // Any failure while reading the log, building the JSON or starting
                                // the task ends in a failed toast.
                                LogUtil.logError("", e);
                                Toast.makeText(AboutActivity.this, R.string.failed, Toast.LENGTH_LONG).show();
                            }

                        }


                    });
            // The label and toast change right away, before the user answers the dialog.
            debugButton.setText(R.string.debug);
            toastMessageId = R.string.debug_off_ok;
        }
        Toast.makeText(this, toastMessageId, Toast.LENGTH_LONG).show();

    }
}
