/*
 * Carries the settings that go into a backup as one object for JSON saving: the master switch, the
 * rule list, the lock switch with its email, password and phone, and two number lists. Lists are
 * held as strings, so they are saved exactly as given.
 */
package com.brirodor.smslater.domain;

/**
 * 备份的设置内容,以json保存
 */
public class BackupSettings {
    private boolean masterSwitch;
    /**
     * The whole rule list kept as one string, not as parsed rule objects.
     */
    private String strRuleList;
    private boolean lockSwitchOn;
    private String lockEmail;
    private String lockPasswd;
    private String lockPhone;
    /**
     * Already JSON text, so it ends up as a string nested inside the backup's own JSON.
     */
    private String wxNumbersJson;
    private String netNumbers;

    public boolean isMasterSwitch() {
        return masterSwitch;
    }

    public void setMasterSwitch(boolean masterSwitch) {
        this.masterSwitch = masterSwitch;
    }

    public String getStrRuleList() {
        return strRuleList;
    }

    public void setStrRuleList(String strRuleList) {
        this.strRuleList = strRuleList;
    }

    public boolean isLockSwitchOn() {
        return lockSwitchOn;
    }

    public void setLockSwitchOn(boolean lockSwitchOn) {
        this.lockSwitchOn = lockSwitchOn;
    }

    public String getLockEmail() {
        return lockEmail;
    }

    public void setLockEmail(String lockEmail) {
        this.lockEmail = lockEmail;
    }

    public String getLockPasswd() {
        return lockPasswd;
    }

    public void setLockPasswd(String lockPasswd) {
        this.lockPasswd = lockPasswd;
    }

    public String getLockPhone() {
        return lockPhone;
    }

    public void setLockPhone(String lockPhone) {
        this.lockPhone = lockPhone;
    }

    public String getWxNumbersJson() {
        return wxNumbersJson;
    }

    public void setWxNumbersJson(String wxNumbersJson) {
        this.wxNumbersJson = wxNumbersJson;
    }

    public String getNetNumbers() {
        return netNumbers;
    }
}
