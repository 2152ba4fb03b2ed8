/*
 * Main screen with a content frame that switches between fragments from MainFragmentFactory
 * through bottom navigation, plus a navigation drawer that launches secondary activities. onCreate
 * binds the views and wires both navigation views. It then shows the fragment at index 1 of the
 * factory's item ids, restores any saved currentItemId, and runs a chain of startup steps:
 * license, privacy consent, battery optimization, alarms, a local ringing receiver, and
 * notification, exact-alarm and key permissions. onResume re-checks the permission warning bar and
 * the ringing state. onBackPressed needs two presses within two seconds before it notifies
 * app-exit listeners. currentItemId is the state shared by the fragment-switching methods and
 * onSaveInstanceState.
 */
package com.brirodor.smslater.ui.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.main.nav.fragments.MainFragmentFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.brirodor.base.BaseActivity;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.IAppExitListener;
import com.brirodor.smslater.ui.misc.AboutActivity;
import com.brirodor.smslater.ui.misc.EditFeedbackActivity;
import com.brirodor.smslater.ui.misc.EditGuideActivity;
import com.brirodor.smslater.ui.timing.AlarmLogsActivity;
import com.brirodor.smslater.ui.timing.EditTimingSettingsActivity;
import com.brirodor.smslater.utils.ActivityThemer;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.utils.AlarmHelper;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.BatteryOptimizeHelper;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LoginUtil;
import com.brirodor.smslater.utils.WebForwardSettings;
import com.brirodor.smslateren.R;

import java.util.List;

public class MainActivity extends BaseActivity implements MainPresenter {
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.llTopMessage)
    RelativeLayout llTopMessage;
    @BindView(R.id.tvTopMessage)
    TextView tvTopMessage;
    @BindView(R.id.tvBtnKnow)
    TextView tvBtnKnow;
    @BindView(R.id.tvBtnSetPerm)
    TextView tvBtnSetPerm;
    @BindView(R.id.tvBtnSetPermAuto)
    TextView tvBtnSetPermAuto;
    private BottomNavigationView bottomNavi;
    private MainFragmentFactory fragmentFactory;
    private DrawerLayout drawerLayout;
    /**
     * Item id of the fragment last placed in contentFrame; saved under "currentItemId" and
     * restored in onCreate.
     */
    private int currentItemId;
    /**
     * True for two seconds after a first back press; a second press inside that window exits.
     */
    private boolean exitPending;
    /**
     * Records that the top warning bar was shown, so it can be hidden once permissions are
     * granted.
     */
    private boolean permissionWarningShown;
    /**
     * Created once and reused, so re-registration can first unregister the very same instance.
     */
    private BroadcastReceiver ringingReceiver;
    /**
     * Set through setListener with a MainViewImpl built on this activity, in onCreate and again in
     * onResume if it is still null.
     */
    private MainView listener;

    private void setupBottomNavigation(BottomNavigationView bottomNavi) {
        // Each selected item id goes straight to switchFragment; returning true marks the item as
        // selected.
        bottomNavi.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switchFragment(item.getItemId());
                        return true;
                    }
                });
    }

    private void setupNavigationDrawer(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Intent intent;
                        // Each launching item starts its activity with a slide-in transition and
                        // the rate item opens the rating flow; unknown ids do nothing, and in
                        // every case the item is checked and the drawer closes.
                        switch (menuItem.getItemId()) {
                            case R.id.settings_menu_item:
                                intent = new Intent(MainActivity.this, EditTimingSettingsActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                                break;
                            case R.id.guide_navigation_menu_item:
                                intent = new Intent(MainActivity.this, EditGuideActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                                break;
                            case R.id.log_navigation_menu_item:
                                intent = new Intent(MainActivity.this, AlarmLogsActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                                break;
                            case R.id.about_navigation_menu_item:
                                intent = new Intent(MainActivity.this, AboutActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                                break;
                            case R.id.feedback_navigation_menu_item:
                                intent = new Intent(MainActivity.this, EditFeedbackActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                                break;
                            case R.id.rate_navigation_menu_item:
                                AppUtils.rateApp(MainActivity.this);
                                break;
                            default:
                                break;
                        }
                        menuItem.setChecked(true);
                        drawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    private void requestExactAlarmPermission() {
        // android 12 定时发送权限处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     请求开启通知权限
     */
    private void requestNotificationPermission() {
        // Notification permission is a runtime request only from API 33 (TIRAMISU); below that the
        // method returns at once.
        if (AppUtils.getSdkInt(this) < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        // if done before
        if (AppUtils.isNotifPermChecked(this)) {
            return;
        }

        ConfirmDialogs.showConfirm(this,
                R.string.confirm_title
                , R.string.need_notif_perm
                , new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int action) {
                        // Accepting (action 0) requests the permission through ActivityThemer.
                        if (action == 0) {
                            ActivityThemer.requestNotificationPermission(MainActivity.this, true);
                        }
                    }
                });
    }

    private void requestBatteryOptimizationExemption() {
        // The license check runs only when a check is needed and the app is currently disabled.
        if (LicenseUtil.needsLicenseCheck(this) && App.isAppDisabled(this)) {
            LicenseUtil.checkLicense(this);
        }
    }

    private void initServices() {
        // 检查 批电优化
        BatteryOptimizeHelper.checkBatteryOptimization(this);
    }

    private void updatePermissionWarning() {
        // The first branch shows the bar whenever permissions are missing. The second hides it
        // only if it was shown and permissions now pass, so a bar that was never shown is left
        // alone.
        if (!AppUtils.hasPermissions(this)) {
            this.showPermissionWarning();
            this.permissionWarningShown = true;
        }
        if (permissionWarningShown && AppUtils.hasPermissions(this)) {
            this.llTopMessage.setVisibility(View.GONE);
            this.permissionWarningShown = false;
        }
    }

    private void requestOverlayPermission() {
        // The grant flow runs once: after the first call the shown-flag makes later calls return
        // early.
        if (AppUtils.isKeyPermGrantShown(this)) {
            return;
        }

        PermissionHelper.grantPermissions(this, this, AppUtils.getPermissionList(this));
        AppUtils.markKeyPermGrantShown(this);
    }

    private void showPrivacyDialog() {
        if (!AppUtils.isPrivacyAgreed(this)) {
            ConfirmDialogs.showChoiceDialog(this,
                    R.string.confirm_title,
                    R.string.prompt_priv,
                    R.string.title_agree,
                    R.string.title_not_agree,
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int action) {
                            // Any choice other than agree (action 0) finishes the activity.
                            if (action == 0) {
                                AppUtils.agreePrivacy(MainActivity.this);
                            } else {
                                finish();
                            }
                        }
                    });
        }
    }

    private void refreshMenu(NavigationView navigationView) {
        if (navigationView == null)
            return;
        navigationView.getMenu();
    }

    private void updateNavHeader() {
        // The header shows the web user name when logged in and the default title otherwise;
        // nothing happens if the drawer has no tvNavHeader.
        TextView tv = navView.findViewById(R.id.tvNavHeader);
        if (tv != null) {
            if (LoginUtil.isLoggedIn(this)) {
                tv.setText(WebForwardSettings.getWebUserName(this));
            } else {
                tv.setText(this.getString(R.string.navigation_view_header_title));
            }
        }
    }

    private void showFragmentByIndex(int index) {
        BaseFragment fromF = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Maps a position in the factory's item id list to an id; for example index 1 picks the
        // second id. currentItemId is updated even when the factory returns no fragment.
        int newId = this.fragmentFactory.getItemIds().get(index);
        BaseFragment toF = fragmentFactory.getFragment(newId);
        if (toF != null)
            FragmentUtils.replaceFragment(getSupportFragmentManager(), fromF, toF, R.id.contentFrame);
        currentItemId = newId;
    }

    /**
     * Works like showFragmentByIndex but takes an item id directly; bottom navigation and state
     * restore both use it.
     */
    private void switchFragment(int newId) {
        BaseFragment fromF = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        BaseFragment toF = fragmentFactory.getFragment(newId);

        if (toF != null)
            FragmentUtils.replaceFragment(getSupportFragmentManager(), fromF, toF, R.id.contentFrame);
        currentItemId = newId;
    }

    /**
     * Called on the confirming second back press, before the activity is popped; each registered
     * listener receives this activity.
     */
    private void notifyAppExit() {
        List<IAppExitListener> exitListeners = App.getExitListeners();
        if (exitListeners == null)
            return;
        for (IAppExitListener exitListener : exitListeners) {
            exitListener.appExit(this);
        }
    }

    /**
     * The receiver reacts only to the BC_RINGING action and offers to stop the ring if ringing is
     * active and the activity isn't finishing.
     */
    private void registerRingingReceiver() {
        if (ringingReceiver == null) {
            ringingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.brirodor.smslater.BC_RINGING")) {
                        if (AppUtils.isStatusRinging(MainActivity.this)) {
                            if (!MainActivity.this.isFinishing()) {
                                AppUtils.confirmStopRing(MainActivity.this);
                            }
                        }
                    }
                }
            };
        }

        // Unregistering first keeps the same receiver from being registered twice if this method
        // runs again.
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(ringingReceiver);

        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(ringingReceiver, new IntentFilter("com.brirodor.smslater.BC_RINGING"));
    }

    /**
     事件 和 业务逻辑 broker
     @param listener view
     */
    @Override
    public void setListener(MainView listener) {
        this.listener = listener;
    }

    @Override
    protected void initApp() {
        super.initApp();
        // Starts the app's background service after the base initialization.
        App.startBackgroundService(this);
    }

    @Override
    protected String[] getRequiredPermissions() {
        AppUtils.isPrivacyAgreed(this);
        return null;
    }

    /**
     显示权限设置警告提示 条
     */
    @Override
    public void showPermissionWarning() {
        this.llTopMessage.setVisibility(View.VISIBLE);
        this.tvTopMessage.setText(R.string.permission_not_granted);
    }

    @Override
    public void onBackPressed() {
        // The first press sets exitPending and shows a toast, and a Handler clears the flag after
        // 2000 ms. Only a second press within those two seconds notifies exit listeners and
        // closes.
        if (exitPending) {
            notifyAppExit();
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, this.getString(R.string.confirm_exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @OnClick(R.id.tvBtnSetPerm)
    public void onClickSetPerm() {
        openPermissionSettings();
    }

    @OnClick(R.id.tvBtnSetPermAuto)
    public void onClickSetPermAuto() {
        PermissionHelper.grantPermissions(this, this, AppUtils.getPermissionList(this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar; the home icon opens the drawer in onOptionsItemSelected.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setStatusBarBackground(R.color.colorPrimaryDark);

        // nav drawer
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupNavigationDrawer(navigationView);
        }
        // bottom navi
        bottomNavi = findViewById(R.id.bottomNavi);
        if (bottomNavi != null) {
            setupBottomNavigation(bottomNavi);
        }

        setListener(new MainViewImpl(this));

        if (fragmentFactory == null) {
            fragmentFactory = new MainFragmentFactory();
        }
        // default fragment
        showFragmentByIndex(1);
        // previous state
        if (savedInstanceState != null) {
            // After a restart the default fragment is shown first and then replaced by the saved
            // one, so the saved id wins.
            switchFragment(savedInstanceState.getInt("currentItemId"));
        }

        // 检查 批电
        requestBatteryOptimizationExemption();
        // 同意隐私政策
        showPrivacyDialog();
        // 服务
        initServices();
        // 启动闹钟
        if (AppUtils.hasPermissions(getApplicationContext())) {
            // Alarms are checked only when the app already holds its required permissions.
            AlarmHelper.checkAlarms(this);
        }
        // Registered here and unregistered in onDestroy.
        registerRingingReceiver();
        // 通知权限
        requestNotificationPermission();

        requestExactAlarmPermission();

        requestOverlayPermission();

        Analytics.logEvent(this, "mainCreated");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_overflow_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(ringingReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentItemId", currentItemId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button opens the drawer and refreshes its header, so the login
                // state shown is current.
                drawerLayout.openDrawer(GravityCompat.START);
                updateNavHeader();
                return true;

            case R.id.menu_logs:
                startActivity(new Intent(this.getActivity(), AlarmLogsActivity.class));
                return true;

            case R.id.menu_about:
                startActivity(new Intent(this.getActivity(), AboutActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMenu(navView);
        if (listener == null) {
            setListener(new MainViewImpl(this));
        }
        updatePermissionWarning();

        // Ringing is checked again on every resume as well as through the broadcast, so a ring
        // that started while the screen was away is still offered for stopping.
        if (AppUtils.isStatusRinging(this)) {
            AppUtils.confirmStopRing(this);
        }
    }

    public Activity getActivity() {
        return this;
    }
}
