/*
 * Holds a code, a text message, extra properties and a timestamp; the code says which kind of
 * notice it is, using the RESP_CODE_ constants.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 *  用于电脑聊天机器人 与手机之间的交互
 */
public class ChatResponse {

	public static final int RESP_CODE_SERVER_STOPPED = -1;

	public static final int RESP_CODE_RULE_NUMBER_ONLINE = 1; // 上线通知

	public static final int RESP_CODE_RULE_NUMBER_OFFLINE = 2; // 下线通知

	public static final int RESP_CODE_MESSAGE = 3; // 纯文字消息

	public static final int RESP_CODE_RULE_NUMBER_ALL = 4; // 所有在线号码

	public static final int RESP_CODE_UPDATE_ENCKEYID = 5; // 更新EncKeyId

	int code;

	String msg;

	private Map<String, String> props;

	long responseDate;

	public ChatResponse() {
		// Only this constructor stamps the current time in milliseconds.
		setResponseDate(System.currentTimeMillis());
	}

	public ChatResponse(int code) {
		// Does not chain to the no-argument constructor, so responseDate stays 0 until
		// setResponseDate is called.
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Map<String, String> getProps() {
		return props;
	}

	public long getResponseDate() {
		return responseDate;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setProps(Map<String, String> props) {
		this.props = props;
	}

	public void setResponseDate(long responseDate) {
		this.responseDate = responseDate;
	}

	@Override
	public String toString() {
		// Shows code, msg and props but not responseDate.
		return "chatResponse:" + code + "---" + msg + "---" + props;
	}
}
