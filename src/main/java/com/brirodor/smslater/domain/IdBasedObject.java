/*
 * Lets code read and replace an object's string identifier through one getter and one setter.
 */
package com.brirodor.smslater.domain;

/**
 * 以字符串id标识的对象
 */
public interface IdBasedObject {

    String getId();

    void setId(String id);
}
