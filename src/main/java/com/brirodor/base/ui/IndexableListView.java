/*
 * Turns on the fast-scroll thumb in each of the three constructors, so the list behaves the same
 * whether built in code or inflated from a layout, with or without a style attribute.
 */
package com.brirodor.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView with the fast-scroll thumb on, for long alphabetical lists.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
        setFastScrollEnabled(true);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastScrollEnabled(true);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFastScrollEnabled(true);
    }
}
