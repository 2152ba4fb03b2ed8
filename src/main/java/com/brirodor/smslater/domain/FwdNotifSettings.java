/*
 * Holds the settings for forwarding notification-bar messages: a master switch, an all-apps flag,
 * per-app flags, two content strings and an IncludeTargetsBean that says where matches go. It is a
 * plain bean with no logic, so how the flags combine is left to the code that reads it.
 */
package com.brirodor.smslater.domain;

/**
 * 通知栏消息转发设置,以json保存
 */
public class FwdNotifSettings {
    private boolean switchOn;
    /**
     * 转发所有应用的通知
     */
    private boolean fwdAll;
    /**
     * The per-app flags are stored apart from fwdAll; setting fwdAll does not change them, and
     * nothing here reconciles the two.
     */
    private boolean fwdWx;
    private boolean fwdQQ;
    private boolean fwdTelegram;
    private boolean fwdWhatsApp;
    /**
     * Both content strings are kept as entered, with no parsing or null check here.
     */
    private String filterContent;
    private String excludeContent;
    /**
     * Null until setTargets is called.
     */
    private IncludeTargetsBean targets;

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean isFwdAll() {
        return fwdAll;
    }

    public void setFwdAll(boolean fwdAll) {
        this.fwdAll = fwdAll;
    }

    public boolean isFwdWx() {
        return fwdWx;
    }

    public void setFwdWx(boolean fwdWx) {
        this.fwdWx = fwdWx;
    }

    public boolean isFwdQQ() {
        return fwdQQ;
    }

    public void setFwdQQ(boolean fwdQQ) {
        this.fwdQQ = fwdQQ;
    }

    public boolean isFwdTelegram() {
        return fwdTelegram;
    }

    public void setFwdTelegram(boolean fwdTelegram) {
        this.fwdTelegram = fwdTelegram;
    }

    public boolean isFwdWhatsApp() {
        return fwdWhatsApp;
    }

    public void setFwdWhatsApp(boolean fwdWhatsApp) {
        this.fwdWhatsApp = fwdWhatsApp;
    }

    public String getFilterContent() {
        return filterContent;
    }

    public void setFilterContent(String filterContent) {
        this.filterContent = filterContent;
    }

    public String getExcludeContent() {
        return excludeContent;
    }

    public void setExcludeContent(String excludeContent) {
        this.excludeContent = excludeContent;
    }

    public IncludeTargetsBean getTargets() {
        return targets;
    }

    public void setTargets(IncludeTargetsBean targets) {
        this.targets = targets;
    }
}
