/*
 * Holds one text field, which is set but never read back here.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 注销用户的请求,内容已加密
 */
public class UnregUserWrapperRequest {
    private String request;

    public void setRequest(String request) {
        this.request = request;
    }
}
