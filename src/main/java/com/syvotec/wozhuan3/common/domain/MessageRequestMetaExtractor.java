/*
 * Derives metadata strings from a MessageRequest by testing its subclass in turn: a dedup key, a
 * rate-limit key and a type name. A WxRequest whose id contains "email_" is treated as email in
 * both getKey and getType. A null or unrecognized request yields an empty string from each method.
 */
package com.syvotec.wozhuan3.common.domain;

import common.util.Hasher;

/**
 * 用于获取传递的消息请求数据MessageRequest的元数据信息的辅助类。<br />
 *
 */
public class MessageRequestMetaExtractor {

	private static MessageRequestMetaExtractor instance;

	private MessageRequestMetaExtractor() {
	}


	/**
	 * Created lazily on the first call, with no locking.
	 */
	public static MessageRequestMetaExtractor getInstance() {
		if (instance == null) {
			instance = new MessageRequestMetaExtractor();
		}
		return instance;
	}

	/**
	 * 获取模板消息的一个WxRequest的键。
	 */
	private String getWxRequestKey(WxRequest template) {

		String text = template.getText();
		String toUsers = template.getTousers();
		String smsKey = "";
		if (template.getOtherProps() != null) {
			smsKey = template.getOtherProps().get("wx.smsKey");
		}
		// Covers both a missing props map and a map without the key, so the smsKey adds nothing
		// to the hash input.
		if (smsKey == null) {
			smsKey = "";
		}
		String key = null;
		try {
			// The key is the Hasher's hash of smsKey, text and toUsers joined with no separator;
			// e.g. smsKey "" with text "hi" and toUsers "a" hashes "hia".
			key = Hasher.getInstance().hash(smsKey + text + toUsers);
		} catch (Exception e) {
			// ignore
		}
		// A hash failure or a null result falls back to the request id, so the key is null only if
		// the id is.
		if (key == null) {
			// 如果上面异常，用id做key
			key = template.getId();
		}
		return key;
	}

	/**
	 * 获取指定的消息请求参数消息的键
	 */
	public String getKey(MessageRequest messageRequest) {
		if (messageRequest == null) {
			return "";
		}
		if (messageRequest instanceof WxRequest) {
			WxRequest template = (WxRequest) messageRequest;
			// The "email_" test matches anywhere in the id, not only at its start.
			if (template.getId().contains("email_")) {
				// 邮件消息，使用id
				return template.getId();
			} else {
				// 如果是微信消息，则使用消息hash
				return getWxRequestKey(template);
			}
		} else if (messageRequest instanceof SendNetRequest) {
			// Net requests supply their own key, while SendWebRequest, SendWzBotRequest and
			// SendWebhookRequest use their id.
			return ((SendNetRequest) messageRequest).getKey();
		} else if (messageRequest instanceof SendWebRequest) {
			return messageRequest.getId();
		} else if (messageRequest instanceof SendWzBotRequest) {
			return messageRequest.getId();
		} else if (messageRequest instanceof SendWebhookRequest) {
			return messageRequest.getId();
		} else {
			return "";
		}
	}


	public String getRatelimitKey(MessageRequest messageRequest) {
		if (messageRequest == null) {
			return "";
		}
		if (messageRequest instanceof WxRequest) {
			return "";
		} else if (messageRequest instanceof SendNetRequest) {
			return "";
		} else if (messageRequest instanceof SendWebRequest) {
			return "";
		} else if (messageRequest instanceof SendWzBotRequest) {
			return "";
		} else if (messageRequest instanceof SendWebhookRequest) {
			String ratelimitDomain = "rt:";
			ratelimitDomain = ratelimitDomain + "webhook";
			try {
				// Webhook requests to the same target URL share one key, "rt:webhook:" plus the
				// URL's hash; unlike getWxRequestKey, a hash failure here is rethrown unchecked
				// instead of falling back.
				return ratelimitDomain +  ":" + Hasher.getInstance().hash(((SendWebhookRequest) messageRequest).getTargetWebhookUrl());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			return "";
		}
	}

	public String getType(MessageRequest messageRequest) {
		if (messageRequest == null) {
			return "";
		}
		if (messageRequest instanceof WxRequest) {
			if (messageRequest.getId().contains("email_")) {
				return "email";
			} else {
				return "wx";
			}
		} else if (messageRequest instanceof SendNetRequest) {
			return "net";
		} else if (messageRequest instanceof SendWebRequest) {
			return "web";
		} else if (messageRequest instanceof  SendWzBotRequest) {
			return "wzbot";
		} else if (messageRequest instanceof SendWebhookRequest) {
			return "webhook";
		} else {
			return "";
		}
	}
}
