/*
 * Checks the quick settings screen. A bad email address is refused before anything is stored. A
 * good one makes a single stored rule with its alarm and then leads to the main screen, and Skip
 * leads there without a rule.
 */
package com.brirodor.smslater.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuickSettingsTest extends AppTestCase {

    @Test
    public void saveMakesTheEmailRuleAndGoesToMainBadAddressRefusedSkipGoesOn() throws Exception {
        EditQuickSettingsActivity a = Robolectric.buildActivity(EditQuickSettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etQsContent)).setText("Back at five");
        ((EditText) a.findViewById(R.id.etQsTargetEmail)).setText("not-an-address");
        Screens.byText(a, "Save").performClick();
        assertEquals(ctx.getString(R.string.bad_email_address), ShadowToast.getTextOfLatestToast());
        // The address is refused before storing, so the store is still empty.
        assertEquals(0, new TimingRuleStore().count(ctx));

        ((EditText) a.findViewById(R.id.etQsTargetEmail)).setText("me@example.com");
        Screens.byText(a, "Save").performClick();
        // The first positive press confirms the save.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // The rule is stored and its alarm set on a thread of the screen's own.
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        waitFor(() -> !shadowOf(am).getScheduledAlarms().isEmpty());
        // Exactly one alarm is scheduled, for the one stored rule.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        TimingRule rule = new TimingRuleStore().listAll(ctx).get(0);
        assertEquals(6, rule.getType());
        // The rule keeps the typed text as its content and the plain address as its target.
        assertEquals("Back at five", rule.getContent());
        assertEquals("me@example.com", rule.getSendTargetListJson());
        // A second dialog follows; its positive button starts the main screen.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("MainActivity", StartTest.nextName(a));

        EditQuickSettingsActivity skipped = Robolectric.buildActivity(EditQuickSettingsActivity.class).setup().get();
        Screens.byText(skipped, "Skip").performClick();
        assertEquals("MainActivity", StartTest.nextName(skipped));
    }
}
