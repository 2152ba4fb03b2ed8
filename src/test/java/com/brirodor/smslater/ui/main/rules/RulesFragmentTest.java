/*
 * Drives the rules tab of the main screen against the rule store and the alarm shadow. It covers
 * the tab's receiver for rule-change broadcasts, the list's next-run texts, the manage menu's
 * disable and enable, run now, delete, the editor opened by a tap, and a scroll made while a
 * delete is still pending. Rules are written to TimingRuleStore before the screen is built, and
 * alarms are counted only when they target AlarmReceiver. The list tests route RxJava's io
 * scheduler to trampoline, so store work runs on the calling thread.
 */
package com.brirodor.smslater.ui.main.rules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.receivers.AlarmReceiver;
import com.brirodor.smslater.ui.main.MainActivity;
import com.brirodor.smslater.ui.timing.EditTimingRuleActivity;
import com.brirodor.smslater.ui.timing.TimingRuleDetailView;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslateren.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class RulesFragmentTest extends AppTestCase {

    /**
     * Builds a rule with fixed content and target. The name is also used as the description, and
     * the date and time are digit strings such as 20200101 and 0930.
     */
    private static TimingRule rule(int type, String name, String date, String time) {
        TimingRule r = new TimingRule();
        r.setType(type);
        r.setName(name);
        r.setDescription(name);
        r.setContent("hello");
        r.setSendTargetListJson("5551");
        r.setStartDate(date);
        r.setStartTime(time);
        return r;
    }

    /**
     * Counts only alarms whose PendingIntent targets AlarmReceiver, so any other alarm the app
     * schedules leaves the count unchanged.
     */
    private static int ruleAlarms(AlarmManager am) {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) n++;
        }
        return n;
    }

    /**
     * Presses the positive button of the latest platform AlertDialog, then runs the looper so the
     * action's results are in place.
     */
    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private int rulesReceivers() throws Exception {
        // Reads LocalBroadcastManager's private mActions map by reflection to get the receivers
        // registered for the rules-changed action. An action that was never registered gives null,
        // which counts as zero.
        Field f = LocalBroadcastManager.class.getDeclaredField("mActions");
        f.setAccessible(true);
        List<?> l = ((Map<String, List<?>>) f.get(LocalBroadcastManager.getInstance(ctx))).get("com.example.relay.RULES_CHANGED");
        return l == null ? 0 : l.size();
    }

    /** The rules tab listens for rule changes only while it is on the screen. */
    @Test
    public void rulesTabStopsListeningWhenLeftOrDestroyed() throws Exception {
        // There is one receiver while the rules tab shows, none when another tab replaces it, one
        // again on return, and none after the activity is destroyed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(1, rulesReceivers());
        BottomNavigationView tabs = c.get().findViewById(R.id.bottomNavi);
        tabs.setSelectedItemId(R.id.navigation_funcs);
        idle();
        assertEquals(0, rulesReceivers());
        tabs.setSelectedItemId(R.id.navigation_rules);
        idle();
        assertEquals(1, rulesReceivers());
        c.pause().stop().destroy();
        assertEquals(0, rulesReceivers());
    }

    /** Job 2: the list shows each rule's next run; edit, disable/enable, run now and delete act on it. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void rulesListShowsNextRunAndActsOnEachRule() throws Exception {
        // Trampoline runs io work at once on the calling thread, so store reads are done by the
        // time the looper idles.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        TimingRuleStore store = new TimingRuleStore();
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // One rule is dated tomorrow and armed; the other is dated in the past, so it has no next
        // run.
        TimingRule sms = rule(3, "smsRule", DateUtils.addDays(1), "0930");
        store.insert(ctx, sms);
        // set schedules an alarm for this rule only, which is what ruleAlarms counts.
        sms.set(ctx, am);
        store.insert(ctx, rule(2, "pastCall", "20200101", "0930"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView list = main.findViewById(R.id.lvRules0);
        assertEquals(2, list.getAdapter().getCount());
        // The h1600dp qualifier makes the screen tall enough for both rows to be laid out, so
        // getChildAt finds them.
        TimingRuleDetailView row0 = list.getChildAt(0).findViewById(R.id.rdv);
        TimingRuleDetailView row1 = list.getChildAt(1).findViewById(R.id.rdv);
        assertEquals(DateUtils.formatDateTime(sms.getNext(ctx).getTimeInMillis()),
                row0.getTvRuleNextContent().getText().toString());
        assertEquals(main.getString(R.string.no_next_time), row1.getTvRuleNextContent().getText().toString());

        // manage menu, item 2 twice: disable (alarm cancelled), then enable (alarm set again)
        for (boolean enabled : new boolean[]{false, true}) {
            // Menu position 2 toggles the rule. After confirming, the stored flag and the alarm
            // count follow: first off and zero, then on and one.
            row0.getBtnManage().performClick();
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lvRuleContextMenu);
            menu.performItemClick(null, 2, 2);
            confirm();
            assertEquals(enabled, store.findRule(ctx, sms.getId()).isEnable());
            assertEquals(enabled ? 1 : 0, ruleAlarms(am));
        }

        // run now: the SMS rule reaches SmsManager
        row0.getBtnNow().performClick();
        // The run-now dialog is the AppCompat kind, hence the cast here instead of confirm.
        androidx.appcompat.app.AlertDialog now = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        now.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.exec_now_ok), ShadowToast.getTextOfLatestToast());
        ShadowSmsManager sent = shadowOf(android.telephony.SmsManager.getDefault());
        // The SMS goes out after the click returns, so its parameters are awaited.
        waitFor(() -> sent.getLastSentMultipartTextMessageParams() != null);
        assertEquals("5551", sent.getLastSentMultipartTextMessageParams().getDestinationAddress());

        // delete: gone from the store and the list, the title count follows
        row1.getBtnDel().performClick();
        // Deleting the past rule leaves the tomorrow rule alone in the store and the list, and the
        // title, rendered from HTML, shows the count 1.
        confirm();
        assertEquals(1, store.count(ctx));
        assertEquals(sms.getId(), store.listAll(ctx).get(0).getId());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(android.text.Html.fromHtml(main.getString(R.string.navSMSFwdRules, "1")).toString(),
                ((TextView) main.findViewById(R.id.tvTitleRules)).getText().toString());

        // tap: the editor opens on this rule; a changed content is saved over it and re-armed
        idle();
        Screens.click(list.getChildAt(0).findViewById(R.id.rdv));
        Intent edit = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(EditTimingRuleActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the rule's id and type as extras; the default of -1 would show a missing
        // type.
        assertEquals(sms.getId(), edit.getStringExtra("ruleId"));
        assertEquals(3, edit.getIntExtra("ruleType", -1));
        EditTimingRuleActivity editor = Robolectric.buildActivity(EditTimingRuleActivity.class, edit).setup().get();
        EditText content = editor.findViewById(R.id.etRuleContent);
        assertEquals("hello", content.getText().toString());
        content.setText("changed");
        // Saving writes over the same rule instead of adding one, keeps a single alarm and closes
        // the editor.
        Screens.byText(editor, "Save").performClick();
        assertEquals("changed", store.findRule(ctx, sms.getId()).getContent());
        assertEquals(1, store.count(ctx));
        assertEquals(1, ruleAlarms(am));
        assertTrue(editor.isFinishing());
    }

    /** Job 2: the user scrolls the list right after confirming a delete: the list changes only with its notice. */
    @Test
    @Config(qualifiers = "h800dp")
    public void listScrollsRightAfterADelete() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        TimingRuleStore store = new TimingRuleStore();
        // Six rules are stored, timed 0931 to 0936.
        for (int i = 1; i <= 6; i++) store.insert(ctx, rule(3, "rule" + i, DateUtils.addDays(1), "093" + i));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView list = main.findViewById(R.id.lvRules0);
        // With h800dp fewer than six rows fit, so reaching the end takes scrolling.
        assertTrue(list.getChildCount() < 6);
        Screens.click(((TimingRuleDetailView) list.getChildAt(0).findViewById(R.id.rdv)).getBtnDel());
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the OK press runs, then the scroll to the end, before what the delete posts back
        while (ok.isShowing()) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        // Four scrolls, each one pixel less than the list's height, reach position 5, the last of
        // the six rows still held by the adapter.
        for (int i = 0; i < 4; i++) list.scrollListBy(list.getHeight() - 1);
        assertEquals(5, list.getLastVisiblePosition());
        // Only after the queued work runs do the store and the adapter both drop to five.
        idle();
        assertEquals(5, store.count(ctx));
        assertEquals(5, list.getAdapter().getCount());
    }
}
