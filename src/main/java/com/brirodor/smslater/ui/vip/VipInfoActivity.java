/*
 * Displays the activity_vip_info layout and tells BaseSubActivity that R.id.toolbar is the toolbar
 * view.
 */
package com.brirodor.smslater.ui.vip;

import android.os.Bundle;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

public class VipInfoActivity extends BaseSubActivity {
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_vip_info);
        super.onCreate(savedInstanceState);
    }
}
