package com.brirodor.smslater.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

/**
 * Shows one help text. The caller passes the title in "helpTitle" and the string resource of the
 * text in "helpContentResId".
 */
public class EditHelpActivity extends BaseSubActivity {

    TextView tvHelpContent;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        tvHelpContent = findViewById(R.id.tvHelpContent);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String helpTitle = intent.getStringExtra("helpTitle");
        int helpContentResId = intent.getIntExtra("helpContentResId", 0);

        if (helpTitle != null) {
            setTitle(helpTitle);
        }
        // Without a resource id the text stays empty.
        if (helpContentResId != 0) {
            tvHelpContent.setText(getText(helpContentResId));
            tvHelpContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
