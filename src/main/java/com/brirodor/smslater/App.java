package com.brirodor.smslater;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.smslater.domain.IAppExitListener;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.receivers.AlarmingReceiver;
import com.brirodor.smslater.receivers.SmsSentReceiver;
import com.brirodor.smslater.utils.AlarmScheduler;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.NetworkUtils;
import com.brirodor.smslater.utils.RegisterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Application named in the manifest. onCreate stores the context and registers the receivers
 * of fired rules and sent SMS; the background work (alarms, network receiver) starts through
 * startBackgroundService.
 */
public class App extends Application {
    /**
     * The device id is made once and kept in the settings table under this key.
     */
    private static final String KEY_DEVICE_ID = "DB_DEVICE_ID";

    /**
     * Set in onCreate; ApiUrls reads settings through it when a getter has no Context.
     */
    static App instance;

    private static final List<IAppExitListener> exitListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsHelper.setContext(getApplicationContext());
        LocalBroadcastManager.getInstance(this).registerReceiver(new AlarmingReceiver(), new IntentFilter(AlarmingReceiver.ACTION));
        IntentFilter sentFilter = new IntentFilter(SmsSentReceiver.ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new SmsSentReceiver(), sentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new SmsSentReceiver(), sentFilter);
        }
    }

    /**
     * The id the server knows this device by: ANDROID_ID when there is one, otherwise a random
     * UUID. Either way it is stored on first use, so it stays the same afterwards.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            context = instance;
        }
        if (context == null) {
            return "";
        }
        SettingsStore store = SettingsStore.getInstance(context);
        String deviceId = store.getValue(KEY_DEVICE_ID);
        if (deviceId != null && deviceId.length() > 0) {
            return deviceId;
        }
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceId = null;
        }
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        store.putValue(KEY_DEVICE_ID, deviceId);
        return deviceId;
    }

    /**
     * Throws when the package cannot be found.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionName;
    }

    /**
     * Like getVersionName, but gives "" instead of throwing.
     */
    public static String getVersionNameWithFallback(Context context) {
        try {
            if (context == null) {
                context = instance;
            }
            String versionName = getVersionName(context);
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The mobile number the user registered with (setting "user.mobile"), or null.
     */
    public static String fetchUserMobile(Context context) {
        return RegisterManager.getUserMobile(context);
    }

    public static void noOpInit() {
    }

    /**
     * True once the app has been disabled (the INVALID flag set by LicenseUtil.showDisabledDialog).
     */
    public static boolean isAppDisabled(Context context) {
        return LicenseUtil.isInvalidFlagSet(context);
    }

    /**
     * Starts the background work: the repeating retry and stat alarms, and the network receiver
     * that sends what is queued once the device is online.
     */
    public static void startBackgroundService(Context context) {
        Context appContext = context.getApplicationContext();
        AlarmScheduler.scheduleRetryAndStatAlarms(appContext);
        NetworkUtils.registerNetworkReceiver(appContext);
    }

    public static List<IAppExitListener> getExitListeners() {
        return exitListeners;
    }
}
