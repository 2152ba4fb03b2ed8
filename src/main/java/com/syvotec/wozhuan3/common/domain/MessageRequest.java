/*
 * The id has a getter but no setter, so it is only filled from outside.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 转发消息请求的基类,各种转发方式各有子类
 */
public abstract class MessageRequest {
    private String id;

    public String getId() {
        return id;
    }
}
