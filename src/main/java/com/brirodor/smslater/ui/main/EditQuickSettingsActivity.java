/*
 * Collects a quick-reply setting (an email-forwarding checkbox, the reply content and a target
 * email address), validates it, and after the user confirms, builds a QuickSettings object and
 * hands it to QuickReplyRuleHelper on a background thread. onCreate binds the views with
 * ButterKnife, then calls initListeners, which reads the "startFromInner" extra into fromInner.
 * goBackToMain uses that flag to choose between finishing and launching MainActivity, and both the
 * save path and the skip path end there. The save and skip handlers take a View so they can serve
 * as click handlers.
 */
package com.brirodor.smslater.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.QuickSettings;
import com.brirodor.smslater.utils.EmailUtils;
import com.brirodor.smslater.utils.QuickReplyRuleHelper;
import com.brirodor.smslateren.R;

public class EditQuickSettingsActivity extends BaseActivity {
    @BindView(R.id.cbQSEmail)
    CheckBox cbQSEmail;
    @BindView(R.id.etQsContent)
    EditText etQsContent;
    @BindView(R.id.etQsTargetEmail)
    EditText etQsTargetEmail;

    /**
     * True only when the launching intent carries "startFromInner" set to true; it decides how
     * leaving this screen works.
     */
    private boolean fromInner;

    /**
     * When started from inside the app, the screen just finishes back onto the existing stack;
     * otherwise MainActivity is started and this activity is left on the back stack.
     */
    private void goBackToMain() {
        if (!fromInner)
            startActivity(new Intent(EditQuickSettingsActivity.this, MainActivity.class));
        else
            finish();
    }

    private void initListeners() {
        Bundle extras = getIntent().getExtras();
        // Reset before reading, so a missing extras bundle or an absent key both leave the flag
        // false.
        fromInner = false;
        if (extras != null) {
            if (getIntent().getBooleanExtra("startFromInner", false)) {
                fromInner = true;
            }
        }

        // Unchecking the email box pops a confirmation dialog with a warning message.
        cbQSEmail.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    ConfirmDialogs.showConfirm(EditQuickSettingsActivity.this, R.string.confirm_title, R.string.confirm_qs_uncheck_email,
                            new ConfirmDialogs.DialogCallback() {
                                @Override
                                public void onResult(int action) {

                                }
                            });
                }
            }
        });
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_quick_settings);
        // Binding must follow setContentView so the @BindView ids resolve, and must precede
        // initListeners, which uses cbQSEmail.
        ButterKnife.bind(this);
        initListeners();
        this.setTitle(getString(R.string.navQuickSettings));
    }

    /**
     * The checks run in order and stop at the first failure with a long toast: the email box must
     * be checked, the content must be non-blank after trimming, and the target email must be
     * non-empty and valid. For example, content "   " trims to length 0 and shows bad_qs_content
     * without the email ever being looked at.
     */
    public void onSaveQuickSettings(View v) {
        // 检查输入
        if (!this.cbQSEmail.isChecked()) {
            Toast.makeText(this, R.string.bad_qs_checks, Toast.LENGTH_LONG).show();
            return;
        }
        if (this.etQsContent.getText().toString().trim().length() == 0) {
            Toast.makeText(this, R.string.bad_qs_content, Toast.LENGTH_LONG).show();
            return;
        }
        String qsEmail = this.etQsTargetEmail.getText().toString().trim();
        if (StringUtils.isEmpty(qsEmail)) {
            Toast.makeText(this, R.string.bad_qs_email_target, Toast.LENGTH_LONG).show();
            return;
        } else if (!EmailUtils.isValidEmail(qsEmail)) {
            Toast.makeText(this, R.string.bad_email_address, Toast.LENGTH_LONG).show();
            return;
        }

        ConfirmDialogs.showConfirm(this, getString(R.string.confirm_title),
                getString(R.string.confirm_qs), new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int action) {
                        // Only action 0, the accept choice, saves; any other result leaves the
                        // screen as it is.
                        if (action == 0) {
                            // Values are read again from the views at accept time and trimmed the
                            // same way as during validation.
                            final QuickSettings settings = new QuickSettings();
                            settings.setSendEmail(cbQSEmail.isChecked());
                            settings.setContent(etQsContent.getText().toString().trim());
                            settings.setTargetEmailAddress(etQsTargetEmail.getText().toString().trim());
                            // Rule creation runs off the UI thread; the success dialog below is
                            // shown right after start() and does not wait for it to finish.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    QuickReplyRuleHelper.createQuickReplyRule(EditQuickSettingsActivity.this, settings);
                                }
                            }).start();
                            ConfirmDialogs.showConfirm(EditQuickSettingsActivity.this, R.string.confirm_title, R.string.qs_save_ok,
                                    new ConfirmDialogs.DialogCallback() {
                                        @Override
                                        public void onResult(int ok) {
                                            // Any result from the success dialog navigates back.
                                            goBackToMain();
                                        }
                                    });
                        }
                    }
                });
    }

    public void onSkipQuickSettings(View v) {
        goBackToMain();
    }
}
