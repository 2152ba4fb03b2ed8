package com.brirodor.smslater.ui.misc;

import com.brirodor.smslateren.R;

/**
 * Remote control settings for the remote call command (the phone places a call when told to):
 * an on/off switch and its password, kept in the "REMOTE_CONTROL_SETTINGS_MAP" map as
 * "sendCallSwitchOn" and "sendCallPasswd".
 */
public class EditRemoteControlSendCallActivity extends EditRemoteControlSendSMSActivity {

    @Override
    protected String getKeyPrefix() {
        return "sendCall";
    }

    @Override
    protected int getTitleId() {
        return R.string.title_sendcall;
    }
}
