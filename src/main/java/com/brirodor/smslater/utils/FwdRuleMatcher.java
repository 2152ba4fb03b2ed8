package com.brirodor.smslater.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.RuleType;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.domain.ReplaceDynamicRule;
import com.brirodor.smslater.domain.ReplaceRule;
import com.brirodor.smslater.domain.Rule;
import com.brirodor.smslater.prefs.RuleStore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the enabled stored rules that apply to an incoming message. Matching also rewrites the
 * message body in place, so when several rules match, their replacements stack in rule order.
 */
public final class FwdRuleMatcher {

    private final Context context;
    private static Gson gson = new Gson();

    public FwdRuleMatcher(Context context) {
        this.context = context;
    }



    /**
     * Exclude numbers and exclude keywords are space-separated lists, and number entries use "__"
     * for a literal space. One matching entry is enough to exclude; empty entries, left by leading
     * or repeated spaces, are skipped. A null sender skips the number check and a null body skips
     * the keyword check. Keywords are case-sensitive substrings.
     */
    private boolean isExcluded(Rule rule, String from, String body) {
        boolean isExcludedByNumber = false;
        boolean isExcludedByContent = false;
        if (rule.getExcludeNumbers() != null && rule.getExcludeNumbers().length() > 0 && from != null) {
            String[] excludeNumbers = rule.getExcludeNumbers().split(" ");
            boolean excluded = false;
            if (excludeNumbers != null && excludeNumbers.length > 0) {
                for (String excludeNumber : excludeNumbers) {
                    if (excludeNumber.length() == 0) continue;
                    if (matchNumber(from, restoreSpaces(excludeNumber))) {
                        excluded = true;
                        break;
                    }
                }
            }
            if (excluded) {
                isExcludedByNumber = true;
            }
        }


        if (!isExcludedByNumber && rule.getExcludeKeywords() != null && rule.getExcludeKeywords().length() > 0) {
            if (body != null) {
                String[] excludeKws = rule.getExcludeKeywords().split(" ");
                boolean excluded = false;
                if (excludeKws != null && excludeKws.length > 0) {
                    for (String excludeKw : excludeKws) {
                        if (excludeKw.length() == 0) continue;
                        if (body.contains(excludeKw)) {
                            excluded = true;
                            break;
                        }
                    }
                }

                if (excluded) {
                    isExcludedByContent = true;
                }

            }
        }

        return isExcludedByNumber || isExcludedByContent;
    }

    // match types: 0 contains, 1 exactly, 2 starts with, 3 ends with
    private static boolean matchText(String content, String pattern, int matchTypeIn) {
        boolean matched = false;

        switch (matchTypeIn) {
            case 2:
                matched = content.trim().startsWith(pattern);
                break;
            case 3:
                matched = content.trim().endsWith(pattern);
                break;
            case 1:
                matched = content.trim().equals(pattern.trim());
                break;
            case 0:
                matched = content.trim().indexOf(pattern) != -1;
                break;
            default:
                matched = content.trim().indexOf(pattern) != -1;
        }
        return matched;
    }

    /**
     * A keyword with no space is a plain substring test, whatever the match type is. With spaces,
     * only types 0 and 1 can match; any other type never does. Empty items produced by repeated
     * spaces are skipped.
     */
    private static boolean matchContent(Rule rule, String content) {
        String fromContent = rule.getFromContent();
        int fromContentMatchType = rule.getFromContentMatchType();

        if (rule.isFromContentCaseInsensitive() && fromContent != null && content != null) {
            fromContent = fromContent.toLowerCase();
            content = content.toLowerCase();
        }
        if (fromContent != null && fromContent.trim().length() > 0 && content != null) {
            if (fromContent.indexOf(" ") == -1) {
                //no space found
                if (content.trim().indexOf(fromContent) != -1) return true;
                else return false;

            } else {

                // Unlike the number lists, "__" is not turned back into a space here.
                String[] items = fromContent.trim().split(" ");
                // 0: any keyword matches, 1: all keywords must match
                if (fromContentMatchType == 0) {
                    for (String item : items) {
                        if (item.trim().length() != 0) {
                            if (content.trim().indexOf(item) != -1) {
                                return true;
                            }
                        }
                    }
                } else if (fromContentMatchType == 1) {
                    boolean hasDiff = false;
                    for (String item : items) {
                        if (item.trim().length() != 0 && content.trim().indexOf(item) == -1) {
                            hasDiff = true;
                            break;
                        }
                    }
                    if (!hasDiff) return true;
                }
            }
        }
        return false;
    }


    /**
     * A single entry is matched as given, without trimming or restoring "__". List entries get
     * "__" turned into " ", and any one entry matching is enough. A null or blank rule sender
     * never matches.
     */
    private static boolean matchFrom(Rule rule, String from) {
        String ruleFrom = rule.getFrom();
        if (ruleFrom == null || ruleFrom.trim().length() <= 0 || from == null) return false;
        if (ruleFrom.indexOf(" ") == -1) {
            return matchText(from, rule.getFrom(), rule.getFromNumberMatchType());
        } else {
            String[] froms = ruleFrom.trim().split(" ");
            for (String f : froms) {
                if (f.trim().length() == 0) continue;

                String targetFrom = restoreSpaces(f);
                if (matchText(from, targetFrom, rule.getFromNumberMatchType())) return true;
            }
            return false;
        }

    }


    /**
     * An empty entry matches every sender. "*" stands for any run of characters and the pattern
     * must match the whole number after the country code is stripped, e.g. "138*" matches
     * "13812345678". Other regex characters keep their regex meaning, and an invalid pattern
     * counts as no match. Without "*" this is a plain substring test on the unstripped number.
     */
    private boolean matchNumber(String from, String number) {
        if (StringUtils.isEmpty(from)) return false;
        if (StringUtils.isEmpty(number)) return true;
        if (number.contains("*")) {
            boolean match = false;
            try {
                Pattern p = Pattern.compile(number.replace("*", ".*"));
                Matcher m = p.matcher(CallUtils.stripCountryCode(from));
                match = m.matches();
            } catch (Exception e) {

            }
            return match;
        } else {
            return from.contains(number);
        }
    }


    /**
     * Order of checks: age and time window, then the rule type, then exclusions, then contact
     * filters. Replacements run only once all of these have passed. Type 3 matches every message.
     */
    private boolean matchRule(Rule rule, MessageIn mi) {
        boolean isRealMatchRule = false;
        String from = mi.getFromAddress();
        String body = mi.getBody();
        long recvTime = mi.getRecvDate();

        // messages received before the rule time are not matched
        long ruleTimeMilis = rule.getRuleTime();

        // A message received exactly at the rule time still passes.
        if (recvTime < ruleTimeMilis) {
            LogUtil.writeTimedLog("message too old to fwd," + recvTime + "," + rule.getUpdateTime());
            return false;
        }

        if (!DateUtils.isInTimeRange(context, recvTime, rule)) {
            LogUtil.writeTimedLog("message " + mi.getMessageId() + " not in rule " + rule.getDescription() + " timeRange,realMatchRule false:recvTime:" + (recvTime));
            return false;
        }

        if (rule.getType() == RuleType.TYPE_FROM) {
            //比较来源
            if (matchFrom(rule, from)) isRealMatchRule = true;
        }

        if (rule.getType() == 3) {
            //对于直听类型，都是ok，不受限制，返回true
            isRealMatchRule = true;
        }

        if (rule.getType() == RuleType.TYPE_CONTENT) {
            if (matchContent(rule, body)) isRealMatchRule = true;
        }

        if (rule.getType() == RuleType.TYPE_FROM_CONTENT) {
            if (matchFrom(rule, from) && matchContent(rule, body)) isRealMatchRule = true;
        }


        //匹配排除号码或者内容的消息不再匹配该规则

        if (isRealMatchRule && isExcluded(rule, from, body)) {
            isRealMatchRule = false;
            LogUtil.writeLogSafely(context, "message" + mi.getMessageId() + " in rule " + rule.getDescription() + " excludes");
        }

        //标准过滤开始
        if (isRealMatchRule && rule.isOnlyFwdContacts()) {
            if (!ContactUtils.isInContacts(context, mi.getFromAddress())) {
                LogUtil.writeLogSafely(context, "message" + mi.getMessageId() + " not match rule " + rule.getDescription() + ",because  " + mi.getFromAddress() + " not in contacts.");
                isRealMatchRule = false;
            }
        }

        if (isRealMatchRule && rule.isOnlyFwdContactGroups()) {
            if (!ContactUtils.isInContactGroups(context, mi.getFromAddress(), rule.getGroups(), " ")) {
                LogUtil.writeLogSafely(context, "message" + mi.getMessageId() + " not match rule " + rule.getDescription() + ",because  " + mi.getFromAddress() + " not in contact groups.");
                isRealMatchRule = false;
            }
        }

        // The body is rewritten only for a final match, so a rejected message keeps its text.
        // Static replacements run first, and the dynamic pattern then sees their output.
        if (isRealMatchRule) {
            //查找是否有替换规则
            if (StringUtils.isNotEmpty(rule.getReplaceRuleJsonString())) {
                LogUtil.writeLogSafely(context, "found replace rule for message " + mi.getMessageId());
                applyReplaceRules(context, rule, mi);
            }

            if (StringUtils.isNotEmpty(rule.getReplaceRuleDynamicJsonString())) {
                LogUtil.writeLogSafely(context, "found dynamic replace rule for message " + mi.getMessageId());
                applyDynamicReplace(context, rule, mi);
            }
        }

        return isRealMatchRule;
    }

    /**
     * A JSON or regex failure is logged and leaves the body unchanged. A null result from
     * replaceGroup means no match, and the body is also left as it was.
     */
    private void applyDynamicReplace(Context context, Rule rule, MessageIn mi) {
        try {
            ReplaceDynamicRule dynamicRule = gson.fromJson(rule.getReplaceRuleDynamicJsonString(), ReplaceDynamicRule.class);
            if (dynamicRule == null) {
                LogUtil.writeLogSafely(context, "rule json " + rule.getReplaceRuleDynamicJsonString() + " can not convert to obbject.");
                return;
            }

            String body = mi.getBody();
            String regex = PatternUtils.buildRegex("(dynamic_content)", dynamicRule.getFromPattern());
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(body);
            String result = PatternUtils.replaceGroup(matcher, body, dynamicRule.getTo());
            if (result != null) {
                mi.setBody(result);
            } else {
                LogUtil.writeLogSafely(context, "mi " + mi.getKey() + " not match pattern " + dynamicRule.getFromPattern());
            }
        } catch (Exception e) {
            LogUtil.logError("error when replace dynamic keywords for message:" + mi.getMessageId() + ",pattern:" + rule.getReplaceRuleDynamicJsonString(), e);
        }

    }

    private String replaceText(Context context, String fbody, String from, String to) {
        return fbody.replace(from, to);
    }

    /**
     * Literal replacements of every occurrence, each applied to the previous result: "a"->"b" then
     * "b"->"c" turns "a" into "c". The body is set only after the loop, so a failure part-way
     * leaves it untouched.
     */
    private void applyReplaceRules(Context context, Rule rule, MessageIn mi) {
        try {
            List<ReplaceRule> replaceRules = BackupJson.parseReplaceRules(rule.getReplaceRuleJsonString());
            String fbody = mi.getBody();
            for (ReplaceRule replaceRule : replaceRules) {
                fbody = replaceText(context, fbody, replaceRule.getFrom(), replaceRule.getTo());
            }
            mi.setBody(fbody);
        } catch (Exception e) {
            LogUtil.logError("error when replace keywords for message:" + mi.getMessageId(), e);
        }

    }

    /**
     * "__" marks a space inside one entry of a space-separated list, e.g. "John__Doe" becomes
     * "John Doe".
     */
    private static String restoreSpaces(String s) {
        String res = s;
        if (res != null && res.indexOf("__") != -1) {
            res = res.replace("__", " ");
        }
        return res;
    }

    /**
     * Never returns null; the list is empty when the context is null or no rules are stored.
     * Disabled rules are skipped, and the result keeps RuleStore order.
     */
    public List<Rule> findMatchingRules(MessageIn mi) {
        List<Rule> matchedRules = new ArrayList<>();

        if (context == null) {
            Log.w("smslater", "context is null,match rule failed");
            return matchedRules;
        }

        List<Rule> ruleList = RuleStore.getRules(context);

        if (ruleList == null || ruleList.size() == 0) {
            Log.w("smslater", "no rules found now,match rule cancelled");
            return matchedRules;
        }

        for (Rule rule : ruleList) {
            if (!rule.isEnable()) continue;
            if (matchRule(rule, mi)) {
                matchedRules.add(rule);
            }
        }
        return matchedRules;
    }
}
