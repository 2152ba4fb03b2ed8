package com.brirodor.smslater.ui.main.funcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.ui.main.MainActivity;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FuncsFragmentTest extends AppTestCase {

    @Test
    public void everyRowOpensItsScreenOrPageAndVipRowsKeepTheirGate() throws Exception {
        AppUtils.agreePrivacy(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_funcs).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof FuncsFragment);
        shadowOf((Application) ctx).clearNextStartedActivities();

        int[] rows = {R.id.rlTimingSettings, R.id.rlNavLock, R.id.rlVipBackupSettings, R.id.rlVipRemoteControl,
                R.id.rlVipRemoteControlSendSms, R.id.rlVipRemoteControlSendCall, R.id.rlSMSFwdDaily1};
        String[] screens = {"EditTimingSettingsActivity", "EditLockSettingsActivity", "EditBackupRestoreSettingsActivity",
                "EditRemoteControlActivity", "EditRemoteControlSendSMSActivity", "EditRemoteControlSendCallActivity",
                "EditFwdDailyActivity"};
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // Unlicensed: the VIP-only screens offer activation instead of opening.
            ShadowDialog.reset();
            Class<? extends Activity> c = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(c, started).setup();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(ctx.getString(R.string.confirm_activate))) {
                refused.add(screens[i]);
            }
        }
        List<String> gated = new ArrayList<>();
        gated.add("EditRemoteControlActivity");
        gated.add("EditRemoteControlSendSMSActivity");
        gated.add("EditRemoteControlSendCallActivity");
        assertEquals(gated, refused);

        // The scheduler page is for the proEn channel only; this build is proCn.
        assertEquals(View.GONE, main.findViewById(R.id.rlSMSTimerUtm).getVisibility());

        // The two app rows ask first, then open their pages.
        main.findViewById(R.id.rlSMSForwarder).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.app-home.example/", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.rlSMSAutoReply).performClick();
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.rlSMSAutoReply).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("https://www.app-home.example/reply", page.getDataString());
    }
}
