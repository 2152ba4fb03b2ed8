/*
 * A ListView subclass that adds no behaviour: its three constructors pass the context, attributes
 * and style straight to ListView, so layouts can inflate it.
 */
package com.brirodor.smslater.ui.timing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of timed rules on the rules tab.
 */
public class ReplyRulesListView extends ListView {

    public ReplyRulesListView(Context context) {
        super(context);
    }

    public ReplyRulesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyRulesListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
