/*
 * Adds a target webhook URL to the id, with a getter and no setter.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 转发到webhook的请求
 */
public class SendWebhookRequest extends MessageRequest {
    private String targetWebhookUrl;

    public String getTargetWebhookUrl() {
        return targetWebhookUrl;
    }
}
