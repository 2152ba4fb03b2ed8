package com.brirodor.smslater.ui.misc;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin; its policy (res/xml/device_admin.xml) is force-lock only, used by the
 * lock rules through DeviceAdminRemover.lockNow.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
