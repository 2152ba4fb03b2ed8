/*
 * Collects one user's account and device details in private fields that only setters write. The
 * class has no getters and no logic, so it carries values exactly as set: strings and the two Long
 * times stay null until set, and the two int counts stay zero.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Properties;

/**
 * 注册用户及设备信息,以json提交给服务器
 */
public class User {
    private String deviceId;
    private String userName;
    private String mobileNumber;
    private String osVersion;
    private String osApiLevel;
    private String device;
    private String brand;
    private String hardware;
    private String manu;
    private String model;
    /**
     * 应用渠道
     */
    private String product;
    private String version;
    private int fwdCount;
    private int ruleCount;
    /**
     * A boxed Long, so a time that was never set stays null rather than zero, unlike the int
     * counts above it.
     */
    private Long createTime;
    private Long lastLoginTime;
    /**
     * Extra key-value pairs beyond the named fields; null until setOtherProps is called.
     */
    private Properties otherProps;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsApiLevel(String osApiLevel) {
        this.osApiLevel = osApiLevel;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFwdCount(int fwdCount) {
        this.fwdCount = fwdCount;
    }

    public void setRuleCount(int ruleCount) {
        this.ruleCount = ruleCount;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Stores the caller's Properties object by reference, so later changes the caller makes to it
     * show up here.
     */
    public void setOtherProps(Properties otherProps) {
        this.otherProps = otherProps;
    }
}
