/*
 * Connects a TimingRulePresenter to its layout. The constructor looks up each view by resource id
 * inside the given source view and stores it, cast to the declared widget type, in a field of the
 * presenter. unbind later sets all those fields back to null. The target field doubles as a state
 * flag: it is non-null between construction and unbind and null afterwards. The constructor must
 * run once the source hierarchy holds every listed id, and unbind may run at most once per
 * binding.
 */
package com.brirodor.smslater.ui.timing;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

/**
 * As an Unbinder, the binding can be kept by its owner only as that interface and released through
 * unbind without knowing the field list.
 */
public class TimingRulePresenter_ViewBinding implements Unbinder {
    /**
     * Holds the presenter while bound; unbind clears it to mark the binding as released.
     */
    private TimingRulePresenter target;

    @UiThread
    public TimingRulePresenter_ViewBinding(TimingRulePresenter target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent under source
        // or the view is not of the given class. The quoted field text only names the field in
        // that error message. The first failing lookup stops the constructor, so earlier presenter
        // fields are already set and later ones are left untouched.
        target.btnChooseTargetsFromContacts = Utils.findRequiredViewAsType(source, R.id.btnChooseTargetsFromContacts, "field 'btnChooseTargetsFromContacts'", TextView.class);
        target.etRuleContent = Utils.findRequiredViewAsType(source, R.id.etRuleContent, "field 'etRuleContent'", EditText.class);
        target.tvRuleActions = Utils.findRequiredViewAsType(source, R.id.tvRuleActions, "field 'tvRuleActions'", TextView.class);
        // The by-day, week, month and year checkboxes and their RelativeLayout rows are looked up
        // independently, so each id must exist even if the presenter only shows some of them.
        target.cbTimeCondsByDay = Utils.findRequiredViewAsType(source, R.id.cbTimeCondsByDay, "field 'cbTimeCondsByDay'", CheckBox.class);
        target.cbTimeCondsByWeek = Utils.findRequiredViewAsType(source, R.id.cbTimeCondsByWeek, "field 'cbTimeCondsByWeek'", CheckBox.class);
        target.rlTimeCondsByWeek = Utils.findRequiredViewAsType(source, R.id.rlTimeCondsByWeek, "field 'rlTimeCondsByWeek'", RelativeLayout.class);
        target.rlTimeCondsByMonth = Utils.findRequiredViewAsType(source, R.id.rlTimeCondsByMonth, "field 'rlTimeCondsByMonth'", RelativeLayout.class);
        target.cbTimeCondsByMonth = Utils.findRequiredViewAsType(source, R.id.cbTimeCondsByMonth, "field 'cbTimeCondsByMonth'", CheckBox.class);
        target.rlTimeCondsByYear = Utils.findRequiredViewAsType(source, R.id.rlTimeCondsByYear, "field 'rlTimeCondsByYear'", RelativeLayout.class);
        target.cbTimeCondsByYear = Utils.findRequiredViewAsType(source, R.id.cbTimeCondsByYear, "field 'cbTimeCondsByYear'", CheckBox.class);
        target.cbBySimCard = Utils.findRequiredViewAsType(source, R.id.cbBySimCard, "field 'cbBySimCard'", CheckBox.class);
        target.rlBySimCard = Utils.findRequiredViewAsType(source, R.id.rlBySimCard, "field 'rlBySimCard'", RelativeLayout.class);
        target.tvRuleDesc = Utils.findRequiredViewAsType(source, R.id.tvRuleDesc, "field 'tvRuleDesc'", TextView.class);
        // Field and id differ here: etTargets is filled from the view whose id is etSMSTargets.
        // Renaming either side must keep this pairing.
        target.etTargets = Utils.findRequiredViewAsType(source, R.id.etSMSTargets, "field 'etTargets'", EditText.class);
        target.rlFrom = Utils.findRequiredViewAsType(source, R.id.rlFrom, "field 'rlFrom'", RelativeLayout.class);
        target.tvRuleTargets = Utils.findRequiredViewAsType(source, R.id.tvRuleTargets, "field 'tvRuleTargets'", TextView.class);
        target.rlSMSTargets = Utils.findRequiredViewAsType(source, R.id.rlSMSTargets, "field 'rlSMSTargets'", RelativeLayout.class);
        target.rlEmailTargets = Utils.findRequiredViewAsType(source, R.id.rlEmailTargets, "field 'rlEmailTargets'", RelativeLayout.class);
        target.tvHelpContactTargets = Utils.findRequiredViewAsType(source, R.id.tvHelpContactTargets, "field 'tvHelpContactTargets'", TextView.class);
        // The email target and title inputs are plain EditText lookups, just like the SMS target
        // input.
        target.etEmailTargets = Utils.findRequiredViewAsType(source, R.id.etEmailTargets, "field 'etEmailTargets'", EditText.class);
        target.etEmailTitle = Utils.findRequiredViewAsType(source, R.id.etEmailTitle, "field 'etEmailTitle'", EditText.class);
        target.etRuleFrom = Utils.findRequiredViewAsType(source, R.id.etRuleFrom, "field 'etRuleFrom'", EditText.class);
        // Start date, start time and start seconds come from three separate EditText views. The
        // end values below follow the same split.
        target.etStartDate = Utils.findRequiredViewAsType(source, R.id.etStartDate, "field 'etStartDate'", EditText.class);
        target.etStartTime = Utils.findRequiredViewAsType(source, R.id.etStartTime, "field 'etStartTime'", EditText.class);
        target.etStartTimeSeconds = Utils.findRequiredViewAsType(source, R.id.etStartTimeSeconds, "field 'etStartTimeSeconds'", EditText.class);
        target.etTimeCondsByWeek = Utils.findRequiredViewAsType(source, R.id.etTimeCondsByWeek, "field 'etTimeCondsByWeek'", EditText.class);
        target.etTimeCondsByMonth = Utils.findRequiredViewAsType(source, R.id.etTimeCondsByMonth, "field 'etTimeCondsByMonth'", EditText.class);
        target.etTimeCondsByYear = Utils.findRequiredViewAsType(source, R.id.etTimeCondsByYear, "field 'etTimeCondsByYear'", EditText.class);
        target.etBySimCard = Utils.findRequiredViewAsType(source, R.id.etBySimCard, "field 'etBySimCard'", EditText.class);
        // Every CheckBox cast also accepts a subclass of CheckBox placed in the layout, since the
        // cast only checks assignability.
        target.cbOtherCondsWhenMuted = Utils.findRequiredViewAsType(source, R.id.cbOtherCondsWhenMuted, "field 'cbOtherCondsWhenMuted'", CheckBox.class);
        target.cbOtherCondsWhenCharing = Utils.findRequiredViewAsType(source, R.id.cbOtherCondsWhenCharing, "field 'cbOtherCondsWhenCharing'", CheckBox.class);
        target.cbOtherCondsWhenVibrate = Utils.findRequiredViewAsType(source, R.id.cbOtherCondsWhenVibrate, "field 'cbOtherCondsWhenVibrate'", CheckBox.class);
        target.rlTimeCondsEndDate = Utils.findRequiredViewAsType(source, R.id.rlTimeCondsEndDate, "field 'rlTimeCondsEndDate'", RelativeLayout.class);
        // End date, time and seconds mirror the three start inputs, each with its own id.
        target.etEndDate = Utils.findRequiredViewAsType(source, R.id.etEndDate, "field 'etEndDate'", EditText.class);
        target.etEndTime = Utils.findRequiredViewAsType(source, R.id.etEndTime, "field 'etEndTime'", EditText.class);
        target.etEndTimeSeconds = Utils.findRequiredViewAsType(source, R.id.etEndTimeSeconds, "field 'etEndTimeSeconds'", EditText.class);
        target.cbOtherCondsSuffixDate = Utils.findRequiredViewAsType(source, R.id.cbOtherCondsSuffixDate, "field 'cbOtherCondsSuffixDate'", CheckBox.class);
        target.cbOtherCondsSuffixDateAndTime = Utils.findRequiredViewAsType(source, R.id.cbOtherCondsSuffixDateAndTime, "field 'cbOtherCondsSuffixDateAndTime'", CheckBox.class);
        target.cbOtherCondsPrefixContactName = Utils.findRequiredViewAsType(source, R.id.cbOtherCondsPrefixContactName, "field 'cbOtherCondsPrefixContactName'", CheckBox.class);
        target.rlRing = Utils.findRequiredViewAsType(source, R.id.rlRing, "field 'rlRing'", RelativeLayout.class);
        target.cbRing = Utils.findRequiredViewAsType(source, R.id.cbRing, "field 'cbRing'", CheckBox.class);
        target.cbVibrate = Utils.findRequiredViewAsType(source, R.id.cbVibrate, "field 'cbVibrate'", CheckBox.class);
        target.cbOtherCondsNotify = Utils.findRequiredViewAsType(source, R.id.cbOtherCondsNotify, "field 'cbOtherCondsNotify'", CheckBox.class);
        target.cbTimeCondsByHour = Utils.findRequiredViewAsType(source, R.id.cbTimeCondsByHour, "field 'cbTimeCondsByHour'", CheckBox.class);
        // rlHour, rlMin and rlMinSeconds are cast to LinearLayout while the other rl fields are
        // RelativeLayout. Each presenter field's declared type must match the class used here.
        target.rlHour = Utils.findRequiredViewAsType(source, R.id.rlHour, "field 'rlHour'", LinearLayout.class);
        target.etRepeatHour = Utils.findRequiredViewAsType(source, R.id.etRepeatHour, "field 'etRepeatHour'", EditText.class);
        target.cbTimeCondsByMin = Utils.findRequiredViewAsType(source, R.id.cbTimeCondsByMin, "field 'cbTimeCondsByMin'", CheckBox.class);
        target.rlMin = Utils.findRequiredViewAsType(source, R.id.rlMin, "field 'rlMin'", LinearLayout.class);
        target.rlMinSeconds = Utils.findRequiredViewAsType(source, R.id.rlMinSeconds, "field 'rlMinSeconds'", LinearLayout.class);
        target.etRepeatMin = Utils.findRequiredViewAsType(source, R.id.etRepeatMin, "field 'etRepeatMin'", EditText.class);
        target.etMinSeconds = Utils.findRequiredViewAsType(source, R.id.etMinSeconds, "field 'etMinSeconds'", EditText.class);
        // Help and action views are bound as TextView, so a Button in the layout also passes,
        // because Button extends TextView.
        target.btnHelpWzbot = Utils.findRequiredViewAsType(source, R.id.btnHelpWzbot, "field 'btnHelpWzbot'", TextView.class);
        target.tvRepeatsExpand = Utils.findRequiredViewAsType(source, R.id.tvRepeatsExpand, "field 'tvRepeatsExpand'", TextView.class);
        target.rlTimeRepeats = Utils.findRequiredViewAsType(source, R.id.rlTimeRepeats, "field 'rlTimeRepeats'", RelativeLayout.class);
        target.rlOtherConds = Utils.findRequiredViewAsType(source, R.id.rlOtherConds, "field 'rlOtherConds'", RelativeLayout.class);
        target.tvOtherCondsExpand = Utils.findRequiredViewAsType(source, R.id.tvOtherCondsExpand, "field 'tvOtherCondsExpand'", TextView.class);
        // llTimeCondsTimeRange is cast to RelativeLayout, so the view with this id must be a
        // RelativeLayout or a subclass of it, whatever its prefix suggests.
        target.llTimeCondsTimeRange = Utils.findRequiredViewAsType(source, R.id.llTimeCondsTimeRange, "field 'llTimeCondsTimeRange'", RelativeLayout.class);
        target.tvDatetimeExpand = Utils.findRequiredViewAsType(source, R.id.tvDatetimeExpand, "field 'tvDatetimeExpand'", TextView.class);
        target.btnHelpRepeaMonthly = Utils.findRequiredViewAsType(source, R.id.btnHelpRepeaMonthly, "field 'btnHelpRepeaMonthly'", TextView.class);
        target.btnHelpRepeaWeekly = Utils.findRequiredViewAsType(source, R.id.btnHelpRepeaWeekly, "field 'btnHelpRepeaWeekly'", TextView.class);
        target.btnHelpRepeaYearly = Utils.findRequiredViewAsType(source, R.id.btnHelpRepeaYearly, "field 'btnHelpRepeaYearly'", TextView.class);
        // The dynamic content help, insert and test views and their RelativeLayout container are
        // separate lookups; removing any one id from the layout makes construction fail.
        target.btnHelpDynamicContent = Utils.findRequiredViewAsType(source, R.id.btnHelpDynamicContent, "field 'btnHelpDynamicContent'", TextView.class);
        target.btnInsertDynamicTemplate = Utils.findRequiredViewAsType(source, R.id.btnInsertDynamicTemplate, "field 'btnInsertDynamicTemplate'", TextView.class);
        target.tvShowDynamic = Utils.findRequiredViewAsType(source, R.id.tvShowDynamic, "field 'tvShowDynamic'", TextView.class);
        target.rlDynamicContent = Utils.findRequiredViewAsType(source, R.id.rlDynamicContent, "field 'rlDynamicContent'", RelativeLayout.class);
        target.btnTestDynamicContent = Utils.findRequiredViewAsType(source, R.id.btnTestDynamicContent, "field 'btnTestDynamicContent'", TextView.class);
        target.btnHelpWx = Utils.findRequiredViewAsType(source, R.id.btnHelpWx, "field 'btnHelpWx'", TextView.class);
        target.tvReplyRuleRepeats = Utils.findRequiredViewAsType(source, R.id.tvReplyRuleRepeats, "field 'tvReplyRuleRepeats'", TextView.class);
        // Another name and id mismatch: rgQuickTime is filled from rg_choose_quick_time and must
        // be a RadioGroup.
        target.rgQuickTime = Utils.findRequiredViewAsType(source, R.id.rg_choose_quick_time, "field 'rgQuickTime'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        // A local copy keeps the presenter reachable for clearing its fields after the binding's
        // own reference is dropped.
        TimingRulePresenter target = this.target;
        // A second call finds target already null and throws, instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding counts as released even while the nulling
        // below is still running.
        this.target = null;

        // Nulling each field drops the presenter's references to the views, so the hierarchy can
        // be collected while the presenter lives on. Any presenter code reading these fields
        // afterwards gets null.
        target.btnChooseTargetsFromContacts = null;
        target.etRuleContent = null;
        target.tvRuleActions = null;
        target.cbTimeCondsByDay = null;
        target.cbTimeCondsByWeek = null;
        target.rlTimeCondsByWeek = null;
        target.rlTimeCondsByMonth = null;
        target.cbTimeCondsByMonth = null;
        target.rlTimeCondsByYear = null;
        target.cbTimeCondsByYear = null;
        target.cbBySimCard = null;
        target.rlBySimCard = null;
        target.tvRuleDesc = null;
        target.etTargets = null;
        target.rlFrom = null;
        target.tvRuleTargets = null;
        target.rlSMSTargets = null;
        target.rlEmailTargets = null;
        target.tvHelpContactTargets = null;
        target.etEmailTargets = null;
        target.etEmailTitle = null;
        target.etRuleFrom = null;
        target.etStartDate = null;
        target.etStartTime = null;
        target.etStartTimeSeconds = null;
        target.etTimeCondsByWeek = null;
        target.etTimeCondsByMonth = null;
        target.etTimeCondsByYear = null;
        target.etBySimCard = null;
        target.cbOtherCondsWhenMuted = null;
        target.cbOtherCondsWhenCharing = null;
        target.cbOtherCondsWhenVibrate = null;
        // This list must mirror the constructor field for field; a field bound there but not
        // cleared here keeps its view after unbind.
        target.rlTimeCondsEndDate = null;
        target.etEndDate = null;
        target.etEndTime = null;
        target.etEndTimeSeconds = null;
        target.cbOtherCondsSuffixDate = null;
        target.cbOtherCondsSuffixDateAndTime = null;
        target.cbOtherCondsPrefixContactName = null;
        target.rlRing = null;
        target.cbRing = null;
        target.cbVibrate = null;
        target.cbOtherCondsNotify = null;
        target.cbTimeCondsByHour = null;
        target.rlHour = null;
        target.etRepeatHour = null;
        target.cbTimeCondsByMin = null;
        target.rlMin = null;
        target.rlMinSeconds = null;
        target.etRepeatMin = null;
        target.etMinSeconds = null;
        target.btnHelpWzbot = null;
        target.tvRepeatsExpand = null;
        target.rlTimeRepeats = null;
        target.rlOtherConds = null;
        target.tvOtherCondsExpand = null;
        target.llTimeCondsTimeRange = null;
        target.tvDatetimeExpand = null;
        target.btnHelpRepeaMonthly = null;
        target.btnHelpRepeaWeekly = null;
        target.btnHelpRepeaYearly = null;
        target.btnHelpDynamicContent = null;
        target.btnInsertDynamicTemplate = null;
        target.tvShowDynamic = null;
        target.rlDynamicContent = null;
        target.btnTestDynamicContent = null;
        target.btnHelpWx = null;
        target.tvReplyRuleRepeats = null;
        // Last binding cleared; after this the presenter holds none of the views set by the
        // constructor.
        target.rgQuickTime = null;
    }
}
