package com.brirodor.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brirodor.smslateren.R;

import java.util.List;

/**
 * Base of the top-level screens (main, splash, lock, quick settings). It asks for the permissions
 * of getRequiredPermissions after onCreate and calls initApp once they are granted, or at once when
 * there are none or all were granted before. A denial shows the permission warning.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Runtime permissions the screen needs; null or empty asks for none.
     */
    protected abstract String[] getRequiredPermissions();

    /**
     * The permissions are checked once the subclass's onCreate has set its content, so the warning
     * can be shown in it.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkRequiredPermissions();
    }

    private void checkRequiredPermissions() {
        String[] permissions = getRequiredPermissions();
        if (permissions == null || permissions.length == 0 || isAllGranted(permissions)) {
            initApp();
            return;
        }

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            initApp();
                        } else {
                            showPermissionWarning();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private boolean isAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs once the required permissions are granted.
     */
    protected void initApp() {
    }

    /**
     * Tells the user that some permission is missing.
     */
    public void showPermissionWarning() {
        Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
