package com.brirodor.smslater.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class TimingRuleTest extends AppTestCase {
    private static final SimpleDateFormat F = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

    /** A rule starting at startDate 08:00:00 that ends 2024-12-31 23:59. */
    private static TimingRule rule(String startDate) {
        TimingRule r = new TimingRule();
        r.setStartDate(startDate);
        r.setStartTime("0800");
        r.setEndDate("20241231");
        r.setEndTime("2359");
        return r;
    }

    private String next(TimingRule r, String now) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(F.parse(now));
        Calendar next = r.getNext(ctx, c);
        return next == null ? null : F.format(next.getTime());
    }

    /** Each kind of repeat, the end instant, one-shot rules and the gates. Now is Wed 2024-03-13 10:00. */
    @Test
    public void nextRunForEachRepeatAndEnd() throws Exception {
        String now = "20240313 10:00:00";
        TimingRule r = rule("20240313");
        r.setMinly(true);
        r.setMins(7);
        assertEquals("20240313 10:06:00", next(r, now));

        r = rule("20240313");
        r.setHourly(true);
        r.setHours(3);
        assertEquals("20240313 11:00:00", next(r, now));

        r = rule("20240301");
        r.setDaily(true);
        assertEquals("20240314 08:00:00", next(r, now));

        r = rule("20240301");
        r.setWeekly(true);
        r.setWeekListJson("1,5");
        assertEquals("20240315 08:00:00", next(r, now)); // Friday

        r = rule("20240301");
        r.setMonthly(true);
        r.setMonthListJson("1 20~22");
        assertEquals("20240320 08:00:00", next(r, now));

        r = rule("20240301");
        r.setYearly(true);
        r.setYearDaysRangeJson("3.21 12.25");
        assertEquals("20240321 08:00:00", next(r, now));
        // a yearly rule started over a year ago still has its next run
        r.setStartDate("20230301");
        assertEquals("20240321 08:00:00", next(r, now));
        assertEquals("20241225 08:00:00", next(r, "20240322 10:00:00"));

        // the end instant: a run after it, or a now after it, gives no run; a run on it is kept
        r = rule("20240301");
        r.setDaily(true);
        r.setEndDate("20240314");
        r.setEndTime("0800");
        assertEquals("20240314 08:00:00", next(r, now));
        r.setEndTime("0759");
        assertNull(next(r, now));
        assertNull(next(r, "20240315 10:00:00"));

        // one-shot: only while its start is ahead
        r = rule("20240313");
        r.setStartTime("1030");
        assertEquals("20240313 10:30:00", next(r, now));
        assertNull(next(r, "20240313 10:31:00"));

        // a disabled rule, or an app marked invalid, has no next run
        r.setEnable(false);
        assertNull(next(r, now));
        r.setEnable(true);
        SettingsStore.getInstance(ctx).putValue("INVALID", "true");
        assertNull(next(r, now));
    }

    /** A repeating rule saved without an end date keeps running; week days count from Monday in any locale. */
    @Test
    public void noEndDateAndMondayFirstLocale() throws Exception {
        TimingRule r = new TimingRule();
        r.setStartDate("20240301");
        r.setStartTime("0800");
        r.setDaily(true);
        assertNotNull(r.getNext(ctx));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            r = rule("20240301");
            r.setWeekly(true);
            r.setWeekListJson("1,5");
            assertEquals("20240315 08:00:00", next(r, "20240313 10:00:00")); // Friday
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A rule edited to a start already past has no next run: rescheduling drops its old alarm. */
    @Test
    public void rescheduleWithoutNextRunCancelsAlarm() {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        TimingRule r = rule("20991231");
        r.setId("r1");
        r.set(ctx, am);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        r.setStartDate("20200101");
        r.cancelAndSet(null, ctx, am);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }
}
