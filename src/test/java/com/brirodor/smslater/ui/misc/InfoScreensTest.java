/*
 * Checks the informational screens. The feedback form refuses text that is too short and stores
 * trimmed feedback, while the privacy, guide and help screens show a title and body taken from
 * resources or intent extras. Each screen is built fresh and inspected through its views, toasts,
 * title and started intents.
 */
package com.brirodor.smslater.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.PrivacyActivity;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslateren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends AppTestCase {

    @Test
    public void feedbackKeepsTheTypedTextAndRefusesATooShortOne() {
        // A five-letter text is refused: the failure toast appears and the feedback key stays
        // unset.
        EditFeedbackActivity a = Robolectric.buildActivity(EditFeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etFeedback)).setText("short");
        Screens.byText(a, "Send").performClick();
        assertEquals(a.getString(R.string.save_feedback_failed), ShadowToast.getTextOfLatestToast());
        assertNull(SettingsStore.getInstance(ctx).getValue("feedback"));

        // A new screen is built for the second attempt, so nothing from the refused text carries
        // over.
        a = Robolectric.buildActivity(EditFeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etFeedback)).setText("  The ring rule did not ring today ");
        Screens.byText(a, "Send").performClick();
        assertEquals(a.getString(R.string.save_feedback_ok), ShadowToast.getTextOfLatestToast());
        // The stored text has its surrounding spaces trimmed, and sent_feedback is set to "true"
        // in the same save.
        assertEquals("The ring rule did not ring today", SettingsStore.getInstance(ctx).getValue("feedback"));
        assertEquals("true", SettingsStore.getInstance(ctx).getValue("sent_feedback"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyGuideAndHelpShowTheirContent() {
        PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(p.getString(R.string.navPrivacyPolicy), p.getTitle().toString());
        // The privacy screen starts a view intent for the policy page as soon as it opens, so the
        // intent is read without any click.
        assertEquals("https://privacy.example/policy_cn_1.html", shadowOf(p).getNextStartedActivity().getDataString());
        Screens.byText(p, "Close").performClick();
        assertTrue(p.isFinishing());

        EditGuideActivity g = Robolectric.buildActivity(EditGuideActivity.class).setup().get();
        assertEquals(g.getString(R.string.help_title_guide), g.getTitle().toString());
        assertEquals(g.getText(R.string.help_content_guide).toString(),
                ((TextView) g.findViewById(R.id.tvGuideContent)).getText().toString());

        // The help screen takes its title as a plain string extra and its body as a string
        // resource id, so one activity can serve every help topic.
        Intent i = new Intent(ctx, EditHelpActivity.class).putExtra("helpTitle", "Weekly")
                .putExtra("helpContentResId", R.string.help_content_repeat_weekly);
        EditHelpActivity h = Robolectric.buildActivity(EditHelpActivity.class, i).setup().get();
        assertEquals("Weekly", h.getTitle().toString());
        assertEquals(h.getText(R.string.help_content_repeat_weekly).toString(),
                ((TextView) h.findViewById(R.id.tvHelpContent)).getText().toString());
    }
}
