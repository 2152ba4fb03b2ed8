/*
 * Shows one checkbox that turns MMS reply on or off, stored as the text "true" or "false" under
 * DB_MMS_REPLY_SWITCH in the settings store. onCreate finds the checkbox and calls bindSwitch,
 * which attaches the save listener and then restores the stored state.
 */
package com.brirodor.smslater.ui.timing;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

public class EditMmsReplySettingsActivity extends BaseSubActivity {
    CheckBox replySwitch;

    private void bindSwitch(){
        // The listener is attached before the stored state is restored, so restoring a checked
        // state also writes "true" back.
        replySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked){
                SettingsStore.getInstance(EditMmsReplySettingsActivity.this).putValue("DB_MMS_REPLY_SWITCH",String.valueOf(isChecked));
            }
        });
        String value= SettingsStore.getInstance(this).getValue("DB_MMS_REPLY_SWITCH");
        // A missing, empty or non-"true" value leaves the box unchecked. For a stored "true",
        // setChecked(true) changes the state and fires the listener above.
        replySwitch.setChecked(StringUtils.isNotEmpty(value)&&Boolean.parseBoolean(value));
    }


    @Override
    protected int getToolbarId(){
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_mms);
        super.onCreate(savedInstanceState);
        this.setTitle(this.getString(R.string.nav_MmsFwdSettings));
        replySwitch=findViewById(R.id.cbMmsReplySwitch);
        bindSwitch();
    }

}
