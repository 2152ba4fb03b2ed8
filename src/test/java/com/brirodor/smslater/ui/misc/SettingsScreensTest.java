/*
 * Drives the settings screens of this package and checks each one's round trip: values that are
 * typed or toggled are validated, written to SettingsStore and shown again when the screen is
 * opened anew. Two kinds of screen appear. Some have a Save button that validates first and
 * reports the result with a toast, and others write on every change. The remote-command screen is
 * gated and only offers activation. The helpers wrap building, saving and reading views, and idle
 * the looper so queued work has finished before any assertion.
 */
package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.ui.timing.EditMmsReplySettingsActivity;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsScreensTest extends AppTestCase {

    /**
     * Builds and starts the activity, then idles so any work it posted while loading settings is
     * done before the test reads its views.
     */
    private static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    /**
     * Finds Save by its label, clicks it and idles, so validation, storage and the toast have all
     * happened before the caller checks them.
     */
    private static void save(Activity a) {
        Screens.byText(a, "Save").performClick();
        idle();
    }

    /**
     * Compares the latest toast with the resource text, so the check follows the resource rather
     * than fixed wording.
     */
    private void assertToast(int res) {
        assertEquals(ctx.getString(res), ShadowToast.getTextOfLatestToast());
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 2, lock: checked, saved, shown again (the gate after its trial: LockTest). */
    @Test
    public void lockSettingsAreCheckedSavedAndShownAgain() {
        EditLockSettingsActivity a = open(EditLockSettingsActivity.class);
        ((EditText) a.findViewById(R.id.etLockPasswd)).setText(" 12 ");
        save(a);
        assertToast(R.string.bad_lock_passwd);
        ((EditText) a.findViewById(R.id.etLockPasswd)).setText("1234");
        save(a);
        assertToast(R.string.bad_lock_backups);
        assertNull(SettingsStore.getInstance(ctx).getValue("DB_LOCK_SWITCH"));
        ((EditText) a.findViewById(R.id.etLockEmail)).setText("me@example.com");
        ((CheckBox) a.findViewById(R.id.cbLockSwitch)).setChecked(true);
        save(a);
        assertToast(R.string.save_lock_settings_ok);
        // A dialog follows the success toast, and its positive button is what closes the screen.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        EditLockSettingsActivity again = open(EditLockSettingsActivity.class);
        assertTrue(checked(again, R.id.cbLockSwitch));
        assertEquals("1234", text(again, R.id.etLockPasswd));
        assertEquals("me@example.com", text(again, R.id.etLockEmail));
        assertEquals("", text(again, R.id.etLockPhone));
    }

    /** Job 2, remote commands: always licence-gated; the gate offers the VIP screen and closes (remote control: FuncsFragmentTest). */
    @Test
    public void remoteCommandsRefuseAnUnlicensedUser() {
        EditRemoteCmdActivity a = open(EditRemoteCmdActivity.class);
        // The gate dialog appears as soon as the screen opens. Accepting it starts EditVIPActivity
        // and finishes the gated screen.
        assertEquals(a.getString(R.string.confirm_activate),
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(EditVIPActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Job 2, screens that save on each change: notify, forward content, MMS reply; advanced opens empty. */
    @Test
    public void switchScreensSaveEachChangeAndShowItAgain() {
        SettingsStore ss = SettingsStore.getInstance(ctx);
        EditNotifyActivity n = open(EditNotifyActivity.class);
        // The notify method spinner starts at position 2, and selecting position 1 is stored as
        // "tan".
        assertEquals(2, ((Spinner) n.findViewById(R.id.spinnerNotifyMethod)).getSelectedItemPosition());
        ((Spinner) n.findViewById(R.id.spinnerNotifyMethod)).setSelection(1);
        // performClick toggles each box, and the screen writes the change at once, with no Save.
        // cbSMSFwdState is never clicked, yet it reopens checked.
        n.findViewById(R.id.cbVibrate).performClick();
        n.findViewById(R.id.cbSMSFwdOngoingState).performClick();
        idle();
        assertEquals("tan", ss.getValue("notify_method"));
        assertEquals("true", ss.getValue("notify_vibrate"));
        assertEquals("false", ss.getValue("FWDSMS_ONGOING_STATE"));
        n = open(EditNotifyActivity.class);
        assertEquals(1, ((Spinner) n.findViewById(R.id.spinnerNotifyMethod)).getSelectedItemPosition());
        assertTrue(checked(n, R.id.cbVibrate));
        assertTrue(checked(n, R.id.cbSMSFwdState));
        assertFalse(checked(n, R.id.cbSMSFwdOngoingState));

        EditFwdContentActivity f = open(EditFwdContentActivity.class);
        // Each click flips its box from the stored default. The reopened values show the defaults
        // were suffix off, owner on, split off and judge off.
        f.findViewById(R.id.cbFwdSuffix).performClick();
        f.findViewById(R.id.cbFwdIncludeOwner).performClick();
        f.findViewById(R.id.cbSplitLongSMS).performClick();
        f.findViewById(R.id.cbJudgeFwdStateByContent).performClick();
        ((Spinner) f.findViewById(R.id.spinnerContainSourceName)).setSelection(1);
        idle();
        assertEquals("true", ss.getValue("contain_source_name"));
        // turning the number off turns the name off too
        ((Spinner) f.findViewById(R.id.spinnerContainSourceNumber)).setSelection(0);
        idle();
        assertEquals("false", ss.getValue("contain_source_name"));
        assertEquals(0, ((Spinner) f.findViewById(R.id.spinnerContainSourceName)).getSelectedItemPosition());
        f = open(EditFwdContentActivity.class);
        assertTrue(checked(f, R.id.cbFwdSuffix));
        assertFalse(checked(f, R.id.cbFwdIncludeOwner));
        assertTrue(checked(f, R.id.cbSplitLongSMS));
        assertTrue(checked(f, R.id.cbJudgeFwdStateByContent));
        assertEquals(0, ((Spinner) f.findViewById(R.id.spinnerContainSourceNumber)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) f.findViewById(R.id.spinnerContainSourceName)).getSelectedItemPosition());

        EditMmsReplySettingsActivity m = open(EditMmsReplySettingsActivity.class);
        // The MMS reply switch starts checked. One click turns it off, and a new screen reads it
        // back as off.
        assertTrue(checked(m, R.id.cbMmsReplySwitch));
        m.findViewById(R.id.cbMmsReplySwitch).performClick();
        assertFalse(checked(open(EditMmsReplySettingsActivity.class), R.id.cbMmsReplySwitch));

        // The advanced settings screen only has to open without finishing.
        assertFalse(open(EditAdvanceSettings.class).isFinishing());
    }

    /** Job 2, screens with a FwdTargetsForm: notification and missed-call forwarding are checked, saved and shown again. */
    @Test
    public void targetScreensSaveTheirTargetsAndShowThemAgain() {
        EditNotifFwdSettingsActivity n = open(EditNotifFwdSettingsActivity.class);
        // With nothing checked, saving fails on the sources. With a source but no target, it fails
        // on the targets, which shows that sources are checked before targets.
        save(n);
        assertToast(R.string.invalid_notif_sources);
        ((CheckBox) n.findViewById(R.id.cbNotifWechat)).setChecked(true);
        save(n);
        assertToast(R.string.invalid_targets);
        ((CheckBox) n.findViewById(R.id.cbNotifSwitch)).setChecked(true);
        ((EditText) n.findViewById(R.id.etNotifFwdFilterContent)).setText(" code ");
        ((CheckBox) n.findViewById(R.id.cbFwdBySMS)).setChecked(true);
        ((EditText) n.findViewById(R.id.etFwdTo)).setText("5551 5552");
        save(n);
        assertToast(R.string.save_ok);
        assertTrue(n.isFinishing());
        n = open(EditNotifFwdSettingsActivity.class);
        assertTrue(checked(n, R.id.cbNotifWechat));
        assertFalse(checked(n, R.id.cbNotifQQ));
        assertTrue(checked(n, R.id.cbNotifSwitch));
        assertEquals("code", text(n, R.id.etNotifFwdFilterContent));
        assertTrue(checked(n, R.id.cbFwdBySMS));
        assertEquals("5551 5552", text(n, R.id.etFwdTo));

        Application app = (Application) ctx;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Only the call-log permission is granted at first, and the SMS target box starts
        // unchecked.
        EditMissedCallFwdSettingsActivity2 m = open(EditMissedCallFwdSettingsActivity2.class);
        assertFalse(checked(m, R.id.cbFwdBySMS));
        ((CheckBox) m.findViewById(R.id.cbMissedCallFwd)).setChecked(true);
        ((CheckBox) m.findViewById(R.id.cbMissedCallHangup)).setChecked(true);
        ((CheckBox) m.findViewById(R.id.cbFwdToEmailAddresses)).setChecked(true);
        ((EditText) m.findViewById(R.id.etTargetToEmailAddresses)).setText("me@example.com");
        save(m);
        // Without phone-state permission the save is refused with a toast and
        // MISSED_CALL_FWD_SWITCH stays unset. After that permission is granted, the same form
        // saves.
        assertToast(R.string.phonestate_permission_not_granted);
        assertNull(SettingsStore.getInstance(ctx).getValue("MISSED_CALL_FWD_SWITCH"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        save(m);
        assertToast(R.string.save_fwd_missed_call_settings_ok);
        m = open(EditMissedCallFwdSettingsActivity2.class);
        assertTrue(checked(m, R.id.cbMissedCallFwd));
        // The contact-only box was never touched and reopens unchecked. The SMS box stays off
        // because only email was chosen as a target.
        assertFalse(checked(m, R.id.cbMissedCallOnlyInContact));
        assertTrue(checked(m, R.id.cbMissedCallHangup));
        assertTrue(checked(m, R.id.cbFwdToEmailAddresses));
        assertFalse(checked(m, R.id.cbFwdBySMS));
        assertEquals("me@example.com", text(m, R.id.etTargetToEmailAddresses));
    }
}
