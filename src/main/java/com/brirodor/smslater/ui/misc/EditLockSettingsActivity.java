/*
 * Screen for the app lock, with a switch, a password field with a show-as-text toggle, and two
 * backup contact fields for email and phone. initViews fills the switch and the fields from
 * SettingsStore. onSaveLockSettings validates the input, writes the switch under its own key and
 * the three strings into one settings map, then shows a confirmation prompt only when the lock is
 * on. Whether AutoReplyPolicy gates the screen is decided by isPolicyRequired each time it opens.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.ActivityPolicy;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.AutoReplyPolicy;
import com.brirodor.smslateren.R;

public class EditLockSettingsActivity extends BaseSubActivity {
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean isPolicyRequired() {
        // The policy is skipped when AppUtils.isProEnPrefixed holds or when the "lock" feature has
        // not yet been tried; only the remaining case, not prefixed and already tried, returns
        // true.
        if (AppUtils.isProEnPrefixed(EditLockSettingsActivity.this))
            return false;
        else if (!AppUtils.isVipFuncTried(EditLockSettingsActivity.this, "lock"))
            return false;
        else
            return true;
    }

    @Override
    protected ActivityPolicy getPolicy() {
        return AutoReplyPolicy.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so any view lookup the base class makes in
        // its own onCreate already finds this layout's views.
        setContentView(R.layout.activity_edit_lock_settings);
        super.onCreate(savedInstanceState);
        initViews();
        setTitle(getString(R.string.navLock));
    }

    /**
     * 初始化
     */
    private void initViews() {

        CheckBox cbLockSwitch = findViewById(R.id.cbLockSwitch);
        loadLockSwitch(cbLockSwitch);
        CheckBox cbLockPasswdClearText = findViewById(R.id.cbLockPasswdClearText);
        final EditText etLockPasswd = findViewById(R.id.etLockPasswd);
        // Checked shows the password as plain text; unchecked adds the password variation back so
        // characters are masked. Both branches keep TYPE_CLASS_TEXT, the class the password
        // variation belongs to.
        cbLockPasswdClearText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etLockPasswd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        loadLockSettings();

    }


    /**
     * This only ever checks the box. A missing value, or any value other than "true", leaves the
     * layout's state untouched, and the comparison is case-sensitive, so "TRUE" does not count as
     * on.
     */
    private void loadLockSwitch(CheckBox cb) {

        String v = SettingsStore.getInstance(this).getValue("DB_LOCK_SWITCH");
        if (v != null && v.equals("true")) {
            cb.setChecked(true);
        }
    }

    private void loadLockSettings() {


        EditText etLockPasswd = findViewById(R.id.etLockPasswd);
        EditText etLockEmail = findViewById(R.id.etLockEmail);
        EditText etLockPhone = findViewById(R.id.etLockPhone);

        // All three values come from the same map key, one entry each; setText treats a null
        // result as empty text.
        String passwd = SettingsStore.getInstance(this).getMapValue("DB_LOCK_SETTINGS_MAP", "passwd");
        String email = SettingsStore.getInstance(this).getMapValue("DB_LOCK_SETTINGS_MAP", "email");
        String phone = SettingsStore.getInstance(this).getMapValue("DB_LOCK_SETTINGS_MAP", "phone");

        etLockPasswd.setText(passwd);
        etLockEmail.setText(email);
        etLockPhone.setText(phone);


    }

    public void onSaveLockSettings(View view) {


        EditText etLockPasswd = findViewById(R.id.etLockPasswd);
        CheckBox cbLockSwitch = findViewById(R.id.cbLockSwitch);
        String lockPasswd = etLockPasswd.getText().toString();
        // The length rule applies to the trimmed text, but the untrimmed text is what gets stored:
        // "ab  " (trimmed length 2) is rejected, while " abcd " passes and is saved with its
        // spaces.
        if (lockPasswd == null || lockPasswd.trim().length() < 4) {
            Toast.makeText(this, R.string.bad_lock_passwd, Toast.LENGTH_LONG).show();
            return;
        }

        EditText etLockEmail = findViewById(R.id.etLockEmail);
        String lockEmail = etLockEmail.getText().toString();

        //  email 和 phone 至少要填一项
        EditText etLockPhone = findViewById(R.id.etLockPhone);
        String lockPhone = etLockPhone.getText().toString();
        // Either backup field alone is enough; the check fails only when both are empty, so a
        // filled email with a blank phone also saves the blank phone.
        if (StringUtils.isEmpty(lockEmail) && StringUtils.isEmpty(lockPhone)) {
            Toast.makeText(this, R.string.bad_lock_backups, Toast.LENGTH_LONG).show();
            return;
        }

        final boolean isChecked = cbLockSwitch.isChecked();

        // Stored as the string "true" or "false", which matches the exact-string comparison in
        // loadLockSwitch.
        SettingsStore.getInstance(this).putValue("DB_LOCK_SWITCH", String.valueOf(isChecked));
        SettingsStore.getInstance(this).putMapValue("DB_LOCK_SETTINGS_MAP", "passwd", lockPasswd);
        SettingsStore.getInstance(this).putMapValue("DB_LOCK_SETTINGS_MAP", "email", lockEmail);
        SettingsStore.getInstance(this).putMapValue("DB_LOCK_SETTINGS_MAP", "phone", lockPhone);

        Toast.makeText(this, R.string.save_lock_settings_ok, Toast.LENGTH_LONG).show();

        // With the lock on, the dialog callback closes the screen whatever result comes back; with
        // the lock off, the screen stays open after the save toast.
        if (isChecked) {
            ConfirmDialogs.showConfirm(this, R.string.confirm_title,
                    R.string.confirm_lock_kill,
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int result) {
                            EditLockSettingsActivity.this.finish();
                        }
                    });
        }


    }


}
