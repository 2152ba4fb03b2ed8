/*
 * Runs account features against the replacement server that ServerTestCase starts. The daily stat
 * receiver registers the device, and the server's request for a backup makes the app upload one.
 * The About screen deletes the user's data on the server, uploads the debug log as feedback and
 * checks for updates. Each flow is started by a click and a confirming dialog. waitFor then polls
 * the settings store, toasts or the server's records. The update test runs three checks on one
 * release, and a downloaded file is offered for install only when its signature matches the
 * installed app.
 */
package com.brirodor.smslater.server;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.brirodor.smslater.ui.main.Screens.byText;
import static com.brirodor.smslater.ui.main.Screens.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import com.brirodor.smslater.App;
import com.brirodor.smslater.SMSStatAlarmReceiver;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.misc.AboutActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.DebugLogger;
import com.brirodor.smslater.utils.RegisterManager;
import com.brirodor.smslateren.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registration, backup, debug-log upload, deleting the user's info and the update check. */
public class AccountTest extends ServerTestCase {

    /** The daily stat alarm registers; the server asks for a backup since it holds none. */
    private String register() throws Exception {
        // The privacy agreement is recorded before the stat receiver runs.
        AppUtils.agreePrivacy(ctx);
        // read (and so made) before the registration thread would make a second one
        String id = App.getDeviceId(ctx);
        // Calls the daily stat receiver directly with an empty intent.
        new SMSStatAlarmReceiver().onReceive(ctx, new Intent());
        // Waits for both the server's user record and BACKUP_LASTTIME, which is set once the
        // requested backup has been stored.
        waitFor(() -> server.user(id) != null && SettingsStore.getInstance(ctx).getValue("BACKUP_LASTTIME") != null);
        return id;
    }

    @Test
    public void registrationRecordsTheUserAndTheAskedBackupIsStored() throws Exception {
        String id = register();
        // The registration sends appType "timer" inside otherProps.
        assertEquals("timer", server.user(id).getAsJsonObject("otherProps").get("appType").getAsString());
        assertTrue(RegisterManager.getInstance().isRegisteredToday(ctx));
        assertTrue(server.backup(id).isMasterSwitch());
        assertEquals(ctx.getString(R.string.backup_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedNicknameIsEnoughUnlessAMobileIsRequired() {
        SettingsStore.getInstance(ctx).putValue("user.nickname", "Ann");
        // A stored nickname alone meets the requirements when no mobile number is required, and
        // falls short when one is.
        assertTrue(RegisterManager.hasRequiredInfo(ctx, false));
        assertFalse(RegisterManager.hasRequiredInfo(ctx, true));
    }

    @Test
    public void deleteMyInfoRemovesWhatTheServerHolds() throws Exception {
        String id = register();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The entry is confirmed with the positive button; the screen finishes once the server has
        // deleted the user and the backup.
        byText(a, "Delete my info").performClick();
        press(BUTTON_POSITIVE);
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertNull(server.user(id));
        assertNull(server.backup(id));
    }

    @Test
    public void debugLogIsUploadedAsFeedback() throws Exception {
        File log = new File(ctx.getFilesDir(), "debug.log");
        Files.write(log.toPath(), "line one".getBytes(StandardCharsets.UTF_8));
        // Logging goes to a file already holding "line one", with debug mode switched on.
        DebugLogger.startLogging(ctx, log.getPath());
        DebugLogger.setDebugEnabled(ctx, true);
        // A "pending" feedback value is cleared to "" when the server answers ok.
        SettingsStore.getInstance(ctx).putValue("feedback", "pending");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.findViewById(R.id.btnDebug).performClick();
        press(BUTTON_POSITIVE);
        // the server's "ok" clears the pending feedback
        waitFor(() -> "".equals(SettingsStore.getInstance(ctx).getValue("feedback")));
        // The upload carries the log with "\r\n" after the line and switches debug mode off.
        assertEquals("line one\r\n", server.feedback(App.getDeviceId(ctx)).get(0).get("feedback").getAsString());
        assertFalse(DebugLogger.isDebugEnabled(ctx));
    }

    @Test
    public void updateCheckSaysCurrentThenDownloadsAndOffersANewerVersion() throws Exception {
        // A release "1.0" with no notes, for which the check answers no_need_update.
        server.addRelease("1.0", "", new byte[]{0});
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        byText(a, "Check for updates").performClick();
        press(BUTTON_POSITIVE);
        waitFor(() -> a.getString(R.string.no_need_update).equals(ShadowToast.getTextOfLatestToast()));

        // The notes "Faster@@Fixes" are later shown as "Faster\nFixes\n", with each "@@"-separated
        // piece on its own line.
        server.addRelease("1.1", "Faster@@Fixes", new byte[]{1, 2, 3});
        // a file another app put in shared storage under the update's name is not offered
        Files.write(new File(Environment.getExternalStorageDirectory(), "wozhuan2-1.1-signed-aligned.apk").toPath(), new byte[]{9});
        byText(a, "Check for updates").performClick();
        press(BUTTON_POSITIVE);
        // not on Wi-Fi: asked first
        ((AlertDialog) dialogSaying(a.getString(R.string.no_wifi_update))).getButton(BUTTON_POSITIVE).performClick();
        // The download is written under the app's own external files directory, not shared
        // storage.
        File apk = new File(ctx.getExternalFilesDir(null), "wozhuan2-1.1-signed-aligned.apk");
        // DB_UPDATE_READY is set once the download is complete, and one notification is posted.
        waitFor(() -> SettingsStore.getInstance(ctx).getValue("DB_UPDATE_READY") != null);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(apk.toPath()));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // the installed app's certificate; a package another app put in its place is signed with another
        PackageManager pm = ctx.getPackageManager();
        // The installed package is signed with {1}, the archive at the download path reports {2},
        // and the file now holds {9}.
        shadowOf(pm).getInternalMutablePackageInfo(ctx.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1})};
        PackageInfo archive = new PackageInfo();
        archive.packageName = ctx.getPackageName();
        archive.signatures = new Signature[]{new Signature(new byte[]{2})};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        Files.write(apk.toPath(), new byte[]{9});
        // it is not offered but downloaded anew
        byText(a, "Check for updates").performClick();
        press(BUTTON_POSITIVE);
        ((AlertDialog) dialogSaying(a.getString(R.string.no_wifi_update))).getButton(BUTTON_POSITIVE).performClick();
        // Reading can fail while the file is being written anew, which counts as not yet done.
        waitFor(() -> {
            try {
                return Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(apk.toPath()));
            } catch (Exception e) {
                return false;
            }
        });

        // the downloaded file, signed as the installed app, is offered for install
        archive.signatures = new Signature[]{new Signature(new byte[]{1})};
        byText(a, "Check for updates").performClick();
        press(BUTTON_POSITIVE);
        AlertDialog offer = (AlertDialog) dialogSaying("Faster\nFixes\n");
        offer.getButton(BUTTON_POSITIVE).performClick();
        idle();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // handed on as content://, which Android 7+ lets the installer read
        assertEquals("content", install.getData().getScheme());
        assertArrayEquals(new byte[]{1, 2, 3}, a.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
