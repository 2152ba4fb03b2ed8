/*
 * Drives the app's alarm receiver end to end under Robolectric. Each test stores a rule and
 * schedules it through the rule's own set call. It then takes the pending intent the shadow alarm
 * manager holds for that rule and broadcasts a copy of it, which stands for the alarm going off.
 * Results are read back from shadows (sent SMS parameters, started activities, notifications,
 * keyguard state), from the alarm log DAO and from the rule store. alarmOf can find a rule's alarm
 * only after schedule has run. Some effects arrive later, so assertions poll with waitFor or wait
 * with short sleeps.
 */
package com.brirodor.smslater.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.AlarmLog;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.main.MainActivity;
import com.brirodor.smslater.ui.misc.MyAdmin;
import com.brirodor.smslater.ui.timing.AlarmActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslater.utils.SmsForwarderTest;
import com.brirodor.smslater.utils.StatUtil;
import com.brirodor.smslateren.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

public class AlarmReceiverTest extends AppTestCase {

    /** One contact, "Ann", for any number looked up. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the single row "Ann" whatever is asked; MatrixCursor.addRow needs one value per
         * column, so this works only for a one-column projection.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"Ann"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The sound before a rule: every media source plays. */
    @Before
    public void media() {
        // Gives every data source a 100 ms duration and no preparation delay, so any sound a rule
        // picks can be prepared and played in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private AlarmManager am() {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    /** A rule stored and scheduled as the editor does it, starting startMs from now. */
    private TimingRule schedule(int type, String targets, long startMs, boolean daily) {
        TimingRule r = new TimingRule();
        r.setType(type);
        r.setName("rule" + type);
        r.setSendTargetListJson(targets);
        r.setContent("Meeting at ten");
        Calendar c = Calendar.getInstance();
        // The start is now plus startMs, and the seconds are stored apart. For example, 10:00:58
        // plus 3000 ms gives start time "1001" and seconds "01", so a start a few seconds ahead is
        // not rounded to a minute.
        c.setTimeInMillis(c.getTimeInMillis() + startMs);
        r.setStartDate(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
        r.setStartTime(new SimpleDateFormat("HHmm").format(c.getTime()));
        r.setStartSeconds(new SimpleDateFormat("ss").format(c.getTime()));
        r.setDaily(daily);
        // A far end instant keeps a daily rule's next run available throughout a test.
        r.setEndDate("20991231");
        r.setEndTime("2359");
        // Stored before set, so later TimingRuleStore updates change what the receiver sees
        // without rescheduling.
        new TimingRuleStore().insert(ctx, r);
        r.set(ctx, am());
        return r;
    }

    private ScheduledAlarm alarmOf(TimingRule r) {
        // Matches the rule id against the EXTRA_ALARM_ID extra of each scheduled alarm's saved
        // intent. It returns null when none matches, which tests use to check that an alarm is
        // gone.
        for (ScheduledAlarm a : shadowOf(am()).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (r.getId().equals(i.getStringExtra("com.brirodor.smslater.EXTRA_ALARM_ID"))) return a;
        }
        return null;
    }

    /** Sends the alarm's broadcast to AlarmReceiver and runs the main thread. */
    private void fire(Intent alarmIntent) {
        ctx.sendBroadcast(alarmIntent);
        // Advances the main looper clock by one second, running the receiver and anything posted
        // up to then; longer delays, such as the 5 s notification, need waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent intentOf(TimingRule r) {
        // A copy of the saved intent stays usable for a second delivery even after the rule's
        // alarm has been replaced by its next run.
        return new Intent(shadowOf(alarmOf(r).operation).getSavedIntent());
    }

    private String notified(String title) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the text of the first notification whose title matches, or null when there is
        // none.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n.extras.getString(Notification.EXTRA_TEXT);
            }
        }
        return null;
    }

    @Test
    public void firedSmsRuleSendsOnChosenSimLogsAndSetsNextAlarm() throws Exception {
        // Contact lookups go to the stub above, so the contact-name prefix becomes "Ann".
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        // READ_PHONE_STATE is needed to read the active subscription list that the SIM choice is
        // resolved against.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Two SIMs. The rule's "CarrierB_2" joins a carrier name and a subscription id, and the
        // assertions below expect subscription 2 to send.
        shadowOf(ctx.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(java.util.Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("CarrierA").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("CarrierB").buildSubscriptionInfo()));
        // Type 3 is the SMS rule (logged as menu_timing_sms), with two space-separated targets,
        // starting 3 s ahead and repeating daily.
        TimingRule r = schedule(3, "10086 10010", 3000, true);
        r.setBySimCard(true);
        r.setSimCard("CarrierB_2");
        r.setAddPrefixContactName(true);
        r.setAddSuffixDate(true);
        r.setNotifyAfterTrigger(true);
        // Only the stored rule gets the new options; the alarm set by schedule is left as it was.
        new TimingRuleStore().update(ctx, r);
        ScheduledAlarm first = alarmOf(r);
        Intent fired = intentOf(r);
        // Sleeps until 100 ms past the trigger time, clamped between 0 and 4000 ms, so the
        // broadcast is never earlier than the scheduled time.
        Thread.sleep(Math.min(4000, Math.max(0, first.triggerAtTime - Calendar.getInstance().getTimeInMillis() + 100)));

        fire(fired);
        ShadowSmsManager sim2 = shadowOf(SmsManager.getSmsManagerForSubscriptionId(2));
        // The targets go one after the other; the last one is 10010.
        waitFor(() -> sim2.getLastSentMultipartTextMessageParams() != null
                && "10010".equals(sim2.getLastSentMultipartTextMessageParams().getDestinationAddress()));
        ShadowSmsManager.TextMultipartParams sent = sim2.getLastSentMultipartTextMessageParams();
        // Prefix, comma, content, space and today's date. The parts are joined back so the whole
        // message is compared however it was split.
        assertEquals("Ann,Meeting at ten " + DateUtils.getCurrentDate(), String.join("", sent.getParts()));
        // The default SmsManager sent nothing, so only the chosen SIM was used.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        // For a daily rule the next alarm is exactly 86 400 000 ms (one day) after the first.
        assertEquals(first.triggerAtTime + 86400000L, alarmOf(r).triggerAtTime);
        List<AlarmLog> logs = AlarmLogDao.getInstance(ctx).getAll();
        // One log entry for the trigger, although it had two targets.
        assertEquals(1, logs.size());
        assertEquals(ctx.getString(R.string.menu_timing_sms), logs.get(0).getMessageType());
        assertEquals("10086 10010", logs.get(0).getTargets());
        // A receiver for the sent action is registered, so results of the sends can be heard.
        assertFalse(shadowOf((Application) ctx).getReceiversForIntent(new Intent(SmsSentReceiver.ACTION)).isEmpty());

        // The same alarm delivered again is not sent again.
        sim2.clearLastSentMultipartTextMessageParams();
        fire(fired);
        Thread.sleep(700);
        // After a second delivery of the same intent and a 700 ms wait, nothing is sent and the
        // log still holds one entry.
        assertNull(sim2.getLastSentMultipartTextMessageParams());
        assertEquals(1, AlarmLogDao.getInstance(ctx).getAll().size());

        // the app waits 5 s before this notification
        waitFor(() -> notified(ctx.getString(R.string.alarm_triggered)) != null);
    }

    @Test
    public void freeMonthlyLimitWarnsThenStopsUnlicensedTriggers() throws Exception {
        TimingRule r = schedule(3, "10086", 60000, false);
        // A stored count of 3 still lets the message go but raises a warning notification; with 6
        // (363) the trigger is refused.
        StatUtil.saveAutoReplyCount(ctx, 3);
        fire(intentOf(r));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertNotNull(notified(ctx.getString(R.string.title_warning)));

        sms.clearLastSentMultipartTextMessageParams();
        StatUtil.saveAutoReplyCount(ctx, 6);
        fire(intentOf(r));
        Thread.sleep(500);
        assertNull(sms.getLastSentMultipartTextMessageParams());
        // The log lists newest first (see 402), so index 0 is the refused trigger.
        AlarmLog refused = AlarmLogDao.getInstance(ctx).getAll().get(0);
        assertFalse(refused.isSuccess());
        assertEquals(ctx.getString(R.string.exceed_free_alarm_count), refused.getMessage());
        // A refused trigger still leaves the rule's alarm scheduled.
        assertNotNull(alarmOf(r));
    }

    @Test
    public void firedCallRingAndLockRulesRun() throws Exception {
        Application app = (Application) ctx;
        // Type 2 is the call rule.
        TimingRule call = schedule(2, "10086", 60000, false);
        fire(intentOf(call));
        // This build (proEn) shows the number in the dialler.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Type 5 is the ring rule with no targets; ringing is switched on in the stored copy.
        TimingRule ring = schedule(5, "", 60000, false);
        ring.setRing(true);
        new TimingRuleStore().update(ctx, ring);
        fire(intentOf(ring));
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        // The ringing status stays set while AlarmActivity is open; pressing btnView finishes the
        // screen and clears it.
        assertTrue(AppUtils.isStatusRinging(ctx));
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, alarm).setup().get();
        screen.findViewById(R.id.btnView).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(AppUtils.isStatusRinging(ctx));

        ComponentName admin = new ComponentName(ctx, MyAdmin.class);
        // The lock rule, type 9, can lock the screen only with MyAdmin active as device admin.
        shadowOf(ctx.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        TimingRule lock = schedule(9, "", 60000, false);
        fire(intentOf(lock));
        assertTrue(ctx.getSystemService(KeyguardManager.class).isKeyguardLocked());

        List<AlarmLog> logs = AlarmLogDao.getInstance(ctx).getAll();
        // Three triggers, three entries, newest first: lock, ring, call.
        assertEquals(3, logs.size());
        assertEquals(ctx.getString(R.string.menu_timing_lock), logs.get(0).getMessageType());
        assertEquals(ctx.getString(R.string.menu_timing_ring), logs.get(1).getMessageType());
        assertEquals(ctx.getString(R.string.menu_timing_call), logs.get(2).getMessageType());
    }

    @Test
    public void mainActivitySetsAlarmsOfEnabledRulesAgain() {
        // Grants each permission in the app's list before the main screen starts.
        shadowOf((Application) ctx).grantPermissions(AppUtils.getPermissionList(ctx));
        TimingRule on = schedule(3, "10086", 60000, false);
        TimingRule off = schedule(3, "10010", 60000, false);
        off.setEnable(false);
        new TimingRuleStore().update(ctx, off);
        // Both alarms are cancelled by hand, so any alarm found afterwards was set by
        // MainActivity.
        am().cancel(alarmOf(off).operation);
        am().cancel(alarmOf(on).operation);
        assertTrue(shadowOf(am()).getScheduledAlarms().isEmpty());

        // Starting the main screen sets the alarm of the enabled rule again and leaves the
        // disabled one without an alarm.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(alarmOf(on));
        assertNull(alarmOf(off));
    }

    /** A long SMS goes in parts, each with its own sent intent; the last one carries the text. */
    @Test
    @Config(shadows = SmsForwarderTest.SmsService.class)
    public void longSmsGetsASentIntentPerPart() throws Exception {
        TimingRule r = schedule(3, "10086", 60000, false);
        // 30 copies of the 14-character phrase joined by single spaces make 449 characters, which
        // the assertions below expect to go as 3 parts.
        r.setContent(String.join(" ", Collections.nCopies(30, "Meeting at ten")));
        new TimingRuleStore().update(ctx, r);
        fire(intentOf(r));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null);
        List<PendingIntent> sent = sms.getLastSentMultipartTextMessageParams().getSentIntents();
        assertEquals(3, sent.size());
        // No two parts share one pending intent.
        assertEquals(3, new HashSet<>(sent).size());
        // Only the third part's sent intent carries LAST_PART "true".
        assertEquals("true", shadowOf(sent.get(2)).getSavedIntent().getStringExtra("LAST_PART"));
    }
}
