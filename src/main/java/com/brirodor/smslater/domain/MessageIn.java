/*
 * Models one received text message in two roles: as an ISMS record and as an IncomingObject for
 * auto-reply, with getSourceNumber and getOccurTime mapped onto fromAddress and recvDate. Besides
 * the original body it keeps tempBody, the text actually forwarded, so preparing a forward leaves
 * body untouched.
 */
package com.brirodor.smslater.domain;

import android.provider.Telephony;

/**
 * 收到的短信
 */
public class MessageIn implements ISMS, IncomingObject {
    private String messageId;
    /**
     * getThreadId and getToAddress read these two fields, but this class has no setter for them,
     * so here they keep 0 and null.
     */
    private int threadId;
    private String fromAddress;
    private String toAddress;
    private String body;
    /**
     * 转发时实际发送的内容,由原内容加前后缀生成
     */
    private String tempBody;
    /**
     * 短信的接收时间
     */
    private long recvDate;
    /**
     * 本机收到短信的时间
     */
    private long myRecvDate;

    @Override
    public String getKey() {
        // Messages and calls share the replied-state map, so the key is prefixed by kind.
        return "sms_" + messageId;
    }

    @Override
    public String getSourceNumber() {
        // Returns the same value as getFromAddress, so both interfaces see one sender.
        return fromAddress;
    }

    /**
     * The time the message carries, the same as getRecvDate.
     */
    @Override
    public long getOccurTime() {
        return recvDate;
    }

    @Override
    public int getType() {
        // Fixed to the inbox type whatever the fields hold; MessageOut returns the sent type
        // instead.
        return Telephony.Sms.MESSAGE_TYPE_INBOX;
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

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTempBody() {
        return tempBody;
    }

    public void setTempBody(String tempBody) {
        this.tempBody = tempBody;
    }

    public long getRecvDate() {
        return recvDate;
    }

    public void setRecvDate(long recvDate) {
        this.recvDate = recvDate;
    }

    public void setMyRecvDate(long myRecvDate) {
        this.myRecvDate = myRecvDate;
    }
}
