package com.brirodor.smslater.server;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.brirodor.smslater.ui.main.Screens.byText;
import static com.brirodor.smslater.ui.main.Screens.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.brirodor.smslater.ui.misc.BuyResultActivity;
import com.brirodor.smslater.ui.timing.VipStatusActivity;
import com.brirodor.smslater.ui.vip.BuyCodeActivity;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslater.ui.vip.VipInfoActivity;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslateren.R;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The VIP screens against the replacement: activation refused, billing unpaid. */
public class VipTest extends ServerTestCase {

    @Test
    public void activationIsRefusedAndAWrongFormIsNotSent() throws Exception {
        EditVIPActivity a = Robolectric.buildActivity(EditVIPActivity.class).setup().get();
        EditText code = a.findViewById(R.id.etVipPasswd);
        code.setText("abcd-efgh");
        byText(a, "Activate").performClick();
        assertEquals(a.getString(R.string.bad_vip_passwd), ShadowToast.getTextOfLatestToast());

        code.setText("abcd-efgh-jkmn-pqrs");
        byText(a, "Activate").performClick();
        String refused = a.getString(R.string.vip_failed_submit_failed) + ":" + a.getString(R.string.vip_passwd_failed);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("ABCD-EFGH-JKMN-PQRS"), server.refusedCodes());
        assertFalse(LicenseUtil.isLicenseValid(a));
    }

    /** Buys two lifetime codes up to the payment, which the SDK answers as not paid. */
    private EditVIPActivity buyUntilNotPaid() throws Exception {
        EditVIPActivity a = Robolectric.buildActivity(EditVIPActivity.class).setup().get();
        a.findViewById(R.id.btnBuyStart).performClick();
        press(BUTTON_POSITIVE);
        AlertDialog type = (AlertDialog) dialogWith(R.id.rg_choose_buy_type);
        RadioButton lifetime = type.findViewById(R.id.rbLifetimeCode);
        assertEquals(a.getString(R.string.title_two_years_code, "18"),
                ((TextView) type.findViewById(R.id.rbTwoYearCode)).getText().toString());
        lifetime.setChecked(true);
        ((EditText) type.findViewById(R.id.etBuyCount)).setText("2");
        assertEquals("76", ((TextView) type.findViewById(R.id.tvBuyTotalPriceResult)).getText().toString());
        type.getButton(BUTTON_POSITIVE).performClick();

        AlertDialog pay = (AlertDialog) dialogWith(R.id.rg_choose_payment_type);
        assertTrue(((RadioButton) pay.findViewById(R.id.rbAlipay)).isChecked());
        assertEquals("76", ((TextView) pay.findViewById(R.id.tvBuyTotalPriceConfirmValue)).getText().toString());
        pay.getButton(BUTTON_POSITIVE).performClick();
        dialogSaying(a.getString(R.string.alipay_failed));
        return a;
    }

    @Test
    public void buyingEndsNotPaid() throws Exception {
        EditVIPActivity a = buyUntilNotPaid();
        assertNotNull(server.billing().lastOrderNo());
        assertEquals(View.GONE, a.findViewById(R.id.btnPaymentComplete).getVisibility());
        // "payment complete" asks the server, which answers not paid
        a.findViewById(R.id.btnPaymentComplete).performClick();
        dialogSaying(a.getString(R.string.buy_failed));
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertFalse(LicenseUtil.isLicenseValid(a));
    }

    @Test
    public void paidOrderShowsItsCodesWhichAreCopiedAndMailedOnce() throws Exception {
        EditVIPActivity a = buyUntilNotPaid();
        // Only the test's own call marks an order paid, with codes it makes up; they activate nothing.
        String codes = "TEST-0000-0000-0001,TEST-0000-0000-0002";
        assertTrue(server.billing().markPaid(server.billing().lastOrderNo(), codes));
        a.findViewById(R.id.btnPaymentComplete).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyResultActivity.class.getName(), open.getComponent().getClassName());

        BuyResultActivity r = Robolectric.buildActivity(BuyResultActivity.class, open).setup().get();
        assertEquals(codes.replace(",", "\n"), ((TextView) r.findViewById(R.id.tvBuyResultCode)).getText().toString().trim());
        byText(r, "Copy code").performClick();
        ClipboardManager cm = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(codes, cm.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) r.findViewById(R.id.etEmail1)).setText("dan@mail.example");
        ((EditText) r.findViewById(R.id.etEmail2)).setText("Dan@mail.example");
        r.findViewById(R.id.tvBtnSendEmail).performClick();
        press(BUTTON_POSITIVE);
        waitFor(() -> r.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("dan@mail.example", server.mails().get(0).getTo());
        assertEquals(codes, server.mails().get(0).getBody());

        r.findViewById(R.id.tvBtnSendEmail).performClick();
        assertEquals(r.getString(R.string.invalid_repeat_sendcode_email), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.mails().size());
        assertFalse(LicenseUtil.isLicenseValid(r));
    }

    @Test
    public void vipTabShowsTheFreePanelOpensTheScreensAndUnbindIsRefused() throws Exception {
        VipStatusActivity a = Robolectric.buildActivity(VipStatusActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlNotVIP).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlIsVIP).getVisibility());
        a.findViewById(R.id.btnVIPNow).performClick();
        assertEquals(EditVIPActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btnVIPInfo1).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(VipInfoActivity.class.getName(), info.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(VipInfoActivity.class, info).setup().get().findViewById(R.id.toolbar));

        a.findViewById(R.id.btnVIPUnbind).performClick();
        press(BUTTON_POSITIVE);
        String refused = a.getString(R.string.unvip_failed_submit_failed) + ":" + a.getString(R.string.unvip_passwd_failed);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shopPageLoadsInTheWebView() {
        BuyCodeActivity a = Robolectric.buildActivity(BuyCodeActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webViewBuyCode);
        assertEquals("https://www.vendor.example/en/smslater", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        shadowOf(web).getWebViewClient().onPageStarted(web, "u", null);
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "u");
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
