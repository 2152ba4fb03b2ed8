package com.brirodor.base.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.smslateren.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Schedule entry stored as JSON through Gson. The field names are the JSON keys, so renaming a
 * field leaves it at its default when older JSON is read.
 */
public class TimeRange implements Serializable {
    private static Gson gson = new Gson();
    /**
     * The TypeToken keeps the ArrayList<TimeRange> element type that erasure would drop, so parsed
     * items come back as TimeRange objects.
     */
    private static final Type listType = new TypeToken<ArrayList<TimeRange>>() {
    }.getType();

    /**
     * Day numbers 1 to 7, each shown with its title_weekdayN label. Other values get no label.
     */
    private List<Integer> weekDays;
    private int timeFromHour;
    private int timeFromMin;
    private int timeToHour;
    private int timeToMin;

    /**
     * Null input gives null, and Gson also returns null for an empty string, so callers must check
     * the result.
     */
    public static List<TimeRange> getTimeRangeList(String json) {
        return json == null ? null : gson.fromJson(json, listType);
    }

    // Without a context only the first day is returned as "dayN".
    private static String formatWeekDays(Context context, TimeRange timeRange) {
        if (timeRange == null || timeRange.getWeekDays() == null || timeRange.getWeekDays().isEmpty()) return "";

        // A comma follows every day and the last one is cut off below, so days 1 and 3 give
        // "label1,label3".
        StringBuffer weekDays = new StringBuffer();
        for (int day : timeRange.getWeekDays()) {
            switch (day) {
                case 1:
                    if (context != null) {
                        weekDays.append(context.getString(R.string.title_weekday1));
                    } else {
                        return "day" + day;
                    }
                    break;
                case 2:
                    if (context != null) {
                        weekDays.append(context.getString(R.string.title_weekday2));
                    } else {
                        return "day" + day;
                    }
                    break;
                case 3:
                    if (context != null) {
                        weekDays.append(context.getString(R.string.title_weekday3));
                    } else {
                        return "day" + day;
                    }
                    break;
                case 4:
                    if (context != null) {
                        weekDays.append(context.getString(R.string.title_weekday4));
                    } else {
                        return "day" + day;
                    }
                    break;
                case 5:
                    if (context != null) {
                        weekDays.append(context.getString(R.string.title_weekday5));
                    } else {
                        return "day" + day;
                    }
                    break;
                case 6:
                    if (context != null) {
                        weekDays.append(context.getString(R.string.title_weekday6));
                    } else {
                        return "day" + day;
                    }
                    break;
                case 7:
                    if (context != null) {
                        weekDays.append(context.getString(R.string.title_weekday7));
                    } else {
                        return "day" + day;
                    }
                    break;
            }
            weekDays.append(",");
        }

        return weekDays.substring(0, weekDays.length() - 1);
    }

    /**
     * Each range is followed by two spaces, the last one included. A null or empty string gives "".
     */
    public static String toDesc(Context context, String timeRangeListJsonString) {
        if (timeRangeListJsonString == null) return "";
        List<TimeRange> timeRangeList = getTimeRangeList(timeRangeListJsonString);
        if (timeRangeList == null) return "";

        StringBuffer timeRangeDesc = new StringBuffer();
        for (TimeRange timeRange : timeRangeList) {
            timeRangeDesc.append(toString(context, timeRange));
            timeRangeDesc.append("  ");
        }
        return timeRangeDesc.toString();
    }

    /**
     * Hours and minutes are printed without zero padding, so 9:05 to 18:30 shows as "(9:5~18:30)".
     */
    public static String toString(Context context, TimeRange timeRange) {
        StringBuffer time = new StringBuffer();
        time.append(timeRange.getTimeFromHour()).append(":").append(timeRange.getTimeFromMin()).append("~").append(timeRange.getTimeToHour()).append(":").append(timeRange.getTimeToMin());
        return formatWeekDays(context, timeRange) + "(" + time.toString() + ")";
    }

    public int getTimeFromHour() {
        return timeFromHour;
    }

    public int getTimeFromMin() {
        return timeFromMin;
    }

    public int getTimeToHour() {
        return timeToHour;
    }

    public int getTimeToMin() {
        return timeToMin;
    }

    public List<Integer> getWeekDays() {
        return weekDays;
    }

    public void setTimeFromHour(int timeFromHour) {
        this.timeFromHour = timeFromHour;
    }

    public void setTimeFromMin(int timeFromMin) {
        this.timeFromMin = timeFromMin;
    }

    public void setTimeToHour(int timeToHour) {
        this.timeToHour = timeToHour;
    }

    public void setTimeToMin(int timeToMin) {
        this.timeToMin = timeToMin;
    }

    public void setWeekDays(List<Integer> weekDays) {
        this.weekDays = weekDays;
    }

    /**
     * No context is passed, so weekDays [1,3] from 9:00 to 18:30 gives "day1(9:0~18:30)".
     */
    @Override
    public String toString() {
        StringBuffer time = new StringBuffer();
        time.append(this.getTimeFromHour()).append(":").append(this.getTimeFromMin()).append("~").append(this.getTimeToHour()).append(":").append(this.getTimeToMin());
        return formatWeekDays(null, this) + "(" + time.toString() + ")";
    }
}
