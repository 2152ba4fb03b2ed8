/*
 * Holds a VIP reply read-only: both strings have getters but no setters, so they stay null unless
 * filled from outside the class.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 激活VIP的应答
 */
public class VipResponse {
    /**
     * RegResponse的json
     */
    private String regResponseJson;
    /**
     * 授权信息,失败时为failed
     */
    private String vipResult;

    public String getRegResponseJson() {
        return regResponseJson;
    }

    public String getVipResult() {
        return vipResult;
    }
}
