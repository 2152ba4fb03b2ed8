/*
 * Edits a forwarding template string, checks it, previews it and hands it back as JSON. The text
 * comes in and goes out under the same "ruleCustomTemplateString" extra, as a serialized
 * CustomTemplateRule. The four onClickInputKey handlers splice placeholder keys into the editor at
 * the cursor. onSave and onTestCustomTemplate both gate on isTemplateValid, which requires the
 * "{SMSContent}" key. The preview renders the trimmed text through TemplateRenderer against a
 * fixed fake message.
 */
package com.brirodor.smslater.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.CustomTemplateRule;
import com.brirodor.smslater.domain.ISMS;
import com.brirodor.smslater.ui.misc.EditHelpActivity;
import com.brirodor.smslater.utils.TemplateRenderer;
import com.brirodor.smslateren.R;

public class EditCustomTemplateActivity extends BaseSubActivity {

    /**
     * One Gson instance is shared by every instance of this activity, both for reading and for
     * writing the rule JSON.
     */
    private static Gson gson = new Gson();


    @BindView(R.id.etCustomTemplate)
    EditText etCustomTemplate;

    @BindView(R.id.tvTestResult)
    TextView tvTestResult;


    private void testTemplate() {
        // This throwaway rule gets only the template; it is never saved, only handed to
        // TemplateRenderer.
        CustomTemplateRule rule = new CustomTemplateRule();
        rule.setTemplate(etCustomTemplate.getText().toString().trim());
        // Fixed sample message: sender "12345678", body "test content" and the current time, with
        // a null recipient and a null message id.
        ISMS sample = new ISMS() {
            @Override
            public String getFromAddress() {
                return "12345678";
            }

            @Override
            public int getThreadId() {
                return 0;
            }

            @Override
            public String getToAddress() {
                return null;
            }

            @Override
            public long getOccurTime() {
                return System.currentTimeMillis();
            }

            @Override
            public String getBody() {
                return "test content";
            }

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public String getMessageId() {
                return null;
            }
        };
        String result = TemplateRenderer.render(this, sample, rule);
        tvTestResult.setText(result);
        // The success toast appears after whatever text render returned has been shown.
        Toast.makeText(this, R.string.test_custom_template_ok, Toast.LENGTH_SHORT).show();
    }

    private void initFromIntent() {
        loadRuleFromIntent();
    }

    private void loadRuleFromIntent() {
        // Extras must be present and non-empty; an intent without them leaves the editor as the
        // layout defines it.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            String json = getIntent().getStringExtra("ruleCustomTemplateString");
            // Gson returns null for a null string, so a missing key falls through the null check
            // below and the editor stays empty.
            CustomTemplateRule rule = gson.fromJson(json, CustomTemplateRule.class);
            if (rule != null) {
                etCustomTemplate.setText(rule.getTemplate());
            }
        }
    }

    /**
     * Fails when StringUtils.isEmpty(template) is true or when the trimmed text lacks the literal, case-sensitive
     * "{SMSContent}" key; a missing key shows its own toast before the caller's.
     */
    private boolean isTemplateValid() {
        String template = etCustomTemplate.getText().toString().trim();
        if (StringUtils.isEmpty(template)) {
            return false;
        }
        if (template.indexOf("{SMSContent}") == -1) {
            Toast.makeText(this, R.string.custom_template_key_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Math.max turns a -1 selection (no cursor) into 0, and min/max order the two ends so a
     * backwards selection works. For example, start 7 and end 3 replace characters 3 to 7 with the
     * key. With no selection both ends are equal, so the key is simply inserted.
     */
    public void onClickInputKeyContactName(View v) {
        int selectionStart = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int selectionEnd = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        // The last two arguments copy all 13 characters of "{contactName}", so this count must
        // change if the key text does.
        etCustomTemplate.getText().replace(Math.min(selectionStart, selectionEnd),
                Math.max(selectionStart, selectionEnd),
                "{contactName}", 0, 13);
    }


    /**
     * Same splice as onClickInputKeyContactName, inserting "{SMSContent}", the key isTemplateValid
     * requires; 12 is its full length.
     */
    public void onClickInputKeyContent(View v) {
        int selectionStart = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int selectionEnd = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        etCustomTemplate.getText().replace(Math.min(selectionStart, selectionEnd),
                Math.max(selectionStart, selectionEnd),
                "{SMSContent}", 0, 12);
    }


    /**
     * Same splice with "{phoneNumber}", whose full length is 13.
     */
    public void onClickInputKeyPhoneNumber(View v) {
        int selectionStart = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int selectionEnd = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        etCustomTemplate.getText().replace(Math.min(selectionStart, selectionEnd),
                Math.max(selectionStart, selectionEnd),
                "{phoneNumber}", 0, 13);
    }

    /**
     * Same splice with "{recvDateTime}", whose full length is 14.
     */
    public void onClickInputKeyRecvDateTime(View v) {
        int selectionStart = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int selectionEnd = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        etCustomTemplate.getText().replace(Math.min(selectionStart, selectionEnd),
                Math.max(selectionStart, selectionEnd),
                "{recvDateTime}", 0, 14);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_edit_rule_custom_template);
        // Views are bound before super.onCreate and before initFromIntent, which writes into
        // etCustomTemplate and needs that field set.
        ButterKnife.bind(this);
        super.onCreate(savedInstance);

        this.setTitle(getString(R.string.title_edit_rule_custom_template));
        initFromIntent();
    }

    public void onSave(View v) {
        // A template missing the key produces two toasts: first the key error from
        // isTemplateValid, then this generic one.
        if (!isTemplateValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_SHORT).show();
        } else {
            // Built fresh with only the trimmed template set; nothing else from the rule read in
            // loadRuleFromIntent is carried over.
            CustomTemplateRule rule = new CustomTemplateRule();
            rule.setTemplate(etCustomTemplate.getText().toString().trim());

            Intent i = new Intent();
            i.putExtra("ruleCustomTemplateString", gson.toJson(rule));
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    /**
     * EditHelpActivity receives the title as text but the content as a string resource id.
     */
    public void onShowHelp(View view) {
        String helpTitle = this.getString(R.string.help_title_customtemplate);
        Intent i = new Intent(getBaseContext(), EditHelpActivity.class);
        i.putExtra("helpTitle", helpTitle);
        i.putExtra("helpContentResId", R.string.help_content_customtemplate);
        startActivity(i);
    }

    public void onTestCustomTemplate(View view) {
        // Same check as onSave, but this failure toast stays on screen longer.
        if (!isTemplateValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_LONG).show();
        } else {
            testTemplate();
        }
    }

}
