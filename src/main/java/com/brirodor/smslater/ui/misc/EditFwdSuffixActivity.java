/*
 * Screen that shows the stored suffix text and, on save, trims it, writes it to SettingsStore and
 * closes; it does not touch the on/off switch.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

/**
 * Edits the suffix (signature) added to forwarded content. EditFwdContentActivity keeps its switch
 * in "FWD_SIGNATURE_SWITCH"; the text is kept in "FWD_SIGNATURE".
 */
public class EditFwdSuffixActivity extends BaseSubActivity {

    EditText etFwdSuffix;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the view come before super.onCreate, so they exist when the base class
        // setup runs.
        setContentView(R.layout.activity_settings_fwdsuffix);
        etFwdSuffix = findViewById(R.id.etFwdSuffix);
        super.onCreate(savedInstanceState);
        etFwdSuffix.setText(SettingsStore.getInstance(this).getValue("FWD_SIGNATURE"));
        setTitle(getString(R.string.title_fwd_suffix));
    }

    public void onSaveFwdSuffix(View view) {
        // The trimmed text is stored even when empty, so clearing the field saves an empty suffix
        // rather than keeping the old one.
        String suffix = etFwdSuffix.getText().toString().trim();
        SettingsStore.getInstance(this).putValue("FWD_SIGNATURE", suffix);
        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
        finish();
    }
}
