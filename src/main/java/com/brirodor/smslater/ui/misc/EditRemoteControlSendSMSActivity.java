package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.ActivityPolicy;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.AutoReplyPolicy;
import com.brirodor.smslateren.R;

/**
 * Remote control settings for the remote SMS command (the phone sends an SMS when told
 * to): an on/off switch and its password, kept in the "REMOTE_CONTROL_SETTINGS_MAP" map as
 * "sendSmsSwitchOn" and "sendSmsPasswd".
 */
public class EditRemoteControlSendSMSActivity extends BaseSubActivity {

    CheckBox cbRemoteSendSMSSwitch;
    EditText etRemoteSendSMSPasswd;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean isPolicyRequired() {
        // A VIP function like the other remote control settings: the policy always applies.
        return true;
    }

    @Override
    protected ActivityPolicy getPolicy() {
        return AutoReplyPolicy.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remotecontrol_sendsms);
        cbRemoteSendSMSSwitch = findViewById(R.id.cbRemoteSendSMSSwitch);
        etRemoteSendSMSPasswd = findViewById(R.id.etRemoteSendSMSPasswd);
        super.onCreate(savedInstanceState);
        loadSettings();
        setTitle(getString(R.string.title_sendsms));
    }

    private void loadSettings() {
        SettingsStore store = SettingsStore.getInstance(this);
        String switchOn = store.getMapValue("REMOTE_CONTROL_SETTINGS_MAP", "sendSmsSwitchOn");
        cbRemoteSendSMSSwitch.setChecked(Boolean.parseBoolean(switchOn));
        etRemoteSendSMSPasswd.setText(store.getMapValue("REMOTE_CONTROL_SETTINGS_MAP", "sendSmsPasswd"));
    }

    public void onSaveRemoteSendSMSSettings(View view) {
        String passwd = etRemoteSendSMSPasswd.getText().toString().trim();

        // The password is required and needs at least 6 characters after trimming, as for the
        // other remote control passwords.
        if (TextUtils.isEmpty(passwd)) {
            Toast.makeText(this, R.string.bad_remote_control_params, Toast.LENGTH_LONG).show();
            return;
        }
        if (passwd.length() < 6) {
            Toast.makeText(this, R.string.bad_remote_control_params_too_short, Toast.LENGTH_LONG).show();
            return;
        }

        SettingsStore store = SettingsStore.getInstance(this);
        store.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "sendSmsSwitchOn", String.valueOf(cbRemoteSendSMSSwitch.isChecked()));
        store.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "sendSmsPasswd", passwd);

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
        finish();
    }
}
