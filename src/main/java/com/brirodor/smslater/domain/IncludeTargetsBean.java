/*
 * Records which forward channels are on and, for most of them, the target text that goes with
 * each; every channel but the web one pairs a boolean switch with a String of targets. It has no
 * logic, so a switch can be on with null or empty targets and the reverse.
 */
package com.brirodor.smslater.domain;

/**
 * 转发目标:短信、网页、微信、网络号码及邮箱
 */
public class IncludeTargetsBean {
    private boolean fwdToSMS;
    /**
     * Targets are raw text; this class does not split or validate them, and they stay null until
     * set.
     */
    private String fwdToSMSTargets;
    /**
     * The web channel has only a switch and no target field.
     */
    private boolean fwdToWeb;
    private boolean fwdToWx;
    private String fwdToWxTargets;
    /**
     * Switches and target strings are independent: clearing a switch keeps its targets, so they
     * are still there if it is turned on again.
     */
    private boolean fwdToNet;
    private String fwdToNetTargets;
    private boolean fwdToEmail;
    private String fwdToEmailTargets;

    public boolean isFwdToSMS() {
        return fwdToSMS;
    }

    public void setFwdToSMS(boolean fwdToSMS) {
        this.fwdToSMS = fwdToSMS;
    }

    public String getFwdToSMSTargets() {
        return fwdToSMSTargets;
    }

    public void setFwdToSMSTargets(String fwdToSMSTargets) {
        this.fwdToSMSTargets = fwdToSMSTargets;
    }

    public boolean isFwdToWeb() {
        return fwdToWeb;
    }

    public void setFwdToWeb(boolean fwdToWeb) {
        this.fwdToWeb = fwdToWeb;
    }

    public boolean isFwdToWx() {
        return fwdToWx;
    }

    public void setFwdToWx(boolean fwdToWx) {
        this.fwdToWx = fwdToWx;
    }

    public String getFwdToWxTargets() {
        return fwdToWxTargets;
    }

    public void setFwdToWxTargets(String fwdToWxTargets) {
        this.fwdToWxTargets = fwdToWxTargets;
    }

    public boolean isFwdToNet() {
        return fwdToNet;
    }

    public void setFwdToNet(boolean fwdToNet) {
        this.fwdToNet = fwdToNet;
    }

    public String getFwdToNetTargets() {
        return fwdToNetTargets;
    }

    public void setFwdToNetTargets(String fwdToNetTargets) {
        this.fwdToNetTargets = fwdToNetTargets;
    }

    public boolean isFwdToEmail() {
        return fwdToEmail;
    }

    public void setFwdToEmail(boolean fwdToEmail) {
        this.fwdToEmail = fwdToEmail;
    }

    public String getFwdToEmailTargets() {
        return fwdToEmailTargets;
    }

    public void setFwdToEmailTargets(String fwdToEmailTargets) {
        this.fwdToEmailTargets = fwdToEmailTargets;
    }
}
