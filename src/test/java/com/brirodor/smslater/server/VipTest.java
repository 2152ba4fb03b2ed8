/*
 * Drives the VIP screens under Robolectric against the test server from ServerTestCase. An
 * activation code is first checked for form on the device; a well-formed one is sent to the server
 * and refused there. The buy and free-code buttons, the VIP tab and the shop WebView are checked
 * for the screens or pages they start. Each test builds its own activity and reads its starts from
 * the shadow's started-activity queue, so the only state a test shares with the server is the
 * server's list of refused codes.
 */
package com.brirodor.smslater.server;

import static com.brirodor.smslater.ui.main.Screens.byText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.ui.timing.VipStatusActivity;
import com.brirodor.smslater.ui.vip.BuyCodeActivity;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslater.ui.vip.VipInfoActivity;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslateren.R;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The VIP screens against the replacement: activation refused, codes bought on the web shop. */
public class VipTest extends ServerTestCase {

    /**
     * A code with only two groups fails the device-side check and shows a toast. The four-group
     * code goes to the server, is refused there, and the license stays invalid.
     */
    @Test
    public void activationIsRefusedAndAWrongFormIsNotSent() throws Exception {
        EditVIPActivity a = Robolectric.buildActivity(EditVIPActivity.class).setup().get();
        EditText code = a.findViewById(R.id.etVipPasswd);
        code.setText("abcd-efgh");
        byText(a, "Activate").performClick();
        assertEquals(a.getString(R.string.bad_vip_passwd), ShadowToast.getTextOfLatestToast());

        code.setText("abcd-efgh-jkmn-pqrs");
        byText(a, "Activate").performClick();
        // The expected toast is the submit-failure text and the refused-password text joined by a
        // colon.
        String refused = a.getString(R.string.vip_failed_submit_failed) + ":" + a.getString(R.string.vip_passwd_failed);
        // The refusal comes back after the click returns, so the toast is awaited instead of being
        // read at once.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // Only the second code is in the list, upper-cased, so the two-group code never reached
        // the server.
        assertEquals(Arrays.asList("ABCD-EFGH-JKMN-PQRS"), server.refusedCodes());
        assertFalse(LicenseUtil.isLicenseValid(a));
    }

    /** This build (proEn) sells codes on the web shop only: no in-app buy, refund or "paid" button. */
    @Test
    public void buyingGoesToTheWebShopAndTheFreeCodePageIsEnglish() {
        EditVIPActivity a = Robolectric.buildActivity(EditVIPActivity.class).setup().get();
        List<String> shown = Screens.texts(a.getWindow().getDecorView());
        for (String hidden : new String[]{"Buy a code", "I have paid", "Refund policy"}) {
            assertFalse(hidden, shown.contains(hidden));
        }
        // getNextStartedActivity removes the oldest started intent from the queue, so each
        // button's intent is read right after its own click.
        byText(a, "Buy a code online").performClick();
        assertEquals("https://www.vendor.example/en/smslater", shadowOf(a).getNextStartedActivity().getDataString());
        byText(a, "Get a free code").performClick();
        assertEquals("http://vendor.example/en/smslater/free_timer_code.html",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    /**
     * Unlicensed, the VIP tab shows the not-VIP panel, and its two buttons start the activation
     * screen and the info screen.
     */
    @Test
    public void vipTabShowsTheFreePanelAndOpensTheScreens() {
        VipStatusActivity a = Robolectric.buildActivity(VipStatusActivity.class).setup().get();
        assertTrue(a.findViewById(R.id.rlNotVIP).isShown());
        // Screens.click throws on a hidden view, so these clicks also prove the buttons can be
        // seen.
        Screens.click(a.findViewById(R.id.btnVIPNow));
        assertEquals(EditVIPActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Screens.click(a.findViewById(R.id.btnVIPInfo1));
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(VipInfoActivity.class.getName(), info.getComponent().getClassName());
    }

    /** A turned screen shows one VIP panel, not the restored one under a new one. */
    @Test
    public void vipScreenKeepsOnePanelWhenRecreated() {
        ActivityController<VipStatusActivity> c = Robolectric.buildActivity(VipStatusActivity.class).setup();
        // recreate destroys the activity and builds it again from its saved state; this is where a
        // restored fragment and a newly added one could both end up in the frame.
        c.recreate();
        ViewGroup frame = c.get().findViewById(R.id.contentFrameOfVipStatus);
        // Both the frame's child views and the fragment manager's fragments are counted, since a
        // duplicate could show up in either one.
        assertEquals(1, frame.getChildCount());
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void shopPageLoadsInTheWebView() {
        // The shop page is loaded on create with JavaScript on. The view is hidden while a page
        // loads and shown again when it finishes.
        BuyCodeActivity a = Robolectric.buildActivity(BuyCodeActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webViewBuyCode);
        assertEquals("https://www.vendor.example/en/smslater", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The client's callbacks are called directly with a dummy URL, so the visibility switch is
        // tested without a real page load.
        shadowOf(web).getWebViewClient().onPageStarted(web, "u", null);
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "u");
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
