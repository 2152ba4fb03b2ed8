package com.brirodor.smslater.domain;

import android.provider.CallLog;

/**
 * 来电记录
 */
public class IncomingCall implements IncomingObject {
    private String callId;
    private String fromAddress;
    private long occurTime;
    /**
     * 通话时长,单位:秒
     */
    private int duration;
    /**
     * CallLog.Calls中的来电类型
     */
    private int callType;

    /**
     * Takes a CallLog.Calls type, such as MISSED_TYPE.
     */
    public static void setCallType(IncomingCall call, int callType) {
        call.callType = callType;
    }

    @Override
    public String getKey() {
        // Messages and calls share the replied-state map, so the key is prefixed by kind.
        return "call_" + callId;
    }

    @Override
    public String getSourceNumber() {
        return fromAddress;
    }

    @Override
    public long getOccurTime() {
        return occurTime;
    }

    /**
     * A rejected call counts as missed too.
     */
    public boolean isMissed() {
        return callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE;
    }

    public boolean isReceived() {
        return callType == CallLog.Calls.INCOMING_TYPE;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
