package com.syvotec.wozhuan3.common.domain;

/**
 * 转发到微信小助手的请求
 */
public class SendWzBotRequest extends MessageRequest {
}
