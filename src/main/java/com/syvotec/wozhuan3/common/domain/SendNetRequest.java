/*
 * Adds a key to the inherited id; both have getters only.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 通过网络转发到其它设备的请求
 */
public class SendNetRequest extends MessageRequest {
    private String key;

    public String getKey() {
        return key;
    }
}
