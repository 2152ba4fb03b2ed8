/*
 * Asks the user, on Android 6.0 (API 23) or later, to exempt the app from battery optimization
 * when PowerManager reports it is not yet exempt. The package name comes from AppUtils and a
 * confirm dialog is shown. Only the first choice opens the system request screen for that package.
 * Exceptions raised while checking or building the dialog are swallowed, so the caller continues
 * either way.
 */
package com.brirodor.smslater.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslateren.R;

public class BatteryOptimizeHelper {
    public static void checkBatteryOptimization(final Activity activity) {
        // isIgnoringBatteryOptimizations and the request action exist only from API 23, so older
        // devices skip the whole check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final String packageName = AppUtils.getPackageNameForChannel(activity);
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    ConfirmDialogs.showConfirm(activity, R.string.confirm_title,
                            R.string.confirm_check_battery_optimize, new ConfirmDialogs.DialogCallback() {
                                @Override
                                public void onResult(int which) {
                                    // Choice 0 is the confirm answer; any other result leaves the
                                    // system settings unchanged.
                                    if (which == 0) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                        intent.setData(Uri.parse("package:" + packageName));
                                        activity.startActivity(intent);
                                    }

                                }

                            });
                }
            } catch (Exception e) {
            }
        }
    }
}
