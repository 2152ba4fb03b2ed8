package com.brirodor.smslater.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirodor.smslateren.R;

public class ActivityThemer {
    private static final int REQUEST_NOTIFICATION_PERMISSION = 1033;

    /**
     * Colours the status bar with the theme's colorPrimaryDark. It works after setContentView.
     */
    public static void applyTheme(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            activity.getWindow().setStatusBarColor(value.data);
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS on API 33+ when it is not granted yet. markChecked records
     * that the user has been asked (AppUtils.isNotifPermChecked), so the prompt is not repeated.
     */
    public static void requestNotificationPermission(Activity activity, boolean markChecked) {
        if (markChecked) {
            AppUtils.setNotifPermChecked(activity, true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
        }
    }
}
