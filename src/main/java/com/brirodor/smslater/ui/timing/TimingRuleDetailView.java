/*
 * A vertical row view that inflates its own layout and keeps references to the text views and
 * buttons inside it, so an adapter can fill and wire each row without searching for them again.
 * Every constructor runs init, which inflates the layout into this view and caches the child
 * views. The getters return those cached references, and the title image can be changed only
 * through setIvTitleImageResId.
 */
package com.brirodor.smslater.ui.timing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodor.smslateren.R;

/**
 * One row of the timed-rule list: a title image with the rule type text, the description, the
 * targets and content, the other options, the next run, and the run-now, delete and manage
 * buttons. TimingRuleAdapter fills the texts and sets the listeners.
 */
public class TimingRuleDetailView extends LinearLayout {

    private ImageView ivTitleImage;
    private TextView tvRuleImageText;
    private TextView tvRuleDesc;
    private TextView tvRuleReplyContent;
    private TextView tvRuleOtherInfoContent;
    private TextView tvRuleNextContent;
    private TextView btnManage;
    private TextView btnDel;
    private TextView btnNow;

    public TimingRuleDetailView(Context context) {
        super(context);
        init(context);
    }

    public TimingRuleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimingRuleDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors and run after super, so the inflated children are added to
     * a fully constructed LinearLayout; the findViewById calls only succeed after the inflate
     * line.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        // Passing this view as parent with attach set to true puts the layout's views under this
        // LinearLayout, so the lookups below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.view_timing_rule_detail, this, true);
        ivTitleImage = findViewById(R.id.ivTitleImage);
        tvRuleImageText = findViewById(R.id.tvRuleImageText);
        tvRuleDesc = findViewById(R.id.tvRuleDesc);
        tvRuleReplyContent = findViewById(R.id.tvRuleReplyContent);
        tvRuleOtherInfoContent = findViewById(R.id.tvRuleOtherInfoContent);
        tvRuleNextContent = findViewById(R.id.tvRuleNextContent);
        btnManage = findViewById(R.id.btnManage);
        btnDel = findViewById(R.id.btnDel);
        btnNow = findViewById(R.id.btnNow);
    }

    public TextView getTvRuleDesc() {
        return tvRuleDesc;
    }

    public TextView getTvRuleReplyContent() {
        return tvRuleReplyContent;
    }

    public TextView getTvRuleOtherInfoContent() {
        return tvRuleOtherInfoContent;
    }

    public TextView getTvRuleNextContent() {
        return tvRuleNextContent;
    }

    public TextView getTvRuleImageText() {
        return tvRuleImageText;
    }

    public TextView getBtnManage() {
        return btnManage;
    }

    public TextView getBtnDel() {
        return btnDel;
    }

    public TextView getBtnNow() {
        return btnNow;
    }

    /**
     * The image view has no getter, so its picture is set here by drawable resource id.
     */
    public void setIvTitleImageResId(int resId) {
        ivTitleImage.setImageResource(resId);
    }
}
