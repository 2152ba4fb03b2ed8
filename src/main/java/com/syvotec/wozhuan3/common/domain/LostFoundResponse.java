/*
 * Carries a result code, where 0 means success, a message and a creation time, using the same code
 * values as LoginResponse; the one-argument failure factory passes its message through
 * TextSanitizer first.
 */
package com.syvotec.wozhuan3.common.domain;

import common.util.TextSanitizer;

public class LostFoundResponse {

	public static final int RESULT_CODE_SUCCESS = 0; // 成功

	public static final int RESULT_CODE_FAILED_INPUTS_NOT_VALID = 1; // 无效输入

	public static final int RESULT_CODE_FAILED_LOGIN_FAILED = 2; // 登录失败

	public static final int RESULT_CODE_FAILED_DATABASE_ERROR = 4; // 数据库错误

	public static final int RESULT_CODE_FAILED_NOKNOWN_ERROR = 5; // 未知错误

	private int code; // 结果码，0=成功，other:=失败

	private String message; // 操作结果提示信息

	private long time; // 创建时间戳

	public LostFoundResponse() {
		// Every factory builds through this constructor, so each result starts out with its
		// creation time.
		this.setTime(System.currentTimeMillis());
	}

	public static LostFoundResponse failed(String message) {
		// Only this factory sanitizes; failed(message, code) and setMessage store the text as
		// given.
		return failed(TextSanitizer.sanitize(message), RESULT_CODE_FAILED_INPUTS_NOT_VALID);
	}

	public static LostFoundResponse failed(String message, int code) {
		LostFoundResponse res = new LostFoundResponse();
		res.setMessage(message);
		res.setCode(code);
		return res;
	}

	public static LostFoundResponse success() {
		LostFoundResponse res = new LostFoundResponse();
		res.setCode(RESULT_CODE_SUCCESS);
		return res;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public long getTime() {
		return time;
	}

	public boolean isSuccessful() {
		// Codes other than 0, known or not, count as failure.
		return this.code == RESULT_CODE_SUCCESS;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "LoginResponse{" +
			"code=" + code +
			", message='" + message + '\'' +
			", time=" + time +
			'}';
	}
}
