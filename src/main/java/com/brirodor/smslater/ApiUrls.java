package com.brirodor.smslater;

import android.content.Context;

import com.brirodor.smslater.prefs.SettingsStore;

/**
 * Every server URL is built from one base, read from the setting DB_SERVER_BASE_URL, so the app
 * can be pointed at another server (for example a local one on 127.0.0.1). Without the setting
 * the maker's host is used.
 * <p>
 * Layout under the base: /feedback and /subscribe; /mc/... for registration, VIP, backup, mail,
 * Telegram and WeChat; /api/... for the version check; /download/... for the update file;
 * /pay/... for prices and orders.
 */
public class ApiUrls {
    private static final String KEY_SERVER_BASE_URL = "DB_SERVER_BASE_URL";
    private static final String DEFAULT_SERVER_BASE_URL = "https://www.app-vendor.example/appwebssl";

    public static final String PRIVACY_URL = "https://www.app-vendor.example/timer/privacy_policy_cn2.html";

    /**
     * Values of the setting "contain_source_number", stored as text.
     */
    public static final String SOURCE_NUMBER_OFF = "false";
    public static final String SOURCE_NUMBER_ON = "true";
    public static final String DEFAULT_CONTAIN_SOURCE_NUMBER = SOURCE_NUMBER_ON;

    /**
     * The base without a trailing slash, since callers append paths that start with "/". A null
     * context reads the setting through the application; without either, the default is used.
     */
    public static String getServerBaseUrl(Context context) {
        if (context == null) {
            context = App.instance;
        }
        String base = null;
        if (context != null) {
            base = SettingsStore.getInstance(context).getValue(KEY_SERVER_BASE_URL);
        }
        if (base == null || base.trim().length() == 0) {
            base = DEFAULT_SERVER_BASE_URL;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    public static String getServerUrl(Context context) {
        return getServerBaseUrl(context) + "/mc";
    }

    public static String getApiRoot(Context context) {
        return getServerBaseUrl(context) + "/api";
    }

    public static String getDownloadRoot(Context context) {
        return getServerBaseUrl(context) + "/download";
    }

    public static String getSubscribeUrl(Context context) {
        return getServerBaseUrl(context) + "/subscribe";
    }

    public static String getMailUrl() {
        return getServerUrl(null) + "/sendMail";
    }

    public static String getTelegramUrl() {
        return getServerUrl(null) + "/sendTelegram";
    }

    public static String getWxUrl() {
        return getServerUrl(null) + "/sendWx";
    }

    public static String getSendCodeEmailUrl() {
        return getServerUrl(null) + "/sendCodeEmail";
    }

    public static String getQueryPriceUrl() {
        return getServerBaseUrl(null) + "/pay/queryPrice";
    }

    public static String getCreateOrderUrl() {
        return getServerBaseUrl(null) + "/pay/createOrder";
    }

    public static String getQueryOrderUrl() {
        return getServerBaseUrl(null) + "/pay/queryOrder";
    }
}
