/*
 * Checks one path between two settings screens. Checking the suffix box on the forward-content
 * screen stores FWD_SIGNATURE_SWITCH as "true" and starts the suffix editor, which saves the typed
 * suffix and shows it again when reopened.
 */
package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: the forward-content screen opens the suffix editor. */
public class FuncsSettingsScreensTest extends AppTestCase {

    /**
     * Replaces the text of the view with the given id. The view must be an EditText, or the cast
     * fails.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The suffix switch of the forward-content screen opens the suffix editor, which keeps the text. */
    @Test
    public void suffixSwitchOpensSuffixEditorWhichSavesTheText() {
        EditFwdContentActivity content = Robolectric.buildActivity(EditFwdContentActivity.class).setup().get();
        ((CheckBox) content.findViewById(R.id.cbFwdSuffix)).setChecked(true);
        // The started intent is read from the application's shadow and reused to build the editor,
        // so the editor receives whatever extras the content screen sent.
        Intent open = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(EditFwdSuffixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("true", SettingsStore.getInstance(ctx).getValue("FWD_SIGNATURE_SWITCH"));

        EditFwdSuffixActivity a = Robolectric.buildActivity(EditFwdSuffixActivity.class, open).setup().get();
        type(a, R.id.etFwdSuffix, " -- sent by my phone ");
        Screens.byText(a, "Save").performClick();
        assertTrue(a.isFinishing());

        EditFwdSuffixActivity again = Robolectric.buildActivity(EditFwdSuffixActivity.class).setup().get();
        // The spaces around the typed text are trimmed on save, so " -- sent by my phone " comes
        // back as "-- sent by my phone".
        assertEquals("-- sent by my phone", ((EditText) again.findViewById(R.id.etFwdSuffix)).getText().toString());
    }
}
