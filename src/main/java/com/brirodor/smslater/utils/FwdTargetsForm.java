/*
 * Drives the forwarding-targets section of a screen through static fields: bindViews looks up the
 * checkboxes, target inputs and their containers under one layout and attaches listeners, and the
 * other methods then read or fill those same views. Checking a channel shows its input area; the
 * web and net channels first require registration and uncheck themselves when it is missing.
 * collectTargets copies the form into an IncludeTargetsBean, and fillTargets does the reverse.
 * Because the views are static, the latest bindViews call decides which screen every method works
 * on.
 */
package com.brirodor.smslater.utils;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.domain.IncludeTargetsBean;
import com.brirodor.smslateren.R;

import com.brirodor.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FwdTargetsForm {
    /**
     * Containers shown or hidden by the checkbox listeners; the web channel has no container of
     * its own.
     */
    private static LinearLayout smsLayout;
    private static LinearLayout netLayout;
    private static LinearLayout wxLayout;
    private static LinearLayout emailLayout;

    /**
     * Public and static; collectTargets, hasValidTargets and fillTargets dereference them
     * directly, so calling any of those before bindViews throws a NullPointerException.
     */
    public static CheckBox smsCheckBox;
    public static CheckBox netCheckBox;
    public static CheckBox webCheckBox;
    public static CheckBox wxCheckBox;
    public static CheckBox emailCheckBox;
    public static TextView smsTargetsView;
    public static EditText netTargetsEdit;
    public static EditText wxTargetsEdit;
    public static EditText emailTargetsEdit;

    /**
     * Shows a confirm dialog whose button does nothing and returns false when registration info is
     * missing; the caller has to undo the check itself.
     */
    private static boolean checkRegistration(Activity activity) {
        if (!RegisterManager.hasRequiredInfo(activity, true)) {
            ConfirmDialogs.showConfirm(
                    activity, R.string.confirm_title, R.string.not_registered_desc, new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int whichButton) {
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Splits on single spaces only, so "a  b" yields "a", "", "b", and blank text returns null
     * rather than an empty list. For example, " 123 456 " is trimmed to "123 456" and gives
     * ["123", "456"].
     */
    public static ArrayList<String> splitTargets(TextView targetsView) {
        ArrayList<String> phoneNumberList = null;
        String phoneNumbers = targetsView.getText().toString().trim();
        if (phoneNumbers.length() == 0) {
            return null;
        }
        String[] phoneNumbersString = phoneNumbers.split(" ");
        List<String> phoneNumberArray = Arrays.asList(phoneNumbersString);
        // Copied into a new ArrayList because Arrays.asList returns a fixed-size view of the
        // array.
        phoneNumberList = new ArrayList<>();
        phoneNumberList.addAll(phoneNumberArray);
        return phoneNumberList;
    }

    /**
     * Target texts are trimmed before being stored, and the web channel has only a flag with no
     * target text. Each text is read whatever the state of its checkbox, so unchecked channels
     * keep their typed text in the bean.
     */
    public static IncludeTargetsBean collectTargets() {
        IncludeTargetsBean bean = new IncludeTargetsBean();
        // collect sms targets
        bean.setFwdToSMS(smsCheckBox.isChecked());
        String smsTargets = smsTargetsView.getText().toString().trim();
        bean.setFwdToSMSTargets(smsTargets);
        // collect web targets
        bean.setFwdToWeb(webCheckBox.isChecked());
        // collect wx targets
        bean.setFwdToWx(wxCheckBox.isChecked());
        String wxTargets = wxTargetsEdit.getText().toString().trim();
        bean.setFwdToWxTargets(wxTargets);
        // collect net targets
        bean.setFwdToNet(netCheckBox.isChecked());
        String netTargets = netTargetsEdit.getText().toString().trim();
        bean.setFwdToNetTargets(netTargets);

        // collect email targets
        bean.setFwdToEmail(emailCheckBox.isChecked());
        String emailTargets = emailTargetsEdit.getText().toString().trim();
        bean.setFwdToEmailTargets(emailTargets);

        return bean;
    }

    /**
     * The layoutId is looked up in the activity and all the children are found under it;
     * bindListeners has to run after the fields are set because the listeners read them.
     */
    public static void bindViews(final Activity activity, int layoutId) {
        View view = activity.findViewById(layoutId);
        smsCheckBox = view.findViewById(R.id.cbFwdBySMS);
        smsLayout = view.findViewById(R.id.llTo);

        netCheckBox = view.findViewById(R.id.cbFwdByNet);
        webCheckBox = view.findViewById(R.id.cbFwdToWeb);
        netLayout = view.findViewById(R.id.llFwdNet);

        wxCheckBox = view.findViewById(R.id.cbFwdWx);
        wxLayout = view.findViewById(R.id.llFwdWx);
        emailCheckBox = view.findViewById(R.id.cbFwdToEmailAddresses);
        emailLayout = view.findViewById(R.id.llToEmailAddresses);

        smsTargetsView = view.findViewById(R.id.etFwdTo);
        netTargetsEdit = view.findViewById(R.id.etTargetFwdNet);
        wxTargetsEdit = view.findViewById(R.id.etTargetFwdWx);
        emailTargetsEdit = view.findViewById(R.id.etTargetToEmailAddresses);
        bindListeners(activity);
    }

    private static void bindListeners(Activity activity) {
        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The web channel has no layout to toggle. When registration is missing the box is set
        // back to unchecked, which fires this listener again with false and does nothing more.
        webCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!checkRegistration(activity)) {
                        webCheckBox.setChecked(false);
                    }
                }
            }
        });

        netCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When registration fails the box is unchecked and the method returns; the
                // re-entrant call with false then hides the net layout.
                if (isChecked) {
                    if (!checkRegistration(activity)) {
                        netCheckBox.setChecked(false);
                        return;
                    }
                }
                netLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wxLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                emailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    public static boolean hasValidTargets() {
        // At least one channel must be checked.
        boolean anyChecked = smsCheckBox.isChecked() || webCheckBox.isChecked()
                || netCheckBox.isChecked() || wxCheckBox.isChecked() || emailCheckBox.isChecked();
        if (!anyChecked) {
            return false;
        }

        // Each checked channel that has a text field needs non-empty text; the web channel has no
        // text field and is not checked here.
        if (smsCheckBox.isChecked() && StringUtils.isEmpty(smsTargetsView.getText().toString())) {
            return false;
        }
        if (wxCheckBox.isChecked() && StringUtils.isEmpty(wxTargetsEdit.getText().toString())) {
            return false;
        }
        if (netCheckBox.isChecked() && StringUtils.isEmpty(netTargetsEdit.getText().toString())) {
            return false;
        }
        if (emailCheckBox.isChecked() && StringUtils.isEmpty(emailTargetsEdit.getText().toString())) {
            return false;
        }

        return true;
    }

    /**
     * Setting a checkbox fires its listener when the state changes, so the matching layout appears
     * or hides, and checking web or net shows the registration dialog when info is missing.
     */
    public static void fillTargets(IncludeTargetsBean forward) {
        smsCheckBox.setChecked(forward.isFwdToSMS());
        smsTargetsView.setText(forward.getFwdToSMSTargets());
        webCheckBox.setChecked(forward.isFwdToWeb());
        wxCheckBox.setChecked(forward.isFwdToWx());
        wxTargetsEdit.setText(forward.getFwdToWxTargets());
        netCheckBox.setChecked(forward.isFwdToNet());
        netTargetsEdit.setText(forward.getFwdToNetTargets());
        emailCheckBox.setChecked(forward.isFwdToEmail());
        emailTargetsEdit.setText(forward.getFwdToEmailTargets());

    }
}
