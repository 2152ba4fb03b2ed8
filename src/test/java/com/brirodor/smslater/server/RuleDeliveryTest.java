/*
 * Runs email and Telegram rules at once and checks that they reach the replacement server's
 * outbox. The email rule is built in code. The Telegram rule is made through the real screens: the
 * rules tab's add button and chooser open the editor, and the main screen, once resumed, lists the
 * saved rule. Its run-now button and a confirmation send it. Both tests wait on settings-store
 * maps that record delivery before reading the server's records.
 */
package com.brirodor.smslater.server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.main.MainActivity;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.ui.timing.EditTimingRuleActivity;
import com.brirodor.smslater.ui.timing.TimingRuleDetailView;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Timed email and Telegram rules run now reach the server's outbox. */
public class RuleDeliveryTest extends ServerTestCase {

    private TimingRule fire(int type, String target) {
        TimingRule rule = new TimingRule();
        rule.setId("r" + type);
        rule.setName("rule" + type);
        rule.setType(type);
        rule.setEnable(true);
        rule.setContent("hello " + type);
        rule.setSendTargetListJson(target);
        // Runs the rule at once with setNow, without storing it or setting an alarm.
        rule.setNow(ctx);
        return rule;
    }

    @Test
    public void emailRuleIsMailedAndLeavesTheQueue() throws Exception {
        // Type 6 is the email rule.
        fire(6, "ann@mail.example");
        SettingsStore ss = SettingsStore.getInstance(ctx);
        // recorded as sent, then taken off the queue
        waitFor(() -> ss.getMap("EMAIL_FWD_STATE_MAP") != null
                && !ss.getValue("EMAIL_TODO_REQS").contains("ann@mail.example"));
        SendMailRequest mail = server.mails().get(0);
        assertEquals("ann@mail.example", mail.getTo());
        assertEquals("hello 6", mail.getBody());
        // The state key joins the mail's sms key and the address with "_".
        assertEquals("true", ss.getMapValue("EMAIL_FWD_STATE_MAP", mail.getSmsKey() + "_ann@mail.example"));
    }

    /** Made from the rules tab's chooser, which offers Telegram in this build, and run now from its row. */
    @Test
    public void telegramRuleFromTheChooserIsSentAndMarked() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        Screens.click(main.findViewById(R.id.fab));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The rb_rule_wzbot choice picks the Telegram rule.
        Screens.click(chooser.findViewById(R.id.rb_rule_wzbot));
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf((Application) ctx).getNextStartedActivity();
        EditTimingRuleActivity editor = Robolectric.buildActivity(EditTimingRuleActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.etRuleContent)).setText("hello 8");
        ((EditText) editor.findViewById(R.id.etSMSTargets)).setText("@bob @amy");
        // The 5-minute quick-time button sets the start, so the rule can be saved.
        Screens.click(Screens.byText(editor, editor.getString(R.string.title_quicktime_5_minutes)));
        Screens.byText(editor, "Save").performClick();
        idle();
        // The saved rule has type 8.
        assertEquals(8, new TimingRuleStore().listAll(ctx).get(0).getType());

        // Pausing and resuming the main screen makes its list show the newly saved rule.
        c.pause().resume();
        idle();
        ListView list = main.findViewById(R.id.lvRules0);
        // The run-now button of the first row's detail view; the dialog that follows is confirmed.
        Screens.click(((TimingRuleDetailView) list.getChildAt(0).findViewById(R.id.rdv)).getBtnNow());
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        SettingsStore ss = SettingsStore.getInstance(ctx);
        // Waits for two server tasks and two entries in the sent map, one for each target.
        waitFor(() -> server.telegrams().size() == 2 && ss.getMap("DB_TELEBOT_SENT_MAP") != null
                && ss.getMap("DB_TELEBOT_SENT_MAP").size() == 2);
        // one task a target, each to that target alone
        Set<String> targets = new HashSet<>();
        for (WzBotTasks t : server.telegrams()) {
            // Each task names one target; the set check ignores the order in which they arrived.
            targets.add(t.getTargetUsernames());
            assertEquals("hello 8", t.getMessageContent());
        }
        assertEquals(new HashSet<>(Arrays.asList("@bob", "@amy")), targets);
    }
}
