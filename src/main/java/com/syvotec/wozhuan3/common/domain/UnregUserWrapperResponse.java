/*
 * Holds one text field with a getter only; it is null until filled.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 注销用户的应答,内容已加密
 */
public class UnregUserWrapperResponse {
    private String response;

    public String getResponse() {
        return response;
    }
}
