/*
 * Talks to the registration server through one shared instance. registerWithListener saves the
 * context and listener. Unless the current hour is already marked, it starts a RegisterTask that
 * gets its body from getBody (the serialized buildUser profile) and reports either to the supplied
 * listener or to this manager. onSuccess marks the hour, parses the reply, and passes it to
 * handleRegResponse. handleRegResponse applies each server instruction in turn: the disable
 * dialog, backup, popup notice, debug-log upload, and several stored values such as license JSON,
 * rank, online numbers, counts, user info and remaining days. The instance fields context and
 * listener are shared across all of this, so a registration call, or handleRegResponse, must run
 * before the private helpers that read the context.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.Event;
import com.brirodor.smslater.domain.RegResponse;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.DefaultLicense;
import com.syvotec.wozhuan3.common.domain.User;


import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 负责和远程服务器进行交互。
 * 包括注册Auto Reply，上报使用量，同步License等
 * 单例模式，全局唯一。注意用来进行网络调用
 */
public class RegisterManager implements ResultCallback, BackupBodyProvider {

    private static RegisterManager instance;

    private RegisterManager() {

    }

    /**
     * Supplied per registration; when it is non-null, the task reports to it instead of this
     * manager, so onSuccess here and its bookkeeping do not run.
     */
    private ResultCallback listener;

    public static RegisterManager getInstance() {
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    /**
     * Set by every registerWithListener call, or by handleRegResponse when still null. disableApp,
     * markRegisteredToday, the update helpers and getBody all read it.
     */
    private Context context;
    private boolean requireCheck;
    private static Gson gson = new Gson();

    /**
     * A valid license overrides a server disable flag. Only an invalid license shows the disabled
     * dialog and logs.
     */
    private void disableApp() {
        boolean isLicenseValid = LicenseUtil.isLicenseValid(context);
        if (isLicenseValid) {
            return;
        }
        LicenseUtil.showDisabledDialog(context);
        LogUtil.writeLogSafely(context, "version disabled.");
        return;
    }

    public static String getUserMobile(Context context) {

        return SettingsStore.getInstance(context).getValue("user.mobile");
    }

    /**
     * Collects this month's auto-reply count, the stored license hash (empty string when missing),
     * the encrypted license key info, the web user name when set, and fixed client markers. proEn
     * mirrors AppUtils.isProEnPrefixed as "true" or "false".
     */
    private static Properties buildOtherProps(Context context) {
        Properties properties = new Properties();
        String monAutoReplyStr = String.valueOf(StatUtil.getAutoReplyCountThisMonth(context));
        properties.setProperty("monthAutoReplyCount", monAutoReplyStr);
        String lcHash = SettingsStore.getInstance(context).getValue("LC_HASH");
        properties.setProperty("lc_json_hash", lcHash == null ? "" : lcHash);

        String encrypted = Crypto.encrypt(DefaultLicense.getLcKeyInfo(LicenseUtil.getLicense(context)));
        properties.setProperty("lc_key_info", encrypted);
        String webUserName = WebForwardSettings.getWebUserName(context);
        if (StringUtils.isNotEmpty(webUserName)) {
            properties.setProperty("webUserName", webUserName);
        }
        properties.setProperty("clientType", "netty2");
        properties.setProperty("isCN", String.valueOf(true));

        properties.setProperty("appType", "timer");
        boolean isProEnPrefixed = AppUtils.isProEnPrefixed(context);
        if (isProEnPrefixed) {
            properties.setProperty("proEn", String.valueOf(true));
        } else {
            properties.setProperty("proEn", String.valueOf(false));
        }
        return properties;
    }

    /**
     * Returns a two-slot array of mobile then nickname, each null when not stored. The whole
     * result is null only if reading settings throws.
     */
    public static String[] getUserNickAndMobile(Context context) {
        String[] nickAndMobile = null;
        try {
            String nickName = SettingsStore.getInstance(context).getValue("user.nickname");
            String mobile = SettingsStore.getInstance(context).getValue("user.mobile");
            nickAndMobile = new String[]{null, null};
            if (mobile != null) {
                nickAndMobile[0] = mobile;
            }
            if (nickName != null) {
                nickAndMobile[1] = nickName;
            }
        } catch (Exception e) {

        }
        return nickAndMobile;
    }


    /**
     * Created on the first buildUser call and reused afterwards; its count supplies the rule count
     * sent to the server.
     */
    private static TimingRuleStore licenseStore;

    /**
     * Assembles the device and usage profile that getBody serializes. Creation and last-login time
     * are both set to now. The user name stays "later" unless a nickname is stored, and the mobile
     * number is set only when one is stored.
     */
    public static User buildUser(Context context) {
        if (licenseStore == null) {
            licenseStore = new TimingRuleStore();
        }
        User u = new User();
        u.setOsVersion(System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")");
        u.setOsApiLevel(Build.VERSION.SDK);
        u.setDevice(Build.DEVICE);
        u.setBrand(Build.BRAND);
        u.setHardware(Build.HARDWARE); // the name of the underlying board, like "goldfish".
        u.setManu(Build.MANUFACTURER);
        u.setModel(Build.MODEL);
        String appChannel = AppUtils.getAppChannel(context);
        u.setProduct(appChannel);
        u.setDeviceId(App.getDeviceId(context));
        u.setFwdCount(StatUtil.getAutoReplyCountThisMonth(context)); // 这个月的次数，先假定为总次数
        u.setRuleCount(licenseStore.count(context));
        u.setCreateTime(Long.valueOf(System.currentTimeMillis()));
        u.setLastLoginTime(Long.valueOf(System.currentTimeMillis()));
        u.setVersion(App.getVersionNameWithFallback(context));
        u.setOtherProps(buildOtherProps(context));
        u.setUserName("later");
        try {
            String nickName = SettingsStore.getInstance(context).getValue("user.nickname");
            String mobile = SettingsStore.getInstance(context).getValue("user.mobile");
            if (mobile != null) {
                u.setMobileNumber(mobile);
            }
            if (nickName != null) {
                u.setUserName(nickName);
            }
        } catch (Exception e) {

        }
        return u;
    }

    /**
     * The nickname is always required, and the mobile only when requireMobile is true. For
     * example, with a nickname set and no mobile, the result is true without requireMobile and
     * false with it.
     */
    public static boolean hasRequiredInfo(Context context, boolean requireMobile) {
        String[] nickAndMobile = getUserNickAndMobile(context);
        if (nickAndMobile == null || nickAndMobile.length != 2) {
            return false;
        }
        if (nickAndMobile[1] == null) {
            return false;
        }
        if (!requireMobile) {
            if (nickAndMobile[1] == null) {
                return false;
            }
        } else if (nickAndMobile[0] == null) {
            return false;
        }
        return true;
    }

    /**
     * Offline, it only logs. Online, it posts to the server URL plus "/regAutoReply" with this
     * manager as body provider, and with the stored listener or this manager as callback.
     * Throwables from starting the task are swallowed.
     */
    private void registerAutoReply(Context context) {
        if (NetworkUtils.isNetworkConnected(context)) {


            String baseUrl = ApiUrls.getServerUrl(context);
            String regUrl = baseUrl + "/regAutoReply";
            LogUtil.writeTimedLog("regsitering to server:" + regUrl);
            try {
                new RegisterTask(context, listener == null ? this : listener, this).execute(regUrl);
            } catch (Throwable t) {

            }

        } else {
            LogUtil.writeTimedLog("warning ,reg auto reply failed,no network to register.");
        }

    }

    /**
     * Starts a fresh map unless the stored one already holds this hour's key, so earlier hours are
     * dropped when a new hour is marked. It also saves the register time in millis.
     */
    private void markRegisteredToday() {

        // The key is today's date string followed by the current hour, so registration is tracked
        // per hour rather than per day.
        String hourKey = DateUtils.getToday() + DateUtils.getCurrentHour();

        Map<String, Boolean> registerMap = BackupJson.jsonToStateMap(SettingsStore.getInstance(context).getValue("REGISTER_STATE"));
        if (registerMap == null || registerMap.get(hourKey) == null) {
            registerMap = new HashMap<>();
        }
        registerMap.put(hourKey, true);
        SettingsStore.getInstance(context).putValue("REGISTER_STATE", BackupJson.stateMapToJson(registerMap));

        SettingsStore.getInstance(context).putValue("REGISTER_LAST_TIME", String.valueOf(System.currentTimeMillis()));


    }

    private void updateLicense(String jsonLC) {
        LicenseUtil.saveLicense(context, jsonLC);
    }

    /**
     * Saves the new value only when none is stored or the stored one is not smaller. For example,
     * stored 30 with new 20 saves 20, while new 40 keeps 30. A non-numeric stored value throws, is
     * ignored, and nothing is saved.
     */
    private void saveRemainDays(int remainDays) {
        String remainDaysStr = SettingsStore.getInstance(context).getValue("DB_LC_REMAIN_DAYS");
        try {
            if (remainDaysStr == null || Integer.parseInt(remainDaysStr) >= remainDays) {
                SettingsStore.getInstance(context).putValue("DB_LC_REMAIN_DAYS", String.valueOf(remainDays));
            }

        } catch (Exception ignored) {

        }
    }

    private void updateFwdByNetRemainCount(String count) {

    }

    private void updateFwdByNetTotalCount(String count) {

    }


    /**
     * Compares the local forward count for this month with the server value. Only when the local
     * count is 0 and the server count is positive is the server count saved as the auto-reply
     * count, e.g. local 0 and cloud 12 saves 12. Non-numeric input is ignored.
     */
    private void updateMonAutoReplyCount(String countStr) {
        int localCount = StatUtil.getFwdCountThisMonth(context);

        try {
            int cloudCount = Integer.parseInt(countStr);
            if (localCount == 0 && localCount < cloudCount) {
                StatUtil.saveAutoReplyCount(context, localCount + cloudCount);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 将服务器下发的wxExtra（格式：count-wx-rdays）保存到本地；
     * 不含分隔符时清除本地保存的值。
     */
    private void updateWxExtra(String wxExtra) {

        if (wxExtra.indexOf("-wx-") == -1) {

            SettingsStore.getInstance(context).deleteKey("DB_WX_EXTRA_COUNT");
            SettingsStore.getInstance(context).deleteKey("DB_WX_EXTRA_RDAYS");
            return;
        }
        try {
            String[] wxExtras = wxExtra.split("-wx-");

            // Negative day counts are stored as "0". For example, "5-wx-10" stores count "5" and
            // days "10", while "5-wx--3" stores days "0". A missing or non-numeric day part throws
            // before anything is written, and the exception is swallowed.
            int rdays = Integer.parseInt(wxExtras[1]);
            SettingsStore.getInstance(context).putValue("DB_WX_EXTRA_COUNT", wxExtras[0]);
            if (rdays >= 0) {
                SettingsStore.getInstance(context).putValue("DB_WX_EXTRA_RDAYS", wxExtras[1]);
            } else {
                SettingsStore.getInstance(context).putValue("DB_WX_EXTRA_RDAYS", "0");
            }

            LogUtil.writeTimedLog("update local wxExtra ok:" + rdays + ",count=" + wxExtras[0]);
        } catch (Exception e) {

        }

    }

    /**
     * Restores nickname and mobile from the server only when neither is stored locally. The value
     * must split into exactly two parts on the literal "#$#$", e.g. "nick#$#$123" gives nickname
     * "nick" and mobile "123".
     */
    private void updateUserFromInfo(String lastRegInfo) {
        if (lastRegInfo == null) {
            return;
        }
        String nick = SettingsStore.getInstance(context).getValue("user.nickname");
        String mobile = SettingsStore.getInstance(context).getValue("user.mobile");
        //都为空才更新
        if (nick == null && mobile == null) {
            String[] parts = lastRegInfo.split("#\\$#\\$");
            if (parts != null && parts.length == 2) {
                SettingsStore.getInstance(context).putValue("user.nickname", parts[0]);
                SettingsStore.getInstance(context).putValue("user.mobile", parts[1]);
            }

        }
    }

    /**
     * Supplies RegisterTask with the buildUser profile as JSON, built from the stored context.
     */
    @Override
    public String getBody() {
        return gson.toJson(buildUser(context));
    }

    @Override
    public void onError(Exception error) {
        LogUtil.logError("register error", error);

    }

    /**
     * Marks the hour before parsing, so even an unparsable reply stops further checked
     * registrations for the rest of this hour.
     */
    @Override
    public void onSuccess(String resp) {


        LogUtil.writeTimedLog("got reg response:" + resp);

        markRegisteredToday();

        RegResponse regResponse = parseRegResponse(resp);
        if (regResponse == null) {
            return;
        }

        handleRegResponse(context, regResponse);


    }

    /**
     * Public so that a reply obtained elsewhere can also be applied. Each step reads its own field
     * of the response. The disable, backup and popup steps each swallow their own throwables;
     * later steps are not guarded that way.
     */
    public void handleRegResponse(Context context, RegResponse regResponse) {
        if (regResponse == null) {
            return;
        }
        // Keeps an existing context and fills the field only when none was set, since disableApp
        // and the update helpers read the field rather than the parameter.
        if (this.context == null && context != null) {
            this.context = context;
        }
        if (regResponse.isDisabled()) {

            try {
                disableApp();
            } catch (Throwable t) {

            }

        }
        if (regResponse.isBackup()) {
            try {
                BackupManager.startBackup(context);
            } catch (Throwable t) {

            }
        }
        // Stores the popup text and notifies, unless the read-state map holds true under the
        // message's hashCode.
        String popupMessage = regResponse.getPopupMessage();
        if (popupMessage != null && popupMessage.length() > 0) {
            try {
                SettingsStore.getInstance(this.context).putValue("POPUP_MESSAGE", popupMessage);
                App.noOpInit();

                String mapPopupMessageHasReadState = SettingsStore.getInstance(context).getMapValue("POPUP_MESSAGE_STATE_MAP", String.valueOf(popupMessage.hashCode()));
                boolean hasReadPopupMessage = false;
                if (mapPopupMessageHasReadState != null) {
                    hasReadPopupMessage = Boolean.valueOf(mapPopupMessageHasReadState);
                }
                if (!hasReadPopupMessage) {
                    NotificationHelper.showNotification(context, context.getString(R.string.title_notify), popupMessage);
                }
            } catch (Throwable t) {

            }

        }

        // When the server asks for debug info and the device is online, the buffered log lines are
        // queued as an event of type 4 named "debug". The queue is flushed only if the device is
        // still connected.
        boolean uploadDebug = regResponse.isUploadDebugInfo();
        if (uploadDebug && NetworkUtils.isNetworkConnected(context)) {
            if (LogUtil.getCount() > 0) {
                List<String> lines = LogUtil.getLines();
                if (lines != null) {
                    String logLinesStr = BackupJson.listToJson(lines);
                    Event event = new Event();
                    event.setEventType(4);
                    event.setDeviceId(App.getDeviceId(context));
                    event.setEventName("debug");
                    Map<String, String> props = new HashMap<>();
                    props.put("debug", logLinesStr);
                    event.setEventProps(props);
                    TodoStore.saveTodoEvent(context, event);
                    if (NetworkUtils.isNetworkConnected(context)) {
                        TodoStore.warmUp(context);
                    }
                }


            }
        }
        if (regResponse.getOtherProps() != null) {

            // Replaces the whole online-number map with the server list, but only for a non-empty
            // list. An empty or unparsable list leaves the old map in place.
            String onlineRuleNumbers = (String) regResponse.getOtherProps().get("onlineRuleNumbers");
            if (onlineRuleNumbers != null) {
                List<String> numbers = BackupJson.fromJsonList(onlineRuleNumbers);
                if (numbers != null && numbers.size() > 0) {
                    SettingsStore.getInstance(context).clearValue("FWD_BY_NET_ONLINE_MAP");
                    for (String number : numbers) {
                        SettingsStore.getInstance(context).putMapValue("FWD_BY_NET_ONLINE_MAP", number, "true");
                    }

                }
            }
            String rank = (String) regResponse.getOtherProps().get("rank");
            if (rank != null && rank.trim().length() > 0) {
                SettingsStore.getInstance(context).putValue("FWD_RANK", rank);
            }
            // The license JSON is applied only when lc_json_update is exactly "true".
            String updateLc = (String) regResponse.getOtherProps().get("lc_json_update");
            if (updateLc != null && updateLc.equals("true")) {
                String lcJson = (String) regResponse.getOtherProps().get("lc_json");
                updateLicense(lcJson);
            }
            String wxExtraInfo = (String) regResponse.getOtherProps().get("wxExtraInfo");
            if (StringUtils.isNotEmpty(wxExtraInfo)) {
                updateWxExtra(wxExtraInfo);
            }


            String monAutoReplyCount = (String) regResponse.getOtherProps().get("monAutoReplyCount");
            if (monAutoReplyCount != null) {
                updateMonAutoReplyCount(monAutoReplyCount);

            }
            String fwdByNetRemainCount = (String) regResponse.getOtherProps().get("fwdByNetRemainCount");
            if (fwdByNetRemainCount != null) {
                updateFwdByNetRemainCount(fwdByNetRemainCount);

            }
            String fwdByNetTotalCount = (String) regResponse.getOtherProps().get("fwdByNetTotalCount");
            if (fwdByNetTotalCount != null) {
                updateFwdByNetTotalCount(fwdByNetTotalCount);

            }
            String lastRegInfo = (String) regResponse.getOtherProps().get("lastRegInfo");
            if (lastRegInfo != null) {
                updateUserFromInfo(lastRegInfo);
            }
            // Values above 365 are ignored; smaller ones go through saveRemainDays, which only
            // ever lowers the stored number.
            String remainDays = (String) regResponse.getOtherProps().get("LCRemainDays");
            if (StringUtils.isNotEmpty(remainDays)) {
                try {

                    int remain = Integer.parseInt(remainDays);
                    if (remain <= 365) {
                        saveRemainDays(remain);
                    }
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Despite the name, this checks the current date-plus-hour key written by markRegisteredToday.
     * No map or no entry means false.
     */
    public boolean isRegisteredToday(Context context) {

        String hourKey = DateUtils.getToday() + DateUtils.getCurrentHour();

        Map<String, Boolean> registerMap = BackupJson.jsonToStateMap(SettingsStore.getInstance(context).getValue("REGISTER_STATE"));
        if (registerMap == null || registerMap.get(hourKey) == null) {
            return false;
        } else {
            return registerMap.get(hourKey);
        }

    }

    /**
     * Returns null instead of throwing on malformed or empty JSON.
     */
    public RegResponse parseRegResponse(String json) {
        RegResponse regResponse = null;
        try {
            regResponse = gson.fromJson(json, RegResponse.class);
        } catch (Throwable e) {

        }
        return regResponse;
    }


    /**
     * 向服务端注册。
     * 如果 requireCheck=true，并且当前小时已注册过，则不再发往服务端
     */
    public void register(Context context, boolean requireCheck) {
        registerWithListener(context, requireCheck, null);
    }


    /**
     * Overwrites the shared context, flag and listener on every call, null listener included. A
     * task started earlier keeps the listener it was built with.
     */
    public void registerWithListener(Context context, boolean requireCheck, ResultCallback listener) {
        this.context = context;
        this.requireCheck = requireCheck;
        this.listener = listener;
        if (requireCheck && isRegisteredToday(context)) {

        } else {
            registerAutoReply(context);
        }
    }

}
