package com.brirodor.smslater.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.TimingRuleStore;

import org.junit.Test;

public class ForgroundAlarmReceiverTest extends AppTestCase {

    /** Sends a notification action to the receiver and returns the screen it opened, if any. */
    private Intent act(String ruleId, String action, String actionType) throws InterruptedException {
        ctx.sendBroadcast(new Intent(ctx, ForgroundAlarmReceiver.class).putExtra("ruleId", ruleId)
                .putExtra("action", action).putExtra("actionType", actionType)
                .putExtra("targetPhoneNumber", "5550123"));
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf((Application) ctx).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void okRepliesBySmsOrDialsAndOtherActionsOnlyDismiss() throws Exception {
        TimingRule rule = new TimingRule();
        rule.setType(3);
        rule.setName("dinner");
        rule.setContent("See you at 8");
        new TimingRuleStore().insert(ctx, rule);

        Intent sms = act(rule.getId(), "ok", "sms");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550123", sms.getDataString());
        assertEquals("See you at 8", sms.getStringExtra("sms_body"));

        Intent dial = act(rule.getId(), "ok", "call");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123", dial.getDataString());
        assertEquals(1, AlarmLogDao.getInstance(ctx).getAll().size());

        assertNull(act(rule.getId(), "cancel", "sms"));
    }
}
