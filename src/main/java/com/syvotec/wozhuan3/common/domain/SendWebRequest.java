package com.syvotec.wozhuan3.common.domain;

/**
 * 转发到网页的请求
 */
public class SendWebRequest extends MessageRequest {
}
