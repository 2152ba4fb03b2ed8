/*
 * Models one sent text message as an ISMS, with its own occurTime field where MessageIn uses its
 * receive date.
 */
package com.brirodor.smslater.domain;

import android.provider.Telephony;

/**
 * 发出的短信
 */
public class MessageOut implements ISMS {
    private String messageId;
    private int threadId;
    /**
     * There is no setter for fromAddress or threadId, so within this class they keep null and 0.
     */
    private String fromAddress;
    private String toAddress;
    private String body;
    private long occurTime;

    @Override
    public int getType() {
        // A constant sent type, which tells outgoing messages apart from incoming ones that share
        // the ISMS interface.
        return Telephony.Sms.MESSAGE_TYPE_SENT;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }
}
