/*
 * Checks and requests Android runtime permissions. hasPermission compares ContextCompat's result
 * with PERMISSION_GRANTED and hasPermissions loops over it. The request methods build a Dexter
 * request from the activity, the permission or permissions and a listener, then call check.
 * grantPermissions supplies its own multi-permission listener that calls back into the given
 * BaseActivity.
 */
package com.brirodor.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.brirodor.base.BaseActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.List;

/**
 * Runtime permission checks (ContextCompat) and requests (Dexter).
 */
public final class PermissionHelper {

    /**
     * Private constructor, so the class is only used through its static helpers.
     */
    private PermissionHelper() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every listed permission is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array skips the loop and gives true; a null array throws NullPointerException.
        for (String permission : permissions) {
            // Stops at the first permission not granted, so the remaining ones are not checked.
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for one permission; the answer is not reported.
     */
    public static void requestPermission(Activity activity, String permission) {
        requestWithListener(activity, permission, new BasePermissionListener());
    }

    /**
     * check() only starts the request; the outcome arrives later through listener, not as a return
     * value.
     */
    public static void requestWithListener(Activity activity, String permission, PermissionListener listener) {
        Dexter.withContext(activity).withPermission(permission).withListener(listener).check();
    }

    /**
     * The permissions come last as varargs so callers can list them inline after the listener.
     */
    public static void requestPermissions(Activity activity, MultiplePermissionsListener listener, String... permissions) {
        Dexter.withContext(activity).withPermissions(permissions).withListener(listener).check();
    }

    /**
     * Asks for all listed permissions; when any is refused, owner shows its permission warning.
     */
    public static void grantPermissions(Activity activity, final BaseActivity owner, String[] permissions) {
        requestPermissions(activity, new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Any refused permission triggers the warning; when all are granted nothing
                // happens.
                if (!report.areAllPermissionsGranted()) {
                    owner.showPermissionWarning();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
                // Continues the request at once without showing a rationale; without this call
                // Dexter waits on the token and the request does not go on.
                token.continuePermissionRequest();
            }
        }, permissions);
    }
}
