package com.brirodor.smslater.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.RuleType;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stateless static helpers. Boolean settings are stored in SettingsStore as the strings "true" or
 * "false", and reads treat a missing value or any other text as false.
 */
public final class AppUtils {
    /**
     * Maps a "carrierName_subscriptionId" key to its SubscriptionInfo. Only successful lookups are
     * added, and nothing in this class removes an entry, so a hit is returned without checking the
     * SIM again.
     */
    private static Map<String, SubscriptionInfo> subscriptionCache = new HashMap<>();

    private AppUtils() {
    }

    public static boolean isLockTypeAlerted(Context context) {
        String s = SettingsStore.getInstance(context).getValue("DB_LOCK_TYPE_ALERTED");
        // Boolean.parseBoolean is true only for "true", ignoring case, so an absent flag means
        // "not yet alerted".
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static boolean isMeizu(Context context) {
        String brand = getManufacturer();
        // This is a case-insensitive substring match on Build.MANUFACTURER, not an equality check.
        if (brand.toLowerCase().contains("meizu")) {
            return true;
        }
        return false;
    }

    public static boolean isNotifPermChecked(Context context) {
        String value = SettingsStore.getInstance(context)
                .getValue("DB_NOTIF_PERM_CHECKED");
        if (value != null && Boolean.parseBoolean(value)) {
            return true;
        }
        return false;
    }

    public static boolean isOppo(Context context) {
        String brand = getManufacturer();
        if (brand.toLowerCase().contains("oppo")) {
            return true;
        }
        return false;
    }

    public static boolean isPlaySoundBeforeRule(Context context) {
        String value = SettingsStore.getInstance(context)
                .getValue("DB_PLAYSOUND_BEFORE_RULE");
        // A missing or empty value reads as false, so the sound is off until it is enabled
        // explicitly.
        return (StringUtils.isNotEmpty(value) && Boolean.parseBoolean(value));
    }

    public static boolean isPrivacyAgreed(Context context) {
        String value = SettingsStore.getInstance(context)
                .getValue("DB_PRIVACY_AGREED");
        if (value != null && Boolean.parseBoolean(value)) {
            return true;
        }
        return false;
    }

    /**
     * The channel comes from the manifest meta-data "appChannel". It is trimmed and compared
     * case-insensitively as a whole word, so "proCnHuawei" is not a match here.
     */
    public static boolean isProCn(Context context) {
        String channel = getMetaData(context, "appChannel");
        if (channel != null && channel.trim().equalsIgnoreCase("proCn")) {
            return true;
        }
        return false;
    }

    public static boolean isProCnHuawei(Context context) {
        String channel = getMetaData(context, "appChannel");
        if (channel != null && channel.trim().equalsIgnoreCase("proCnHuawei")) {
            return true;
        }
        return false;
    }

    public static boolean isProCnPrefixed(Context context) {
        String channel = getMetaData(context, "appChannel");
        // This prefix check is case-sensitive, so "proCn" and "proCnHuawei" both match but "procn"
        // does not.
        if (channel != null && channel.trim().startsWith("proCn")) {
            return true;
        }
        return false;
    }

    public static boolean isProEn(Context context) {
        String channel = getMetaData(context, "appChannel");
        // This is an exact match after lowercasing, so "proEnLimited" and "proEnUtm" are excluded.
        if (channel != null && channel.trim().toLowerCase().equals("proen")) {
            return true;
        }
        return false;
    }

    public static boolean isProEnPrefixed(Context context) {
        String channel = getMetaData(context, "appChannel");
        // This is case-sensitive, so every "proEn..." channel matches, including "proEnLimited"
        // and "proEnUtm".
        if (channel != null && channel.trim().startsWith("proEn")) {
            return true;
        }
        return false;
    }

    public static boolean isProEnLimited(Context context) {
        String channel = getMetaData(context, "appChannel");
        if (channel != null && channel.trim().equalsIgnoreCase("proEnLimited")) {
            return true;
        }
        return false;
    }

    public static boolean isProEnUtm(Context context) {
        String channel = getMetaData(context, "appChannel");
        // This compares the lowercased prefix "proenu", so "proEnUtm" matches but "proEnLimited"
        // ("proenl...") does not.
        if (channel != null && channel.trim().toLowerCase().startsWith("proenu")) {
            return true;
        }
        return false;
    }
    public static boolean isEntChannel(Context context){
        String channel = getMetaData(context, "appChannel");
        // "ent" may appear anywhere in the lowercased channel name, not just at the start.
        if (channel != null && channel.toLowerCase().trim().contains("ent")) {
            return true;
        }
        return false;
    }

    public static boolean isRingTypeAlerted(Context context) {
        String s = SettingsStore.getInstance(context).getValue("DB_RING_TYPE_ALERTED");
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static boolean isStatusRinging(Context context) {
        String value = SettingsStore.getInstance(context).getValue("STATUS_RINGING");
        if (value != null && Boolean.parseBoolean(value)) {
            return true;
        }
        return false;
    }

    public static boolean isSamsung(Context context) {
        String brand = getManufacturer();
        if (brand.toLowerCase().contains("samsung")) {
            return true;
        }
        return false;
    }

    public static boolean isAutoSwitch(Context context) {
        String value = SettingsStore.getInstance(context).getValue("autoswitch");
        return value != null && Boolean.parseBoolean(value);
    }

    public static boolean isVipFuncTried(Context context, String key) {
        String s = SettingsStore.getInstance(context).getMapValue("DB_VIP_FUNC_TRIED_MAP", key);
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static boolean isVivo(Context context) {
        String brand = getManufacturer();
        if (brand.toLowerCase().contains("vivo")) {
            return true;
        }
        return false;
    }

    public static boolean isXiaomi(Context context) {
        String brand = getManufacturer();
        if (brand.toLowerCase().contains("xiaomi")) {
            return true;
        }
        return false;
    }

    public static void openPermGuide(Activity activity) {
        String url = getPermGuideUrl(activity);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    public static void openUrl(Activity activity, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    public static void playSound(Context context) {
        String soundName = getSoundName(context);
        int soundId = getSoundResId(soundName);

        final MediaPlayer mp = MediaPlayer.create(context, soundId);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    public static void rateApp(Context context) {
        String marketUrl = "market://details?id=" + context.getApplicationContext().getPackageName();
        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as its own task instead of inside this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Checking for a handler first avoids ActivityNotFoundException when no store app is
        // installed.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_market_found), Toast.LENGTH_LONG).show();
        }

        // DB_RATED is recorded even when no store was found and only the toast was shown.
        SettingsStore.getInstance(context).putValue("DB_RATED", String.valueOf(true));
    }

    public static void markBackPermAlerted(Context context) {
        SettingsStore.getInstance(context).putValue("DB_BACK_PERM_ALERTED", "true");
    }

    public static int getSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static void markCallTypeAlerted(Context context) {
        SettingsStore.getInstance(context).putValue("DB_CALL_TYPE_ALERTED", "true");
    }

    public static String getAppAlias(Context context) {
        return getMetaData(context, "appAlias");
    }

    public static void disableDeviceAdmin(Context context) {
        SettingsStore.getInstance(context).putValue("DB_DEVICE_ADMIN_ENABLED", "false");
    }

    public static String getMetaData(Context context, String metaName) {
        try {
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Bundle.getString returns null when the key is absent or holds a non-string value, so
            // callers must handle null.
            return ai.metaData.getString(metaName);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure also yields null, which the channel checks read as "no channel".
            return null;
        }
    }

    public static void enableDeviceAdmin(Context context){
        SettingsStore.getInstance(context).putValue("DB_DEVICE_ADMIN_ENABLED", "true");
    }

    public static String getAppChannel(Context context) {
        String metaData = getMetaData(context, "appChannel");
        if (metaData == null) {
            // Callers of this method never get null. A missing channel reads as "default".
            metaData = "default";
        }
        return metaData;

    }

    public static void markDisclosureAgreed(Context context) {
        SettingsStore.getInstance(context).putValue("DB_DISCLOSURE_AGREED", "true");
    }

    /**
     * Timing rules are not scheduled once the app has been disabled ("INVALID").
     */
    public static boolean isAllowedToRun(Context context) {
        return !LicenseUtil.isInvalidFlagSet(context);
    }

    public static boolean isVipUser(Context context) {
        return LicenseUtil.isLicenseValid(context);
    }

    /**
     * A VIP function is free until its trial has been used (markVipFuncTried); after that it
     * needs a license.
     */
    public static boolean isVipFunc(Context context, String key) {
        return isVipFuncTried(context, key);
    }

    public static String[] getPermissionList(Context context) {
        // This selection must stay identical to the one in hasPermissions. "proCnHuawei" also
        // takes the alternative list because it is proCn-prefixed.
        if (AppUtils.isProCnPrefixed(context) || AppUtils.isProEnUtm(context)) {
            return RuleType.PERMISSIONS_ALT;
        } else {
            return RuleType.PERMISSIONS_STANDARD;
        }
    }

    public static boolean isEmailTypeAlerted(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getValue("DB_EMAIL_TYPE_ALERTED"));
    }

    public static void markEmailTypeAlerted(Context context) {
        SettingsStore.getInstance(context).putValue("DB_EMAIL_TYPE_ALERTED", "true");
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static void markHideDeviceWarningClicked(Context context) {
        SettingsStore.getInstance(context).putValue("DB_HIDE_DEVICE_WARNING_CLICKED", "true");
    }

    public static String buildTriggeredDesc(Context context, TimingRule rule) {
        // Type 5 uses a fixed message with no arguments. Every other type is formatted with the
        // rule name and the current time.
        if (rule.getType() == 5) {
            return String.format(context.getString(R.string.alarm_ring_triggered_desc));
        } else {
            return String.format(context.getString(R.string.alarm_triggered_desc), rule.getName(), DateUtils.formatDateTime(System.currentTimeMillis()));
        }
    }

    public static void markHidePermClicked(Context context) {
        SettingsStore.getInstance(context).putValue("DB_HIDE_PERM_CLICKED", "true");
    }

    public static String getPackageNameForChannel(Context context) {
        String packageName = "com.brirodor.smslater";
        // A null context, or a channel that matches none of the checks, keeps the default package
        // name.
        if (context != null) {
            if (AppUtils.isProEnUtm(context)) {
                packageName = "com.brirodor.smslaterenutm";
            } else if (AppUtils.isProEn(context)) {
                packageName = "com.brirodor.smslateren";
            } else if (AppUtils.isProCn(context)) {
                packageName = "com.brirodor.smslater";
            }
        }
        return packageName;
    }

    public static void markKeyPermGrantShown(Context context) {
        SettingsStore.getInstance(context).putValue("DB_KEYPERM_GRANT_SHOWN", "true");
    }

    private static String getPermGuideUrl(Activity activity) {
        String url = "";
        // The first matching manufacturer wins. Huawei is checked first and also covers Honor
        // devices, and anything unrecognised gets the generic guide.
        if (AppUtils.isHuawei(activity)) {
            url = "http://guide.example/helps/help_perm_guide_hw.html";
        } else if (AppUtils.isXiaomi(activity)) {
            url = "http://guide.example/helps/help_perm_guide_xm.html";
        } else if (AppUtils.isOppo(activity)) {
            url = "http://guide.example/helps/help_perm_guide_op.html";
        } else if (AppUtils.isVivo(activity)) {
            url = "http://guide.example/helps/help_perm_guide_vv.html";
        } else if (AppUtils.isMeizu(activity)) {
            url = "http://guide.example/helps/help_perm_guide_mz.html";
        } else if (AppUtils.isSamsung(activity)) {
            url = "http://guide.example/helps/help_perm_guide_ss.html";
        } else {
            url = "http://guide.example/helps/help_perm_guide_others.html";
        }
        return url;
    }

    public static void markLockTypeAlerted(Context context) {
        SettingsStore.getInstance(context).putValue("DB_LOCK_TYPE_ALERTED", "true");
    }

    /**
     * This is the inverse of setSoundName. "sound3" becomes substring "3", which gives index 2,
     * and a null or empty name gives 0. A name whose text after the fifth character is not a
     * number throws NumberFormatException.
     */
    public static int parseSoundIndex(String soundName) {
        int index = 0;
        if (StringUtils.isNotEmpty(soundName)) {
            index = Integer.parseInt(soundName.trim().toLowerCase().substring(5)) - 1;
        }
        return index;
    }

    public static void setNotifPermChecked(Context context, boolean isChecked) {
        SettingsStore.getInstance(context).putValue("DB_NOTIF_PERM_CHECKED", String.valueOf(isChecked));
    }

    public static String getSoundName(Context context) {
        // The key string must stay exactly as written, because setSoundName stores the value under
        // the same key.
        return SettingsStore.getInstance(context).getValue("DB_PLAYSOUND_BEORE_RULE_SOUND_NAME");
    }

    public static void setPlaySoundBeforeRule(Context context, boolean playSoundBeforeRule) {
        SettingsStore.getInstance(context)
                .putValue("DB_PLAYSOUND_BEFORE_RULE", String.valueOf(playSoundBeforeRule));
    }

    public static String buildMessageContent(Context context, TimingRule rule) {

        String body = rule.getRealContent();
        // At most one suffix is appended, separated by a space. When both flags are set, the
        // date-only suffix wins.
        if (rule.isAddSuffixDate()) {
            body += " " + DateUtils.getCurrentDate();
        } else if (rule.isAddSuffixDateTime()) {
            body += " " + DateUtils.formatDateTime(System.currentTimeMillis());
        }

        return body;
    }

    //序号， 我们约定从0开始算。
    public static void setSoundName(Context context, int soundIndex) {
        // Index 0 is stored as "sound1" and index 4 as "sound5". getSoundResId plays any other
        // name as sound1.
        String key = "sound" + (soundIndex + 1);
        SettingsStore.getInstance(context).putValue("DB_PLAYSOUND_BEORE_RULE_SOUND_NAME", key);
    }

    /**
     * Returns null for an empty key, below API 22, without READ_PHONE_STATE, or when fewer than
     * two SIMs are active. The key format must match the one built in getSubscriptionKeys.
     */
    @SuppressLint("MissingPermission")
    public static SubscriptionInfo getSubscriptionInfo(Context context, String subscriptionKey) {
        if (StringUtils.isEmpty(subscriptionKey)) {
            return null;
        }

        // A cached record is returned before the API level and permission checks run.
        if (subscriptionCache != null && subscriptionCache.get(subscriptionKey) != null) {
            return subscriptionCache.get(subscriptionKey);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return null;
            }
            // With zero or one active subscription no lookup is made and the result is null.
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                for (int i = 0; i < subscriptionInfos.size(); i++) {
                    SubscriptionInfo record = subscriptionInfos.get(i);
                    // For example, carrier name "CarrierA" with subscription id 3 gives the key
                    // "CarrierA_3".
                    String key = record.getCarrierName().toString() + "_" + record.getSubscriptionId();
                    if (key.equals(subscriptionKey)) {
                        subscriptionCache.put(subscriptionKey, record);
                        return record;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public static void agreePrivacy(Context context) {
        // The flag is saved before the broadcast is sent.
        SettingsStore.getInstance(context).putValue("DB_PRIVACY_AGREED", "true");
        BroadcastSender.send(context, ApiUrls.PRIVACY_URL);
    }

    /**
     * Returns null rather than an empty array below API 22, without READ_PHONE_STATE, or when
     * fewer than two subscriptions are active. Keys use the "carrierName_subscriptionId" form that
     * getSubscriptionInfo looks up.
     */
    @SuppressLint("MissingPermission")
    public static String[] getSubscriptionKeys(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return null;
            }
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                List<String> dataList = new ArrayList<>();
                for (int i = 0; i < subscriptionInfos.size(); i++) {
                    SubscriptionInfo record = subscriptionInfos.get(i);
                    String key = record.getCarrierName().toString() + "_" + record.getSubscriptionId();
                    dataList.add(key);
                }
                return dataList.toArray(new String[dataList.size()]);
            } else {
                return null;
            }
        }
        return null;
    }

    public static void markRingTypeAlerted(Context context) {
        SettingsStore.getInstance(context).putValue("DB_RING_TYPE_ALERTED", "true");
    }

    private static int getSoundResId(String soundName) {
        // Names are matched exactly and case-sensitively. Empty or unknown names fall back to
        // sound1.
        int soundId = R.raw.sound1;
        if (StringUtils.isNotEmpty(soundName)) {
            if (soundName.equals("sound1")) {
                soundId = R.raw.sound1;
            } else if (soundName.equals("sound2")) {
                soundId = R.raw.sound2;
            } else if (soundName.equals("sound3")) {
                soundId = R.raw.sound3;
            } else if (soundName.equals("sound4")) {
                soundId = R.raw.sound4;
            } else if (soundName.equals("sound5")) {
                soundId = R.raw.sound5;
            }
        }
        return soundId;
    }

    public static void setStatusRinging(Context context, boolean flag) {
        SettingsStore.getInstance(context).putValue("STATUS_RINGING", String.valueOf(flag));
    }

    public static boolean isBackPermAlerted(Context context) {
        String s = SettingsStore.getInstance(context).getValue("DB_BACK_PERM_ALERTED");
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static void markVipFuncTried(Context context, String key) {
        SettingsStore.getInstance(context).putMapValue("DB_VIP_FUNC_TRIED_MAP", key, "true");
    }

    public static boolean isCallTypeAlerted(Context context) {
        String s = SettingsStore.getInstance(context).getValue("DB_CALL_TYPE_ALERTED");
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static void confirmStopRing(Activity activity) {
        ConfirmDialogs.showConfirm(activity, R.string.confirm_title,
                R.string.confirm_stop_ring, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int result) {
                        // Only result 0 stops the ringtone. Any other result leaves it playing.
                        if (result == 0) {
                            RingtoneHelper.stopRingtone(activity);
                        }
                    }
                });
    }

    public static boolean isBatteryCharging(Context context) {
        // Registering a null receiver returns the current sticky battery broadcast without
        // registering anything, so nothing needs to be unregistered.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, because the device is still on external power.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }

    public static void acquireWakeLock(final Context context) {
        // The lock is taken off the calling thread. Any exception is returned from doInBackground,
        // and since onPostExecute is not overridden it is dropped silently.
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                    @SuppressLint("InvalidWakeLockTag")
                    final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "smslater:mywakelocktag");

                    // This timeout releases the lock on its own after 1000 ms.
                    wakeLock.acquire(1000);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wakeLock.release();
                        }

                    }, 5000);
                } catch (Exception e) {
                    return e;
                }
                return null;
            }

        }.execute();
    }

    public static boolean isChinese(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // This matches the "zh" language code whatever the region or script, so both simplified
        // and traditional Chinese locales count.
        if(language.toLowerCase().contains("zh")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isDeviceAdminEnabled(Context context) {
        String s = SettingsStore.getInstance(context).getValue("DB_DEVICE_ADMIN_ENABLED");
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static boolean isHidePermClicked(Context context) {
        String s = SettingsStore.getInstance(context).getValue("DB_HIDE_PERM_CLICKED");
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static boolean isHuawei(Context context) {
        String brand = getManufacturer();
        if (brand.toLowerCase().contains("huawei") ||
                brand.toLowerCase().contains("honor")) {
            return true;
        }
        return false;
    }

    public static boolean isRingerSilent(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();

        return ringerMode == AudioManager.RINGER_MODE_SILENT;
    }

    public static boolean isRingerVibrate(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        return ringerMode == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static boolean isKeyPermGrantShown(Context context) {
        String s = SettingsStore.getInstance(context).getValue("DB_KEYPERM_GRANT_SHOWN");
        if (s != null && Boolean.parseBoolean(s)) {
            return true;
        }
        return false;
    }

    public static boolean hasPermissions(Context context) {
        String[] permissions;
        // This must pick the same list as getPermissionList so the permission check and the
        // request cover the same permissions.
        if (AppUtils.isProCnPrefixed(context) || AppUtils.isProEnUtm(context)) {
            permissions = RuleType.PERMISSIONS_ALT;
        } else {
            permissions = RuleType.PERMISSIONS_STANDARD;
        }
        return PermissionHelper.hasPermissions(context, permissions);
    }
}
