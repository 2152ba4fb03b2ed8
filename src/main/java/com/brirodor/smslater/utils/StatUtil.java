/*
 * Keeps usage counters in SettingsStore maps keyed by formatted day, month or year strings, and
 * assembles a UseStat snapshot from those counters, the stored rules and various feature settings.
 * The count methods increment the current period's entry and the get methods read it back,
 * returning 0 when the period has no entry yet. buildUseStat loads the rule list once and hands it
 * to private helpers that each scan the rules for one feature. buildSmsStat wraps that snapshot
 * with alarm and auto-reply figures.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.Build;

import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.RuleType;
import com.brirodor.smslater.domain.Rule;
import com.brirodor.smslater.domain.SMSForwardLog;
import com.brirodor.smslater.domain.SMSStat;
import com.brirodor.smslater.prefs.ForwardLogDao;
import com.brirodor.smslater.prefs.RuleStore;
import com.brirodor.smslater.prefs.SettingsStore;
import com.syvotec.wozhuan3.common.domain.UseStat;

import common.util.CollectionChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatUtil {
    /**
     * Keys are formatted with the device's default time zone and locale: a month key is six
     * digits, year then month, and a day key adds two digits of day, so a counter starts a fresh
     * entry whenever the formatted period changes.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("yyyyMM");
    private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

    /**
     * Counts records in the forward-log store rather than reading a counter map, unlike the
     * per-month getters.
     */
    public static int getFwdCountTotal(Context context) {
        return ForwardLogDao.getInstance(context).count();
    }

    public static int getFwdCountThisMonth(Context context) {
        // Reads only the current month's entry; earlier months stay in the map but are not summed.
        // A stored value that is not a plain integer makes parseInt throw NumberFormatException.
        String res = SettingsStore.getInstance(context).getMapValue("FWD_STAT_BY_MONTH_MAP", getMonthKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);

    }

    public static int getAlarmCountToday(Context context) {
        // Uses today's key, so the count reads 0 on the first call after the day changes even
        // though no entry is removed.
        String res = SettingsStore.getInstance(context).getMapValue("DB_ALARM_STAT_BY_DAY", getTodayKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);
    }

    public static int getAutoReplyCountThisMonth(Context context) {
        String res = SettingsStore.getInstance(context).getMapValue("AUTOREPLY_STAT_BY_MONTH", getMonthKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);
    }

    public static int getFwdWebCountThisMonth(Context context) {
        String res = SettingsStore.getInstance(context).getMapValue("DB_FWD_WEB_STAT_BY_MONTH", getMonthKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);
    }

    public static int getFwdWxCountThisMonth(Context context) {
        String res = SettingsStore.getInstance(context).getMapValue("DB_FWD_WX_STAT_BY_MONTH", getMonthKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);
    }

    public static String getTodayKey() {
        return DAY_FORMAT.format(new Date());
    }

    public static String getMonthKey() {
        return MONTH_FORMAT.format(new Date());
    }

    /**
     * Boolean.valueOf ignores case, so "TRUE" also counts as on, unlike isLockOn which needs
     * exactly "true"; null is treated as off.
     */
    private static boolean isAutoSwitchOn(Context context) {
        String autoSwitch = SettingsStore.getInstance(context).getValue("autoswitch");
        if (autoSwitch == null || !Boolean.valueOf(autoSwitch)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * For each enabled rule only the first non-empty target kind is counted, checked in the order
     * phone, email, wx, net, which map to slots 0 to 3. Phone and email lists are split on single
     * spaces, so "a b" adds 2; wx and net lists are parsed from JSON and add the list size. A null
     * or empty rule list returns null, and buildUseStat then leaves the four target counts unset.
     */
    private static int[] countTargets(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return null;
        } else {
            int[] counts = new int[4];
            for (Rule rule : rules) {
                if (!rule.isEnable()) {
                    continue;
                }
                // 简化:只统计第一个目标
                if (StringUtils.isNotEmpty(rule.getTo())) { // sms
                    String[] tos = rule.getTo().split(" ");
                    counts[0] = counts[0] + tos.length;
                } else if (StringUtils.isNotEmpty(rule.getToEmailAddresses())) { // email
                    String[] tos = rule.getToEmailAddresses().split(" ");
                    counts[1] = counts[1] + tos.length;
                } else if (StringUtils.isNotEmpty(rule.getFwdWxNumbersJson())) { // forward to wx
                    List<String> numbers = BackupJson.fromJsonList(rule.getFwdWxNumbersJson());
                    counts[2] = counts[2] + numbers.size();
                } else if (StringUtils.isNotEmpty(rule.getFwdByNetNumberJson())) { // fwd by net
                    List<String> numbers = BackupJson.fromJsonList(rule.getFwdByNetNumberJson());
                    counts[3] = counts[3] + numbers.size();
                }
            }

            return counts;
        }
    }

    /**
     * Counts every rule, enabled or not, into slots 0 to 3 by type; a type matching none of the
     * four values lands in no slot, so the slots can sum to less than the rule count. Returns null
     * for a null or empty list.
     */
    private static int[] countRuleTypes(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return null;
        } else {
            int[] counts = new int[4];
            for (Rule rule : rules) {
                if (rule.getType() == RuleType.TYPE_FROM) {
                    counts[0]++;
                } else if (rule.getType() == RuleType.TYPE_CONTENT) {
                    counts[1]++;
                } else if (rule.getType() == RuleType.TYPE_FROM_CONTENT) {
                    counts[2]++;
                } else if (rule.getType() == 3) {
                    counts[3]++;
                }
            }

            return counts;
        }
    }

    private static boolean isSaveMoneyOn(Context context) {
        String saveMoneySwitch = SettingsStore.getInstance(context).getValue("DB_SAVEMONEY_SWITCH");
        // Needs a non-empty value that parseBoolean reads as true, ignoring case; anything else is
        // off.
        return StringUtils.isNotEmpty(saveMoneySwitch) && Boolean.parseBoolean(saveMoneySwitch);
    }


    public static UseStat buildUseStat(Context context) {
        UseStat useStat = new UseStat();

        useStat.setDeviceId(App.getDeviceId(context));
        useStat.setMobileNumber(App.fetchUserMobile(context));
        useStat.setWebUsername(WebForwardSettings.getWebUserName(context));
        useStat.setVersion(App.getVersionNameWithFallback(context));
        useStat.setOsVersion(String.valueOf(
                AppUtils.getSdkInt(context)));
        useStat.setManu(Build.BRAND);
        useStat.setInboxTotalCount(getInboxTotalCount(context));
        useStat.setEn(AppUtils.isProEnPrefixed(context));
        // base
        useStat.setFwdCountThisMonth(getFwdCountThisMonth(context)); // 本月转发
        useStat.setFwdEmailCountThisMonth(getFwdEmailCountThisMonth(context));
        useStat.setFwdWebCountThisMonth(getFwdWebCountThisMonth(context));
        useStat.setFwdWxCountThisMonth(getFwdWxCountThisMonth(context));
        useStat.setFwdNetCountThisMonth(getFwdNetCountThisMonth(context));
        useStat.setFwdWzbotCountThisMonth(getFwdWzbotCountThisMonth(context));
        useStat.setFwdCountTotal(getFwdCountTotal(context));
        useStat.setRuleCount(getRuleCount(context));
        useStat.setRuleGlobalSwitch(isAutoSwitchOn(context));
        useStat.setStatMonth(MONTH_FORMAT.format(new Date()));
        // 规则
        List<Rule> rules = RuleStore.getRules(context);
        int[] typeCounts = countRuleTypes(rules, context);
        // Null means there were no rules, in which case the four type counts are not set.
        if (typeCounts != null) {
            useStat.setRuleType0Count(typeCounts[0]);
            useStat.setRuleType1Count(typeCounts[1]);
            useStat.setRuleType2Count(typeCounts[2]);
            useStat.setRuleType3Count(typeCounts[3]);
        }
        useStat.setRuleOnlyTargetPhone(isRuleOnlyTargetPhone(rules, context));
        int[] targetCounts = countTargets(rules, context);
        if (targetCounts != null) {
            useStat.setRuleTargetPhoneCount(targetCounts[0]);
            useStat.setRuleTargetEmailCount(targetCounts[1]);
            useStat.setRuleTargetWxCount(targetCounts[2]);
            useStat.setRuleTargetNetCount(targetCounts[3]);
        }
        useStat.setRuleTargetWeb(isRuleTargetWeb(rules, context));
        useStat.setRuleTargetNet(isRuleTargetNet(rules, context));
        useStat.setRuleUseX(isRuleUseOnlyUnread(rules, context));
        useStat.setRuleUseReplace(isRuleUseReplace(rules, context));
        useStat.setRuleUseRange(isRuleUseRange(rules, context));
        useStat.setRuleUseSetRead(isRuleUseSetRead(rules, context));
        useStat.setRuleUseDel(isRuleUseDel(rules, context));
        // mail
        useStat.setEmailSmtpSet(EmailUtils.isSmtpSet(context));
        useStat.setEmailWifiSet(EmailUtils.isWifiSet(context));
        useStat.setEmailSmtpServer(EmailUtils.getSmtpServer(context));
        useStat.setEmailSmtpTested(EmailUtils.isSmtpTested(context));
        // web
        useStat.setWebAllFwd(WebForwardSettings.isWebSwitchOn(context));
        useStat.setWebWifiSet(WebForwardSettings.isWebWifiSwitchOn(context));
        // wx
        useStat.setWxSwitchSet(WeChatUtils.isWxSwitchSet(context));
        useStat.setWxTargetCount(WeChatUtils.getWxTargetCount(context));
        useStat.setWzBotOn(isWzBotOn(rules, context));
        // The bot target count is only computed when some enabled rule has non-blank usernames;
        // otherwise the field is left unset.
        if (useStat.isWzBotOn()) {
            useStat.setWzBotTargetCount(countWzBotTargets(rules, context));
        }
        // others
        useStat.setSaveMoneyModeOpen(isSaveMoneyOn(context));
        useStat.setRetryModeOpen(RetrySettings.isSwitchOn(context));

        useStat.setPopupOn(isPopupOn(context));
        useStat.setLowBatteryOn(isLowBatteryOn(context));
        useStat.setLowBatteryLevel(getLowBatteryLevel(context));
        useStat.setLowBatteryInterval(getLowBatteryInterval(context));
        useStat.setMissedCallOn(MissedCallSettings.isMissedCallOn(context));
        useStat.setMissedCallOnlyInContacts(MissedCallSettings.isOnlyInContacts(context));
        useStat.setNetRemoteControlOn(NetRemoteSettings.isSwitchOn(context));
        useStat.setSmsRemoteControlOn(RemoteControlSettings.isSwitchOn(context));
        useStat.setLockOn(isLockOn(context));

        return useStat;
    }

    public static String getYearKey() {
        return YEAR_FORMAT.format(new Date());
    }

    /**
     * Adds one to this month's auto-reply entry; saveAutoReplyCount overwrites that same entry, so
     * calling it replaces any increments made this month.
     */
    public static void countAutoReply(Context context) {
        SettingsStore.getInstance(context).incrementMapValue("AUTOREPLY_STAT_BY_MONTH", getMonthKey(), 1);
    }

    public static SMSStat buildSmsStat(Context context) {
        int alarmCountToday = getAlarmCountToday(context);
        int autoReplyCount = getAutoReplyCountThisMonth(context);

        SMSStat smsStat = new SMSStat();
        smsStat.setAlarmCountThisMonth(autoReplyCount);
        smsStat.setSmsFwdThisYear(0);
        smsStat.setAlarmCountToday(alarmCountToday);

        // Embeds a full UseStat snapshot, so building an SMSStat also reads every setting and the
        // rule list.
        smsStat.setUseStat(buildUseStat(context));
        return smsStat;
    }

    public static void saveAutoReplyCount(Context context, int count) {
        SettingsStore.getInstance(context).putMapValue("AUTOREPLY_STAT_BY_MONTH", getMonthKey(), String.valueOf(count));
    }

    /**
     * Each alarm bumps three maps at once, by day, month and year, but in this class only the day
     * map is read back, by getAlarmCountToday.
     */
    public static void countAlarmStats(Context context) {
        SettingsStore.getInstance(context).incrementMapValue("DB_ALARM_STAT_BY_DAY", getTodayKey(), 1);
        SettingsStore.getInstance(context).incrementMapValue("DB_ALARM_STAT_BY_MONTH", getMonthKey(), 1);
        SettingsStore.getInstance(context).incrementMapValue("DB_ALARM_STAT_BY_YEAR", getYearKey(), 1);
    }

    /**
     * Besides the per-period entries, a single "all" key in its own map keeps a running total; the
     * trailing countFwdStats means each net forward also raises the general forward counters.
     */
    public static void countFwdByNetStats(Context context) {
        SettingsStore.getInstance(context).incrementMapValue("FWDBYNET_STAT_BY_DAY", getTodayKey(), 1);
        SettingsStore.getInstance(context).incrementMapValue("FWDBYNET_STAT_BY_MONTH", getMonthKey(), 1);
        SettingsStore.getInstance(context).incrementMapValue("FWDBYNET_STAT_ALL", "all", 1);
        countFwdStats(context);
    }

    /**
     * Email forwards add to the email month map and then to the general counters, so
     * getFwdCountThisMonth includes them.
     */
    public static void countFwdEmailStats(Context context) {
        SettingsStore.getInstance(context).incrementMapValue("DB_FWD_EMAIL_STAT_BY_MONTH", getMonthKey(), 1);
        countFwdStats(context);
    }

    public static void countFwdStats(Context context) {
        SettingsStore.getInstance(context).incrementMapValue("FWD_STAT_BY_DAY_MAP", getTodayKey(), 1);
        SettingsStore.getInstance(context).incrementMapValue("FWD_STAT_BY_MONTH_MAP", getMonthKey(), 1);
        SettingsStore.getInstance(context).incrementMapValue("FWD_STAT_BY_YEAR_MAP", getYearKey(), 1);
    }

    public static void countForwardLog(Context context, SMSForwardLog forwardLog) {
        // The general counters are raised even for a null log; the net counters are added only
        // when ext1 trims to exactly "true", so " true " qualifies but "TRUE" does not.
        countFwdStats(context);
        if (forwardLog != null) {
            String fwdByNet = forwardLog.getExt1();
            if (fwdByNet != null && fwdByNet.trim().equals("true")) {
                countFwdByNetStats(context);
                LogUtil.writeLogSafely(context, "stat fwdbynet count by one:" + forwardLog.getMsgId());
            }
        }
    }

    /**
     * Like the email path, a wx forward is counted in its own month map and in the general
     * counters.
     */
    public static void countFwdWxStats(Context context) {
        SettingsStore.getInstance(context).incrementMapValue("DB_FWD_WX_STAT_BY_MONTH", getMonthKey(), 1);
        countFwdStats(context);
    }

    private static boolean isLockOn(Context context) {
        String lockSwitchState = SettingsStore.getInstance(context).getValue("DB_LOCK_SWITCH");
        return null != lockSwitchState && lockSwitchState.equals("true");
    }

    private static int getLowBatteryInterval(Context context) {
        String strInterval = SettingsStore.getInstance(context).getValue("DB_LOW_BATTERY_INTERVAL");
        int interval;
        try {
            // A missing or non-numeric value makes parseInt throw, and the interval falls back to
            // 0.
            interval = Integer.parseInt(strInterval);
        } catch (Exception e) {
            interval = 0;
        }
        return interval;
    }

    private static int getLowBatteryLevel(Context context) {
        String strLevel = SettingsStore.getInstance(context).getValue("DB_LOW_BATTERY_RATE");
        int level;
        try {
            level = Integer.parseInt(strLevel);
        } catch (Exception e) {
            // Falls back to -1 rather than 0 on a missing or non-numeric value, so an unset level
            // stays distinguishable from a stored 0.
            level = -1;
        }
        return level;
    }

    private static boolean isLowBatteryOn(Context context) {
        String strLowBatteryOn = SettingsStore.getInstance(context).getValue("LOW_BATTERY_FWD_SWITCH");
        // null is mapped to "false" before parsing; parseBoolean ignores case.
        return Boolean.parseBoolean(strLowBatteryOn == null ? "false" : strLowBatteryOn);
    }

    private static boolean isPopupOn(Context context) {
        String popupSwitchState = SettingsStore.getInstance(context).getValue("db_popup_switch");
        return null != popupSwitchState && Boolean.parseBoolean(popupSwitchState);
    }

    /**
     * Returns false for a null or empty list but true when every rule is disabled, since only an
     * enabled rule using net, wx, email or web targets can make it false.
     */
    private static boolean isRuleOnlyTargetPhone(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                if (rule.isEnable() && (rule.isFwdByNet() || rule.isFwdWx() || StringUtils.isNotEmpty(rule.getToEmailAddresses()) || rule.isToWeb())) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * This and the following rule helpers share one pattern: false for a null or empty list,
     * otherwise true as soon as one enabled rule uses the feature, so disabled rules never count.
     */
    private static boolean isRuleUseDel(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                if (rule.isEnable() && rule.isDeleteOriginSMS()) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean isRuleUseSetRead(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                if (rule.isEnable() && rule.isReadAfterFwd()) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean isRuleTargetNet(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                // Needs both the net flag and a non-empty number list; a rule flagged for net
                // forwarding with no numbers does not count here, though it does count in
                // isRuleOnlyTargetPhone.
                if (rule.isEnable() && rule.isFwdByNet() && StringUtils.isNotEmpty(rule.getFwdByNetNumberJson())) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean isRuleTargetWeb(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                if (rule.isEnable() && rule.isToWeb()) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean isRuleUseRange(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                // Only checks that the time-range JSON string is non-empty; it is not parsed, so
                // even an empty JSON array counts.
                if (rule.isEnable() && StringUtils.isNotEmpty(rule.getTimeRangeJsonString())) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean isRuleUseReplace(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                if (rule.isEnable() && StringUtils.isNotEmpty(rule.getReplaceRuleJsonString())) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean isRuleUseOnlyUnread(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0) {
            return false;
        } else {
            for (Rule rule : rules) {
                if (rule.isEnable() && rule.isOnlyFwdUnRead()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * On when any enabled rule has Telegram target usernames that are not blank.
     */
    private static boolean isWzBotOn(List<Rule> rules, Context context) {
        if (CollectionChecker.isNotEmpty(rules)) {
            for (Rule rule : rules) {
                if (rule.isEnable() && !StringUtils.isBlank(rule.getFwdTelegramTargetUsernames())) {
                    return true;
                }
            }
        }

        return false;
    }

    private static int countWzBotTargets(List<Rule> rules, Context context) {
        // A set gathers names across all enabled rules so duplicates count once: rules with "a b"
        // and "b" give 2. Names are split on single spaces.
        Set<String> names = new HashSet<>();
        if (CollectionChecker.isNotEmpty(rules)) {
            for (Rule rule : rules) {
                if (rule.isEnable() && !StringUtils.isBlank(rule.getFwdTelegramTargetUsernames())) {
                    String[] myNames = rule.getFwdTelegramTargetUsernames().split(" ");
                    for (String name : myNames) {
                        names.add(name);
                    }

                }
            }
        }

        return names.size();
    }

    public static int getFwdEmailCountThisMonth(Context context) {
        String res = SettingsStore.getInstance(context).getMapValue("DB_FWD_EMAIL_STAT_BY_MONTH", getMonthKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);
    }

    public static int getFwdWzbotCountThisMonth(Context context) {
        String res = SettingsStore.getInstance(context).getMapValue("DB_FWD_WZBOT_STAT_BY_MONTH", getMonthKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);
    }

    public static int getFwdNetCountThisMonth(Context context) {
        // Reads the same month map that countFwdByNetStats increments.
        String res = SettingsStore.getInstance(context).getMapValue("FWDBYNET_STAT_BY_MONTH", getMonthKey());
        if (null == res) {
            return 0;
        }
        return Integer.parseInt(res);
    }

    private static int getRuleCount(Context context) {
        return RuleStore.count(context);
    }

    public static int getInboxTotalCount(Context context) {
        // Without READ_SMS the inbox is not queried and 0 is reported, so a 0 here does not show
        // whether the permission was granted.
        if (PermissionHelper.hasPermissions(context, new String[]{"android.permission.READ_SMS"})) {
            return SmsCounter.count(context, -1L, -1L);
        }
        return 0;
    }
}
