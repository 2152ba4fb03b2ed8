/*
 * Drives the about screen through Robolectric and checks what its buttons do: the version labels,
 * the absence of developer test hooks, the share and policy intents, clearing stored logs, turning
 * debug logging on, the device-admin and lock-screen buttons, and stopping a ringing timing rule.
 * Each test builds a new activity through about(), so no screen state carries over between tests.
 * Settings, the alarm log and system services are reached through the shared ctx from AppTestCase.
 * Dialog buttons are pressed with Screens.press, which only works after the click that opens the
 * dialog.
 */
package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brirodor.smslater.ui.main.Screens.press;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.AlarmLog;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.DebugLogger;
import com.brirodor.smslateren.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTestCase {

    /**
     * Creates, starts and resumes a new AboutActivity with setup() and returns it, so every caller
     * gets a laid-out screen that is ready for clicks.
     */
    private AboutActivity about() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void showsVersionSharesAndOpensPolicyPages() {
        AboutActivity a = about();
        assertEquals("Version: 1.0", ((TextView) a.findViewById(R.id.tvTitleAbountVersion)).getText().toString());
        assertEquals("smslater", ((TextView) a.findViewById(R.id.tvTitleAbountVersionAlias)).getText().toString());
        // The developer's test hooks are not on the screen.
        List<String> shown = Screens.texts(a.getWindow().getDecorView());
        // Screens.texts collects the texts shown under the decor view. Each hook label is checked
        // on its own, and passing the label as the assertion message names the one that was found.
        for (String hook : new String[]{"Test notification", "Test notification 2", "Test sound", "Generate", "Force crash"}) {
            assertFalse(hook, shown.contains(hook));
        }

        Screens.byText(a, "Share this app").performClick();
        // getNextStartedActivity takes the intent recorded for the latest start. Each click is
        // read right after it happens, so the next read gets the intent from the following click.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.shareThisAppContent), share.getStringExtra(Intent.EXTRA_TEXT));

        Screens.byText(a, "Privacy policy").performClick();
        assertEquals("https://www.app-vendor.example/en/smslater/privacy_policy.html",
                shadowOf(a).getNextStartedActivity().getDataString());
        Screens.byText(a, "User agreement").performClick();
        assertEquals("https://www.app-vendor.example/en/smslater/privacy_policy.html",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearsLogsAndSwitchesDebugLogOn() throws Exception {
        // Two map settings and one alarm log row are seeded first so that clearing has something
        // to remove.
        SettingsStore.getInstance(ctx).putValue("FWD_WEB_STATUS_MAP", "{}");
        SettingsStore.getInstance(ctx).putValue("MSG_PROCESSED_MAP", "{}");
        AlarmLogDao.getInstance(ctx).insert(new AlarmLog());
        AboutActivity a = about();
        Screens.byText(a, "Clear logs").performClick();
        // The toast is checked as soon as the dialog is confirmed, but the log table is polled
        // with waitFor instead of being read once.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.deleteOk), ShadowToast.getTextOfLatestToast());
        waitFor(() -> AlarmLogDao.getInstance(ctx).getAll().isEmpty());
        assertNull(SettingsStore.getInstance(ctx).getValue("FWD_WEB_STATUS_MAP"));
        assertNull(SettingsStore.getInstance(ctx).getValue("MSG_PROCESSED_MAP"));

        // External storage is mounted and both storage permissions are granted before the Debug
        // click, so the button is tested with those preconditions in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.byText(a, "Debug").performClick();
        assertTrue(DebugLogger.isDebugEnabled(ctx));
        assertEquals("Stop debug", ((TextView) a.findViewById(R.id.btnDebug)).getText().toString());
    }

    @Test
    public void removesDeviceAdminAndLocksTheScreen() {
        DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(ctx, MyAdmin.class);
        // Marks MyAdmin as an active admin in the shadow policy manager before the screen opens.
        shadowOf(dpm).setActiveAdmin(admin);
        AboutActivity a = about();
        Screens.byText(a, "Lock screen").performClick();
        // The add-admin intent is recorded even with an active admin. The locked keyguard is what
        // separates this case from lockScreenWithoutAdminOnlyAsksForIt.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        Screens.byText(a, "Remove device admin").performClick();
        // Removing the admin goes through a confirmation dialog, and the admin is expected to be
        // inactive only after the positive press.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void lockScreenWithoutAdminOnlyAsksForIt() {
        AboutActivity a = about();
        Screens.byText(a, "Lock screen").performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(a).getNextStartedActivity().getAction());
        // Without an active admin, the click only requests admin rights and the keyguard stays
        // unlocked.
        assertFalse(((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void stopRingingStopsARingingRule() {
        // A media info with a 100 ms duration and no preparation delay lets the shadow MediaPlayer
        // accept any data source, so the rule can actually start ringing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        TimingRule rule = new TimingRule();
        // A rule of type 5 with ring set, started with setNow, puts the app into the ringing state
        // before the Stop ringing click is tested.
        rule.setType(5);
        rule.setRing(true);
        rule.setNow(ctx);
        assertTrue(AppUtils.isStatusRinging(ctx));
        Screens.byText(about(), "Stop ringing").performClick();
        assertFalse(AppUtils.isStatusRinging(ctx));
    }
}
