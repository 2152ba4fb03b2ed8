/*
 * Shows a form for a single from/to replace rule and returns the trimmed values to the caller. If
 * it is opened with from/to extras, it fills the inputs with them and remembers them as the old
 * values. Saving then also returns those old values, so the caller can swap the old rule for the
 * new one. Saving with a blank from field does nothing and keeps the screen open.
 */
package com.brirodor.smslater.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

public class EditReplaceRuleDetailActivity extends BaseSubActivity {
    EditText replaceFromInput;
    EditText replaceToInput;
    /**
     * Both old values stay null when the screen is opened for a new rule, and then no old values
     * are returned.
     */
    String oldReplaceFrom;
    String oldReplaceTo;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle instance) {
        setContentView(R.layout.activity_replaceruledetail);
        super.onCreate(instance);
        replaceFromInput = findViewById(R.id.etReplaceFrom);
        replaceToInput = findViewById(R.id.etReplaceTo);
        loadExtras();
        this.setTitle(getString(R.string.edit_replaceruledetail_title));
    }

    public void onSaveReplaceRuleDetail(View sender) {
        if (replaceFromInput == null) {
            return;
        }
        // Only the from text must be non-blank; an empty to text is accepted and returned as an
        // empty string.
        if (replaceFromInput.getText().toString().trim().length() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("replaceFrom", replaceFromInput.getText().toString().trim());
        intent.putExtra("replaceTo", replaceToInput.getText().toString().trim());
        // Old values are sent back only when both were present in the opening intent.
        if (oldReplaceFrom != null && oldReplaceTo != null) {
            intent.putExtra("oldReplaceFrom", oldReplaceFrom);
            intent.putExtra("oldReplaceTo", oldReplaceTo);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadExtras() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() == null || getIntent().getExtras().size() <= 0) {
            return;
        }
        String from = getIntent().getStringExtra("replaceFrom");
        String to = getIntent().getStringExtra("replaceTo");
        oldReplaceFrom = from;
        oldReplaceTo = to;
        // This runs after the inputs are looked up in onCreate; called earlier, these fields would
        // still be null.
        replaceFromInput.setText(from);
        replaceToInput.setText(to);
    }
}
