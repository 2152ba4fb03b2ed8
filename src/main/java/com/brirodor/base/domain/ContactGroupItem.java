package com.brirodor.base.domain;

/**
 * Row in the group chooser. checked holds the selection state, and toggleChecked flips it on each
 * tap.
 */
public class ContactGroupItem {
    private long groupId;
    private String groupName;
    private boolean checked;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void toggleChecked() {
        setChecked(!isChecked());
    }
}
