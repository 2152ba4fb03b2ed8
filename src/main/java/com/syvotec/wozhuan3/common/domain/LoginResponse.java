/*
 * Builds the answer to a login: a result code where 0 means success, a message, a creation time,
 * and the mobile number, nick name and backup flag, which only the setters fill. Each constructor
 * call stamps the current time, the static factories go through that constructor, and isSuccessful
 * reads nothing but the code.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 登录的返回对象
 */
public class LoginResponse {

	public static final int RESULT_CODE_SUCCESS = 0; // 成功

	public static final int RESULT_CODE_FAILED_INPUTS_NOT_VALID = 1; // 无效输入

	public static final int RESULT_CODE_FAILED_LOGIN_FAILED = 2; // 登录失败

	public static final int RESULT_CODE_FAILED_DATABASE_ERROR = 4; // 数据库错误
	
	public static final int RESULT_CODE_FAILED_NOKNOWN_ERROR = 5; // 未知错误

	private int code; // 结果码，0=成功，other:=失败

	private String message; // 操作结果提示信息

	private long time; // 创建时间戳

	private String mobileNumber;
	
	private String nickName;

	/**
	 * False unless setHasBackup is called; no factory sets it.
	 */
	private boolean hasBackup;

	public LoginResponse() {
		this.setTime(System.currentTimeMillis());
	}

	public static LoginResponse failed(String message) {
		// With no code given, a failure defaults to code 1, invalid input.
		return failed(message, RESULT_CODE_FAILED_INPUTS_NOT_VALID);
	}

	public static LoginResponse failed(String message, int code) {
		LoginResponse res = new LoginResponse();
		res.setMessage(message);
		res.setCode(code);
		return res;
	}

	public static LoginResponse success() {
		LoginResponse res = new LoginResponse();
		res.setCode(RESULT_CODE_SUCCESS);
		// The message stays null on success.
		return res;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public long getTime() {
		return time;
	}

	public boolean isHasBackup() {
		return hasBackup;
	}

	public boolean isSuccessful() {
		// Any code other than 0 is a failure, including values with no constant, such as 3;
		// failed(msg, 0) would count as a success.
		return this.code == RESULT_CODE_SUCCESS;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setHasBackup(boolean hasBackup) {
		this.hasBackup = hasBackup;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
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
			", mobileNumber='" + mobileNumber + '\'' +
			", nickName='" + nickName + '\'' +
			", hasBackup=" + hasBackup +
			'}';
	}
}
