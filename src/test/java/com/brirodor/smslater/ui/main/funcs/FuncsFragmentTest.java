/*
 * Opens the functions tab of the main screen and checks which rows this build shows. Each listed
 * row must start its screen, and only the remote-control screen, built unlicensed, asks for
 * activation. The rows that open web or store pages are checked next, two of them after a
 * confirmation. Each started intent is built into a live activity, so it is the licence gate
 * inside that screen, not the row, that gets tested.
 */
package com.brirodor.smslater.ui.main.funcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.ui.main.MainActivity;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FuncsFragmentTest extends AppTestCase {

    @Test
    public void everyShownRowOpensItsScreenOrPageAndVipRowsKeepTheirGate() throws Exception {
        AppUtils.agreePrivacy(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.navigation_funcs));
        idle();
        FuncsFragment tab = (FuncsFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Clears what start-up started, so the first row's intent is the next one read.
        shadowOf((Application) ctx).clearNextStartedActivities();

        // This build (proEn) hides the remote SMS and call rows and the daily forward, and shows
        // the scheduler page.
        List<String> shown = Screens.texts(tab.getView());
        assertTrue(shown.contains("Scheduler web page"));
        for (String hidden : new String[]{"Activated users only", "Send SMS by remote command",
                "Place a call by remote command", "Daily forward"}) {
            assertFalse(hidden, shown.contains(hidden));
        }

        // rows and screens are parallel: the row at index i must start the screen named at index
        // i.
        int[] rows = {R.id.rlTimingSettings, R.id.rlNavLock, R.id.rlVipBackupSettings, R.id.rlVipRemoteControl};
        String[] screens = {"EditTimingSettingsActivity", "EditLockSettingsActivity", "EditBackupRestoreSettingsActivity",
                "EditRemoteControlActivity"};
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            Screens.click(main.findViewById(rows[i]));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // Unlicensed: the VIP-only screens offer activation instead of opening.
            ShadowDialog.reset();
            // The started class is loaded by name so each screen can be built with the intent it
            // was given.
            Class<? extends Activity> c = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(c, started).setup();
            // A screen counts as refused when the latest dialog is showing and its texts include
            // the activation question. The reset before each build keeps earlier dialogs out of
            // this check.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(ctx.getString(R.string.confirm_activate))) {
                refused.add(screens[i]);
            }
        }
        // Of the four screens, only the remote-control one holds the gate.
        assertEquals(Collections.singletonList("EditRemoteControlActivity"), refused);

        Screens.click(main.findViewById(R.id.rlSMSTimerUtm));
        assertEquals("https://www.app-home.example/en/scheduler/index.html",
                shadowOf(main).getNextStartedActivity().getDataString());
        // The two app rows ask first, then open their English pages.
        Screens.click(main.findViewById(R.id.rlSMSForwarder));
        // The positive button confirms, and the page opens.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.forwarder",
                shadowOf(main).getNextStartedActivity().getDataString());
        Screens.click(main.findViewById(R.id.rlSMSAutoReply));
        // The negative button cancels, and nothing starts.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Screens.click(main.findViewById(R.id.rlSMSAutoReply));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("https://www.app-home.example/en/reply", page.getDataString());
    }
}
