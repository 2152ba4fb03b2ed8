/*
 * Holds four content options for forwarding plus a custom suffix text as a plain bean; it has one
 * getter and one setter per field and no logic, so the choices are only stored here.
 */
package com.brirodor.smslater.domain;

/**
 * 转发内容设置:附带来源号码、联系人名称、本机号码及自定义后缀
 */
public class FwdContentSettingsRule {
    private boolean includeSourcePhoneNumber;
    private boolean includeSourceContactName;
    private boolean includeLocalPhoneNumber;
    /**
     * The switch and the text are independent: turning the switch off keeps customSuffix, and
     * nothing here checks that a text exists when it is on.
     */
    private boolean useCustomSuffix;
    /**
     * Null until setCustomSuffix is called; stored as given, with no trimming.
     */
    private String customSuffix;

    public boolean isIncludeSourcePhoneNumber() {
        return includeSourcePhoneNumber;
    }

    public void setIncludeSourcePhoneNumber(boolean includeSourcePhoneNumber) {
        this.includeSourcePhoneNumber = includeSourcePhoneNumber;
    }

    public boolean isIncludeSourceContactName() {
        return includeSourceContactName;
    }

    public void setIncludeSourceContactName(boolean includeSourceContactName) {
        this.includeSourceContactName = includeSourceContactName;
    }

    public boolean isIncludeLocalPhoneNumber() {
        return includeLocalPhoneNumber;
    }

    public void setIncludeLocalPhoneNumber(boolean includeLocalPhoneNumber) {
        this.includeLocalPhoneNumber = includeLocalPhoneNumber;
    }

    public boolean isUseCustomSuffix() {
        return useCustomSuffix;
    }

    public void setUseCustomSuffix(boolean useCustomSuffix) {
        this.useCustomSuffix = useCustomSuffix;
    }

    public String getCustomSuffix() {
        return customSuffix;
    }

    public void setCustomSuffix(String customSuffix) {
        this.customSuffix = customSuffix;
    }
}
