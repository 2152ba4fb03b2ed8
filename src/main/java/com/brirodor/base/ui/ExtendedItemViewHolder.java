package com.brirodor.base.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row holder with a second line of text under the first.
 */
public class ExtendedItemViewHolder extends ItemViewHolder {
    private TextView extraTextView;

    public ExtendedItemViewHolder(TextView textView, TextView extraTextView, CheckBox checkBox) {
        super(textView, checkBox);
        this.extraTextView = extraTextView;
    }
}
