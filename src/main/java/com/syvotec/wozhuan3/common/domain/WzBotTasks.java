/*
 * Describes one bot message task: a key, the content, the target usernames, a device and the
 * first-try time, plus extra properties. Only key and targetUsernames decide identity, while
 * equals and hashCode ignore content, device, time and otherProps. Two tasks with the same key and
 * recipients therefore become one entry in a HashSet or one HashMap key, even when their content
 * differs. deviceId and firstTryTime can only be written.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * 发给微信小助手(Telegram)的消息任务
 */
public class WzBotTasks {
    private String key;
    private String messageContent;
    /**
     * 目标用户名,以空格分隔
     */
    private String targetUsernames;
    private String deviceId;
    /**
     * 首次尝试发送的时间
     */
    private long firstTryTime;
    private Map<String, String> otherProps;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getTargetUsernames() {
        return targetUsernames;
    }

    public void setTargetUsernames(String targetUsernames) {
        this.targetUsernames = targetUsernames;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirstTryTime(long firstTryTime) {
        this.firstTryTime = firstTryTime;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    /**
     * The same task is the same key sent to the same usernames, as in the sent-state hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WzBotTasks that = (WzBotTasks) o;
        // Both checks are null-safe, so two null keys count as equal. Recipients must match as
        // whole strings, so "a b" and "b a" are different tasks.
        return (key == null ? that.key == null : key.equals(that.key))
                && (targetUsernames == null ? that.targetUsernames == null : targetUsernames.equals(that.targetUsernames));
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, with null counted as 0, so equal tasks
        // always hash alike. For example, a null key with null targets gives 31*0+0 = 0.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (targetUsernames != null ? targetUsernames.hashCode() : 0);
        return result;
    }
}
