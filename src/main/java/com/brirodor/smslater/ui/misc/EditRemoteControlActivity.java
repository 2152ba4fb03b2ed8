/*
 * Settings screen for remote control, with an on/off switch, two option checkboxes and two
 * passwords (one for on, one for off), all loaded and saved through RemoteControlSettings.
 * initViews fills the three checkboxes and loadPasswords fills the two fields.
 * onSaveRemoteControlSettings finds the views again, validates the passwords and saves all five
 * values in one call before closing. Access is always gated by AutoReplyPolicy.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.ActivityPolicy;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.utils.AutoReplyPolicy;
import com.brirodor.smslater.utils.RemoteControlSettings;
import com.brirodor.smslateren.R;

public class EditRemoteControlActivity extends BaseSubActivity {


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean isPolicyRequired() {
        // Always true, so the policy applies every time this screen opens.
        return true;
    }

    @Override
    protected ActivityPolicy getPolicy() {
        return AutoReplyPolicy.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remotecontrol_settings);
        super.onCreate(savedInstanceState);
        initViews();
        setTitle(getString(R.string.navRemoteControl));
    }

    /**
     * 初始化
     */
    private void initViews() {

        CheckBox cbRemoteControlSwitch = findViewById(R.id.cbRemoteControlSwitch);
        cbRemoteControlSwitch.setChecked(RemoteControlSettings.isSwitchOn(this));

        CheckBox cbRemoteControlAllEqual = findViewById(R.id.cbRemoteControlAllEqual);
        cbRemoteControlAllEqual.setChecked(RemoteControlSettings.isAllEqual(this));

        CheckBox cbRemoteControlAllowNumber = findViewById(R.id.cbRemoteControlAllowNumber);
        cbRemoteControlAllowNumber.setChecked(RemoteControlSettings.isAllowNumber(this));

        loadPasswords();

    }


    private void loadPasswords() {

        EditText etRemoteControlPasswdOn = findViewById(R.id.etRemoteControlPasswdOn);
        EditText etRemoteControlPasswdOff = findViewById(R.id.etRemoteControlPasswdOff);

        String pOn = RemoteControlSettings.getPasswdOn(this);
        String pOff = RemoteControlSettings.getPasswdOff(this);

        etRemoteControlPasswdOn.setText(pOn);
        etRemoteControlPasswdOff.setText(pOff);

    }


    public void onSaveRemoteControlSettings(View view) {

        EditText etRemoteControlPasswdOn = findViewById(R.id.etRemoteControlPasswdOn);
        EditText etRemoteControlPasswdOff = findViewById(R.id.etRemoteControlPasswdOff);

        CheckBox cbRemoteControlSwitch = findViewById(R.id.cbRemoteControlSwitch);
        CheckBox cbRemoteControlAllEqual = findViewById(R.id.cbRemoteControlAllEqual);
        CheckBox cbRemoteControlAllowNumber = findViewById(R.id.cbRemoteControlAllowNumber);

        // Both passwords are trimmed, so the checks and the saved values use the trimmed text.
        String passwdOn = etRemoteControlPasswdOn.getText().toString().trim();
        String passwdOff = etRemoteControlPasswdOff.getText().toString().trim();

        // Checks run in order (empty, too short, identical), and the first failure shows its toast
        // and stops. For example, on="abcdef" with off="abcdef" passes the first two checks and
        // fails the third.
        if (StringUtils.isEmpty(passwdOn) || StringUtils.isEmpty(passwdOff)) {
            Toast.makeText(this, R.string.bad_remote_control_params, Toast.LENGTH_LONG).show();
            return;
        }

        // Each password needs at least 6 characters after trimming, the same minimum the remote
        // command screen applies.
        if (passwdOn.length() < 6 || passwdOff.length() < 6) {
            Toast.makeText(this, R.string.bad_remote_control_params_too_short, Toast.LENGTH_LONG).show();
            return;
        }

        if (passwdOff.equals(passwdOn)) {
            Toast.makeText(this, R.string.bad_remote_control_params_all_equal, Toast.LENGTH_LONG).show();
            return;
        }

        boolean onChecked = cbRemoteControlSwitch.isChecked();
        boolean allEqual = cbRemoteControlAllEqual.isChecked();
        boolean allowNumber = cbRemoteControlAllowNumber.isChecked();


        // Arguments go in this order: on-password, off-password, switch, the all-equal box, then
        // the allow-number box. Nothing is stored if any check above failed.
        RemoteControlSettings.saveSettings(EditRemoteControlActivity.this, passwdOn, passwdOff, onChecked, allEqual, allowNumber);

        Toast.makeText(EditRemoteControlActivity.this, R.string.save_ok, Toast.LENGTH_LONG).show();
        // Closes only after a successful save; a failed check keeps the screen open with the
        // entered text.
        finish();

    }
}
