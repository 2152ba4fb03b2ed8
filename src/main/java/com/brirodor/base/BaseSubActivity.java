package com.brirodor.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the inner screens. Subclasses set their content (and bind their views) before calling
 * super.onCreate, so the toolbar is looked up in the content already set and becomes the action
 * bar with an up button that closes the screen.
 * <p>
 * A screen restricted to VIP users (isVipRestricted with getSettingsProvider, or isPolicyRequired
 * with getPolicy) is refused when the license is not valid: the user is offered the VIP screen and
 * the screen closes. Otherwise the permissions of getRequiredPermissions and getExtraPermissions
 * are asked for, and onPermissionsGranted runs once all of them are granted.
 */
public class BaseSubActivity extends AppCompatActivity implements MultiplePermissionsListener {
    private boolean accessAllowed;

    /**
     * Id of the toolbar in the content; 0 for a screen without one.
     */
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    protected String[] getRequiredPermissions() {
        return null;
    }

    protected String[] getExtraPermissions() {
        return null;
    }

    /**
     * False skips the permission request in onCreate.
     */
    protected boolean requiresPermissions() {
        return true;
    }

    /**
     * Runs once every permission asked for is granted, also when they already were.
     */
    protected void onPermissionsGranted() {
    }

    protected boolean isVipRestricted() {
        return false;
    }

    /**
     * Decides whether a VIP-restricted screen may open.
     */
    protected ActivityPolicy getSettingsProvider() {
        return null;
    }

    protected boolean isPolicyRequired() {
        return false;
    }

    protected ActivityPolicy getPolicy() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();

        accessAllowed = isAccessAllowed();
        if (!accessAllowed) {
            showVipRequired();
        }
    }

    /**
     * The permissions are checked once the subclass's onCreate has finished, so onPermissionsGranted
     * finds the views and adapters it set up.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (accessAllowed && requiresPermissions()) {
            checkPermissions();
        }
    }

    private void setupToolbar() {
        int toolbarId = getToolbarId();
        if (toolbarId == 0) return;

        View view = findViewById(toolbarId);
        if (view instanceof Toolbar) {
            setSupportActionBar((Toolbar) view);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * A screen that needs a policy or is VIP-restricted opens only with a valid license; without a
     * policy to ask, it does not open.
     */
    private boolean isAccessAllowed() {
        if (isPolicyRequired()) {
            ActivityPolicy policy = getPolicy();
            if (policy == null || !policy.isValid(this)) {
                return false;
            }
        }
        if (isVipRestricted()) {
            ActivityPolicy provider = getSettingsProvider();
            if (provider == null || !provider.isValid(this)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Offers the VIP screen. The refused screen closes whatever the answer.
     */
    private void showVipRequired() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_title)
                .setMessage(R.string.confirm_activate)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BaseSubActivity.this, EditVIPActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                        finish();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        addAll(permissions, getRequiredPermissions());
        addAll(permissions, getExtraPermissions());

        if (isAllGranted(permissions)) {
            onPermissionsGranted();
            return;
        }

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(this)
                .check();
    }

    private static void addAll(List<String> to, String[] permissions) {
        if (permissions == null) return;
        for (String permission : permissions) {
            if (permission != null && !to.contains(permission)) {
                to.add(permission);
            }
        }
    }

    private boolean isAllGranted(List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            onPermissionsGranted();
        } else {
            Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
