/*
 * Carries one message bound for an account: the message key, the sender and sender name, a body
 * and a separate realBody, the device and extra properties. Access differs by field. deviceId,
 * smsFromName and realBody have setters but no getters. smsKey, smsFrom, body, wxNumber and
 * otherProps can be both set and read.
 */
package com.syvotec.wozhuan3.common.domain.wx;

import java.util.Map;

/**
 * 转发到微信的请求
 */
public class SendWxRequest {
    private String smsKey;
    private String deviceId;
    private String smsFrom;
    private String smsFromName;
    private String body;
    /**
     * Stored apart from body. Nothing in the class links the two, and only body can be read back.
     */
    private String realBody;
    /**
     * 目标微信号
     */
    private String wxNumber;
    private Map<String, String> otherProps;

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public void setSmsFromName(String smsFromName) {
        this.smsFromName = smsFromName;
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

    public String getWxNumber() {
        return wxNumber;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }
}
