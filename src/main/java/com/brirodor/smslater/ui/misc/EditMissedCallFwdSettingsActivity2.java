/*
 * Settings screen for forwarding missed calls. It loads the forwarding switch, the contacts-only
 * and hang-up options and the forwarding targets, and writes them all back on save. Targets are
 * edited through FwdTargetsForm, which initViews binds to the included layout once and which is
 * later asked to validate and collect. The base class is given READ_CALL_LOG as the required
 * permission, and once that is granted the background service is started.
 */
package com.brirodor.smslater.ui.misc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.IncludeTargetsBean;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.BackupManager;
import com.brirodor.smslater.utils.FwdTargetsForm;
import com.brirodor.smslater.utils.MissedCallSettings;
import com.brirodor.smslateren.R;

public class EditMissedCallFwdSettingsActivity2 extends MyBaseTargetsActivity {

    CheckBox onlyInContactCheck;
    CheckBox hangupCheck;
    CheckBox fwdCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_missed_call_fwd2);
        super.onCreate(savedInstanceState);


        setTitle(getString(R.string.nav_missed_call_fwd_settings));
        initViews();

    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Started only after super.onPermissionsGranted has done its own handling of the grant.
        App.startBackgroundService(EditMissedCallFwdSettingsActivity2.this);
    }

    private void initViews() {

        // missed call forwarding switch
        fwdCheck = findViewById(R.id.cbMissedCallFwd);
        if (fwdCheck != null) {
            // A missing value is treated as "false"; Boolean.parseBoolean ignores case, so a
            // stored "TRUE" also checks the box.
            String switchValue = SettingsStore.getInstance(EditMissedCallFwdSettingsActivity2.this).
                    getValue("MISSED_CALL_FWD_SWITCH");
            if (switchValue == null) {
                switchValue = "false";
            }
            fwdCheck.setChecked(Boolean.parseBoolean(switchValue));
        }

        if (App.isAppDisabled(this)) {
            fwdCheck.setEnabled(false);
        }

        onlyInContactCheck = findViewById(R.id.cbMissedCallOnlyInContact);
        String onlyInContact = SettingsStore.getInstance(EditMissedCallFwdSettingsActivity2.this).
                getValue("DB_MISSED_CALL_ONLY_IN_CONTACT");
        // An empty or missing value leaves the checkbox at its layout default rather than forcing
        // it off.
        if (StringUtils.isNotEmpty(onlyInContact)) {
            onlyInContactCheck.setChecked(Boolean.parseBoolean(onlyInContact));
        }

        hangupCheck = findViewById(R.id.cbMissedCallHangup);
        hangupCheck.setChecked(MissedCallSettings.isHangupEnabled(this));

        // bindViews must run before fillTargets, and before the later hasValidTargets and
        // collectTargets calls, because they all work on the views bound here. A null target set
        // leaves the form empty.
        FwdTargetsForm.bindViews(this, R.id.notifFwdMissedCallTargets);
        IncludeTargetsBean targets = MissedCallSettings.loadTargets(this);
        if (targets != null) {
            FwdTargetsForm.fillTargets(targets);
        }

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_CALL_LOG};
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 保存设置
     */
    public void onSaveFwdMissedCallSettings(View view) {

        // Target validation comes first, so an invalid form stops the save before any permission
        // prompt is shown.
        if (!FwdTargetsForm.hasValidTargets()) {
            Toast.makeText(this, R.string.invalid_targets, Toast.LENGTH_LONG).show();
            return;
        }

        // The permission is requested and then checked straight away. If it is not held at that
        // moment, the save stops with a toast and nothing is written, so the user has to tap save
        // again after granting it.
        PermissionHelper.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            Toast.makeText(this, R.string.phonestate_permission_not_granted, Toast.LENGTH_LONG).show();
            return;
        }


        // Each switch is written as "true" or "false", which the parseBoolean reads in initViews
        // load back.
        SettingsStore.getInstance(EditMissedCallFwdSettingsActivity2.this).putValue("MISSED_CALL_FWD_SWITCH",
                String.valueOf(fwdCheck.isChecked()));

        SettingsStore.getInstance(EditMissedCallFwdSettingsActivity2.this).putValue("DB_MISSED_CALL_ONLY_IN_CONTACT",
                String.valueOf(onlyInContactCheck.isChecked()));


        MissedCallSettings.setHangupEnabled(EditMissedCallFwdSettingsActivity2.this, hangupCheck.isChecked());

        IncludeTargetsBean targets = FwdTargetsForm.collectTargets();

        MissedCallSettings.saveTargets(EditMissedCallFwdSettingsActivity2.this, targets);

        // 修改了全局配置
        BackupManager.touchLastChanged(this);

        // The screen confirms and closes only after every value is stored; an early return above
        // keeps it open with the entered data.
        Toast.makeText(EditMissedCallFwdSettingsActivity2.this,
                R.string.save_fwd_missed_call_settings_ok, Toast.LENGTH_LONG).show();

        finish();


    }
}
