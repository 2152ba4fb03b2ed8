/*
 * successful defaults to false and code to 0, so an unfilled response reads as failed.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 注销用户的应答
 */
public class UnRegResponse {
    private boolean successful;
    /**
     * 失败时的错误码
     */
    private int code;

    public boolean isSuccessful() {
        return successful;
    }

    public int getCode() {
        return code;
    }
}
