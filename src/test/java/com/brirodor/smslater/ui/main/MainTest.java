/*
 * Exercises the main screen. The bottom tabs swap the fragment in the content frame, and the
 * drawer and options menu start the other screens. A top bar stands in for missing permissions,
 * and back must be pressed twice to leave. Two start-up dialogs are also checked: the stop-ring
 * question after a rotation and the battery optimisation request. Each test first records the
 * privacy agreement, and mostly the one-time permission prompt, through AppUtils, since what
 * MainActivity raises at start depends on them.
 */
package com.brirodor.smslater.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.ui.main.funcs.FuncsFragment;
import com.brirodor.smslater.ui.main.rules.RulesFragment;
import com.brirodor.smslater.ui.main.vip.VipFragment;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestCase {

    /**
     * Calls idle first so a pending fragment change is applied before the class in the content
     * frame is read.
     */
    private static Class<?> shown(MainActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getClass();
    }

    @Test
    public void tabsDrawerMenuPermissionBarAndBackTwice() throws Exception {
        // A later start: the privacy terms agreed and the one-time permission request made.
        AppUtils.agreePrivacy(ctx);
        AppUtils.markKeyPermGrantShown(ctx);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // getNextStartedActivity removes one intent per call, so the loop ends once every intent
        // started during setup has been taken off the queue.
        while (shadowOf(a).getNextStartedActivity() != null) { } // the start-up requests
        assertEquals(RulesFragment.class, shown(a));
        BottomNavigationView tabs = a.findViewById(R.id.bottomNavi);
        tabs.setSelectedItemId(R.id.navigation_funcs);
        assertEquals(FuncsFragment.class, shown(a));
        tabs.setSelectedItemId(R.id.navigation_vip);
        assertEquals(VipFragment.class, shown(a));
        tabs.setSelectedItemId(R.id.navigation_rules);
        assertEquals(RulesFragment.class, shown(a));

        // The home button opens the drawer and fills its header.
        shadowOf(a).clickMenuItem(android.R.id.home);
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertEquals(ctx.getString(R.string.navigation_view_header_title),
                ((TextView) nav.getHeaderView(0).findViewById(R.id.tvNavHeader)).getText().toString());
        // items and screens are parallel: the drawer item at index i must start the screen named
        // at index i.
        int[] items = {R.id.settings_menu_item, R.id.guide_navigation_menu_item, R.id.log_navigation_menu_item,
                R.id.about_navigation_menu_item, R.id.feedback_navigation_menu_item};
        String[] screens = {"EditTimingSettingsActivity", "EditGuideActivity", "AlarmLogsActivity",
                "AboutActivity", "EditFeedbackActivity"};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], StartTest.nextName(a));
        }
        // The rate item shows the no-market toast.
        nav.getMenu().performIdentifierAction(R.id.rate_navigation_menu_item, 0);
        assertEquals(ctx.getString(R.string.no_market_found), ShadowToast.getTextOfLatestToast());

        shadowOf(a).clickMenuItem(R.id.menu_logs);
        assertEquals("AlarmLogsActivity", StartTest.nextName(a));
        shadowOf(a).clickMenuItem(R.id.menu_about);
        assertEquals("AboutActivity", StartTest.nextName(a));

        // Without the permissions the bar shows; its buttons open the app's settings or ask.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTopMessage).getVisibility());
        assertEquals(ctx.getString(R.string.permission_not_granted),
                ((TextView) a.findViewById(R.id.tvTopMessage)).getText().toString());
        a.findViewById(R.id.tvBtnSetPerm).performClick();
        // The first button of the bar opens the system details page for this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, StartTest.next(a).getAction());
        idle();
        // The second button asks for the permissions, which starts DexterActivity.
        a.findViewById(R.id.tvBtnSetPermAuto).performClick();
        idle();
        assertEquals("DexterActivity", StartTest.nextName(a));
        // Once every permission in getPermissionList is granted, a pause and resume make the
        // screen check again and hide the bar.
        shadowOf((Application) ctx).grantPermissions(AppUtils.getPermissionList(ctx));
        c.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.llTopMessage).getVisibility());

        // The first back press only warns with a toast; the second finishes the activity.
        a.onBackPressed();
        assertEquals(ctx.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The shown dialog with the given message, or null. */
    private static Dialog shownSaying(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are read, because getShownDialogs also keeps dialogs that
            // were later dismissed.
            TextView m = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (m != null && message.contentEquals(m.getText())) return d;
        }
        return null;
    }

    /** After a rotation a ringing rule asks once to stop, from the live screen only. */
    @Test
    public void ringAfterRotationAsksOnce() {
        AppUtils.agreePrivacy(ctx);
        AppUtils.markKeyPermGrantShown(ctx);
        // setup followed by recreate leaves a destroyed first instance and a live second one; if
        // both raised the question, one would still show at the end.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // The reset keeps dialogs raised at start from counting; only those the ring raises are
        // searched.
        ShadowDialog.reset();
        // Every media source reports a 100 ms duration and no preparation delay, so the shadow
        // player can play the ring.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A rule with ring on is set to run now; after the looper runs, the question must be
        // showing.
        TimingRule rule = new TimingRule();
        rule.setType(5);
        rule.setRing(true);
        rule.setNow(ctx);
        idle();
        String ask = ctx.getString(R.string.confirm_stop_ring);
        ((androidx.appcompat.app.AlertDialog) shownSaying(ask)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming stops the ringing, and no other copy of the question is left showing.
        assertFalse(AppUtils.isStatusRinging(ctx));
        assertNull(shownSaying(ask));
    }

    /**
     * Without a battery exemption the main screen asks for one. Its positive button starts the
     * system request for this package, and once the app is exempt a new start asks nothing.
     */
    @Test
    public void batteryDialogAsksToExemptThisAppUntilItIs() {
        AppUtils.agreePrivacy(ctx);
        String ask = ctx.getString(R.string.confirm_check_battery_optimize);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) shownSaying(ask)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent request;
        // Other start-up intents may come first, so intents are taken until the battery request
        // turns up; next throws if the queue runs out first.
        do {
            request = StartTest.next(a);
        } while (!Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(request.getAction()));
        assertEquals("package:com.brirodor.smslateren", request.getDataString());

        // Marking the package as exempt in the PowerManager shadow is the state the next start
        // reads.
        shadowOf(ctx.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shownSaying(ask));
    }
}
