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
 * "sendSmsSwitchOn" and "sendSmsPasswd". EditRemoteControlSendCallActivity keeps the same pair
 * for the remote call command under its own key prefix.
 */
public class EditRemoteControlSendSMSActivity extends BaseSubActivity {

    CheckBox cbRemoteSendSwitch;
    EditText etRemoteSendPasswd;

    /**
     * The prefix of this command's two keys in REMOTE_CONTROL_SETTINGS_MAP.
     */
    protected String getKeyPrefix() {
        return "sendSms";
    }

    protected int getTitleId() {
        return R.string.title_sendsms;
    }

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
        setContentView(R.layout.activity_edit_remotecontrol_send);
        cbRemoteSendSwitch = findViewById(R.id.cbRemoteSendSwitch);
        etRemoteSendPasswd = findViewById(R.id.etRemoteSendPasswd);
        super.onCreate(savedInstanceState);
        loadSettings();
        setTitle(getString(getTitleId()));
    }

    private void loadSettings() {
        SettingsStore store = SettingsStore.getInstance(this);
        String switchOn = store.getMapValue("REMOTE_CONTROL_SETTINGS_MAP", getKeyPrefix() + "SwitchOn");
        cbRemoteSendSwitch.setChecked(Boolean.parseBoolean(switchOn));
        etRemoteSendPasswd.setText(store.getMapValue("REMOTE_CONTROL_SETTINGS_MAP", getKeyPrefix() + "Passwd"));
    }

    public void onSaveRemoteSendSettings(View view) {
        String passwd = etRemoteSendPasswd.getText().toString().trim();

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
        store.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", getKeyPrefix() + "SwitchOn", String.valueOf(cbRemoteSendSwitch.isChecked()));
        store.putMapValue("REMOTE_CONTROL_SETTINGS_MAP", getKeyPrefix() + "Passwd", passwd);

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
        finish();
    }
}
