package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

/**
 * The usage guide opened from the main screen's drawer: a text on how to make and manage timed
 * rules.
 */
public class EditGuideActivity extends BaseSubActivity {

    TextView tvGuideContent;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        tvGuideContent = findViewById(R.id.tvGuideContent);
        super.onCreate(savedInstanceState);

        tvGuideContent.setText(getText(R.string.help_content_guide));
        setTitle(getString(R.string.help_title_guide));
    }
}
