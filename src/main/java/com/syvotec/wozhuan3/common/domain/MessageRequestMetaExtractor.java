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
	 * Created on the first call and reused afterwards.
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

		// The hash input is the "wx.smsKey" prop, the text and the recipients in that order; null
		// text or recipients enter as the word "null".
		String username = template.getText();
		String toUsers = template.getTousers();
		String subject = "";
		if (template.getOtherProps() != null) {
			subject = template.getOtherProps().get("wx.smsKey");
		}
		// Covers both a missing props map and a map without the key, so the subject adds nothing
		// to the hash input.
		if (subject == null) {
			subject = "";
		}
		String rt = null;
		try {
			rt = Hasher.getInstance().hash(subject + username + toUsers);
		} catch (Exception e) {
			// ignore
		}
		// Falls back to the request id when hashing throws, so a key is still returned.
		if (rt == null) {
			// 如果上面异常，用id做key
			rt = template.getId();
		}
		return rt;
	}

	/**
	 * 获取指定的消息请求参数消息的键
	 */
	public String getKey(MessageRequest messageRequest) {
		if (messageRequest == null) {
			return "";
		}
		// Null and unlisted request types yield an empty key.
		if (messageRequest instanceof WxRequest) {
			WxRequest template = (WxRequest) messageRequest;
			// An id containing "email_" anywhere marks an email request, which keeps its id as
			// key; getType uses the same test.
			if (template.getId().contains("email_")) {
				// 邮件消息，使用id
				return template.getId();
			} else {
				// 如果是微信消息，则使用消息hash
				return getWxRequestKey(template);
			}
		} else if (messageRequest instanceof SendNetRequest) {
			SendNetRequest template = (SendNetRequest) messageRequest;
			return template.getKey();
		} else if (messageRequest instanceof SendWebRequest) {
			SendWebRequest template = (SendWebRequest) messageRequest;
			return template.getId();
		} else if (messageRequest instanceof SendWzBotRequest) {
			SendWzBotRequest template = (SendWzBotRequest) messageRequest;
			return template.getId();
		} else if (messageRequest instanceof SendWebhookRequest) {
			SendWebhookRequest template = (SendWebhookRequest) messageRequest;
			return template.getId();
		} else {
			return "";
		}
	}


	/**
	 * Only webhook requests get a rate-limit key, "rt:webhook:" followed by the hash of the target
	 * URL, so requests to one URL share a limit; other types return empty.
	 */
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
			SendWebhookRequest template = (SendWebhookRequest) messageRequest;
			try {
				return ratelimitDomain +  ":" + Hasher.getInstance().hash(template.getTargetWebhookUrl());
			} catch (Exception e) {
				// Unlike getKey, a hashing failure here is rethrown unchecked instead of replaced
				// by a fallback.
				throw new RuntimeException(e);
			}
		} else {
			return "";
		}
	}

	/**
	 * Returns "email", "wx", "net", "web", "wzbot" or "webhook", and empty for null or other
	 * types.
	 */
	public String getType(MessageRequest messageRequest) {
		if (messageRequest == null) {
			return "";
		}
		if (messageRequest instanceof WxRequest) {
			WxRequest template = (WxRequest) messageRequest;
			if (template.getId().contains("email_")) {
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
