package com.brirodor.base;

/**
 * Decides whether a screen may be used: isValid for a currently valid licence, isLifetime for a
 * lifetime one.
 */
public interface ActivityPolicy {
    boolean isLifetime(BaseSubActivity activity);

    boolean isValid(BaseSubActivity activity);
}
