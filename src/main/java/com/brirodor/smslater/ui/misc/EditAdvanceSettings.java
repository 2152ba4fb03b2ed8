/*
 * A BaseActivity that only returns null from getRequiredPermissions.
 */
package com.brirodor.smslater.ui.misc;

import com.brirodor.base.BaseActivity;

public class EditAdvanceSettings extends BaseActivity {
    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
