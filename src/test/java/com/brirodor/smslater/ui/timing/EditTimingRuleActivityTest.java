/*
 * Exercises the timing rule editor from end to end. It opens the editor from the main screen's add
 * button and type chooser, then fills and saves an SMS rule. It also checks the one-time notice of
 * an email rule and the random-text preview. Saved rules are read back from the rule store, and
 * the scheduled alarm from the platform alarm manager.
 */
package com.brirodor.smslater.ui.timing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.main.MainActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditTimingRuleActivityTest extends AppTestCase {

    /** Job 1: rules tab button and type chooser (the types this build offers), then an SMS rule filled in the editor and saved. */
    @Test
    public void newSmsRuleFromRulesTabIsStoredAndScheduled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pairs each chooser radio button with the rule type number the editor should receive. SMS
        // comes last, so the intent kept after the loop opens an SMS rule.
        int[][] types = {{R.id.rb_rule_call, 2}, {R.id.rb_rule_ring, 5}, {R.id.rb_rule_lock, 9},
                {R.id.rb_rule_email, 6}, {R.id.rb_rule_wzbot, 8}, {R.id.rb_rule_sms, 3}};
        Intent open = null;
        for (int[] t : types) {
            // Each pass opens the chooser afresh, picks one type and confirms. The started editor
            // intent is then read from the application shadow.
            Screens.click(main.findViewById(R.id.fab));
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            // This build (proEn) offers Telegram and no WeChat.
            List<String> offered = Screens.texts(chooser.getWindow().getDecorView());
            assertTrue(offered.contains(ctx.getString(R.string.menu_timing_wzbot)));
            assertFalse(offered.contains(ctx.getString(R.string.menu_timing_wx)));
            Screens.click(chooser.findViewById(t[0]));
            chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            open = shadowOf((Application) ctx).getNextStartedActivity();
            assertEquals(EditTimingRuleActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(t[1], open.getIntExtra("ruleType", -1));
        }

        EditTimingRuleActivity a = Robolectric.buildActivity(EditTimingRuleActivity.class, open).setup().get();
        View save = Screens.byText(a, "Save");

        // no target, no content: refused with the checked message
        save.performClick();
        // With neither content nor targets, the content check reports first. Once content is set,
        // the target check reports, and nothing is stored.
        assertEquals(a.getString(R.string.bad_rule_content), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.etRuleContent)).setText("hello");
        save.performClick();
        assertEquals(a.getString(R.string.bad_sms_targets), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new TimingRuleStore().count(a));

        // targets from the contact chooser
        a.findViewById(R.id.btnChooseTargetsFromContacts).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseContactsActivity.class.getName(), pick.getComponent().getClassName());
        // The contact chooser is asked for multiple selection. The two picked numbers are joined
        // with a space into the target field.
        assertFalse(pick.getBooleanExtra("singleSelectionMode", true));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList("5551", "5552"))));
        assertEquals("5551 5552", ((EditText) a.findViewById(R.id.etSMSTargets)).getText().toString());

        // date and time pickers (in their folded section), then quick time "in 5 minutes"; repeat
        // every 10 minutes at second 30
        Screens.click(a.findViewById(R.id.tvDatetimeExpand));
        Screens.click(a.findViewById(R.id.etStartDate));
        idle();
        ((android.widget.DatePicker) ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("DatePickerBottomDialogFragment")).getView().findViewById(R.id.datePicker1)).updateDate(2031, 0, 2);
        // The picker fragment is found by tag and its date set directly. updateDate counts months
        // from zero, so month 0 shows as 01.
        assertEquals("2031-01-02", ((EditText) a.findViewById(R.id.etStartDate)).getText().toString());
        Screens.click(a.findViewById(R.id.etStartTime));
        idle();
        ((android.widget.TimePicker) ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("TimePickerBottomDialogFragment")).getView().findViewById(R.id.timePicker1)).setHour(7);
        // Only the hour is checked: setting 7 shows 07 at the start of the field.
        assertTrue(((EditText) a.findViewById(R.id.etStartTime)).getText().toString().startsWith("07:"));
        ((RadioButton) Screens.byText(a, a.getString(R.string.title_quicktime_5_minutes))).setChecked(true);
        Screens.click(a.findViewById(R.id.tvRepeatsExpand));
        Screens.click(a.findViewById(R.id.cbTimeCondsByMin));
        ((EditText) a.findViewById(R.id.etRepeatMin)).setText("10");
        ((EditText) a.findViewById(R.id.etMinSeconds)).setText("30");
        Screens.click(a.findViewById(R.id.tvOtherCondsExpand));
        Screens.click(a.findViewById(R.id.cbOtherCondsNotify));
        // Saved with the in-5-minutes quick time chosen. The stored rule keeps the type, content,
        // target text, the repeat every 10 minutes at second 30, and the notify flag.
        save.performClick();
        idle();

        List<TimingRule> rules = new TimingRuleStore().listAll(a);
        assertEquals(1, rules.size());
        TimingRule r = rules.get(0);
        assertEquals(3, r.getType());
        assertEquals("hello", r.getContent());
        assertEquals("5551 5552", r.getSendTargetListJson());
        assertTrue(r.isMinly());
        assertEquals(10, r.getMins());
        assertEquals(30, r.getSeconds());
        assertTrue(r.isNotifyAfterTrigger());
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo next = am.getNextAlarmClock();
        assertNotNull(next);
        // The next alarm must fall within 61 seconds of now plus five minutes, so the quick time
        // decides the trigger rather than the picked date and time.
        long in5 = System.currentTimeMillis() + 5 * 60_000L;
        assertTrue(Math.abs(next.getTriggerTime() - in5) < 61_000L);
    }

    /** The one-time notice of an email rule: shown on the first save only. */
    @Test
    public void emailRuleNoticeShowsOnce() {
        AppUtils.markBackPermAlerted(ctx); // the later back-permission notice, already shown
        // Two rounds with the same kind of email rule: the first save shows the notice, the second
        // shows no dialog.
        for (int i = 0; i < 2; i++) {
            Intent open = new Intent(ctx, EditTimingRuleActivity.class).putExtra("ruleType", 6);
            EditTimingRuleActivity a = Robolectric.buildActivity(EditTimingRuleActivity.class, open).setup().get();
            ((EditText) a.findViewById(R.id.etRuleContent)).setText("report " + i);
            ((EditText) a.findViewById(R.id.etEmailTargets)).setText("amy@mail.example");
            ((EditText) a.findViewById(R.id.etEmailTitle)).setText("Weekly");
            ((RadioButton) Screens.byText(a, a.getString(R.string.title_quicktime_5_minutes))).setChecked(true);
            // Clears the dialog record so that the second round's check sees only dialogs from its
            // own save.
            ShadowDialog.reset();
            Screens.byText(a, "Save").performClick();
            idle();
            if (i == 0) {
                androidx.appcompat.app.AlertDialog notice = Screens.dialog();
                assertEquals(a.getString(R.string.confirm_emailrule),
                        ((android.widget.TextView) notice.findViewById(android.R.id.message)).getText().toString());
                Screens.press(AlertDialog.BUTTON_POSITIVE);
            } else {
                assertNull(ShadowDialog.getLatestDialog());
            }
            assertTrue(a.isFinishing());
            // the free use holds one rule: the first goes before the second is made
            TimingRuleStore store = new TimingRuleStore();
            assertEquals(1, store.count(ctx));
            store.delete(ctx, store.listAll(ctx).get(0));
        }
    }

    /** The editor's test of a random-text variable shows text of the length asked for. */
    @Test
    public void randomTextVariableGivesTextOfItsLength() {
        Intent open = new Intent(ctx, EditTimingRuleActivity.class).putExtra("ruleType", 3);
        EditTimingRuleActivity a = Robolectric.buildActivity(EditTimingRuleActivity.class, open).setup().get();
        ((EditText) a.findViewById(R.id.etRuleContent)).setText("#(var_str_{minlen:6,maxlen:6})#");
        // Opens the dynamic content section; its test button then shows the expanded content as a
        // dialog message. A length range of 6 to 6 must give exactly six letters or digits.
        Screens.click(a.findViewById(R.id.tvShowDynamic));
        Screens.click(a.findViewById(R.id.btnTestDynamicContent));
        String shown = ((android.widget.TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.matches("[A-Za-z0-9]{6}"));
    }
}
