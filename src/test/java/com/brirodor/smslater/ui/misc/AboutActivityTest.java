package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.AlarmLog;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.utils.DebugLogger;
import com.brirodor.smslateren.R;
import com.common.obfus.NetObfusHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTestCase {

    /** Presses a button of the latest dialog; its listener runs on the main looper. */
    static void press(int which) {
        Screens.press(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AboutActivity about() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (work done on other threads posts back to it). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsVersionAndStartsUpdateCheckShareAndPolicyPages() {
        AboutActivity a = about();
        assertEquals("Version: 1.0", ((TextView) a.findViewById(R.id.tvTitleAbountVersion)).getText().toString());
        assertEquals("smslater", ((TextView) a.findViewById(R.id.tvTitleAbountVersionAlias)).getText().toString());

        Screens.byText(a, "Check for updates").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.checkingUpdate), ShadowToast.getTextOfLatestToast());

        Screens.byText(a, "Share this app").performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.shareThisAppContent), share.getStringExtra(Intent.EXTRA_TEXT));

        Screens.byText(a, "Privacy policy").performClick();
        assertEquals("https://www.app-vendor.example/timer/privacy_policy_cn2.html",
                shadowOf(a).getNextStartedActivity().getDataString());
        Screens.byText(a, "User agreement").performClick();
        assertEquals("https://www.app-vendor.example/timer/user_agreement_cn.html",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearsLogsAndSwitchesDebugLogOnAndOff() throws Exception {
        SettingsStore.getInstance(ctx).putValue("FWD_WEB_STATUS_MAP", "{}");
        SettingsStore.getInstance(ctx).putValue("MSG_PROCESSED_MAP", "{}");
        AlarmLogDao.getInstance(ctx).insert(new AlarmLog());
        AboutActivity a = about();
        Screens.byText(a, "Clear logs").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.deleteOk), ShadowToast.getTextOfLatestToast());
        waitFor(() -> AlarmLogDao.getInstance(ctx).getAll().isEmpty());
        assertNull(SettingsStore.getInstance(ctx).getValue("FWD_WEB_STATUS_MAP"));
        assertNull(SettingsStore.getInstance(ctx).getValue("MSG_PROCESSED_MAP"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.byText(a, "Debug").performClick();
        assertTrue(DebugLogger.isDebugEnabled(ctx));
        Screens.byText(a, "Stop debug").performClick();
        assertFalse(DebugLogger.isDebugEnabled(ctx));
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView())
                .contains(a.getString(R.string.debug_file_prompt, DebugLogger.getLogPath(ctx))));
        assertEquals("Debug", ((TextView) a.findViewById(R.id.btnDebug)).getText().toString());
    }

    @Test
    public void deleteMyInfoUnregistersOnTheServer() throws Exception {
        final String[] path = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path[0] = ex.getRequestURI().getPath();
            byte[] out = ("{\"response\":\"" + NetObfusHelper.transform("{\"successful\":true}", "")
                    .replace("\\", "\\\\").replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            SettingsStore.getInstance(ctx).putValue("DB_SERVER_BASE_URL",
                    "http://127.0.0.1:" + server.getAddress().getPort());
            AboutActivity a = about();
            Screens.byText(a, "Delete my info").performClick();
            press(DialogInterface.BUTTON_POSITIVE);
            waitFor(a::isFinishing);
            assertEquals("/mc/unRegReplyUser", path[0]);
            assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void removesDeviceAdminAndLocksTheScreen() {
        DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(ctx, MyAdmin.class);
        shadowOf(dpm).setActiveAdmin(admin);
        AboutActivity a = about();
        Screens.byText(a, "Lock screen").performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        Screens.byText(a, "Remove device admin").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void testNotificationCancelActionDismissesIt() throws Exception {
        AboutActivity a = about();
        Screens.byText(a, "Test notification").performClick();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        TimingRule rule = new TimingRuleStore().listAll(ctx).get(0);
        Notification n = shadowOf(nm).getNotification(rule.getId().hashCode());
        assertEquals("Cancel", n.actions[1].title.toString());

        n.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
