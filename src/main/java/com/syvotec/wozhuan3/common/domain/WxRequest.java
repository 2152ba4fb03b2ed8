/*
 * Adds a text, its recipients and extra properties to the fields inherited from MessageRequest;
 * all three are read-only here, with getters and no setters.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * 微信模板消息请求;id含email_时为邮件请求
 */
public class WxRequest extends MessageRequest {
    private String text;
    /**
     * 接收者
     */
    private String tousers;
    private Map<String, String> otherProps;

    public String getText() {
        return text;
    }

    public String getTousers() {
        return tousers;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }
}
