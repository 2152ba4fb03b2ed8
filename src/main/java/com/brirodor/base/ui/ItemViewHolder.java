package com.brirodor.base.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Keeps a row's text and checkbox. It is set as the row view's tag.
 */
public class ItemViewHolder {
    private TextView textView;
    private CheckBox checkBox;

    public ItemViewHolder(TextView textView, CheckBox checkBox) {
        this.textView = textView;
        this.checkBox = checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
