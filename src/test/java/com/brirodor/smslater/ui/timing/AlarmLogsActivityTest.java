/*
 * Checks that the alarm log screen lists entries written by the log writer with the newest at the
 * top, and that the clear menu action empties both the stored logs and the list. The two logs for
 * the same rule are written a second of looper time apart, so their order is fixed.
 */
package com.brirodor.smslater.ui.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.receivers.AlarmLogWriter;
import com.brirodor.smslateren.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AlarmLogsActivityTest extends AppTestCase {

    /**
     * Reads a text view in the row at this child index; the list must be laid out first, as the
     * test does.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsLogsNewestFirstAndClearEmptiesThem() throws Exception {
        TimingRule rule = new TimingRule();
        rule.setType(3);
        rule.setName("Morning");
        rule.setSendTargetListJson("10086");
        rule.setContent("Hi");
        AlarmLogWriter.logTriggeredAlarm(ctx, rule);
        // Advances the main looper clock between the two writes so the second log is newer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlarmLogWriter.logExceededFreeLimit(ctx, rule);

        AlarmLogsActivity activity = Robolectric.buildActivity(AlarmLogsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.logs_recycler_view);
        // Lays the list out again on each poll until both rows exist.
        waitFor(() -> {
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        // Row 0 is the later over-limit entry; row 1 is the triggered alarm with its target and
        // content.
        assertEquals(ctx.getString(R.string.prefix_log_success) + ctx.getString(R.string.exceed_free_alarm_count),
                text(list, 0, R.id.tv_log_success));
        assertEquals("SMS to: 10086", text(list, 1, R.id.tv_log_lto));
        assertEquals("Content: Hi", text(list, 1, R.id.tv_log_content));

        shadowOf(activity).clickMenuItem(R.id.menu_clear_logs);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles and lays out again after the confirmed clear, so the adapter count reflects it.
        idle();
        list.layout(0, 0, 1000, 2000);
        assertTrue(AlarmLogDao.getInstance(ctx).getAll().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
