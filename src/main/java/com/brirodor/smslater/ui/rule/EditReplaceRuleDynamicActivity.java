/*
 * Edits a dynamic replace rule, made of a pattern that must contain exactly one
 * "(dynamic_content)" placeholder and a replacement text. readInputs copies the trimmed inputs
 * into fields, and both onTest and onSave call it before validating. onTest turns the pattern into
 * a regex through PatternUtils, requires the whole test content to match it, and shows the
 * replaced result. onSave returns the rule as Gson JSON under the same extra key that
 * loadRuleFromIntent reads to prefill the form.
 */
package com.brirodor.smslater.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.utils.StringUtils;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.domain.ReplaceDynamicRule;
import com.brirodor.smslater.ui.misc.EditHelpActivity;
import com.brirodor.smslater.utils.PatternUtils;
import com.brirodor.smslateren.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditReplaceRuleDynamicActivity extends BaseSubActivity {
    private EditText patternInput;
    private EditText testContentInput;
    private EditText targetInput;
    private TextView testResultView;
    private String pattern;
    private String testContent;
    private String replacement;
    /**
     * A single static Gson instance is shared by every instance of this screen, for both parsing
     * and serializing.
     */
    private static Gson gson = new Gson();

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle instance) {
        setContentView(R.layout.activity_edit_rule_replace_rules_dynamic);
        super.onCreate(instance);
        this.setTitle(getString(R.string.title_edit_rule_replace_rule_dynamic));
        setupViews();
    }

    public void onClickInputDynamicKey(View sender) {
        // A selection index of -1 means the text has no cursor; clamping it to 0 makes the
        // insertion land at the start.
        int selectionStart = Math.max(patternInput.getSelectionStart(), 0);
        int selectionEnd = Math.max(patternInput.getSelectionEnd(), 0);
        // min and max fix a backwards selection, so a selection from 5 back to 2 replaces the
        // range 2 to 5. Here 17 is the length of "(dynamic_content)", so the whole placeholder is
        // inserted.
        patternInput.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), "(dynamic_content)", 0, 17);
    }

    public void onShowHelp(View sender) {
        String title = getString(R.string.help_title_dynamicreplace);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_content_dynamicreplace);
        startActivity(intent);
    }

    public void onTest(View sender) {
        readInputs();
        // A test needs test content, while saving does not; both paths share the same pattern
        // checks.
        if (!validateInputs(true)) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_LONG).show();
            return;
        }
        runPatternTest();
    }

    private void runPatternTest() {
        // The old result is cleared first, so a failed run never leaves a previous success on
        // screen.
        testResultView.setText("");
        String regex = PatternUtils.buildRegex("(dynamic_content)", pattern);
        // An empty regex is how PatternUtils.buildRegex signals that the pattern could not be
        // converted.
        if (StringUtils.isEmpty(regex)) {
            Toast.makeText(this, R.string.invalid_dynamic_pattern_parsefailed, Toast.LENGTH_LONG).show();
            return;
        }
        Matcher matcher = Pattern.compile(regex).matcher(testContent);
        // matches() requires the entire test content to fit the regex; finding a substring is not
        // enough.
        if (!matcher.matches()) {
            Toast.makeText(this, R.string.invalid_dynamic_pattern_matchfailed, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, R.string.dynamic_pattern_matchok, Toast.LENGTH_SHORT).show();
        // replaceGroup receives the matcher after a successful match, so its group data is
        // available; an empty return counts as failure.
        String replaced = PatternUtils.replaceGroup(matcher, testContent, replacement);
        if (StringUtils.isNotEmpty(replaced)) {
            testResultView.setText("replace success:" + replaced);
        } else {
            testResultView.setText("replace failed,check your pattern or test content");
        }
    }

    public void onSave(View sender) {
        readInputs();

        if (!validateInputs(false)) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }

        ReplaceDynamicRule rule = new ReplaceDynamicRule();
        rule.setFromPattern(pattern);
        rule.setTo(replacement);
        Intent intent = new Intent();
        // Only the pattern and the replacement are saved; the test content is never stored.
        intent.putExtra("replaceRuleDynamicJsonString", gson.toJson(rule));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setupViews() {
        bindViews();
        loadRuleFromIntent();
    }

    private void loadRuleFromIntent() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() == null || getIntent().getExtras().size() <= 0) {
            return;
        }
        String ruleJson = getIntent().getStringExtra("replaceRuleDynamicJsonString");
        // Gson returns null for a missing extra, which leaves the inputs blank.
        ReplaceDynamicRule rule = gson.fromJson(ruleJson, ReplaceDynamicRule.class);
        if (rule != null) {
            patternInput.setText(rule.getFromPattern());
            targetInput.setText(rule.getTo());
        }
    }

    private void bindViews() {
        patternInput = findViewById(R.id.etReplacePattern);
        targetInput = findViewById(R.id.etReplaceTarget);
        testContentInput = findViewById(R.id.etTestReplaceDynamicContent);
        testResultView = findViewById(R.id.tvTestResult);
    }

    private boolean validateInputs(boolean needTestContent) {
        // && binds tighter than ||, so the test content is checked only when needTestContent is
        // true.
        if (StringUtils.isEmpty(pattern) || StringUtils.isEmpty(replacement) || needTestContent && StringUtils.isEmpty(testContent)) {
            return false;
        }
        int start = pattern.indexOf("(dynamic_content)");
        int end = pattern.lastIndexOf("(dynamic_content)");
        // The first and last index are equal only when the placeholder appears exactly once. For
        // "a(dynamic_content)b(dynamic_content)", start is 1 and end is 19, so the pattern is
        // rejected.
        if (start == -1 || end != start) {
            Toast.makeText(this, R.string.invalid_dynamic_pattern, Toast.LENGTH_LONG).show();
            return false;
        }
        // A pattern made of nothing but the placeholder gets its own rejection message.
        if (pattern.equals("(dynamic_content)")) {
            Toast.makeText(this, R.string.invalid_dynamic_pattern2, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void readInputs() {
        pattern = patternInput.getText().toString().trim();
        replacement = targetInput.getText().toString().trim();
        testContent = testContentInput.getText().toString().trim();
    }
}
