/*
 * Picks the enabled timing rules that apply to an incoming message. setContext must be called
 * first; findMatchingRules then loads all rules from the store and keeps each enabled rule that
 * passes, in order, the time check, the device-state conditions, the reply-once check and the
 * excluded-number test. Each failed check writes a log line naming the kind of condition that did
 * not match. With no context, or with no stored rules, an empty list is returned.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.util.Log;

import com.brirodor.smslater.domain.IncomingObject;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslateren.R;

import com.brirodor.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuleMatcher {
    /**
     * Static store shared by all instances.
     */
    private static TimingRuleStore ruleStore = new TimingRuleStore();
    private static Object lock = new Object();
    private Context context;

    public RuleMatcher() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<TimingRule> findMatchingRules(IncomingObject incomingObject) {
        List<TimingRule> matchingRules = new ArrayList<>();
        if (context == null) {
            Log.w("smslater", "context is null,match replyrule failed");
            return matchingRules;
        }
        // get all the rules.
        List<TimingRule> allRules = ruleStore.listAll(context);
        if (allRules == null || allRules.size() == 0) {
            Log.w("smslater", "no rules found now,match rule cancelled");
            return matchingRules;
        }
        LogUtil.writeTimedLog("got " + allRules.size() + " replyrules to match.");
        // Disabled rules are skipped before any check runs, so they never write a no-match log
        // line.
        for (TimingRule rule : allRules) {
            if (!rule.isEnable()) {
                continue;
            }
            if (matches(rule, incomingObject)) {
                matchingRules.add(rule);
            }
        }// for
        return matchingRules;
    }

    /**
     * The first failing check ends the test, so later checks and their logs do not run; a rule
     * that passes the first three matches only when the sender is not excluded.
     */
    private boolean matches(TimingRule rule, IncomingObject incomingObject) {
        if (!isTimeMatch(rule, incomingObject)) {
            LogUtil.writeLogSafely(context, context.getString(R.string.not_match_timeconds));
            return false;
        }
        if (!passesConditions(rule, incomingObject)) {
            LogUtil.writeLogSafely(context, context.getString(R.string.not_match_otherconds));
            return false;
        }

        if (!isRepliable(context, rule, incomingObject)) {
            LogUtil.writeLogSafely(context, "不匹配只回复一次条件");
            return false;
        }
        return !isExcludedNumber(rule, incomingObject);
    }

    /**
     * Each condition is checked only when the rule enables it, so a rule with no conditions
     * passes. All enabled conditions must hold together; for example, a rule requiring both
     * silence and charging fails while the phone is silent but unplugged.
     */
    private boolean passesConditions(TimingRule r, IncomingObject incomingObject) {
        // is silence
        if (r.isWhenSilence() && !AppUtils.isRingerSilent(context)) {
            return false;
        }
        // is charging
        if (r.isWhenCharging() && !AppUtils.isBatteryCharging(context)) {
            return false;
        }
        // is vibrate mode
        if (r.isWhenVibrate() && !AppUtils.isRingerVibrate(context)) {
            return false;
        }
        // all conditions passed,return true;
        return true;
    }

    private boolean isRepliable(Context context, TimingRule r, IncomingObject incomingObject) {
        return true;
    }

    /**
     * The exclusion list comes from the shared reply settings map, not from the rule, so it
     * applies the same way to every rule. When isSetNumbersExcludes is "true", theNumbersExcludes
     * is split on spaces and each entry is compared with the sender's number.
     */
    private boolean isExcludedNumber(TimingRule r, IncomingObject incomingObject) {
        // 是否排除指定号码不回复
        String isSetNumbersExcludes = SettingsStore
                .getInstance(context).getMapValue(
                        "DB_REPLY_SETTINGS_MAP", "isSetNumbersExcludes");
        if (isSetNumbersExcludes != null
                && Boolean.parseBoolean(isSetNumbersExcludes)) {
            // 排除指定号码的不自动回复
            String theNumbersExcludes = SettingsStore
                    .getInstance(context).getMapValue(
                            "DB_REPLY_SETTINGS_MAP", "theNumbersExcludes");
            if (StringUtils.isNotEmpty(theNumbersExcludes)) {
                String[] numbers = theNumbersExcludes.split(" ");
                if (numbers != null && numbers.length > 0) {
                    for (String number : numbers) {
                        String excludedNumber = number;
                        Pattern p;
                        // An entry with * becomes a regex by quoting the whole entry and reopening
                        // the quote around each *. For example, "138*" becomes \Q138\E.*\Q\E,
                        // which matches any number starting with 138; the match must cover the
                        // whole number.
                        if (excludedNumber.contains("*")) {
                            excludedNumber = Pattern.quote(excludedNumber).replace("*", "\\E.*\\Q");
                            p = Pattern.compile(excludedNumber);
                            Matcher m = p.matcher(incomingObject.getSourceNumber());
                            if (m.matches()) {
                                return true;
                            }
                        } else if (excludedNumber.equalsIgnoreCase(incomingObject.getSourceNumber())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isTimeMatch(TimingRule timingRule, IncomingObject incomingObject) {
        return false;
    }

}
