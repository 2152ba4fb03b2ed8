/*
 * Names the states of a forwarded message and sorts them: state 6 is success, states 0, 3, 4 and 5
 * are failures, and either kind counts as finished.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 转发消息相关的状态及方法
 */
public final class FwdStates {

    private FwdStates() {
    }

    /**
     * 等待服务器发送
     */
    public static final int FWD_MSG_STATE_TOSUBMIT = 0;

    /**
     * 服务器发送成功，等待客户端查询
     */
    public static final int FWD_MSG_STATE_SUBMITED_OK = 2;

    /**
     * 服务器发送失败
     */
    public static final int FWD_MSG_STATE_SUBMITED_FAILED = 3;

    /**
     * 客户端发送失败
     */
    public static final int FWD_MSG_STATE_DEST_SEND_FAILED = 4;

    /**
     * 找不到接收方
     */
    public static final int FWD_MSG_STATE_DEST_NOT_FOUND = 5;

    /**
     * 接收方接收到消息
     */
    public static final int FWD_MSG_STATE_DEST_RECVED = 6;

    /**
     * 指定的状态值是否属于成功失败状态id
     */
    public static boolean isFwdEnd(int state) {
        // State 2 and any value outside the constants give false, so they are the only states that
        // stay unfinished.
        return isFailed(state) || isSuccess(state);
    }

    private static boolean isSuccess(int state) {
        return state == FWD_MSG_STATE_DEST_RECVED;
    }

    /**
     * 是否失败
     */
    public static boolean isFailed(int state) {
        // Counts TOSUBMIT (0) as a failure, so a message not yet sent also reads as ended in
        // isFwdEnd.
        return state == FWD_MSG_STATE_TOSUBMIT ||
            state == FWD_MSG_STATE_DEST_NOT_FOUND ||
            state == FWD_MSG_STATE_SUBMITED_FAILED ||
            state == FWD_MSG_STATE_DEST_SEND_FAILED;
    }

    /**
     * 是否不是成功状态
     */
    public static boolean isNotSuccess(int state) {
        // True for every state but 6, including 2 and unknown values.
        return !isSuccess(state);
    }

}
