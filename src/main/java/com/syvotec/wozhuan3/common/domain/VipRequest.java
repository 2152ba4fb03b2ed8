/*
 * Gathers the values of one VIP request. Its scalar fields can only be set, and the otherProps map
 * is the one member that can also be read back.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * 激活或解绑VIP的请求
 */
public class VipRequest {
    /**
     * 编码后的激活码
     */
    private String vp;
    private String deviceId;
    /**
     * A primitive long, so it is zero rather than null when never set.
     */
    private long theTime;
    /**
     * Reg3Req的json
     */
    private String reg3ReqJson;
    private Map<String, String> otherProps;

    public void setVp(String vp) {
        this.vp = vp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTheTime(long theTime) {
        this.theTime = theTime;
    }

    public void setReg3ReqJson(String reg3ReqJson) {
        this.reg3ReqJson = reg3ReqJson;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }
}
