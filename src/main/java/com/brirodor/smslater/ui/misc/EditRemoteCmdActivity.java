/*
 * Settings screen for remote commands, with an on/off switch and one password, both read and saved
 * through NetRemoteSettings. Turning the switch on while no web URL is set shows an informational
 * prompt, and the switch stays on. Saving validates the password, stores it with the switch, marks
 * the config as changed and broadcasts that the network config changed, then closes. Access is
 * always gated by AutoReplyPolicy.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.ActivityPolicy;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.utils.AutoReplyPolicy;
import com.brirodor.smslater.utils.BackupManager;
import com.brirodor.smslater.utils.BroadcastSender;
import com.brirodor.smslater.utils.NetRemoteSettings;
import com.brirodor.smslater.utils.WebForwardSettings;
import com.brirodor.smslateren.R;

public class EditRemoteCmdActivity extends BaseSubActivity {


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean isPolicyRequired() {
        // Always true, unlike the lock screen, so the policy applies every time this screen opens.
        return true;
    }

    @Override
    protected ActivityPolicy getPolicy() {
        return AutoReplyPolicy.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remotereply_settings);
        super.onCreate(savedInstanceState);
        initViews();
        setTitle(getString(R.string.navRemoteReply));
    }

    /**
     * 初始化
     */
    private void initViews() {

        CheckBox cbRemoteReplySwitch = findViewById(R.id.cbRemoteReplySwitch);
        cbRemoteReplySwitch.setChecked(NetRemoteSettings.isSwitchOn(this));
        // The check runs only when the box turns on. The dialog callback ignores its result, so
        // whichever button is pressed, the box stays checked and nothing else changes.
        cbRemoteReplySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String webUrl = WebForwardSettings.getWebUrl(EditRemoteCmdActivity.this);
                    if (StringUtils.isEmpty(webUrl)) {
                        ConfirmDialogs.showConfirm(EditRemoteCmdActivity.this, R.string.confirm_title, R.string.confirm_set_web,
                                new ConfirmDialogs.DialogCallback() {
                                    @Override
                                    public void onResult(int result) {
                                    }
                                });
                    }
                }
            }
        });

        // 密码
        loadPasswd();

    }


    private void loadPasswd() {

        EditText etRemoteReplyPasswd = findViewById(R.id.etRemoteReplyPasswd);

        String passwd = NetRemoteSettings.getPasswd(this);
        etRemoteReplyPasswd.setText(passwd);

    }

    public void onSaveRemoteReplySettings(View view) {

        EditText etRemoteReplyPasswd = findViewById(R.id.etRemoteReplyPasswd);
        CheckBox cbRemoteReplySwitch = findViewById(R.id.cbRemoteReplySwitch);
        // Trimmed first, so both checks and the stored value use the trimmed text: " abc12 "
        // becomes "abc12", length 5, and is rejected as too short.
        String passwd = etRemoteReplyPasswd.getText().toString().trim();

        if (StringUtils.isEmpty(passwd)) {
            Toast.makeText(this, R.string.bad_remote_reply_params, Toast.LENGTH_LONG).show();
            return;
        }

        if (passwd.length() < 6) {
            Toast.makeText(this, R.string.bad_remote_reply_params_too_short, Toast.LENGTH_LONG).show();
            return;
        }

        final boolean isChecked = cbRemoteReplySwitch.isChecked();
        // Password and switch are saved together in one call, and only after both checks pass.
        NetRemoteSettings.saveSettings(this, passwd, isChecked);
        if (isChecked) {

        }

        BackupManager.touchLastChanged(this);
        // Sent after the save, so any receiver that reads the settings then gets the new values.
        BroadcastSender.send(this, "com.example.fwdapp.NET_CONFIG_CHANGED");
        Toast.makeText(EditRemoteCmdActivity.this, R.string.save_ok, Toast.LENGTH_LONG).show();

        finish();


    }
}
