/*
 * Only a setter exists, and the value is never read back here.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 注册请求,reqJson为加密后的用户信息
 */
public class Reg3Req {
    private String reqJson;

    public void setReqJson(String reqJson) {
        this.reqJson = reqJson;
    }
}
