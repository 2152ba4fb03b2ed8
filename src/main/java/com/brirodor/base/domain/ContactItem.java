package com.brirodor.base.domain;

/**
 * Row in the contact chooser: one phone number of a contact. checked holds the selection state,
 * and toggleChecked flips it on each tap.
 */
public class ContactItem {
    private String name;
    private String number;
    private boolean checked;

    public String getName() {
        return name;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void toggleChecked() {
        setChecked(!isChecked());
    }
}
