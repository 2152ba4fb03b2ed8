/*
 * Lazily created singleton that answers the lifetime and validity checks for a sub-activity. It
 * keeps no state of its own, so every answer reflects the license as stored at call time.
 */
package com.brirodor.smslater.utils;

import com.brirodor.base.ActivityPolicy;
import com.brirodor.base.BaseSubActivity;

/**
 * Activity policy that hands both license questions to LicenseUtil.
 */
public class AutoReplyPolicy implements ActivityPolicy {
    private AutoReplyPolicy() {

    }

    private static AutoReplyPolicy instance = null;

    /**
     * Builds the single instance on first use and returns the same one afterwards.
     */
    public static AutoReplyPolicy getInstance() {
        if (instance == null) {
            instance = new AutoReplyPolicy();
        }
        return instance;
    }

    @Override
    public boolean isLifetime(BaseSubActivity baseSubActivity) {
        return LicenseUtil.isLifetimeLicense(baseSubActivity);
    }

    @Override
    public boolean isValid(BaseSubActivity baseSubActivity) {
        return LicenseUtil.isLicenseValid(baseSubActivity);
    }
}
