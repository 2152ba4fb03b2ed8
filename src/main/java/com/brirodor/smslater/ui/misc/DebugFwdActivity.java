/*
 * Builds a diagnostic report for one received SMS. onCreate passes the debugMsgId extra to
 * showDebugInfo, which loads the message and fills debug_fwd_template with seven described parts.
 * The parts are the message details, auto-forward switch, matching rules, forward count limit, app
 * status, retry setting and forwarded state. Each describe method turns one setting or lookup into
 * a localized sentence.
 */
package com.brirodor.smslater.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.domain.Rule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.RetrySettings;
import com.brirodor.smslater.utils.FwdRuleMatcher;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.SmsCounter;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslater.utils.MessageProcessor;
import com.brirodor.smslateren.R;

import java.util.List;

public class DebugFwdActivity extends BaseSubActivity {

    private String describeFwdLimit(String debugMsgId) {
        return getString(LicenseUtil.isFwdCountExceeded(this) ? R.string.exceed_fwd_count : R.string.not_exceeded_fwd_count);
    }


    /**
     * Lists the rules FwdRuleMatcher finds for the message. Two rules described A and B give the
     * count "2" and the text "A  B  ", each description followed by two spaces; a null or empty
     * result gives no_match_rule.
     */
    private String describeMatchingRules(MessageIn msgIn) {
        FwdRuleMatcher ruleMatcher = new FwdRuleMatcher(this);
        List<Rule> matchingRules = ruleMatcher.findMatchingRules(msgIn);
        if (matchingRules == null || matchingRules.size() == 0) {
            return getString(R.string.no_match_rule);
        }

        StringBuffer ruleBuf=new StringBuffer();
        for (Rule rule:matchingRules){
            ruleBuf.append(rule.getDescription()+"  ");
        }

        return String.format(getString(R.string.match_rule_template),String.valueOf(matchingRules.size()),ruleBuf);
    }

    private String describeAutoSwitch(String debugMsgId) {
        String autoSwitchStr=SettingsStore.getInstance(this).getValue("autoswitch");
        // Only a stored value that Boolean.valueOf reads as true, such as "true" or "TRUE", turns
        // the switch on; a missing or other value reads as off.
        boolean autoSwitch=autoSwitchStr!=null&&Boolean.valueOf(autoSwitchStr);
        return getString(autoSwitch? R.string.auto_fwd_switch_on: R.string.auto_fwd_switch_off);
    }

    private String describeForwardStatus(MessageIn msgIn) {
        // A null or empty forwarded-info string reports the message as not forwarded.
        String forwardedInfo= MessageProcessor.getForwardedInfo(this,msgIn);
        if (forwardedInfo !=null && forwardedInfo.length()>0) {
            return String.format(getString(R.string.fwded),forwardedInfo);
        }
        return getString(R.string.not_fwded);
    }

    private String describeRetrySetting() {
        return getString(RetrySettings.isSwitchOn(this)?R.string.retry_on:R.string.retry_off);
    }

    private String describeSmsInfo(MessageIn msgIn) {
        return String.format(getString(R.string.sms_info), msgIn.getFromAddress(), DateUtils.formatDate(msgIn.getRecvDate()), msgIn.getBody());
    }

    private String describeAppStatus(String debugMsgId) {
        return getString(LicenseUtil.isInvalidFlagSet(this) ? R.string.app_disabled : R.string.app_ok);
    }

    /**
     * If no message has the given id, a short toast is shown and the text view is left unchanged.
     */
    private void showDebugInfo(String debugMsgId) {
        TextView debugFwdInfo = findViewById(R.id.tvDebugFwdInfo);
        MessageIn msgIn = SmsCounter.findMessageById(this, debugMsgId);
        if (msgIn == null) {
            Toast.makeText(this,R.string.error_cannot_debug,Toast.LENGTH_SHORT).show();
            return;
        }
        debugFwdInfo.setText(Html.fromHtml(String.format(getString(R.string.debug_fwd_template),
                describeSmsInfo(msgIn),
                describeAutoSwitch(debugMsgId),
                describeMatchingRules(msgIn),
                describeFwdLimit(debugMsgId),
                describeAppStatus(debugMsgId),
                describeRetrySetting(),
                describeForwardStatus(msgIn))));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug_fwd);
        super.onCreate(savedInstanceState);

        // The report is built only when the intent has extras; the title is set either way.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                showDebugInfo(intent.getStringExtra("debugMsgId"));
            }
        }
        setTitle(R.string.title_fwddebug);
    }
}
