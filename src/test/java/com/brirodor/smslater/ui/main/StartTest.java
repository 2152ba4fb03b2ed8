/*
 * Follows the start-up path from the splash screen. On the first run the splash fills its texts,
 * sends the shortcut broadcasts and, after a delay, passes to the disclosure screen, whose accept
 * leads to quick settings. Later starts go to quick settings, the lock or the main screen,
 * depending on stored settings. next and nextName are package-visible helpers, also used by the
 * other screen tests, that take the next started intent and reduce it to the short class name.
 */
package com.brirodor.smslater.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.misc.DisclosureActivity;
import com.brirodor.smslateren.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;


public class StartTest extends AppTestCase {

    /**
     * Throws an AssertionError when nothing was started, so a missing start fails here instead of
     * as a null pointer further on.
     */
    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen started");
        return i;
    }

    static String nextName(Activity a) {
        // Drops everything up to the last dot; for example .ui.main.MainActivity becomes
        // MainActivity.
        return next(a).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Builds the splash and runs one second of main-looper time, so the delayed start of the next
     * screen has happened.
     */
    private SplashActivity splash() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return s;
    }

    @Test
    public void firstRunShowsSplashThenDisclosureThenQuickSettings() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.app_info), ((TextView) s.findViewById(R.id.tvAppInfo)).getText().toString());
        assertEquals("1.0", ((TextView) s.findViewById(R.id.tvCurrentVersion)).getText().toString());
        assertEquals("smslater", ((TextView) s.findViewById(R.id.tvUrl)).getText().toString());
        List<Intent> sent = shadowOf((Application) ctx).getBroadcastIntents();
        // One intent goes out twice (uninstall, then install); the record keeps its last action.
        assertEquals(2, sent.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(1).getAction());
        assertEquals(ctx.getString(R.string.app_name), sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Nothing is started before the delay has passed.
        assertEquals(null, shadowOf(s).getNextStartedActivity());

        // One more second of looper time lets the delay run out: the disclosure starts and the
        // splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent toDisclosure = next(s);
        assertEquals(DisclosureActivity.class.getName(), toDisclosure.getComponent().getClassName());
        assertTrue(s.isFinishing());

        // The disclosure is built from the intent the splash started, so whatever that intent
        // carries reaches the screen.
        DisclosureActivity d = Robolectric.buildActivity(DisclosureActivity.class, toDisclosure).setup().get();
        assertTrue(((TextView) d.findViewById(R.id.tvDisclosureContent0)).getText().length() > 0);
        Screens.byText(d, "Agree").performClick();
        assertEquals("EditQuickSettingsActivity", nextName(d));

        // Declining asks for confirmation; confirming closes the disclosure.
        DisclosureActivity declined = Robolectric.buildActivity(DisclosureActivity.class).setup().get();
        Screens.byText(declined, "Cancel").performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(declined.isFinishing());
    }

    @Test
    public void laterStartsGoToQuickSettingsLockOrMainInTheCodesOrder() {
        // The basic accept alone must keep the disclosure from coming back.
        Screens.byText(Robolectric.buildActivity(DisclosureActivity.class).setup().get(), "Agree (basic)").performClick();
        // The shortcut is added by this start, so quick settings come next.
        assertEquals("EditQuickSettingsActivity", nextName(splash()));

        // The lock comes first while its free trial is unused ...
        SettingsStore.getInstance(ctx).putValue("DB_LOCK_SWITCH", "true");
        // Storing the text true under DB_LOCK_SWITCH is enough to turn the lock on for the next
        // start.
        assertEquals("LockActivity", nextName(splash()));
        // ... which its first showing uses up; unlicensed, the gate then lets the start go to main.
        Robolectric.buildActivity(LockActivity.class).setup();
        assertEquals("MainActivity", nextName(splash()));
    }
}
