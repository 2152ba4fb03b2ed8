/*
 * Pairs the number text and the checkbox of one number-list row so they can be stored together as
 * the row's tag.
 */
package com.brirodor.smslater.ui.rule;

import android.widget.CheckBox;
import android.widget.TextView;

public class NetNumberViewHolder {
    private CheckBox checkBox;
    private TextView numberView;

    public NetNumberViewHolder(TextView numberView, CheckBox checkBox) {
        this.checkBox = checkBox;
        this.numberView = numberView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
