/*
 * Collects user and rule attributes into a Bundle as string values, reading license, version,
 * device and edition state through a Context kept in a static field. setContext stores that
 * Context, and putRuleProperties does nothing until it has been called.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.Bundle;

import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.TimingRule;

public class AnalyticsHelper {
    /**
     * Set only by setContext and read by the put methods.
     */
    private static Context appContext = null;

    private static void init() {
    }

    public static void logError(String tag, Throwable e) {
    }

    /**
     * Adds the user attributes to the caller's Bundle, so the keys end up alongside whatever the
     * caller already put in it. The booleans are turned into "true" or "false" with
     * String.valueOf, while deviceId is stored exactly as returned.
     */
    public static void putUserProperties(String tag, Bundle params) {
        init();
        params.putString("isVip", String.valueOf(LicenseUtil.isLicenseValid(appContext)));
        params.putString("version", String.valueOf(App.getVersionNameWithFallback(appContext)));
        params.putString("deviceId", App.getDeviceId(appContext));
        params.putString("isProCn", String.valueOf(AppUtils.isProCn(appContext)));
        params.putString("isProEn", String.valueOf(AppUtils.isProEn(appContext)));
        params.putString("isProEnUltimate", String.valueOf(AppUtils.isProEnUtm(appContext)));
        params.putString("manu", String.valueOf(AppUtils.getManufacturer()));
    }

    public static void putRuleProperties(String tag, TimingRule rule) {
        // Returns before building anything when setContext has not run, because the rule's type
        // strings need a Context.
        if (appContext == null) return;

        Bundle params = new Bundle();
        params.putString("ruleType", rule.getRuleTypeString(appContext));
        params.putString("ruleRepeatType", rule.getRuleRepeatType(appContext));
        params.putString("ruleHasEnddate", String.valueOf(rule.isHasEndDate()));
        params.putString("ruleSuffixDate", String.valueOf(rule.isAddSuffixDate()));
        params.putString("ruleSuffixDateTime", String.valueOf(rule.isAddSuffixDateTime()));
        // The user attributes are added to the same Bundle, so it carries the rule keys and the
        // user keys together.
        putUserProperties(tag, params);
    }

    /**
     * Wraps a single key/value pair in a new Bundle and adds the user attributes, with the key
     * also passed as the tag.
     */
    public static void putProperty(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        putUserProperties(key, params);
    }

    public static void setContext(Context applicationContext) {
        appContext = applicationContext;
    }
}
