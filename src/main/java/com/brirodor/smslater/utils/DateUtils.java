package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.smslater.domain.Rule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date and time text. Compact forms (yyyyMMdd dates, HHmm times) are what the rules store; the
 * others are for display, mails and logs. A new SimpleDateFormat is made per call, since the
 * class is not thread-safe.
 */
public class DateUtils {
    private static final String DATE_COMPACT = "yyyyMMdd";
    private static final String TIME_COMPACT = "HHmm";
    private static final String DATE = "yyyy-MM-dd";
    private static final String TIME = "HH:mm";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(long millis) {
        return format(DATE, millis);
    }

    /**
     * yyyy-MM-dd; also used in the daily log file name.
     */
    public static String formatDate(Context context, long millis) {
        return format(DATE, millis);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long millis) {
        return format(DATE_TIME, millis);
    }

    public static String formatDateTime(Context context, long millis) {
        return format(DATE_TIME, millis);
    }

    /**
     * yyyyMMdd, a key per day.
     */
    public static String formatDay(long millis) {
        return format(DATE_COMPACT, millis);
    }

    /**
     * HH:mm, the time of day.
     */
    public static String formatTime(long millis) {
        return format(TIME, millis);
    }

    /**
     * yyyy-MM-dd HH:mm, for a past moment such as the last backup.
     */
    public static String formatTime(Context context, long millis) {
        return format(DATE + " " + TIME, millis);
    }

    /**
     * HHmm, the form of a rule's start time.
     */
    public static String formatTime(Calendar calendar) {
        return format(TIME_COMPACT, calendar);
    }

    /**
     * yyyy-MM-dd HH:mm:ss.SSS, for log lines.
     */
    public static String formatTimestamp(long millis) {
        return format(DATE_TIME + ".SSS", millis);
    }

    /**
     * Today as yyyy-MM-dd (also the template variable "date").
     */
    public static String getCurrentDate() {
        return format(DATE, System.currentTimeMillis());
    }

    /**
     * The hour of day, 00 to 23.
     */
    public static String getCurrentHour() {
        return format("HH", System.currentTimeMillis());
    }

    /**
     * Now as HH:mm (template variable "time").
     */
    public static String getTimeString() {
        return format(TIME, System.currentTimeMillis());
    }

    /**
     * Today as yyyyMMdd.
     */
    public static String getToday() {
        return format(DATE_COMPACT, System.currentTimeMillis());
    }

    /**
     * The date days from now, as yyyyMMdd.
     */
    public static String addDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE_COMPACT, calendar);
    }

    /**
     * The time of day hours from now, as HHmm.
     */
    public static String addHours(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return format(TIME_COMPACT, calendar);
    }

    /**
     * Midnight at the start of the day of millis.
     */
    public static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /**
     * Whether month.day lies between the days from and to, both "M.d" (e.g. "3.21") and both
     * included. A range whose from is after its to runs over the new year ("12.1" to "1.31").
     * A token that is not "M.d" throws.
     */
    public static boolean isInDayRange(int month, int day, String from, String to) {
        int current = month * 100 + day;
        int start = parseMonthDay(from);
        int end = parseMonthDay(to);
        if (start <= end) {
            return current >= start && current <= end;
        }
        return current >= start || current <= end;
    }

    private static int parseMonthDay(String s) {
        String[] parts = s.trim().split("[./-]");
        if (parts.length != 2) {
            throw new IllegalArgumentException("not a month.day: " + s);
        }
        return Integer.parseInt(parts[0].trim()) * 100 + Integer.parseInt(parts[1].trim());
    }

    /**
     * Whether time falls in one of the rule's weekly time ranges (timeRangeJsonString, a JSON list
     * of TimeRange). A rule without ranges matches any time. Week days run 1 = Monday to
     * 7 = Sunday; a range without days matches every day. Both ends are included, and a range
     * whose from is after its to runs over midnight.
     */
    public static boolean isInTimeRange(Context context, long time, Rule rule) {
        String json = rule.getTimeRangeJsonString();
        if (json == null || json.trim().length() == 0) {
            return true;
        }
        List<TimeRange> ranges = TimeRange.getTimeRangeList(json);
        if (ranges == null || ranges.isEmpty()) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int weekDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (TimeRange range : ranges) {
            if (range == null) {
                continue;
            }
            List<Integer> days = range.getWeekDays();
            if (days != null && !days.isEmpty() && !days.contains(weekDay)) {
                continue;
            }
            int from = range.getTimeFromHour() * 60 + range.getTimeFromMin();
            int to = range.getTimeToHour() * 60 + range.getTimeToMin();
            boolean in = from <= to ? (minute >= from && minute <= to) : (minute >= from || minute <= to);
            if (in) {
                return true;
            }
        }
        return false;
    }
}
