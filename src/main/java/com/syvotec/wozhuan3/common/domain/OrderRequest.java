/*
 * Holds one order, both when it is placed and when it is queried. The buyer and product facts go
 * in through setters. The result fields ipnResult and lcKey have getters only, so the sender never
 * sets them here.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 订单:下单及查询订单均使用
 */
public class OrderRequest {
    /**
     * orderNo has both a setter and a getter, so the same field can be sent out and read back.
     */
    private String orderNo;
    /**
     * Defaults to 0 when never set; the setter does not check for a positive count.
     */
    private int orderCount;
    private String subject;
    private String subjectCode;
    private String subjectType;
    private String buyerAppBuild;
    private String buyerAppName;
    private String buyerAppVersion;
    private String buyerDeviceId;
    private String buyerEmail;
    private String buyerUsername;
    /**
     * 支付平台:1 支付宝
     */
    private int platform;
    /**
     * 支付结果:1 已支付
     */
    private int ipnResult;
    /**
     * 购买的激活码
     */
    private String lcKey;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public void setBuyerAppBuild(String buyerAppBuild) {
        this.buyerAppBuild = buyerAppBuild;
    }

    public void setBuyerAppName(String buyerAppName) {
        this.buyerAppName = buyerAppName;
    }

    public void setBuyerAppVersion(String buyerAppVersion) {
        this.buyerAppVersion = buyerAppVersion;
    }

    public void setBuyerDeviceId(String buyerDeviceId) {
        this.buyerDeviceId = buyerDeviceId;
    }

    /**
     * Of all the buyer fields, buyerEmail is the only one with a getter.
     */
    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerUsername(String buyerUsername) {
        this.buyerUsername = buyerUsername;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * When never filled it reads 0, which is not the paid value 1, so an unanswered order reads as
     * unpaid.
     */
    public int getIpnResult() {
        return ipnResult;
    }

    /**
     * Stays null unless filled from outside, since the class has no setter for it.
     */
    public String getLcKey() {
        return lcKey;
    }
}
