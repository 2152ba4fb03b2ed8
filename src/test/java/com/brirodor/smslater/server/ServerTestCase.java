package com.brirodor.smslater.server;

import android.app.Dialog;
import android.widget.TextView;
import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.stubs.ReplacementServer;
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
}
