package com.brirodor.smslater.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.prefs.SettingsStore;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/** A received message forwarded by SMS, whole or in 70-character chunks. */
public class SmsForwarderTest extends AppTestCase {

    /** A phone's SMS service, with which SmsManager splits long text into parts (Robolectric has none). */
    @Implements(SmsManager.class)
    public static class SmsService extends ShadowSmsManager {
        @Implementation
        protected static ISms getISmsServiceOrThrow() {
            return new ISms.Default();
        }
    }

    private static String text(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append("abcdefghij");
        return sb.substring(0, length);
    }

    private ShadowSmsManager.TextMultipartParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void longMessageGoesInChunksWhenSplitIsOn() {
        SettingsStore.getInstance(ctx).putValue("split_long_sms", "true");
        String body = text(100);
        SmsForwarder.forwardSms("5550100", "5559999", body, "7", ctx, false);
        assertEquals("5559999", sent().getDestinationAddress());
        assertTrue(sent().getParts().get(0).startsWith(body.substring(70)));
        MessageIn m = new MessageIn();
        m.setMessageId("7");
        assertTrue(MessageProcessor.isAlreadyForwarded(ctx, m, "5559999"));
    }

    /** Each part has its own sent report; only the last one carries the text and number. */
    @Test
    @Config(shadows = SmsService.class)
    public void everyPartHasItsOwnSentReport() {
        SmsForwarder.forwardSms("5550100", "5559999", text(1600), "8", ctx, false);
        List<PendingIntent> reports = sent().getSentIntents();
        int parts = sent().getParts().size();
        assertTrue(parts > 2);
        assertEquals(parts, new HashSet<>(reports).size());
        assertEquals("true", shadowOf(reports.get(parts - 1)).getSavedIntent().getStringExtra("LAST_PART"));
        assertNull(shadowOf(reports.get(0)).getSavedIntent().getStringExtra("LAST_PART"));
    }
}
