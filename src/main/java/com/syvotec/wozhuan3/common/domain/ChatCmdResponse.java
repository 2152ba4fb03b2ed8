/*
 * Carries the outcome of one remote command back to its requester, tied to the request by
 * cmdReqId, with a status code, optional text content, the executing device's id and extra
 * properties. The STATUS_ constants give the codes for receipt, completion, failure and timeout.
 * The constructors fill the id, the status and optionally the content and props, while deviceId is
 * set only through its setter.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * chat-geek-client 对chat-geek-server端发起的chat-geek-client远程调用操作的结果的请求封装。
 */
public final class ChatCmdResponse {

    /**
     * 正式执行完成后的成功状态
     */
    public static final int STATUS_EXEC_REAL_SUCCESS = 200;

    /**
     * 失败状态
     */
    public static final int STATUS_FAILED = 500;

    /**
     * 执行超时状态
     */
    public static final int STATUS_EXEC_TIMEOUT = 501;

    /**
     * CmdReq收到成功状态
     */
    public static final int STATUS_RECVED_OK = 199;


    private long cmdReqId; // 发起请求的命令Id

    /**
     * Not checked against the STATUS_ constants; any int is accepted.
     */
    private int respStatus; // 响应状态

    private String respContent; // 响应内容

    private String deviceId; // 命令执行的终端设备Id

    private Map<String, String> props; // 额外属性

    /**
     * Leaves cmdReqId and respStatus at 0, which matches none of the STATUS_ constants.
     */
    public ChatCmdResponse() {
    }

    public ChatCmdResponse(long cmdReqId, int respStatus) {
        // Leaves respContent null.
        this(cmdReqId, respStatus, null);
    }

    public ChatCmdResponse(long cmdReqId, int respStatus, String respContent) {
        this.cmdReqId = cmdReqId;
        this.respStatus = respStatus;
        this.respContent = respContent;
    }

    public ChatCmdResponse(long cmdReqId, int respStatus, String respContent, Map<String, String> props) {
        // Chains through the three-argument constructor, so props is the only field it sets
        // itself.
        this(cmdReqId, respStatus, respContent);
        this.props = props;
    }

    public long getCmdReqId() {
        return cmdReqId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getProps() {
        return props;
    }


    public String getRespContent() {
        return respContent;
    }


    public int getRespStatus() {
        return respStatus;
    }


    public void setCmdReqId(long cmdReqId) {
        this.cmdReqId = cmdReqId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }


    public void setRespContent(String respContent) {
        this.respContent = respContent;
    }


    public void setRespStatus(int respStatus) {
        this.respStatus = respStatus;
    }

    @Override
    public String toString() {
        // props is left out of the text.
        return "ChatCmdResponse{" +
            "cmdReqId=" + cmdReqId +
            ", respStatus=" + respStatus +
            ", respContent='" + respContent + '\'' +
            ", deviceId='" + deviceId + '\'' +
            '}';
    }
}
