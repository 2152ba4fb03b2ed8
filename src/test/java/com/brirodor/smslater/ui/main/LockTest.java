/*
 * Checks the app lock end to end. A PIN with phone and email recovery is set on the lock settings
 * screen; then the lock screen's keypad, its wrong-PIN and right-PIN paths, and its two
 * forgotten-PIN routes are exercised. The PIN is typed by clicking the visible digit buttons, and
 * the settings reach the lock screen only through what the app stores.
 */
package com.brirodor.smslater.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.misc.EditLockSettingsActivity;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LockTest extends AppTestCase {

    /**
     * Clicks one on-screen button per character. Each digit must be a visible, clickable button,
     * or Screens.byText throws.
     */
    private static void type(LockActivity a, String pin) {
        for (char c : pin.toCharArray()) Screens.byText(a, String.valueOf(c)).performClick();
    }

    @Test
    public void pinFromLockSettingsUnlocksWrongOneRefusedForgottenOneSentSettingsStayOpen() throws Exception {
        // Unlicensed, the lock settings open.
        EditLockSettingsActivity s = Robolectric.buildActivity(EditLockSettingsActivity.class).setup().get();
        ((CheckBox) s.findViewById(R.id.cbLockSwitch)).setChecked(true);
        ((EditText) s.findViewById(R.id.etLockPasswd)).setText("1234");
        ((EditText) s.findViewById(R.id.etLockEmail)).setText("me@example.com");
        ((EditText) s.findViewById(R.id.etLockPhone)).setText("5551234");
        // Saving asks for confirmation; its positive button stores the settings and closes the
        // screen.
        Screens.byText(s, "Save").performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(s.isFinishing());

        LockActivity a = Robolectric.buildActivity(LockActivity.class).setup().get();
        type(a, "9999");
        Screens.byText(a, "Unlock").performClick();
        // A wrong PIN shows a toast, empties the field so the next try starts fresh, and starts no
        // screen.
        assertEquals(ctx.getString(R.string.passwd_not_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.etUnLockPasswd)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, "1234");
        Screens.byText(a, "Unlock").performClick();
        assertEquals("MainActivity", StartTest.nextName(a));

        Screens.byText(a, "Forgot: send to phone").performClick();
        // The phone route sends the saved PIN as a multipart SMS to the saved number, filled into
        // the forget template.
        assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(ctx.getString(R.string.forget_lock_passwd_email_template, "1234"),
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));

        // Offline, the email is queued to go out when the network is back.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.byText(a, "Forgot: send to email").performClick();
        String sent = ctx.getString(R.string.send_passwd2email_ok, "me@example.com");
        // The toast names the address even though the mail is only queued. It appears after the
        // click returns, so it is awaited.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The queued request is stored as text under EMAIL_TODO_REQS; only the presence of the
        // address and the PIN in it is checked.
        String queued = SettingsStore.getInstance(ctx).getValue("EMAIL_TODO_REQS");
        assertTrue(queued, queued.contains("me@example.com") && queued.contains("1234"));

        // The lock has been shown, so its trial is used; this build (proEn) still opens its
        // settings unlicensed.
        ShadowDialog.reset();
        // Dialogs were reset just before, so any dialog found here would have been raised by this
        // screen. None, and a screen that is not finishing, means it opened.
        EditLockSettingsActivity again = Robolectric.buildActivity(EditLockSettingsActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(again.isFinishing());
    }
}
