/*
 * Shows a splash screen for one second, then opens the next screen and closes itself. onCreate
 * fills the version, alias and info text, may broadcast a launcher shortcut request, and schedules
 * the hand-off. startNextScreen picks the destination in a fixed order: disclosure, lock, quick
 * settings, then main. A static flag shared by every instance in the process makes any later
 * creation skip the layout and the delay and route at once. Settings are read from SettingsStore
 * by string keys, and the shortcut step writes one back so it runs once.
 */
package com.brirodor.smslater.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.brirodor.base.BaseActivity;
import com.brirodor.smslater.App;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.misc.DisclosureActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;

public class SplashActivity extends BaseActivity {
    /**
     * Static, so it outlives single activity instances; it is set at the end of the first full
     * onCreate and is only cleared when the process restarts.
     */
    private static boolean launched = false;

    /**
     * Delay in milliseconds before the scheduled hand-off runs.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 1000;
    /**
     * True only when this onCreate has just sent the shortcut broadcast; it then sends the user to
     * EditQuickSettingsActivity instead of MainActivity, unless disclosure or lock comes first.
     */
    private boolean quickSettingsRequested;

    /**
     * 添加快捷方式
     */
    private boolean addLauncherShortcut() {
        // Returns true only when the broadcasts were sent. A stored "true" (after trimming) means
        // the shortcut was already requested. A read failure falls back to "false", so the
        // shortcut is requested again rather than skipped.
        String value;
        try {
            value = SettingsStore.getInstance(this).getValue("shortcut_added");
        } catch (Exception e) {
            LogUtil.logError("", e);
            value = "false";
        }
        if (value != null && value.trim().equals("true")) {
            return false;
        }

        // The shortcut starts this splash screen with ACTION_MAIN, so a shortcut launch goes
        // through the same routing as a normal launch.
        Intent shortcut = new Intent(
                getApplicationContext(),
                SplashActivity.class);

        shortcut.setAction(Intent.ACTION_MAIN);

        Intent addShortcutIntent = new Intent();

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut); // 运行程序的intent
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));

        // 快捷方式图样
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(), R.mipmap.ic_launcher));

        // The same intent is sent twice, first with the uninstall action and then with the install
        // action; only the action string changes between the two sends.
        addShortcutIntent
                .setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addShortcutIntent);

        addShortcutIntent
                .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addShortcutIntent);
        try {
            // If this write fails, the error is only logged and the method still returns true, so
            // the next launch requests the shortcut again.
            SettingsStore.getInstance(this).putValue("shortcut_added", "true");
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
        return true;
    }

    /**
     * 是否需要显示新功能提示
     */
    private boolean shouldShowNewFeatureAlert() {
        // The key is per version, so each new version can show its own alert.
        String curVer = App.getVersionNameWithFallback(getBaseContext());
        if (curVer == null || curVer.trim().length() == 0) {
            // 获取不到版本号
            return false;
        }

        // For version "2.1" the key is "alert_new_feature_2.1". The method returns true unless the
        // stored value parses as true, so a missing, empty or "false" entry all lead to the alert.
        String noAlertNewFeature = "alert_new_feature_" + curVer;
        String strNoAlertNewFeature = SettingsStore.getInstance(this)
                .getValue(noAlertNewFeature);
        if (strNoAlertNewFeature == null || strNoAlertNewFeature.length() == 0
                || !Boolean.parseBoolean(strNoAlertNewFeature)) {
            // 加载新功能提示页面
            return true;
        }
        return false;
    }

    private void showNewFeatureAlert() {
    }

    private void startNextScreen() {
        Intent intent;
        // Checks run in priority order: disclosure first, then lock, then the quick-settings flag,
        // with MainActivity as the default.
        if (needsDisclosure()) {
            intent = new Intent(this, DisclosureActivity.class);
        } else {
            if (isLockRequired()) {
                intent = new Intent(this, LockActivity.class);
            } else {
                if (quickSettingsRequested) {
                    intent = new Intent(this, EditQuickSettingsActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
            }
        }

        startActivity(intent);
    }

    private boolean needsDisclosure() {
        // Disclosure is needed only when neither AppUtils' privacy flag nor the stored
        // DB_DISCLOSURE_AGREED value says agreed; a missing value parses as false.
        return !AppUtils.isPrivacyAgreed(this)
                && !Boolean.parseBoolean(SettingsStore.getInstance(this).getValue("DB_DISCLOSURE_AGREED"));
    }

    private boolean isLockRequired() {
        String dbLockSetting = SettingsStore.getInstance(this).getValue("DB_LOCK_SWITCH");
        // Only the exact string "true" turns the lock on. The lock is then required if the license
        // is valid or the "lock" VIP function has not been tried. It is skipped only for an
        // unlicensed user who has already tried it.
        if ((dbLockSetting != null) && dbLockSetting.equals("true")) {
            return LicenseUtil.isLicenseValid(this) || !AppUtils.isVipFuncTried(this, "lock");
        } else {
            return false;
        }
    }

    private void handleIntent(Intent intent) {
    }

    private void markQuickSettingsRequested() {
        quickSettingsRequested = true;
    }

    private void scheduleNextScreen() {
        /* New Handler to start the Menu-Activity
         * and close this Splash-Screen after some seconds.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread that created the Handler, here the main thread from onCreate,
                // one second after scheduling. finish follows startNextScreen so Back does not
                // return to the splash.
                if (shouldShowNewFeatureAlert()) {
                    // 加载新功能提示页面
                    showNewFeatureAlert();
                }
                startNextScreen();
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[] {};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.writeTimedLog("splash oncreate start");
        super.onCreate(savedInstanceState);
        quickSettingsRequested = false;

        handleIntent(getIntent());

        // 避免从桌面启动程序后，会重新实例化入口类的activity
        if (launched) {
            // Repeat creation in the same process: the activity routes at once, with no layout,
            // delay or shortcut step, so the quick-settings flag stays false on this path.
            startNextScreen();
            finish();
            return;
        }

        setContentView(R.layout.splash_screen2);

        TextView tvVerInfo = findViewById(R.id.tvCurrentVersion);
        // Each text view is null-checked, so a layout may leave out any of them.
        if (tvVerInfo != null) {
            String appVer = App.getVersionNameWithFallback(getBaseContext());
            tvVerInfo.setText(appVer);
        }

        TextView tvAppUrl = findViewById(R.id.tvUrl);
        if (tvAppUrl != null) {
            String appAlias = AppUtils.getAppAlias(this);
            tvAppUrl.setText(appAlias);
        }

        TextView tvAppInfo = findViewById(R.id.tvAppInfo);
        if (tvAppInfo != null) {
            String appInfo = getString(R.string.app_info);
            tvAppInfo.setText(appInfo);
        }

        // 创建快捷方式
        if (addLauncherShortcut()) {
            markQuickSettingsRequested();
        }

        scheduleNextScreen();

        // Set only after the first full pass; from here on, every new instance in this process
        // takes the early branch above.
        launched = true;
        LogUtil.logInfo("splash oncreate end,"+ AppUtils.getAppChannel(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the handleIntent call in onResume sees the newest launch
        // intent rather than the one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 禁止启动动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleIntent(getIntent());
    }

}
