package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.FwdDailyUtils;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the settings screens the functions tab and the forward-content screen open. */
public class FuncsSettingsScreensTest extends AppTestCase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Daily forward: saved where FwdDailyUtils reads it; free until its trial is used. */
    @Test
    public void dailyForwardIsSavedForFwdDailyUtilsAndGatedAfterTrial() {
        EditFwdDailyActivity a = Robolectric.buildActivity(EditFwdDailyActivity.class).setup().get();
        assertEquals("22", ((EditText) a.findViewById(R.id.etFwdDailyHour)).getText().toString());
        ((CheckBox) a.findViewById(R.id.cbFwdDailySwitch)).setChecked(true);
        type(a, R.id.etFwdDailyHour, "24");
        type(a, R.id.etFwdDailyEmail, "me@mail.example");
        Screens.byText(a, "Save").performClick();
        assertFalse(a.isFinishing());
        assertFalse(FwdDailyUtils.isDailyFwdEnabled(ctx));

        type(a, R.id.etFwdDailyHour, "7");
        type(a, R.id.etFwdDailyEmail, "not-an-email");
        Screens.byText(a, "Save").performClick();
        assertEquals(a.getString(R.string.bad_email_address), ShadowToast.getTextOfLatestToast());

        type(a, R.id.etFwdDailyEmail, "me@mail.example");
        Screens.byText(a, "Save").performClick();
        assertTrue(a.isFinishing());
        assertEquals(7, FwdDailyUtils.getFwdDailyHour(ctx));
        assertTrue(FwdDailyUtils.isDailyFwdEnabled(ctx));
        assertEquals("me@mail.example", SettingsStore.getInstance(ctx).getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL"));

        EditFwdDailyActivity again = Robolectric.buildActivity(EditFwdDailyActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cbFwdDailySwitch)).isChecked());
        assertEquals("7", ((EditText) again.findViewById(R.id.etFwdDailyHour)).getText().toString());

        // Once the trial is used, an unlicensed user is sent to the VIP screen.
        AppUtils.markVipFuncTried(ctx, "dailyEmail");
        assertFalse(FwdDailyUtils.isDailyFwdEnabled(ctx));
        EditFwdDailyActivity gated = Robolectric.buildActivity(EditFwdDailyActivity.class).setup().get();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(gated.isFinishing());
        assertEquals(EditVIPActivity.class.getName(),
                shadowOf(gated).getNextStartedActivity().getComponent().getClassName());
    }

    /** The suffix switch of the forward-content screen opens the suffix editor, which keeps the text. */
    @Test
    public void suffixSwitchOpensSuffixEditorWhichSavesTheText() {
        EditFwdContentActivity content = Robolectric.buildActivity(EditFwdContentActivity.class).setup().get();
        ((CheckBox) content.findViewById(R.id.cbFwdSuffix)).setChecked(true);
        Intent open = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(EditFwdSuffixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("true", SettingsStore.getInstance(ctx).getValue("FWD_SIGNATURE_SWITCH"));

        EditFwdSuffixActivity a = Robolectric.buildActivity(EditFwdSuffixActivity.class, open).setup().get();
        type(a, R.id.etFwdSuffix, " -- sent by my phone ");
        Screens.byText(a, "Save").performClick();
        assertTrue(a.isFinishing());

        EditFwdSuffixActivity again = Robolectric.buildActivity(EditFwdSuffixActivity.class).setup().get();
        assertEquals("-- sent by my phone", ((EditText) again.findViewById(R.id.etFwdSuffix)).getText().toString());
    }
}
