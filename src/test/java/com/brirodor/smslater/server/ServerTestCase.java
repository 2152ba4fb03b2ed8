package com.brirodor.smslater.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.stubs.ReplacementServer;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the replacement server (stubs/) for each test and points the app at it.
 */
public abstract class ServerTestCase extends AppTestCase {
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start();
        SettingsStore.getInstance(ctx).putValue("DB_SERVER_BASE_URL", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Volley, AsyncTask and RxJava hand results to the main looper: idle it until done holds
     * (at most 60 s).
     */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The latest dialog once it shows the given view (e.g. android.R.id.message). */
    protected Dialog dialogWith(int viewId) throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog showing the given message. */
    protected Dialog dialogSaying(String message) throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return m != null && message.contentEquals(m.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE/NEGATIVE) of the latest AppCompat dialog. */
    protected static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** The clickable view showing exactly this text. */
    protected static View button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isClickable() && text.contentEquals(((TextView) v).getText())) return v;
        }
        throw new AssertionError("no button " + text);
    }
}
