/*
 * Fakes an incoming SMS from a typed number and message text so that the rules can be tried out.
 * Both trimmed fields must be non-empty. After the user confirms in a dialog, the content gets a
 * fixed test-body prefix and is handed to TestMessageFactory.notifyTestSms together with the
 * number, and a toast reports success.
 */
package com.brirodor.smslater.ui.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.TestMessageFactory;
import com.brirodor.smslateren.R;

public class EditTestRuleActivity extends BaseSubActivity {
    EditText numberInput;
    EditText contentInput;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean requiresPermissions() {
        return false;
    }

    @Override
    public void onCreate(Bundle instance) {
        setContentView(R.layout.activity_edit_test_rule);
        super.onCreate(instance);
        bindViews();
        this.setTitle(getString(R.string.navTest));
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppUtils.getPermissionList(this);
    }

    private void bindViews() {
        numberInput = findViewById(R.id.etTestFromNumber);
        contentInput = findViewById(R.id.etTestFromContent);
    }

    private boolean validateInputs() {
        // Trimming means input made only of spaces counts as empty and fails validation.
        String number = numberInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        return !StringUtils.isEmpty(number) && !StringUtils.isEmpty(content);
    }

    public void onDoTest(View sender) {
        if (!validateInputs()) {
            Toast.makeText(this, R.string.bad_test_params, Toast.LENGTH_LONG).show();
            return;
        }
        // The inputs are read again after validation and captured as final values, so the dialog
        // callback uses exactly the values that were checked.
        final String number = numberInput.getText().toString().trim();
        final String content = contentInput.getText().toString().trim();
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_test_rule, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int opt) {
                // Only option 0 sends the test message; any other choice cancels without feedback.
                if (opt == 0) {
                    // The localized testsms_body string is placed before the user's text to form
                    // the message body.
                    String body = getString(R.string.testsms_body) + content;
                    TestMessageFactory.notifyTestSms(EditTestRuleActivity.this, number, body);
                    Toast.makeText(EditTestRuleActivity.this, R.string.test_ok, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
