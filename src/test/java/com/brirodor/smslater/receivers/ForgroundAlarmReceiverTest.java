/*
 * Checks the receiver for notification actions. A broadcast carrying a stored rule's id, the "ok"
 * action, an action type and a phone number opens the SMS composer filled with the rule's content
 * for "sms", and the dialler for "call".
 */
package com.brirodor.smslater.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.TimingRuleStore;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;

public class ForgroundAlarmReceiverTest extends AppTestCase {

    /** Sends a notification action to the receiver and returns the screen it opened. */
    private Intent act(String ruleId, String actionType) {
        // The number comes only from the targetPhoneNumber extra; the composer and dialler URIs
        // are built from it.
        ctx.sendBroadcast(new Intent(ctx, ForgroundAlarmReceiver.class).putExtra("ruleId", ruleId)
                .putExtra("action", "ok").putExtra("actionType", actionType)
                .putExtra("targetPhoneNumber", "5550123"));
        idle();
        return shadowOf((Application) ctx).getNextStartedActivity();
    }

    @Test
    public void okRepliesBySmsOrDials() {
        // Work scheduled on RxJava's io scheduler then runs at once on the calling thread, so
        // idle() is enough before reading the started activity.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        TimingRule rule = new TimingRule();
        rule.setType(3);
        rule.setName("dinner");
        rule.setContent("See you at 8");
        new TimingRuleStore().insert(ctx, rule);

        Intent sms = act(rule.getId(), "sms");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550123", sms.getDataString());
        assertEquals("See you at 8", sms.getStringExtra("sms_body"));

        Intent dial = act(rule.getId(), "call");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123", dial.getDataString());
        // The two actions together leave a single log entry.
        assertEquals(1, AlarmLogDao.getInstance(ctx).getAll().size());
    }
}
