/*
 * Carries one remote command call: the command class and the method to invoke, string parameters,
 * extra properties and a timeout in seconds. Two requests are equal when their cmdId matches,
 * whatever else they hold, and isValid checks the fields a call needs before it is used.
 */
package com.syvotec.wozhuan3.common.domain;

import com.brirodor.base.utils.StringUtils;

import java.util.Map;

/**
 * chat-geek-client向chat-geek-server发起的对chat-geek-client的远程调用的请求封装。
 */
public final class ChatCmdRequest {

    private long cmdId;
    private String cmdClass; // 请求命令的类名
    private String methodName = "execute"; // 调用的方法名
    private Map<String, String> params; // 参数
    private Map<String, String> props; // 额外属性
    private int timeOutInSecs = 60; // 命令执行超时值，单位：秒；默认60秒

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || ChatCmdRequest.class != obj.getClass()) return false;
        ChatCmdRequest o = (ChatCmdRequest) obj;
        // Only cmdId counts, so requests with different classes or parameters but the same id are
        // equal.
        return o.cmdId == this.cmdId;
    }

    public String getCmdClass() {
        return cmdClass;
    }


    public long getCmdId() {
        return cmdId;
    }


    public String getMethodName() {
        return methodName;
    }


    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getProps() {
        return props;
    }


    public int getTimeOutInSecs() {
        return timeOutInSecs;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of cmdId into the low ones, which keeps it consistent with
        // equals; e.g. cmdId 0x100000005 gives 5 ^ 1 = 4.
        return (int) (this.cmdId ^ (this.cmdId >>> 32));
    }


    public boolean isValid() {
        // The default cmdId of 0 fails here, so an id must be set to a positive value first.
        return getCmdId() > 0 && StringUtils.isNotEmpty(getCmdClass()) && StringUtils.isNotEmpty(getMethodName());
    }


    public void setCmdClass(String cmdClass) {
        this.cmdClass = cmdClass;
    }


    public void setCmdId(long cmdId) {
        this.cmdId = cmdId;
    }


    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }


    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }


    public void setTimeOutInSecs(int timeOutInSecs) {
        this.timeOutInSecs = timeOutInSecs;
    }

    @Override
    public String toString() {
        // Leaves out params, props and the timeout.
        return "ChatCmdRequest{" +
            "cmdId=" + cmdId +
            ", cmdClass='" + cmdClass + '\'' +
            ", methodName='" + methodName + '}';
    }

}
