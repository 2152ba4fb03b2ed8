package com.brirodor.smslater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.ui.main.rules.RulesFragment;
import com.brirodor.smslateren.R;
import com.brirodor.stubs.ReplacementServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher screen, follows the screens a new user meets (splash,
 * disclosure: agree, quick settings: skip, main with its rules tab) and prints what each one
 * shows, with the app pointed at the server replacement (stubs/) on 127.0.0.1. Not part of the normal test run (the name matches no surefire pattern); run it with
 * {@code mvn -B -q test -Dtest=StartApp}.
 */
public class StartApp extends AppTestCase {

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\n== " + type.getSimpleName());
        for (String text : Screens.texts(a.getWindow().getDecorView())) System.out.println("   " + text.replace("\n", "\n   "));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) System.out.println("   [dialog] " + Screens.texts(d.getWindow().getDecorView()));
        }
        return a;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        // The app talks to the server replacement on this machine, not to the maker's host.
        ReplacementServer server = ReplacementServer.start();
        SettingsStore.getInstance(ctx).putValue("DB_SERVER_BASE_URL", server.baseUrl());
        System.out.println("server replacement at " + server.baseUrl());
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity splash = open(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity disclosure = open(next(splash));
        Screens.byText(disclosure, "Agree").performClick();
        Activity quick = open(next(disclosure));
        Screens.byText(quick, "Skip").performClick();
        Activity main = open(next(quick));
        Fragment tab = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        System.out.println("   [tab] " + tab.getClass().getSimpleName());
        assertEquals(RulesFragment.class, tab.getClass());
        server.stop();
    }
}
