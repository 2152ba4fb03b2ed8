package com.brirodor.smslater.ui.timing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.ui.main.vip.VipFragment;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the VIP tab hosted on its own screen; an unlicensed user sees the free panel. */
public class VipStatusActivityTest extends AppTestCase {

    @Test
    public void hostsVipTabWithFreePanel() {
        VipStatusActivity a = Robolectric.buildActivity(VipStatusActivity.class).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.contentFrameOfVipStatus) instanceof VipFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlNotVIP).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlIsVIP).getVisibility());
        a.findViewById(R.id.btnVIPNow).performClick();
        assertEquals(EditVIPActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
