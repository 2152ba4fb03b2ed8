/*
 * A read-only view of one text message, shared by incoming and outgoing messages; getType tells
 * which kind it is.
 */
package com.brirodor.smslater.domain;

/**
 * 一条短信(收到或发出)
 */
public interface ISMS {

    String getFromAddress();

    int getThreadId();

    String getToAddress();

    long getOccurTime();

    String getBody();

    int getType();

    String getMessageId();
}
