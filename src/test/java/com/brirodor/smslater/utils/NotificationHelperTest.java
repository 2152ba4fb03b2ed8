package com.brirodor.smslater.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brirodor.smslater.AppTestCase;

import org.junit.Test;

/** Notifications of a server message or a ready update, and of a forwarded message. */
public class NotificationHelperTest extends AppTestCase {

    /** Android 8 and up drop a notification that names no channel, or one that does not exist. */
    private void assertPostedOnAChannel(NotificationManager nm) {
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertNotNull(n.getChannelId());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void notificationsHaveAChannel() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.showNotification(ctx, "Notice", "A new version is ready");
        assertPostedOnAChannel(nm);
        nm.cancelAll();
        NotificationHelper.showForwardNotification(ctx, "5550100", "5559999", "Meeting moved to noon");
        assertPostedOnAChannel(nm);
    }
}
