/*
 * Carries a send-email flag, a content text and a target email address as a plain bean.
 */
package com.brirodor.smslater.domain;

/**
 * 快速设置
 */
public class QuickSettings {
    /**
     * Write-only here: a setter exists but no getter.
     */
    private boolean sendEmail;
    private String content;
    private String targetEmailAddress;

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetEmailAddress() {
        return targetEmailAddress;
    }

    public void setTargetEmailAddress(String targetEmailAddress) {
        this.targetEmailAddress = targetEmailAddress;
    }
}
