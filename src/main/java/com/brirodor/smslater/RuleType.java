package com.brirodor.smslater;

import android.Manifest;

/**
 * Match types of the forwarding rules in "user.rules" (3 matches every message), the values of
 * the setting "contain_source_name", and the permissions the app asks for.
 */
public final class RuleType {
    public static final int TYPE_FROM = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_FROM_CONTENT = 2;

    public static final String SOURCE_NAME_OFF = "false";
    public static final String SOURCE_NAME_ON = "true";
    public static final String DEFAULT_CONTAIN_SOURCE_NAME = SOURCE_NAME_OFF;

    /**
     * Everything the timed rules need: sending SMS, calling, the SIM list and contacts.
     */
    public static final String[] PERMISSIONS_STANDARD = new String[]{
            Manifest.permission.SEND_SMS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * The shorter list for the builds that ask for SMS and call permissions only when a rule needs
     * them (EditTimingRuleActivity asks then).
     */
    public static final String[] PERMISSIONS_ALT = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };

    private RuleType() {
    }
}
