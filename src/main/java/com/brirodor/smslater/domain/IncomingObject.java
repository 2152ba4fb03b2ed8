package com.brirodor.smslater.domain;

/**
 * 来电或来信,自动回复的对象
 */
public interface IncomingObject {

    /**
     * Identifies this call or message among all incoming objects.
     */
    String getKey();

    String getSourceNumber();

    long getOccurTime();
}
