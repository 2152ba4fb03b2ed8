package com.brirodor.smslater.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.receivers.AlarmLogWriter;
import com.brirodor.smslater.ui.misc.MyAdmin;
import com.brirodor.smslateren.R;

/**
 * The device admin (ui.misc.MyAdmin, policy force-lock) that the lock rules (type 9) need.
 */
public class DeviceAdminRemover {

    private static ComponentName getAdmin(Context context) {
        return new ComponentName(context, MyAdmin.class);
    }

    private static DevicePolicyManager getPolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static boolean isDeviceAdminActive(Context context) {
        DevicePolicyManager dpm = getPolicyManager(context);
        return dpm != null && dpm.isAdminActive(getAdmin(context));
    }

    /**
     * Opens the system screen that asks the user to activate the admin, unless it is active.
     */
    public static void start(Activity activity) {
        if (isDeviceAdminActive(activity)) {
            return;
        }
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdmin(activity));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.why_need_deviceadmin));
        activity.startActivity(intent);
    }

    /**
     * Gives up the admin rights, so the app can be uninstalled.
     */
    public static void removeDeviceAdmin(Context context) {
        DevicePolicyManager dpm = getPolicyManager(context);
        if (dpm != null && dpm.isAdminActive(getAdmin(context))) {
            dpm.removeActiveAdmin(getAdmin(context));
        }
    }

    /**
     * Runs a lock rule: locks the screen now. Without an active admin nothing is done or recorded.
     */
    public static void lockNow(Context context, TimingRule rule) {
        DevicePolicyManager dpm = getPolicyManager(context);
        if (dpm == null || !dpm.isAdminActive(getAdmin(context))) {
            LogUtil.writeTimedLog("device admin not active, lock rule " + rule.getName() + " skipped");
            return;
        }
        AlarmLogWriter.logTriggeredAlarm(context, rule);
        StatUtil.countAlarmStats(context);
        StatUtil.countAutoReply(context);
        dpm.lockNow();
    }
}
