package com.brirodor.smslater.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Finds and reads the views of a screen the way a user sees them. */
public final class Screens {
    private Screens() {
    }

    /** The visible clickable view (not a text field, not a title) whose text is exactly the given one. */
    public static View byText(Activity a, String text) {
        for (TextView tv : visibleTexts(a.getWindow().getDecorView())) {
            if (!(tv instanceof EditText) && tv.isClickable() && text.contentEquals(tv.getText())) return tv;
        }
        throw new AssertionError("no view with text \"" + text + "\"");
    }

    /** Clicks a view that the user sees: one that the screen hides can't be pressed. */
    public static void click(View v) {
        if (!v.isShown()) throw new AssertionError("hidden view " + v);
        v.performClick();
    }

    /** The texts of the visible TextViews (and Buttons) under the given view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView tv : visibleTexts(root)) {
            if (tv.getText().length() > 0) out.add(tv.getText().toString());
        }
        return out;
    }

    private static List<TextView> visibleTexts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The latest AppCompat dialog, which must be showing. */
    public static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) throw new AssertionError("no dialog shown");
        return (AlertDialog) d;
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE/NEGATIVE) of the latest dialog. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
