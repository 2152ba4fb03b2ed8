/*
 * Holds one scheduled action (call, text, message, email, ring or lock) with its start, repeat and
 * end settings, and turns those settings into alarms. getNext parses the yyyyMMdd date, HHmm time
 * and padded seconds into a start instant and walks it forward by the first repeat flag it finds
 * set, stopping at any end instant. set, cancelAndSet, setAlarm and onRemoved hand that instant to
 * AlarmManager through a broadcast PendingIntent whose request code is id.hashCode(). setNow runs
 * the action at once by type, and the get…Info methods build display text from the same fields.
 */
package com.brirodor.smslater.domain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.annotation.Nullable;

import common.util.Hasher;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.receivers.AlarmReceiver;
import com.brirodor.smslater.receivers.SmsSender;
import com.brirodor.smslater.utils.AndroidUtils;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.CallUtils;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslater.utils.DeviceAdminRemover;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.RingtoneHelper;
import com.brirodor.smslater.utils.TemplateUtil;
import com.brirodor.smslateren.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 定时规则,所有属性务必有set和get函数
 */
public class TimingRule implements IdBasedObject, Comparable<TimingRule>, Serializable{
    /**
     * Display cap used by shrink: text longer than 10 characters is cut to its first 10 plus
     * "...".
     */
    private static final int SHRINK_LENGTH = 10;
    private boolean enable = true;
    private static Random random = new Random();
    /**
     * Must be set before any scheduling call, because both getIntent variants put it in the intent
     * and use id.hashCode() as the request code.
     */
    private String id;
    /**
     * 执行类型:2.电话
     *        3.短信
     *        4.微信号
     *        5.来电提醒
     *        6.邮件
     *        8.微信小助手
     *        9.紧急锁屏
     */
    private int type;
    /**
     * Written into the schedule log line and hashed with a time in getKey, so renaming a rule
     * changes its key.
     */
    private String name;
    private String description;
    /**
     * Raw text; getRealContent fills template variables, and shrink cuts it for summaries.
     */
    private String content;
    //是否为循环规则
    private boolean daily;
    /**
     * getNext tests the repeat flags in the order minly, hourly, daily, weekly, monthly, yearly
     * and uses only the first one set; with none set the rule runs once.
     */
    private boolean weekly;
    private boolean monthly;
    private boolean yearly;
    private boolean hourly;
    private boolean minly;
    /**
     * 每周的日期
     */
    private String weekListJson;

    /**
     * Space-separated tokens, each a day of the month or an inclusive "from~to" range, read by
     * isInMonthDays; e.g. "1 15~20" matches day 1 and days 15 to 20.
     */
    private String monthListJson;
    private String from;
    //何时开始
    private String startDate;
    /**
     * Four characters HHmm, as formatTime splits it after two characters and getNext appends it to
     * startDate before the seconds.
     */
    private String startTime;
    /**
     * One or two digits; getRealSeconds pads a single digit so "0" becomes "00" in the parsed
     * 14-character string.
     */
    private String startSeconds = "0";


    //私有字段,只有部分类型的规则需要
    private String sendTargetListJson;
    private String emailTitle;

    //执行完毕后提示
    private boolean notifyAfterTrigger;

    //每隔n小时执行
    private int hours = 1;
    //每隔n分钟执行
    private int mins;
    //每隔n秒执行
    private int seconds = 0;

    /**
     * getContentOfRing reports ring before vibrate when both are set.
     */
    private boolean ring;
    private boolean vibrate;

    private boolean whenVibrate;
    private boolean whenSilence;
    private boolean whenCharging;


    //循环规则,何时结束
    private boolean hasEndDate;
    /**
     * yyyyMMdd; getNext fills it with today's date when empty and hasEndDate is set.
     */
    private String endDate;
    /**
     * Defaults to midnight, so an end date alone ends the rule at the very start of that day.
     */
    private String endTime = "0000";
    private String endSeconds = "0";

    private boolean addSuffixDate;
    private boolean addSuffixDateTime;
    private boolean addPrefixContactName;

    private String dayRangeJson;
    /**
     * Space-separated tokens, each one entry or a "from~to" pair, matched by isInYearDay through
     * DateUtils.isInDayRange against the calendar's 1-based month and day.
     */
    private String yearDaysRangeJson;

    private boolean bySimCard;

    private String simCard;

    private long updateTime;
    private long createTime;

    //others params
    private Map<String, String> otherProps = new HashMap<>();

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Maps the type code to its menu label; codes other than 2, 3, 4, 5, 6, 8 and 9 give null.
     */
    public static String getRuleTypeString(Context c, int type) {
        String ret = null;
        if (type == 2) {
            ret = c.getString(R.string.menu_timing_call);
        } else if (type == 3) {
            ret = c.getString(R.string.menu_timing_sms);
        } else if (type == 4) {
            ret = c.getString(R.string.menu_timing_wx);
        } else if (type == 8) {
            ret = c.getString(R.string.menu_timing_wzbot);
        } else if (type == 5) {
            ret = c.getString(R.string.menu_timing_ring);
        } else if (type == 9) {
            ret = c.getString(R.string.menu_timing_lock);
        } else if (type == 6) {
            ret = c.getString(R.string.menu_timing_email);
        }
        return ret;
    }


    /**
     * 下一次触发时间,规则未启用或已无下一次时返回null
     */
    @Nullable
    public Calendar getNext(Context context) throws ParseException {
        // Measures from the current instant; tests and previews can pass their own instant to the
        // overload below.
        return getNext(context, Calendar.getInstance());
    }

    /**
     * Computes the next run at or after now: null when the rule is disabled,
     * AppUtils.isAllowedToRun refuses, the end has passed, a one-shot start is already past, or
     * the repeat search finds nothing. An unparsable start throws ParseException, and a null
     * startDate also ends up there because it becomes the text "null".
     */
    @Nullable
    public Calendar getNext(Context context, Calendar now) throws ParseException {
        // Both conditions gate everything below, so a disabled rule never reaches the parsing and
        // never reports a next time.
        if (enable && AppUtils.isAllowedToRun(context)) {
            Calendar end = null;

            // Repeating rules with an end date (or hasEndDate set) are checked against their end
            // instant first, so a rule already past its end returns null before any start
            // arithmetic. The end is built from endDate, endTime and padded endSeconds in the
            // 14-char yyyyMMddHHmmss form, e.g. endTime "0000" plus endSeconds "0" gives "000000".
            if (isRepeatly() && (hasEndDate || StringUtils.isNotEmpty(endDate))) {
                try {
                    end = Calendar.getInstance();
                    String tmps = getRealSeconds(this.endSeconds);
                    // With hasEndDate set, an empty endDate is replaced with today's date and
                    // written back into the rule, so calling getNext changes this field as a side
                    // effect.
                    if (StringUtils.isEmpty(endDate)) {
                        endDate = DateUtils.getToday();//can not be empty
                    }
                    // dfDateTime is lenient, as SimpleDateFormat is by default, so out-of-range
                    // fields roll over rather than fail, e.g. minute 60 moves to the next hour.
                    Date endData2 = dfDateTime.parse(this.endDate + this.endTime + tmps);
                    end.setTime(endData2);
                    if (now.after(end)) {
                        return null;
                    }
                } catch (Exception e) {
                    // Any failure in the end parse, including a null endTime, makes the rule
                    // report no next run instead of throwing.
                    return null;
                }
            }

            Calendar nextTime = Calendar.getInstance();
            String tmps = getRealSeconds(startSeconds);
            // Unlike the end parse, a failure here is not caught and reaches the caller as
            // ParseException.
            Date t = dfDateTime.parse(startDate + startTime + tmps);
            nextTime.setTime(t);

            if (isMinly()) {
                // Uses after(), so a start exactly equal to now is returned unchanged. mins and
                // seconds must not both be zero, or the step never moves. Example: start 10:00:00,
                // mins 15, now 10:40 gives 10:15, 10:30, then 10:45.
                while (now.after(nextTime)) {
                    nextTime.add(Calendar.MINUTE, mins);
                    nextTime.add(Calendar.SECOND, seconds);
                }
            } else if (isHourly()) {
                // Steps of hours from the start, which keeps the minutes and seconds of startTime;
                // hours must be positive for the loop to end.
                while (now.after(nextTime)) {
                    nextTime.add(Calendar.HOUR_OF_DAY, hours);
                }
            } else if (isDaily()) {
                // Keeps the start's time of day and adds whole days until it is not before now.
                while (now.after(nextTime)) {
                    nextTime.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else if (isWeekly()) {
                // Advances day by day until the weekday number (1 Monday to 7 Sunday, from
                // parseWeekDay) appears as a substring of weekListJson and the time is not before
                // now. The list must be non-null and hold at least one digit 1 to 7, or the walk
                // has no stopping day.
                while (!weekListJson.contains(String.valueOf(parseWeekDay(nextTime))) || nextTime.before(now)) {
                    nextTime.add(Calendar.DATE, 1);
                }
            } else if (isMonthly()) {
                // Same day-by-day walk against monthListJson; a rule listing only day 31 skips
                // every shorter month. At least one token must match some real day or the walk
                // never stops.
                while (!isInMonthDays(nextTime) || nextTime.before(now)) {
                    nextTime.add(Calendar.DATE, 1);
                }
            } else if (isYearly()) {
                // Yearly search gives up after 366 one-day steps past now (steps that only catch
                // up from an older start do not count). If the day it stops on is still not a
                // listed day, the rule has no next run and null is returned.
                int count = 0;
                while (!isInYearDays(nextTime) || nextTime.before(now)) {
                    nextTime.add(Calendar.DAY_OF_MONTH, 1);
                    if (!nextTime.before(now)) count++;
                    if (count >= 366) break;
                }
                // After 366 counted steps every calendar day has been tried once, so a
                // still-unmatched day means no listed day exists.
                if (count >= 366 && !isInYearDays(nextTime)) nextTime = null;
            } else {
                // One-shot rule: its start is its only run, and a start strictly before now means
                // it is over.
                if (now.after(nextTime)) nextTime = null;
            }
            // A repeat run found after the end instant is dropped; e.g. end at midnight and next
            // run at 08:00 that day gives null.
            if (end != null && (nextTime != null && nextTime.after(end))) return null;

            return nextTime;
        } else {
            return null;
        }
    }

    /**
     * Replaces any existing alarm for this rule with one at the next run, or clears it when there
     * is none. The clearing intent lacks the time extra, but PendingIntent matching ignores
     * extras, so it still finds the alarm set with one.
     */
    public void cancelAndSet(App ctx, Context context, AlarmManager am) {
        try {
            Calendar c = this.getNext(context);
            if (c != null) {
                setAlarm(context, am, c.getTimeInMillis(), true);
            } else {
                cancel(context, am, getIntent(context));
            }
        } catch (ParseException e) {
            // A parse failure leaves any existing alarm in place and only logs.
            LogUtil.logError("", e);
        }
    }

    /**
     * Schedules without cancelling first; since the request code and target match,
     * FLAG_UPDATE_CURRENT reuses the existing PendingIntent with the new time extra.
     */
    public void set(Context context, AlarmManager am) {
        try {
            Calendar c = this.getNext(context);
            if (c != null) {
                setAlarm(context, am, c.getTimeInMillis(), false);
            }
        } catch (ParseException e) {
            LogUtil.logError("", e);
        }
    }

    /**
     * Left-pads a one-character seconds value to two digits, e.g. "7" to "07". Longer or empty
     * values pass through, and null throws.
     */
    private String getRealSeconds(String s) {
        if (s.length() == 1) {
            return "0" + s;
        }
        return s;
    }

    /**
     * Cancels first only when asked, then returns early for disabled rules, so a cancel-and-set on
     * a disabled rule just clears the alarm.
     */
    private void setAlarm(Context context, AlarmManager am, long alarmTime, boolean isCancel) {
        PendingIntent intent = getIntent(context, alarmTime);
        if (isCancel) {
            cancel(context, am, intent);
        }
        if (!isEnable()) {
            return;
        }
        LogUtil.writeLogSafely(context, "rule " + id + "," + name + " scheduled at " + new Date(alarmTime));

        // API 21 and later use setAlarmClock, which fires exactly and is shown to the user as an
        // upcoming alarm. API 19 and 20 use setExact. Older releases use set, which is exact on
        // those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(alarmTime, intent);
            am.setAlarmClock(clockInfo, intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmTime, intent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, alarmTime, intent);
        }
    }

    /**
     * Reports whether any future run exists; a parse failure counts as none. Like getNext, it may
     * fill an empty endDate.
     */
    public boolean isExecutable(Context context) {
        try {
            return getNext(context) != null;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Key for the next run, without forcing today.
     */
    public String getKey(Context context) {
        return getKey(context, false);
    }

    /**
     * Builds a hash identifying one run. A stored "triggerTime" prop wins, e.g. name "A" and
     * triggerTime "123" hash "A123". Otherwise the name is joined with the next run's millis, or
     * with the current millis when forceToday is set. The result is null when there is no next run
     * or anything throws.
     */
    public String getKey(Context context, boolean forceToday) {
        try {
            String triggerTime = this.getOtherProps().get("triggerTime");
            if (StringUtils.isNotEmpty(triggerTime)) {
                return Hasher.getInstance().hash(this.name + triggerTime);
            }
            Calendar nextTime = getNext(context);
            // getNext still runs first, so a parse failure sends forceToday callers to the catch
            // and they get null.
            if (forceToday) nextTime = Calendar.getInstance();
            if (nextTime != null) {
                return Hasher.getInstance().hash(this.name + nextTime.getTimeInMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same target and request code as the timed variant, so it identifies the same PendingIntent
     * and serves for cancelling.
     */
    private PendingIntent getIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("com.brirodor.smslater.EXTRA_ALARM_ID", id);
        return AndroidUtils.getPendingIntent(context, id.hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT, AndroidUtils.PendingIntentType.broadcast);
    }

    /**
     * Carries the intended run time as a string extra so the receiver can tell which run fired.
     */
    private PendingIntent getIntent(Context context, long alarmTime) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("com.brirodor.smslater.EXTRA_ALARM_ID", id);
        intent.putExtra("com.brirodor.smslater.EXTRA_ALARM_TIME", String.valueOf(alarmTime));
        return AndroidUtils.getPendingIntent(context, id.hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT, AndroidUtils.PendingIntentType.broadcast);
    }

    /**
     * Clears the pending alarm when the rule is deleted; nothing else is changed here.
     */
    public void onRemoved(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel the old pending intent
        cancel(context, am, getIntent(context));
    }

    /**
     * Errors from AlarmManager are logged and swallowed so callers continue.
     */
    public void cancel(Context context, AlarmManager am, PendingIntent intent) {
        try {
            am.cancel(intent);
        } catch (Exception e) {
            LogUtil.logError("cancel alarm error", e);
        }
    }

    /**
     * Label for the first repeat flag set, tested in the same order as getNext; the literal "NONE"
     * when no flag is set.
     */
    public String getRuleRepeatType(Context c) {
        String ret = "NONE";
        if (isMinly()) ret = c.getString(R.string.title_by_min);
        else if (isHourly()) ret = c.getString(R.string.title_by_hour);
        else if (isDaily()) ret = c.getString(R.string.title_by_day);
        else if (isWeekly()) ret = c.getString(R.string.title_by_week);
        else if (isMonthly()) ret = c.getString(R.string.title_by_month);
        else if (isYearly()) ret = c.getString(R.string.title_by_year);
        return ret;
    }

    /**
     * True when any repeat flag is set. This decides whether the end instant applies, in getNext
     * (where the rule also needs an end date or hasEndDate) and in getOtherInfo.
     */
    public boolean isRepeatly() {
        return minly || hourly || daily || weekly || monthly || yearly;
    }

    /**
     * Tests daily first, then weekly, monthly, yearly, hourly and minly, appending the raw list or
     * the interval. It falls back to the no-repeat text when nothing was appended.
     */
    private String getRepeatInfo(Context context) {
        StringBuffer info = new StringBuffer();
        if (isDaily()) {
            info.append(context.getString(R.string.info_daily));
        } else if (isWeekly()) {
            info.append(context.getString(R.string.info_weekly));
            info.append("(" + getWeekListJson() + ")");
        } else if (isMonthly()) {
            info.append(context.getString(R.string.info_monthly));
            info.append("(" + getMonthListJson() + ")");
        } else if (isYearly()) {
            info.append(context.getString(R.string.info_yearly));
            info.append("(" + getYearDaysRangeJson() + ")");
        } else if (isHourly()) {
            info.append(String.format(context.getString(R.string.info_hourly), String.valueOf(getHours())));
        } else if (isMinly()) {
            info.append(String.format(context.getString(R.string.info_minly), String.valueOf(getMins())));
        }
        if (info.toString().length() <= 0) {
            info.append(context.getString(R.string.info_norepeat));
        }
        return info.toString();
    }

    /**
     * Returns a 1–7 week-day number whatever day the calendar's week starts on: Monday becomes 1
     * and Sunday 7, e.g. DAY_OF_WEEK 1 → 0 → 7.
     */
    public static int parseWeekDay(Calendar c) {
        int result = c.get(Calendar.DAY_OF_WEEK);
        if (--result == 0) result = 7;
        return result;
    }

    /**
     * Shared by every instance as static formatters in the device's default time zone and locale.
     */
    private static DateFormat df = new SimpleDateFormat("yyyyMMdd");
    private static DateFormat dfDateTime = new SimpleDateFormat("yyyyMMddHHmmss");


    /**
     * Reads the day from a yyyyMMdd string starting at index 6, e.g. "05" gives 5.
     */
    private int parseDayOfInt(String t) {
        t = t.substring(6);
        if (t.startsWith("0")) {
            return Integer.parseInt(t.substring(1));
        }
        return Integer.parseInt(t);
    }

    /**
     * Reads the month from characters 4 and 5 of a yyyyMMdd string, e.g. "01" gives 1.
     */
    private int parseMonthOfInt(String t) {
        t = t.substring(4, 6);
        if (t.startsWith("0")) {
            t = t.substring(1);
        }
        return Integer.parseInt(t);
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSendTargetListJson() {
        return sendTargetListJson;
    }


    public String getStartSeconds() {
        return startSeconds;
    }

    public String getEndSeconds() {
        return endSeconds;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getId() {
        return id;
    }

    public boolean isRing() {
        return ring;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isHasEndDate() {
        return hasEndDate;
    }

    public boolean isAddSuffixDate() {
        return addSuffixDate;
    }

    public String getFrom() {
        return from;
    }


    public boolean isWhenVibrate() {
        return whenVibrate;
    }

    public boolean isWhenSilence() {
        return whenSilence;
    }

    public boolean isWhenCharging() {
        return whenCharging;
    }


    public boolean isAddSuffixDateTime() {
        return addSuffixDateTime;
    }

    public boolean isBySimCard() {
        return bySimCard;
    }

    public String getSimCard() {
        return simCard;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isDaily() {
        return daily;
    }

    public boolean isWeekly() {
        return weekly;
    }

    public boolean isMonthly() {
        return monthly;
    }

    public boolean isYearly() {
        return yearly;
    }

    public boolean isHourly() {
        return hourly;
    }

    public boolean isMinly() {
        return minly;
    }

    public String getWeekListJson() {
        return weekListJson;
    }

    public String getMonthListJson() {
        return monthListJson;
    }

    public int getHours() {
        return hours;
    }

    public int getMins() {
        return mins;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isAddPrefixContactName() {
        return addPrefixContactName;
    }

    public String getDayRangeJson() {
        return dayRangeJson;
    }

    public String getYearDaysRangeJson() {
        return yearDaysRangeJson;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    public void setWeekly(boolean weekly) {
        this.weekly = weekly;
    }

    public void setMonthly(boolean monthly) {
        this.monthly = monthly;
    }

    public void setYearly(boolean yearly) {
        this.yearly = yearly;
    }

    public void setHourly(boolean hourly) {
        this.hourly = hourly;
    }

    public void setMinly(boolean minly) {
        this.minly = minly;
    }

    public void setWeekListJson(String weekListJson) {
        this.weekListJson = weekListJson;
    }

    public void setMonthListJson(String monthListJson) {
        this.monthListJson = monthListJson;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartSeconds(String startSeconds) {
        this.startSeconds = startSeconds;
    }

    public void setSendTargetListJson(String sendTargetListJson) {
        this.sendTargetListJson = sendTargetListJson;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMins(int mins) {
        this.mins = mins;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setWhenVibrate(boolean whenVibrate) {
        this.whenVibrate = whenVibrate;
    }

    public void setWhenSilence(boolean whenSilence) {
        this.whenSilence = whenSilence;
    }

    public void setWhenCharging(boolean whenCharging) {
        this.whenCharging = whenCharging;
    }


    public void setHasEndDate(boolean hasEndDate) {
        this.hasEndDate = hasEndDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndSeconds(String endSeconds) {
        this.endSeconds = endSeconds;
    }

    public void setAddSuffixDate(boolean addSuffixDate) {
        this.addSuffixDate = addSuffixDate;
    }

    public void setAddSuffixDateTime(boolean addSuffixDateTime) {
        this.addSuffixDateTime = addSuffixDateTime;
    }

    public void setAddPrefixContactName(boolean addPrefixContactName) {
        this.addPrefixContactName = addPrefixContactName;
    }

    public void setDayRangeJson(String dayRangeJson) {
        this.dayRangeJson = dayRangeJson;
    }

    public void setYearDaysRangeJson(String yearDaysRangeJson) {
        this.yearDaysRangeJson = yearDaysRangeJson;
    }

    public void setBySimCard(boolean bySimCard) {
        this.bySimCard = bySimCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNotifyAfterTrigger() {
        return notifyAfterTrigger;
    }

    public void setNotifyAfterTrigger(boolean notifyAfterTrigger) {
        this.notifyAfterTrigger = notifyAfterTrigger;
    }


    /**
     * One-line summary per type. Text, message, bot and email rules show targets and shrunken
     * content, and email also fills the subject into its own template. Calls show targets only,
     * while ring and lock rules name the user as target. Other types give "".
     */
    public String getSmsTargetAndContentInfo(Context c) {
        if (this.getType() == 3) {
            return String.format(c.getString(R.string.rule_smsinfo_template), c.getString(R.string.title_sendsms), ContactUtils.formatTargets(c, this.getSendTargetListJson()), c.getString(R.string.prefix_content) + shrink(this.getContent()));
        } else if (this.getType() == 2) {
            return String.format(c.getString(R.string.rule_smsinfo_template), c.getString(R.string.title_sendcall), ContactUtils.formatTargets(c, this.getSendTargetListJson()), "");
        } else if (this.getType() == 4) {
            return String.format(c.getString(R.string.rule_smsinfo_template), c.getString(R.string.title_sendwx), ContactUtils.formatTargets(c, this.getSendTargetListJson()), c.getString(R.string.prefix_content) + shrink(this.getContent()));
        } else if (this.getType() == 8) {
            return String.format(c.getString(R.string.rule_smsinfo_template), c.getString(R.string.title_sendwzbot), ContactUtils.formatTargets(c, this.getSendTargetListJson()), c.getString(R.string.prefix_content) + shrink(this.getContent()));
        } else if (this.getType() == 6) {
            return String.format(c.getString(R.string.rule_emailinfo_template), c.getString(R.string.title_send_email), ContactUtils.formatTargets(c, this.getSendTargetListJson()), c.getString(R.string.prefix_content) + shrink(this.getContent()), c.getString(R.string.prefix_subject) + this.getEmailTitle());
        } else if (this.getType() == 5) {
            return String.format(c.getString(R.string.rule_smsinfo_template), c.getString(R.string.title_ring2), c.getString(R.string.title_myself), c.getString(R.string.prefix_content_ring) + this.getContentOfRing(c));
        } else if (this.getType() == 9) {
            return String.format(c.getString(R.string.rule_smsinfo_template), c.getString(R.string.title_ring2), c.getString(R.string.title_myself), c.getString(R.string.prefix_content_ring) + c.getString(R.string.title_lock));
        }
        return "";
    }

    /**
     * Null gives "", e.g. "Hello there world" gives "Hello ther...".
     */
    private String shrink(String s) {
        if (s == null) return "";
        return s.length() > SHRINK_LENGTH ? s.substring(0, SHRINK_LENGTH) + "..." : s;
    }


    /**
     * Ring wins over vibrate, and neither set gives "".
     */
    public String getContentOfRing(Context context) {
        if (isRing()) return context.getString(R.string.title_ring);
        if (isVibrate()) return context.getString(R.string.title_vibrate2);
        return "";
    }

    /**
     * Every pair compares as equal, so a stable sort such as Collections.sort keeps the list's
     * existing order.
     */
    @Override
    public int compareTo(TimingRule another) {
        return 0;
    }


    /**
     * Runs the action immediately by type. Message-style types (3, 4, 6, 8) send on a new thread,
     * so only errors thrown before that thread starts reach the catch below. Calls either show the
     * number or dial, depending on AppUtils.isProEn.
     */
    public void setNow(final Context context) {
        try {
            if (type == 4 || type == 3 || type == 8 || type == 6) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SmsSender smsSender = new SmsSender();
                        smsSender.sendRuleMessage(context, TimingRule.this, false);
                    }
                }).start();
            } else if (type == 2) {
                if (AppUtils.isProEn(context)) CallUtils.viewNumber(context, TimingRule.this, this.getSendTargetListJson());
                else CallUtils.callNow(context, this.getSendTargetListJson(), TimingRule.this);
            } else if (type == 5) {
                RingtoneHelper.playRingtone(context, TimingRule.this);
            } else if (type == 9) {
                DeviceAdminRemover.lockNow(context, TimingRule.this);
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

    /**
     * Builds the start, end and repeat text, then passes the template through Html.fromHtml and
     * back to a plain string, which drops any markup. For example, start time "0830" with seconds
     * "5" shows as "08:30:05".
     */
    public String getOtherInfo(Context context) {
        String fmt = context.getString(R.string.rule_otherinfo_template);
        String start = formatTime(this.getStartTime()) + ":" + getRealSeconds(this.getStartSeconds());
        String end;
        if (this.isRepeatly()) {
            // Any repeat rule shows an end built from endDate, endTime and endSeconds; one-shot
            // rules show the no-end text.
            end = formatDate(this.getEndDate()) + " " + formatTime(this.getEndTime()) + ":" + getRealSeconds(this.getEndSeconds());
        } else {
            end = context.getString(R.string.no_end);
        }
        String periodInfo = this.getRepeatInfo(context);
        String html = String.format(fmt, formatDate(this.getStartDate()), start, end, periodInfo);
        return Html.fromHtml(html).toString();
    }

    /**
     * Inserts dashes after the year and month of a yyyyMMdd string; input shorter than six
     * characters throws.
     */
    private String formatDate(String input) {
        return input.substring(0, 4) + "-" + input.substring(4, 6) + "-" + input.substring(6);
    }

    /**
     * Inserts a colon after the hour of an HHmm string, e.g. "0830" to "08:30".
     */
    private String formatTime(String input) {
        return input.substring(0, 2) + ":" + input.substring(2);
    }

    /**
     * An empty list matches no day. Otherwise the day matches when any space-separated token
     * matches.
     */
    private boolean isInMonthDays(Calendar calendar) {
        if (StringUtils.isEmpty(monthListJson)) {
            return false;
        }

        if (!monthListJson.contains(" ")) {
            return isInMonthDay(calendar, monthListJson);
        } else {
            String[] tokens = monthListJson.split(" ");
            for (String token : tokens) {
                if (isInMonthDay(calendar, token)) return true;
            }
            return false;
        }

    }


    /**
     * A bare number N matches only day N, and "from~to" matches inclusively, e.g. "10~15" matches
     * day 12. Unparsable tokens match nothing.
     */
    private boolean isInMonthDay(Calendar calendar, String token) {
        if (!token.contains("~")) {
            try {
                int from = Integer.parseInt(token);
                int to = Integer.parseInt(token);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                return currentDay >= from && currentDay <= to;
            } catch (Exception e) {

            }
        } else {
            String[] bounds = token.split("~");
            try {
                int from = Integer.parseInt(bounds[0]);
                int to = Integer.parseInt(bounds[1]);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                return currentDay >= from && currentDay <= to;
            } catch (Exception e) {

            }

        }
        return false;
    }

    /**
     * Same token handling as isInMonthDays, applied to yearDaysRangeJson.
     */
    private boolean isInYearDays(Calendar calendar) {
        if (StringUtils.isEmpty(yearDaysRangeJson)) {
            return false;
        }

        if (!yearDaysRangeJson.contains(" ")) {
            return isInYearDay(calendar, yearDaysRangeJson);
        } else {
            String[] tokens = yearDaysRangeJson.split(" ");
            for (String token : tokens) {
                if (isInYearDay(calendar, token)) return true;
            }
            return false;
        }

    }

    /**
     * A single token is passed to DateUtils.isInDayRange as both bounds. A missing bound or any
     * exception counts as no match.
     */
    private boolean isInYearDay(Calendar calendar, String token) {
        if (!token.contains("~")) {
            try {
                int month = calendar.get(Calendar.MONTH) + 1;
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                return DateUtils.isInDayRange(month, currentDay, token, token);
            } catch (Exception e) {

            }
        } else {
            String[] bounds = token.split("~");
            try {
                String from = bounds[0];
                String to = bounds[1];
                int month = calendar.get(Calendar.MONTH) + 1;
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                return DateUtils.isInDayRange(month, currentDay, from, to);
            } catch (Exception e) {
            }

        }
        return false;
    }

    /**
     * Instance form of the static label lookup; types outside the listed set give null.
     */
    public String getRuleTypeString(Context c) {
        String ret = null;
        if (type == 2) {
            ret = c.getString(R.string.menu_timing_call);
        } else if (type == 3) {
            ret = c.getString(R.string.menu_timing_sms);
        } else if (type == 4) {
            ret = c.getString(R.string.menu_timing_wx);
        } else if (type == 8) {
            ret = c.getString(R.string.menu_timing_wzbot);
        } else if (type == 5) {
            ret = c.getString(R.string.menu_timing_ring);
        } else if (type == 9) {
            ret = c.getString(R.string.menu_timing_lock);
        } else if (type == 6) {
            ret = c.getString(R.string.menu_timing_email);
        }
        return ret;
    }

    /**
     * Template variables are filled only when TemplateUtil finds any; otherwise the stored text,
     * possibly null, is returned.
     */
    public String getRealContent() {
        String content = getContent();
        if (TemplateUtil.hasTemplateVariable(content)) {
            return TemplateUtil.fillTemplate(content);
        }
        return content;
    }

    /**
     * Writes into otherProps; getKey reads the "triggerTime" entry from here.
     */
    public void setProp(String key, String value) {
        getOtherProps().put(key, value);
    }
}
