/*
 * Holds one record of a timed rule run: when it ran, its targets, the rule name, the content and
 * its type, a message and whether it succeeded. It is a plain bean with getters and setters and no
 * logic.
 */
package com.brirodor.smslater.domain;

/**
 * 定时规则执行记录
 */
public class AlarmLog {
    /**
     * Kept as a raw long; the class does not fix its unit, so readers must match whoever fills it.
     */
    private long datetime;
    private String targets;
    private String ruleName;
    private String messageContent;
    private String messageType;
    /**
     * Separate from messageContent; the class keeps both without linking them.
     */
    private String message;
    /**
     * Only a failed run sets this; every other log counts as a success.
     */
    private boolean success = true;

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getTargets() {
        return targets;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
