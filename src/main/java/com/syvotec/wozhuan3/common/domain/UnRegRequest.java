/*
 * Carries user name, device, password and time for an unregister call. All four are strings with
 * setters only, so time goes in as text, not as a number.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 注销用户的请求
 */
public class UnRegRequest {
    private String time;
    private String userName;
    private String deviceId;
    private String userPasswd;

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserPasswd(String userPasswd) {
        this.userPasswd = userPasswd;
    }
}
