/*
 * Checks the forward-debug screen, which takes a message id from the "debugMsgId" extra, looks the
 * message up through the sms content provider and writes a text report into tvDebugFwdInfo. A stub
 * provider registered under the "sms" authority serves two fixed received messages. Rules are
 * stored as JSON under "user.rules", and the auto-forward switch under "autoswitch". Most checks
 * compare the report with string resources and templates, so they follow the app's own wording.
 */
package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.MessageProcessor;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 5: why a stored message was or was not forwarded. */
public class DebugFwdActivityTest extends AppTestCase {

    /** The SMS provider with two received messages, ids 1 and 2. */
    public static class SmsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the id, as the first selection argument, and the message type, as the second,
            // are used. A row comes back only when both match, so id 3 gives an empty cursor. Type
            // "1" is the provider's inbox type.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "body", "date", "type"});
            String[][] rows = {{"1", "5550100", "your invoice", "1700000000000", "1"},
                    {"2", "5550200", "hello", "1700000000000", "1"}};
            for (String[] r : rows) {
                if (r[0].equals(args[0]) && r[4].equals(args[1])) c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens a new debug screen for one id and returns its report text. Because each call builds a
     * fresh activity, settings changed between calls are picked up.
     */
    private String debug(String id) {
        DebugFwdActivity a = Robolectric.buildActivity(DebugFwdActivity.class,
                new Intent(ctx, DebugFwdActivity.class).putExtra("debugMsgId", id)).setup().get();
        return ((TextView) a.findViewById(R.id.tvDebugFwdInfo)).getText().toString();
    }

    @Test
    public void explainsMatchingRulesSwitchAndForwardRecord() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        SettingsStore s = SettingsStore.getInstance(ctx);
        // Message 1 is matched by both the sender rule and the content rule, while the disabled
        // catch-all does not count. The match template therefore gets "2" and the two enabled
        // descriptions.
        s.putValue("user.rules", "[{\"type\":0,\"from\":\"5550100\",\"enable\":true,\"description\":\"From Ann\"},"
                + "{\"type\":1,\"fromContent\":\"invoice\",\"enable\":true,\"description\":\"Invoices\"},"
                + "{\"type\":3,\"enable\":false,\"description\":\"All (off)\"}]");
        s.putValue("autoswitch", "true");
        MessageIn m = new MessageIn();
        m.setMessageId("1");
        // Records message 1 as forwarded to 5559999, so its report shows that number. Message 2
        // gets no such record.
        MessageProcessor.markForwarded(ctx, m, "5559999");

        String one = debug("1");
        assertTrue(one, one.contains("From 5550100 at "));
        assertTrue(one, one.contains(": your invoice"));
        assertTrue(one, one.contains(ctx.getString(R.string.auto_fwd_switch_on)));
        assertTrue(one, one.contains(String.format(ctx.getString(R.string.match_rule_template), "2", "From Ann Invoices")));
        assertTrue(one, one.contains(ctx.getString(R.string.not_exceeded_fwd_count)));
        assertTrue(one, one.contains(ctx.getString(R.string.app_ok)));
        assertTrue(one, one.contains(ctx.getString(R.string.retry_off)));
        assertTrue(one, one.contains(String.format(ctx.getString(R.string.fwded), "5559999(")));

        // Message 2 comes from another sender and does not contain "invoice". With the switch now
        // off, no rule matches and no forward record exists.
        s.putValue("autoswitch", "false");
        String two = debug("2");
        assertTrue(two, two.contains(ctx.getString(R.string.auto_fwd_switch_off)));
        assertTrue(two, two.contains(ctx.getString(R.string.no_match_rule)));
        assertTrue(two, two.contains(ctx.getString(R.string.not_fwded)));

        // Id 3 matches no row, so the report stays empty and an error toast explains why.
        assertEquals("", debug("3"));
        assertEquals(ctx.getString(R.string.error_cannot_debug), ShadowToast.getTextOfLatestToast());
    }

    /** Exclusion lists typed with a leading or doubled space exclude nothing more; an unset content is no match. */
    @Test
    public void blankListEntriesAndUnsetContentDoNotBreakMatching() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // A leading space and a doubled space in the exclusion lists must not produce a blank
        // entry that excludes every message, so both catch-all rules still match message 1. The
        // content rule with no fromContent set matches nothing, which keeps the count at 2.
        SettingsStore.getInstance(ctx).putValue("user.rules", "[{\"type\":3,\"excludeNumbers\":\" 5550300\",\"enable\":true,\"description\":\"NoNum\"},"
                + "{\"type\":3,\"excludeKeywords\":\"spam  junk\",\"enable\":true,\"description\":\"NoKw\"},"
                + "{\"type\":1,\"fromContentCaseInsensitive\":true,\"enable\":true,\"description\":\"Unset\"}]");
        String one = debug("1");
        assertTrue(one, one.contains(String.format(ctx.getString(R.string.match_rule_template), "2", "NoNum NoKw")));
    }
}
