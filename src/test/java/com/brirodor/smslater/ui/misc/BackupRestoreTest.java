/*
 * Runs the whole backup and restore flow in a single test. The settings screen shows the last
 * backup time and starts the string screen in "backup" or "restore" mode. The backup screen fills
 * a field with the serialized settings, which is copied to the clipboard, and the restore screen
 * pastes that text back and applies it after confirmation. Rules and settings are changed between
 * the backup and the restore, so the assertions can tell restored values from current ones. All
 * steps share one SettingsStore, one TimingRuleStore and the clipboard, so their order matters:
 * the restore can only see the string that the backup step copied.
 */
package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslateren.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BackupRestoreTest extends AppTestCase {

    /**
     * Builds an unsaved rule whose content comes from its name, so "a" gives the content "hi a".
     * The name alone later identifies which rule came back.
     */
    private static TimingRule rule(String name) {
        TimingRule r = new TimingRule();
        r.setName(name);
        r.setContent("hi " + name);
        return r;
    }

    /** Job 1: last backup shown, backup string copied, pasted back and restored; cancel and other text refused. */
    @Test
    public void backupStringRestoresRulesAndSettings() {
        // Sends RxJava's io scheduler to the trampoline, so work that the screens put on io runs
        // on the calling thread and has finished before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SettingsStore ss = SettingsStore.getInstance(ctx);
        TimingRuleStore rules = new TimingRuleStore();
        rules.insert(ctx, rule("a"));
        rules.insert(ctx, rule("b"));
        // These values are stored before the backup. Several of them are changed afterwards, so
        // the restore checks can show which ones return.
        ss.putValue("DB_LOCK_SWITCH", "true");
        ss.putMapValue("DB_LOCK_SETTINGS_MAP", "passwd", "4321");
        ss.putMapValue("DB_LOCK_SETTINGS_MAP", "email", "me@example.com");
        ss.putValue("DB_WX_NUMBERS", "[\"wx1\",\"wx2\"]");
        ss.putValue("DB_NET_NUMBERS", "[\"5550\"]");

        EditBackupRestoreSettingsActivity home = Robolectric.buildActivity(EditBackupRestoreSettingsActivity.class).setup().get();
        // With no BACKUP_LASTTIME stored, the label shows the not-backed-up text. The screen is
        // built again after the time is stored so that it reads the new value.
        assertEquals(ctx.getString(R.string.not_backuped_yet),
                ((TextView) home.findViewById(R.id.tvBackupLastTimeDetail)).getText().toString());
        ss.putValue("BACKUP_LASTTIME", "1700000000000");
        home = Robolectric.buildActivity(EditBackupRestoreSettingsActivity.class).setup().get();
        // The stored value is an epoch time in milliseconds, and the label must match
        // DateUtils.formatTime for that same value.
        assertEquals(DateUtils.formatTime(ctx, 1700000000000L),
                ((TextView) home.findViewById(R.id.tvBackupLastTimeDetail)).getText().toString());
        Screens.byText(home, "Back up now").performClick();
        Intent toBackup = shadowOf(home).getNextStartedActivity();
        Screens.byText(home, "Restore").performClick();
        Intent toRestore = shadowOf(home).getNextStartedActivity();
        // Both buttons start the same EditBackupStringActivity. Only the "mode" extra, "backup" or
        // "restore", tells the two screens apart.
        assertEquals(EditBackupStringActivity.class.getName(), toBackup.getComponent().getClassName());
        assertEquals("backup", toBackup.getStringExtra("mode"));
        assertEquals("restore", toRestore.getStringExtra("mode"));

        // backup: the field holds the settings string; copy puts it on the clipboard
        EditBackupStringActivity backup = Robolectric.buildActivity(EditBackupStringActivity.class, toBackup).setup().get();
        // idle() lets the backup string finish filling the field before the field is read.
        idle();
        String text = ((EditText) backup.findViewById(R.id.etBackupContent)).getText().toString();
        assertTrue(text.length() > 0);
        // In backup mode the restore button is hidden, just as the copy button is hidden in
        // restore mode below.
        assertEquals(View.GONE, backup.findViewById(R.id.btnRestore).getVisibility());
        backup.findViewById(R.id.btnCopyString).performClick();
        // Copying asks for confirmation. The positive press puts the text on the clipboard, shows
        // the copied toast and records today's day in BACKUP_DAILY_STATE_MAP.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ctx.getString(R.string.backup_copied), ShadowToast.getTextOfLatestToast());
        assertTrue(ss.getValue("BACKUP_DAILY_STATE_MAP").contains(DateUtils.formatDay(System.currentTimeMillis())));

        // the settings change after the backup
        for (TimingRule r : rules.listAll(ctx)) rules.delete(ctx, r);
        ss.putValue("autoswitch", "false");
        ss.putValue("DB_LOCK_SWITCH", "false");
        ss.putMapValue("DB_LOCK_SETTINGS_MAP", "passwd", "9999");
        ss.putValue("DB_WX_NUMBERS", "[]");
        List<Intent> refreshed = new ArrayList<>();
        // A local receiver counts how many times the rules-changed action is broadcast, so the
        // test can require exactly one announcement from the restore.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent);
            }
        }, new IntentFilter("com.example.relay.RULES_CHANGED"));

        // restore: paste, cancel restores nothing, OK restores
        EditBackupStringActivity restore = Robolectric.buildActivity(EditBackupStringActivity.class, toRestore).setup().get();
        assertEquals(View.GONE, restore.findViewById(R.id.btnCopyString).getVisibility());
        EditText field = restore.findViewById(R.id.etBackupContent);
        restore.findViewById(R.id.btnPasteString).performClick();
        idle();
        assertEquals(text, field.getText().toString());
        restore.findViewById(R.id.btnRestore).performClick();
        // Cancelling must leave the store untouched. The zero count shows this, because every rule
        // was deleted above.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, rules.count(ctx));
        restore.findViewById(R.id.btnRestore).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // unlicensed: only the first rule and the first WeChat number come back
        assertEquals(1, rules.count(ctx));
        assertEquals("a", rules.listAll(ctx).get(0).getName());
        assertEquals("[\"wx1\"]", ss.getValue("DB_WX_NUMBERS"));
        // The lock switch and password were changed after the backup and return to their backed-up
        // values. DB_NET_NUMBERS was never changed and keeps its value.
        assertEquals("true", ss.getValue("autoswitch"));
        assertEquals("true", ss.getValue("DB_LOCK_SWITCH"));
        assertEquals("4321", ss.getMapValue("DB_LOCK_SETTINGS_MAP", "passwd"));
        assertEquals("[\"5550\"]", ss.getValue("DB_NET_NUMBERS"));
        assertEquals(1, refreshed.size());

        // text that is not a backup is refused and changes nothing
        field.setText("not a backup");
        restore.findViewById(R.id.btnRestore).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rules.count(ctx));

        // the free trial is used now: the screen meets the VIP gate
        EditBackupRestoreSettingsActivity gated = Robolectric.buildActivity(EditBackupRestoreSettingsActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.confirm_activate),
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
        // Declining the activate prompt with the negative button closes the gated screen instead
        // of letting it be used.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gated.isFinishing());
    }
}
