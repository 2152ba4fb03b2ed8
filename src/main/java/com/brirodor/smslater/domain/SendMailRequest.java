/*
 * Describes one email to send for a forwarded message: ids, subject, formatted and raw date, two
 * bodies, sender, recipient, extra props and a flag for SMTP delivery. Identity rests only on
 * smsKey and to, so requests that differ only in other fields count as the same mail.
 */
package com.brirodor.smslater.domain;

import java.util.Map;

/**
 * 发送邮件的请求,以json提交给服务器
 */
public class SendMailRequest {
    private String deviceId;
    private String smsId;
    private String smsKey;
    private String reqId;
    private String subject;
    /**
     * 短信时间,已格式化的文本
     */
    private String date;
    private long smsRecvDate;
    private String body;
    /**
     * body and realBody are kept as two separate texts; only body has a getter here.
     */
    private String realBody;
    private String smsFrom;
    /**
     * 收件人邮箱
     */
    private String to;
    /**
     * Extra key-value pairs; null until setProps is called.
     */
    private Map<String, String> props;
    /**
     * Chooses SMTP delivery for this request; it is write-only in this class.
     */
    private boolean sendViaSMTP;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSmsRecvDate(long smsRecvDate) {
        this.smsRecvDate = smsRecvDate;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRealBody(String realBody) {
        this.realBody = realBody;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setSendViaSMTP(boolean sendViaSMTP) {
        this.sendViaSMTP = sendViaSMTP;
    }

    /**
     * Two requests are the same mail when they carry the same message key to the same address,
     * as in the EMAIL_FWD_STATE_MAP key; the queue drops such duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SendMailRequest that = (SendMailRequest) o;
        // Subject, body, date and the other fields are ignored, and two null keys or two null
        // addresses count as equal.
        return (smsKey == null ? that.smsKey == null : smsKey.equals(that.smsKey))
                && (to == null ? that.to == null : to.equals(that.to));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal requests hash alike; with both null
        // the result is 0, and with a null key it is just to.hashCode().
        int result = smsKey != null ? smsKey.hashCode() : 0;
        result = 31 * result + (to != null ? to.hashCode() : 0);
        return result;
    }
}
