/*
 * Outcome of a license check as a valid flag, a warning flag and a message.
 */
package com.brirodor.smslater.domain;

/**
 * 授权检查结果
 */
public class CheckLicenseResult {
    /**
     * A check that finds nothing wrong leaves the result valid.
     */
    private boolean valid = true;
    /**
     * Starts false and is independent of valid, so a result can be valid and still warn.
     */
    private boolean warning;
    private String message;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
