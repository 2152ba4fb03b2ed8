/*
 * A number paired with a checked flag for selection; the number is fixed at construction and only
 * the flag changes.
 */
package com.brirodor.smslater.domain;

/**
 * 可选择的网络转发号码
 */
public class NetNumber {
    private String number;
    private boolean checked;

    public NetNumber(String number, boolean checked) {
        this.number = number;
        this.checked = checked;
    }

    /**
     * Flips the flag, e.g. true becomes false.
     */
    public void toggleChecked() {
        checked = !checked;
    }

    public String getNumber() {
        return number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
