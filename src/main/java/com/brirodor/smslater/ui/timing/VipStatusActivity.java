/*
 * Hosts a VipFragment in a sub-activity screen. onCreate sets the layout, adds the fragment into
 * its content frame only on first creation, and sets the title. getToolbarId and
 * getExtraPermissions supply the toolbar id and an empty permission list to the base class.
 */
package com.brirodor.smslater.ui.timing;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.smslater.ui.main.vip.VipFragment;
import com.brirodor.smslateren.R;

public class VipStatusActivity extends BaseSubActivity {

    VipFragment contentFragment;

    @Override
    protected int getToolbarId(){
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_status);
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            addContentFragment();
        }

        setTitle(getString(R.string.module4_title));
    }

    private void addContentFragment() {
        // Reuses an existing fragment instance instead of creating a second one.
        if (contentFragment == null) {
            contentFragment = new VipFragment();
        }

        FragmentUtils.addFragment(getSupportFragmentManager(),
                null, contentFragment,
                R.id.contentFrameOfVipStatus);
    }

    @Override
    protected String[] getExtraPermissions() {
        // An empty array, not null, so callers can iterate it without a check.
        return new String[0];
    }

}
