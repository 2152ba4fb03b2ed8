/*
 * Settings screen for notification forwarding, with a master switch, four per-app source boxes, an
 * all-sources box, include and exclude filter texts and the forwarding targets. initViews fills
 * everything from FwdNotifStore and wires the all-sources box so that the per-app boxes are
 * disabled while it is checked. onSaveFwdNotifSettings validates sources and targets, builds a
 * fresh FwdNotifSettings, stores it and marks the global config as changed. Two helper actions
 * open the system accessibility settings after a confirm and open a help page in a browser.
 */
package com.brirodor.smslater.ui.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.domain.FwdNotifSettings;
import com.brirodor.smslater.domain.IncludeTargetsBean;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.BackupManager;
import com.brirodor.smslater.utils.FwdNotifStore;
import com.brirodor.smslater.utils.FwdTargetsForm;
import com.brirodor.smslateren.R;

public class EditNotifFwdSettingsActivity extends MyBaseTargetsActivity {


    /**
     * Per-app source boxes; while allCheck is on they are disabled, not cleared.
     */
    CheckBox wechatCheck;
    CheckBox qqCheck;
    CheckBox telegramCheck;
    CheckBox whatsappCheck;
    /**
     * Master on/off switch, saved as the settings' switchOn flag.
     */
    CheckBox switchCheck;

    CheckBox allCheck;

    /**
     * Include and exclude filter texts; both are trimmed before saving.
     */
    EditText filterEdit;
    EditText excludeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_notif_fwd);
        super.onCreate(savedInstanceState);


        setTitle(getString(R.string.nav_notif_fwd_settings));
        initViews();

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {

        wechatCheck = findViewById(R.id.cbNotifWechat);
        qqCheck = findViewById(R.id.cbNotifQQ);
        telegramCheck = findViewById(R.id.cbNotifTelegram);
        whatsappCheck = findViewById(R.id.cbNotifWhatsapp);

        allCheck = findViewById(R.id.cbNotifAll);
        switchCheck = findViewById(R.id.cbNotifSwitch);

        filterEdit = findViewById(R.id.etNotifFwdFilterContent);
        excludeEdit = findViewById(R.id.etNotifFwdExcludeContent);


        // Binds the shared target form to this screen's included layout; this must happen before
        // targets are filled from the stored settings.
        FwdTargetsForm.bindViews(EditNotifFwdSettingsActivity.this, R.id.notifFwdTargets);

        FwdNotifSettings settings = FwdNotifStore.loadFwdNotifSettings(EditNotifFwdSettingsActivity.this);
        // With no stored settings, every view keeps its layout default and setSourcesEnabled is
        // not called, so the per-app boxes start enabled.
        if (settings != null) {
            wechatCheck.setChecked(settings.isFwdWx());
            qqCheck.setChecked(settings.isFwdQQ());
            telegramCheck.setChecked(settings.isFwdTelegram());
            whatsappCheck.setChecked(settings.isFwdWhatsApp());
            allCheck.setChecked(settings.isFwdAll());
            switchCheck.setChecked(settings.isSwitchOn());
            filterEdit.setText(settings.getFilterContent());
            excludeEdit.setText(settings.getExcludeContent());
            FwdTargetsForm.fillTargets(settings.getTargets());
            // Needed here because the listener below is attached only after the boxes are filled,
            // so the setChecked calls during loading do not trigger it.
            setSourcesEnabled(allCheck.isChecked());
        }

        allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSourcesEnabled(isChecked);
            }
        });

    }


    /**
     * Disabling keeps each box's checked state, and those states are still read and saved when the
     * all-sources box is on.
     */
    private void setSourcesEnabled(boolean isFwdAll) {
        if (isFwdAll) {
            qqCheck.setEnabled(false);
            telegramCheck.setEnabled(false);
            whatsappCheck.setEnabled(false);
            wechatCheck.setEnabled(false);

        } else {
            qqCheck.setEnabled(true);
            whatsappCheck.setEnabled(true);
            wechatCheck.setEnabled(true);
            telegramCheck.setEnabled(true);
        }
    }

    /**
     * 保存设置
     */
    public void onSaveFwdNotifSettings(View view) {

        // 至少要选择一个通知来源
        if (!allCheck.isChecked() && !qqCheck.isChecked() && !wechatCheck.isChecked()
                && !whatsappCheck.isChecked() && !telegramCheck.isChecked()) {
            Toast.makeText(EditNotifFwdSettingsActivity.this, R.string.invalid_notif_sources,
                    Toast.LENGTH_SHORT).show();
            return;
        }


        // Checked after the source rule; each failed check shows its own toast and keeps the
        // screen open.
        if (!FwdTargetsForm.hasValidTargets()) {
            Toast.makeText(this, R.string.invalid_targets, Toast.LENGTH_LONG).show();
            return;
        }


        // Collected only after both checks pass, so the form is known to hold valid targets.
        IncludeTargetsBean targets = FwdTargetsForm.collectTargets();

        final boolean isFwdAll = allCheck.isChecked();
        final boolean isFwdQQ = qqCheck.isChecked();
        final boolean isFwdTelegram = telegramCheck.isChecked();
        final boolean isFwdWx = wechatCheck.isChecked();
        final boolean isFwdWhatsapp = whatsappCheck.isChecked();
        final boolean isOn = switchCheck.isChecked();
        // Because of trimming, a filter made only of spaces is saved as an empty string.
        final String filter = filterEdit.getText().toString().trim();
        final String excludeFilter = excludeEdit.getText().toString().trim();


        // Built fresh on each save, so its fields come only from the current views, not from the
        // object that was loaded.
        FwdNotifSettings settings = new FwdNotifSettings();
        settings.setFwdQQ(isFwdQQ);
        settings.setFwdWx(isFwdWx);
        settings.setFwdWhatsApp(isFwdWhatsapp);
        settings.setFwdTelegram(isFwdTelegram);
        settings.setSwitchOn(isOn);
        settings.setFwdAll(isFwdAll);
        settings.setFilterContent(filter);
        settings.setTargets(targets);
        settings.setExcludeContent(excludeFilter);

        FwdNotifStore.saveFwdNotifSettings(EditNotifFwdSettingsActivity.this, settings);

        // Marks the global configuration as changed once the new settings are stored.
        BackupManager.touchLastChanged(this);

        Toast.makeText(EditNotifFwdSettingsActivity.this,
                R.string.save_ok,
                Toast.LENGTH_SHORT).show();

        finish();


    }


    public void onShowSystemFwdNotif(View view) {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_turn_on_accessibility, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int result) {

                // Only a result of 0 opens the accessibility settings; any other result closes the
                // dialog without further action.
                if (result == 0) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }

    public void onHelpFwdNotif(View view) {

        Uri uri = Uri.parse("https://www.smshelp.example?t=help_fwdnotif");

        // Switches to the alternate help page when isProEnPrefixed holds, the same test the lock
        // screen uses.
        if (AppUtils.isProEnPrefixed(EditNotifFwdSettingsActivity.this))
            uri = Uri.parse("https://www.smshelp.example/en/?t=help_fwdnotif");


        Intent helpIntent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws when no app can handle the view intent; the catch turns any such
        // failure into a toast instead of a crash.
        try {
            EditNotifFwdSettingsActivity.this.startActivity(helpIntent);
        } catch (Exception e) {
            Toast.makeText(EditNotifFwdSettingsActivity.this,
                    R.string.openweb_failed, Toast.LENGTH_LONG).show();
        }
    }
}
