/*
 * Describes one SMS forwarding rule: which senders and content to match (numbers, keywords, match
 * modes, exclusions, contacts, groups), when it applies, how content is rewritten and where it is
 * forwarded. It offers getters only, so code holding a Rule can read it but cannot change it
 * through this class; it contains no matching logic itself.
 */
package com.brirodor.smslater.domain;

/**
 * 短信转发规则,以json列表保存在"user.rules"中
 */
public class Rule {
    /**
     * 来源号码,多个以空格分隔,号码内的空格写作__
     */
    private String from;
    /**
     * 号码匹配方式:0包含,1等于,2开头,3结尾
     */
    private int fromNumberMatchType;
    /**
     * Keywords to look for; fromContentMatchType sets how several of them combine.
     */
    private String fromContent;
    /**
     * 关键字匹配方式:0任一关键字,1全部关键字
     */
    private int fromContentMatchType;
    private boolean fromContentCaseInsensitive;
    /**
     * The exclusion lists are separate strings from the include fields, kept as raw text that this
     * class does not parse.
     */
    private String excludeNumbers;
    private String excludeKeywords;
    /**
     * 规则类型,见RuleType;3为全部短信
     */
    private int type;
    /**
     * 规则生效时间,早于此时间的短信不转发
     */
    private long ruleTime;
    /**
     * Timestamps as longs; they can only be filled from outside, since the class has no setters.
     */
    private long createTime;
    private long updateTime;
    private String description;
    private boolean enable;
    /**
     * onlyFwdContacts and onlyFwdContactGroups are independent flags; groups holds the group names
     * used by the second.
     */
    private boolean onlyFwdContacts;
    private boolean onlyFwdContactGroups;
    /**
     * 联系人分组,以空格分隔
     */
    private String groups;
    /**
     * Replacement rules, dynamic replacement rules and time ranges are kept as text rather than
     * objects; this class does not parse them.
     */
    private String replaceRuleJsonString;
    private String replaceRuleDynamicJsonString;
    private String timeRangeJsonString;
    /**
     * The target lists for each channel are separate strings, kept next to the boolean switches
     * fwdByNet, fwdWx and toWeb below.
     */
    private String to;
    private String toEmailAddresses;
    private String fwdWxNumbersJson;
    private String fwdByNetNumberJson;
    private String fwdTelegramTargetUsernames;
    private boolean fwdByNet;
    private boolean fwdWx;
    private boolean toWeb;
    /**
     * Post-forward actions and the unread-only filter, each a separate flag.
     */
    private boolean deleteOriginSMS;
    private boolean readAfterFwd;
    private boolean onlyFwdUnRead;

    public String getFrom() {
        return from;
    }

    public int getFromNumberMatchType() {
        return fromNumberMatchType;
    }

    public String getFromContent() {
        return fromContent;
    }

    public int getFromContentMatchType() {
        return fromContentMatchType;
    }

    public boolean isFromContentCaseInsensitive() {
        return fromContentCaseInsensitive;
    }

    public String getExcludeNumbers() {
        return excludeNumbers;
    }

    public String getExcludeKeywords() {
        return excludeKeywords;
    }

    public int getType() {
        return type;
    }

    public long getRuleTime() {
        return ruleTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isOnlyFwdContacts() {
        return onlyFwdContacts;
    }

    public boolean isOnlyFwdContactGroups() {
        return onlyFwdContactGroups;
    }

    public String getGroups() {
        return groups;
    }

    public String getReplaceRuleJsonString() {
        return replaceRuleJsonString;
    }

    public String getReplaceRuleDynamicJsonString() {
        return replaceRuleDynamicJsonString;
    }

    public String getTimeRangeJsonString() {
        return timeRangeJsonString;
    }

    public String getTo() {
        return to;
    }

    public String getToEmailAddresses() {
        return toEmailAddresses;
    }

    public String getFwdWxNumbersJson() {
        return fwdWxNumbersJson;
    }

    public String getFwdByNetNumberJson() {
        return fwdByNetNumberJson;
    }

    public String getFwdTelegramTargetUsernames() {
        return fwdTelegramTargetUsernames;
    }

    public boolean isFwdByNet() {
        return fwdByNet;
    }

    public boolean isFwdWx() {
        return fwdWx;
    }

    public boolean isToWeb() {
        return toWeb;
    }

    public boolean isDeleteOriginSMS() {
        return deleteOriginSMS;
    }

    public boolean isReadAfterFwd() {
        return readAfterFwd;
    }

    public boolean isOnlyFwdUnRead() {
        return onlyFwdUnRead;
    }
}
