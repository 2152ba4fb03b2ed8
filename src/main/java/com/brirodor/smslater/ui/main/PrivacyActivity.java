/*
 * Privacy policy screen: it sets its layout, opens the policy page through AppUtils.openUrl, sets
 * its title and closes when onClose is triggered.
 */
package com.brirodor.smslater.ui.main;

import android.os.Bundle;
import android.view.View;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;

public class PrivacyActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        // Tells BaseSubActivity which view in activity_privacy is the toolbar.
        return R.id.toolbar;
    }

    public void onClose(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy);
        super.onCreate(savedInstanceState);
        AppUtils.openUrl(this,"https://privacy.example/policy_cn_1.html");
        this.setTitle(getString(R.string.navPrivacyPolicy));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
