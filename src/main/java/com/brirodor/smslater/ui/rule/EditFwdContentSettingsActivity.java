/*
 * Edits the forwarding content flags and an optional suffix, reading and writing them as
 * FwdContentSettingsRule JSON under the "fwdContentSettingsJson" extra. Three checkboxes map
 * straight to rule booleans. The custom-suffix checkbox sets useCustomSuffix, and it also shows or
 * hides the suffix field through onCheckChangedOfCustomSuffix. onSave blocks only one case: the
 * suffix box is checked while the suffix is empty.
 */
package com.brirodor.smslater.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.utils.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.domain.FwdContentSettingsRule;
import com.brirodor.smslateren.R;

public class EditFwdContentSettingsActivity extends BaseSubActivity {
    private static Gson gson = new Gson();
    @BindView(R.id.cbIncludeSourcePhoneNumber)
    CheckBox cbIncludeSourcePhoneNumber;
    @BindView(R.id.cbIncludeLocalPhoneNumber)
    CheckBox cbIncludeLocalPhoneNumber;
    @BindView(R.id.cbIncludeSourceContactName)
    CheckBox cbIncludeSourceContactName;
    @BindView(R.id.etCustomSuffix)
    EditText etCustomSuffix;
    @BindView(R.id.cbCustomSuffix)
    CheckBox cbCustomSuffix;

    private void initFromIntent() {
        loadSettingsFromIntent();
    }

    private void loadSettingsFromIntent() {
        // Only a non-empty extras bundle is read; a null or missing JSON string makes Gson yield
        // null, and the checkboxes keep their layout states.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            String json = getIntent().getStringExtra("fwdContentSettingsJson");
            FwdContentSettingsRule rule = gson.fromJson(json, FwdContentSettingsRule.class);
            if (rule != null) {
                cbIncludeSourceContactName.setChecked(rule.isIncludeSourceContactName());
                cbIncludeSourcePhoneNumber.setChecked(rule.isIncludeSourcePhoneNumber());
                cbIncludeLocalPhoneNumber.setChecked(rule.isIncludeLocalPhoneNumber());
                // Because ButterKnife.bind ran first, setChecked here fires
                // onCheckChangedOfCustomSuffix, but only when the checked state actually changes.
                // Only in that case does the suffix field's visibility follow the rule.
                cbCustomSuffix.setChecked(rule.isUseCustomSuffix());
                etCustomSuffix.setText(rule.getCustomSuffix());
            }
        }
    }

    private boolean isInputValid() {
        String suffix = etCustomSuffix.getText().toString().trim();
        // With the box unchecked, the suffix text is ignored, so any content, even blank, passes.
        if (!cbCustomSuffix.isChecked()) {
            return true;
        }
        return !StringUtils.isEmpty(suffix);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @OnCheckedChanged(R.id.cbCustomSuffix)
    public void onCheckChangedOfCustomSuffix(boolean checked) {
        // GONE rather than INVISIBLE, so the hidden field takes no space in the layout.
        etCustomSuffix.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_edit_rule_fwdcontent_settings);
        ButterKnife.bind(this);
        super.onCreate(savedInstance);

        this.setTitle(getString(R.string.title_edit_rule_fwdcontent_settings));
        initFromIntent();
    }

    public void onSave(View v) {
        if (!isInputValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_SHORT).show();
        } else {
            FwdContentSettingsRule rule = new FwdContentSettingsRule();
            rule.setIncludeSourcePhoneNumber(cbIncludeSourcePhoneNumber.isChecked());
            rule.setIncludeLocalPhoneNumber(cbIncludeLocalPhoneNumber.isChecked());
            rule.setIncludeSourceContactName(cbIncludeSourceContactName.isChecked());
            // The trimmed suffix is saved even when the box is unchecked. For example, unchecked
            // with "abc" typed gives customSuffix "abc" and useCustomSuffix false.
            rule.setCustomSuffix(etCustomSuffix.getText().toString().trim());
            rule.setUseCustomSuffix(cbCustomSuffix.isChecked());

            Intent i = new Intent();
            i.putExtra("fwdContentSettingsJson", gson.toJson(rule));
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }
}
