/*
 * Screen that loads the daily-forward switch, hour and address from SettingsStore into three views
 * and, on save, validates them and writes them back. Saving checks the hour first and then the
 * address, and writes nothing unless both pass; after a save it shows a toast and closes.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.ActivityPolicy;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.AutoReplyPolicy;
import com.brirodor.smslater.utils.EmailUtils;
import com.brirodor.smslater.utils.FwdDailyUtils;
import com.brirodor.smslateren.R;

/**
 * Daily forward settings, read by FwdDailyUtils from the "DB_FWDDAILY_MAP" map: the switch
 * (DB_FWDDAILY_SWITCH), the hour of the day from which the digest goes out (DB_FWDDAILY_HOUR,
 * 0-23) and the target email address (DB_FWDDAILY_EMAIL).
 */
public class EditFwdDailyActivity extends BaseSubActivity {

    CheckBox cbFwdDailySwitch;
    EditText etFwdDailyHour;
    EditText etFwdDailyEmail;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean isPolicyRequired() {
        // Like the lock screen: free until the "dailyEmail" trial is used, the policy after.
        return AppUtils.isVipFuncTried(EditFwdDailyActivity.this, "dailyEmail");
    }

    @Override
    protected ActivityPolicy getPolicy() {
        return AutoReplyPolicy.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are found before super.onCreate, so the tree holding the
        // toolbar that getToolbarId names already exists when the base class runs.
        setContentView(R.layout.activity_settings_fwddaily);
        cbFwdDailySwitch = findViewById(R.id.cbFwdDailySwitch);
        etFwdDailyHour = findViewById(R.id.etFwdDailyHour);
        etFwdDailyEmail = findViewById(R.id.etFwdDailyEmail);
        super.onCreate(savedInstanceState);
        loadSettings();
        setTitle(getString(R.string.title_fwd_daily));
        // Marked after the screen opens, so the first visit is free and later visits go through
        // the policy check.
        AppUtils.markVipFuncTried(this, "dailyEmail");
    }

    private void loadSettings() {
        SettingsStore store = SettingsStore.getInstance(this);
        // parseBoolean gives false for null or for any text other than "true" (in any case), so a
        // missing value shows the switch off.
        cbFwdDailySwitch.setChecked(Boolean.parseBoolean(store.getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_SWITCH")));
        etFwdDailyHour.setText(String.valueOf(FwdDailyUtils.getFwdDailyHour(this)));
        etFwdDailyEmail.setText(store.getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL"));
    }

    public void onSaveFwdDailySettings(View view) {
        int hour;
        try {
            // Empty or non-numeric input becomes -1 so the range check below rejects it; e.g. " 7
            // " trims to 7 and passes, while "24" fails.
            hour = Integer.parseInt(etFwdDailyHour.getText().toString().trim());
        } catch (NumberFormatException e) {
            hour = -1;
        }
        if (hour < 0 || hour > 23) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_LONG).show();
            return;
        }

        // The address may stay empty only while the switch is off.
        String email = etFwdDailyEmail.getText().toString().trim();
        // Cases: with the switch on, the address is always validated; with the switch off, an
        // empty address is accepted, but a non-empty one is still validated.
        if ((cbFwdDailySwitch.isChecked() || email.length() > 0) && !EmailUtils.isValidEmail(email)) {
            Toast.makeText(this, R.string.bad_email_address, Toast.LENGTH_LONG).show();
            return;
        }

        SettingsStore store = SettingsStore.getInstance(this);
        // All values are stored as strings: the switch as "true" or "false", the hour as a decimal
        // number.
        store.putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_SWITCH", String.valueOf(cbFwdDailySwitch.isChecked()));
        store.putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_HOUR", String.valueOf(hour));
        store.putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL", email);

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
        finish();
    }
}
