package com.brirodor.base;

/**
 * Something that reports to one listener of type T.
 */
public interface ListenerAware<T> {
    void setListener(T listener);
}
