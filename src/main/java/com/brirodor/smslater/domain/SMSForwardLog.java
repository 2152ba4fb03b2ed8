/*
 * One forward-log record: source and target, message text and id, whether the forward was
 * automatic, the device, the time and the send result, plus three spare text fields. It is a plain
 * bean, so filling and storing rows is left to the code that uses it.
 */
package com.brirodor.smslater.domain;

/**
 * 短信转发记录,对应fwd_logs表
 */
public class SMSForwardLog {
    /**
     * A numeric row id, separate from the message's own String msgId.
     */
    private long id;
    private String from;
    private String to;
    private String msg;
    /**
     * Only a getter exists for msgId, so it cannot be set through this class.
     */
    private String msgId;
    private boolean autoForward;
    private String deviceId;
    private long time;
    /**
     * The send result is stored as text, not as a code.
     */
    private String msgSentResult;
    /**
     * Extra fields with no fixed meaning here; each stays null until set.
     */
    private String ext1;
    private String ext2;
    private String ext3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isAutoForward() {
        return autoForward;
    }

    public void setAutoForward(boolean autoForward) {
        this.autoForward = autoForward;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsgSentResult() {
        return msgSentResult;
    }

    public void setMsgSentResult(String msgSentResult) {
        this.msgSentResult = msgSentResult;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }
}
