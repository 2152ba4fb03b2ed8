/*
 * Drives each rule editor screen under Robolectric the way a user would, then checks the result
 * each screen hands back to its caller. Each test builds the activity with the extras a caller
 * would pass. It types into fields, clicks buttons found by id or label, and answers dialogs and
 * sub-activities started for a result. It then reads the result intent through the result helper,
 * which also asserts that the screen is finishing with RESULT_OK. List rows are reached through
 * the row helper, which idles first. The last test listens for a local broadcast instead of a
 * result.
 */
package com.brirodor.smslater.ui.rule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.domain.FwdContentSettingsRule;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.domain.ReplaceRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.utils.BackupJson;
import com.brirodor.smslateren.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 4: each rule editor returns its result to the caller. */
public class RuleEditorsTest extends AppTestCase {

    /**
     * Sets the text and leaves the cursor at its end, as a user's typing would, before any label
     * button is clicked next.
     */
    private static void type(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        et.setText(text);
        et.setSelection(text.length());
    }

    /** The row that the list shows at this position. */
    private static View row(Activity a, int listId, int position) {
        // Idles first so that a list whose data just changed has rebuilt its rows. getChildAt
        // counts only visible children, so the position is shifted by the first visible one: for
        // example, position 2 with first visible 0 reads child 2.
        idle();
        ListView lv = a.findViewById(listId);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /**
     * Depth-first search for the first EditText in a view tree. It reaches a dialog's input
     * through its decor view without knowing an id, and returns null when the tree holds none.
     */
    private static EditText editTextIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText et = editTextIn(((ViewGroup) v).getChildAt(i));
                if (et != null) return et;
            }
        }
        return null;
    }

    /**
     * Fails the test unless the screen is finishing with RESULT_OK, then returns the intent it
     * set, so each caller checks both the outcome and the data.
     */
    private static Intent result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void numbersTypedPickedEditedAndDeletedAreReturned() {
        // Starts with one number and asks for number format checks, as a caller of the editor
        // would.
        Intent in = new Intent(ctx, EditNumbersActivity.class)
                .putStringArrayListExtra("numberList", new ArrayList<>(Arrays.asList("111")))
                .putExtra("checkNumberFormat", "true").putExtra("requestCode", 7);
        EditNumbersActivity a = Robolectric.buildActivity(EditNumbersActivity.class, in).setup().get();
        // Inserting while the input is empty is refused with a toast and adds nothing.
        a.findViewById(R.id.btnInsertNewNumber).performClick();
        assertEquals(a.getString(R.string.no_number_to_insert), ShadowToast.getTextOfLatestToast());
        // The space in this number comes back as the double underscore seen in the final list.
        type(a, R.id.etInputNewNumber, "+1 555");
        a.findViewById(R.id.btnInsertNewNumber).performClick();

        a.findViewById(R.id.btnChooseContacts).performClick();
        // The contact chooser is started for a result, and the test answers it directly with two
        // picked numbers.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseContactsActivity.class.getName(), pick.getComponent().getClassName());
        // Only 222 is new here; 111 is already listed and appears once in the list that follows.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList("222", "111"))));
        // [222, +1__555, 111]: edit 111 (a bad number is refused), then delete 222
        row(a, R.id.lvRuleNumbers, 2).findViewById(R.id.btnEditNumber).performClick();
        // Letters make the number invalid, so this edit is refused with the bad-number toast and
        // row 2 still holds 111 when it is opened again.
        editTextIn(Screens.dialog().getWindow().getDecorView()).setText("12ab");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.bad_phone_number)));
        row(a, R.id.lvRuleNumbers, 2).findViewById(R.id.btnEditNumber).performClick();
        // Saving 333 moves the edited entry to the front, because the returned list starts with
        // 333. So row 1 holds 222 when the delete button is pressed next.
        editTextIn(Screens.dialog().getWindow().getDecorView()).setText("333");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        row(a, R.id.lvRuleNumbers, 1).findViewById(R.id.btnDeleteNumber).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // Save returns the list under the numbers extra.
        a.findViewById(R.id.tvSaveRuleNumbers).performClick();
        assertEquals(Arrays.asList("333", "+1__555"), result(a).getStringArrayListExtra("numbers"));
    }

    @Test
    public void netNumbersTickedAreReturned() {
        // Seeds the stored list that the chooser reads: a JSON array under this settings key.
        SettingsStore.getInstance(ctx).putValue("DB_NET_NUMBERS", new Gson().toJson(Arrays.asList("n1", "n2", "n3")));
        // Single selection: ticking row 0 and then row 2 leaves only the last tick, so the result
        // is [n3].
        ChooseNetNumbersActivity a = Robolectric.buildActivity(ChooseNetNumbersActivity.class,
                new Intent(ctx, ChooseNetNumbersActivity.class).putExtra("singleSelectionMode", true)).setup().get();
        ListView lv = a.findViewById(R.id.lvNetNumbers);
        // performItemClick takes the row view, its position and an id; the position is passed as
        // the id here.
        lv.performItemClick(row(a, R.id.lvNetNumbers, 0), 0, 0);
        lv.performItemClick(row(a, R.id.lvNetNumbers, 2), 2, 2);
        Screens.byText(a, "OK").performClick();
        assertEquals(Arrays.asList("n3"), result(a).getStringArrayListExtra("selectedNetNumbers"));

        // Built without extras, the chooser lets several rows be ticked, so both ticks are kept in
        // list order.
        ChooseNetNumbersActivity multi = Robolectric.buildActivity(ChooseNetNumbersActivity.class).setup().get();
        lv = multi.findViewById(R.id.lvNetNumbers);
        lv.performItemClick(row(multi, R.id.lvNetNumbers, 0), 0, 0);
        lv.performItemClick(row(multi, R.id.lvNetNumbers, 2), 2, 2);
        Screens.byText(multi, "OK").performClick();
        assertEquals(Arrays.asList("n1", "n3"), result(multi).getStringArrayListExtra("selectedNetNumbers"));
    }

    @Test
    public void customTemplateIsTestedAndReturned() {
        // The caller's template arrives as JSON with a template field, and its value is shown in
        // the input.
        EditCustomTemplateActivity a = Robolectric.buildActivity(EditCustomTemplateActivity.class,
                new Intent(ctx, EditCustomTemplateActivity.class).putExtra("ruleCustomTemplateString", "{\"template\":\"old\"}")).setup().get();
        assertEquals("old", ((EditText) a.findViewById(R.id.etCustomTemplate)).getText().toString());
        // Saving the text old as it stands is refused with the invalid-input toast, and the screen
        // stays open.
        Screens.byText(a, "Save").performClick();
        assertEquals(a.getString(R.string.input_not_valid), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Builds {phoneNumber} says {SMSContent} in four steps: clear the field, click one
        // placeholder label, type text after it, then click the second label.
        type(a, R.id.etCustomTemplate, "");
        Screens.byText(a, "{phoneNumber}").performClick();
        type(a, R.id.etCustomTemplate, ((EditText) a.findViewById(R.id.etCustomTemplate)).getText() + " says ");
        Screens.byText(a, "{SMSContent}").performClick();
        // Test fills the placeholders with sample values, giving 12345678 says test content.
        Screens.byText(a, "Test").performClick();
        assertEquals("12345678 says test content", ((TextView) a.findViewById(R.id.tvTestResult)).getText().toString());
        // The saved result wraps the template back into the JSON shape it arrived in.
        Screens.byText(a, "Save").performClick();
        assertEquals("{\"template\":\"{phoneNumber} says {SMSContent}\"}",
                result(a).getStringExtra("ruleCustomTemplateString"));
    }

    @Test
    public void fwdContentSettingsAreReturned() {
        // Starts from settings with the source number on and the custom suffix off.
        EditFwdContentSettingsActivity a = Robolectric.buildActivity(EditFwdContentSettingsActivity.class,
                new Intent(ctx, EditFwdContentSettingsActivity.class).putExtra("fwdContentSettingsJson",
                        "{\"includeSourcePhoneNumber\":true,\"useCustomSuffix\":false,\"customSuffix\":\"old\"}")).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.cbIncludeSourcePhoneNumber)).isChecked());
        // The suffix input follows its check box: hidden while unchecked, shown once checked.
        assertEquals(View.GONE, a.findViewById(R.id.etCustomSuffix).getVisibility());
        ((CheckBox) a.findViewById(R.id.cbCustomSuffix)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.etCustomSuffix).getVisibility());
        // A suffix of a single space is refused, and the screen stays open.
        type(a, R.id.etCustomSuffix, " ");
        Screens.byText(a, "Save").performClick();
        assertFalse(a.isFinishing());
        type(a, R.id.etCustomSuffix, "-- me");
        ((CheckBox) a.findViewById(R.id.cbIncludeSourceContactName)).setChecked(true);
        Screens.byText(a, "Save").performClick();
        // Parsed back into the rule class, the result has both ticked options and the suffix flag
        // set, leaves the local number option off, and keeps the suffix as typed.
        FwdContentSettingsRule r = new Gson().fromJson(result(a).getStringExtra("fwdContentSettingsJson"), FwdContentSettingsRule.class);
        assertTrue(r.isIncludeSourcePhoneNumber() && r.isIncludeSourceContactName() && r.isUseCustomSuffix());
        assertFalse(r.isIncludeLocalPhoneNumber());
        assertEquals("-- me", r.getCustomSuffix());
    }

    @Test
    public void replaceRulesAreAddedEditedDeletedAndReturned() {
        // Starts with one rule, a -> b, given as a JSON list of from/to pairs.
        EditReplaceRuleActivity a = Robolectric.buildActivity(EditReplaceRuleActivity.class,
                new Intent(ctx, EditReplaceRuleActivity.class).putExtra("replaceRuleListJsonString", "[{\"from\":\"a\",\"to\":\"b\"}]")).setup().get();
        Screens.byText(a, "Add").performClick();
        // Add opens the detail editor for a result. The test runs that editor on the started
        // intent itself and feeds its result back, as the platform would.
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        EditReplaceRuleDetailActivity d = Robolectric.buildActivity(EditReplaceRuleDetailActivity.class, add).setup().get();
        type(d, R.id.etReplaceFrom, "x");
        type(d, R.id.etReplaceTo, "y");
        Screens.byText(d, "Save").performClick();
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, result(d));

        // rows: [x -> y, a -> b]; edit a -> b into a -> c, delete x -> y
        assertEquals("a -> b", ((TextView) row(a, R.id.lvRuleReplaceRules, 1).findViewById(R.id.tvReplaceRule)).getText().toString());
        // Editing a row first asks for confirmation, then opens the detail editor prefilled with
        // that rule's values.
        row(a, R.id.lvRuleReplaceRules, 1).findViewById(R.id.btnEditReplaceRule).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        d = Robolectric.buildActivity(EditReplaceRuleDetailActivity.class, edit).setup().get();
        assertEquals("b", ((EditText) d.findViewById(R.id.etReplaceTo)).getText().toString());
        type(d, R.id.etReplaceTo, "c");
        Screens.byText(d, "Save").performClick();
        // The edited rule moves to the front, so row 1 now holds x -> y, and that is the rule
        // deleted next; otherwise the single rule left would not be a -> c.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, result(d));
        row(a, R.id.lvRuleReplaceRules, 1).findViewById(R.id.btnDeleteReplaceRule).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        Screens.byText(a, "Save").performClick();
        // The returned JSON is parsed with the backup parser.
        List<ReplaceRule> rules = BackupJson.parseReplaceRules(result(a).getStringExtra("replaceRuleListJsonString"));
        assertEquals(1, rules.size());
        assertEquals("a -> c", ReplaceRule.toString(ctx, rules.get(0)));
    }

    @Test
    public void dynamicReplaceIsTestedAndReturned() {
        // Built without extras, so the dynamic editor starts empty.
        EditReplaceRuleDynamicActivity a = Robolectric.buildActivity(EditReplaceRuleDynamicActivity.class).setup().get();
        // Builds a pattern holding two (dynamic_content) markers, one from the label and one typed
        // by hand; saving it is refused.
        type(a, R.id.etReplacePattern, "code ");
        Screens.byText(a, "(dynamic_content)").performClick();
        type(a, R.id.etReplacePattern, ((EditText) a.findViewById(R.id.etReplacePattern)).getText() + " (dynamic_content)");
        type(a, R.id.etReplaceTarget, "***");
        Screens.byText(a, "Save").performClick();
        assertEquals(a.getString(R.string.input_not_valid), ShadowToast.getTextOfLatestToast());

        // With one marker the pattern is accepted. Test replaces only the part the marker matches:
        // 1234 in your code 1234 end becomes ***.
        type(a, R.id.etReplacePattern, "code (dynamic_content) end");
        type(a, R.id.etTestReplaceDynamicContent, "your code 1234 end");
        Screens.byText(a, "Test").performClick();
        assertEquals("replace success:your code *** end", ((TextView) a.findViewById(R.id.tvTestResult)).getText().toString());
        // The saved result is JSON with the pattern under fromPattern and the target under to.
        Screens.byText(a, "Save").performClick();
        assertEquals("{\"fromPattern\":\"code (dynamic_content) end\",\"to\":\"***\"}",
                result(a).getStringExtra("replaceRuleDynamicJsonString"));
    }

    @Test
    public void testRuleBroadcastsTheTypedMessage() {
        // Collects each local broadcast with the action the editor sends, so the test can count
        // them.
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.syvotec.wozhuan3.SO_CHANGED_MI"));
        // With a number but no content, Test is refused with the bad-params toast.
        EditTestRuleActivity a = Robolectric.buildActivity(EditTestRuleActivity.class).setup().get();
        type(a, R.id.etTestFromNumber, "5550100");
        Screens.byText(a, "Test").performClick();
        assertEquals(a.getString(R.string.bad_test_params), ShadowToast.getTextOfLatestToast());
        type(a, R.id.etTestFromContent, "hello");
        Screens.byText(a, "Test").performClick();
        // Declining the confirmation sends nothing; accepting it sends exactly one broadcast.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(got.isEmpty());
        Screens.byText(a, "Test").performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, got.size());
        // The message travels as JSON under json: the sender is the typed number, and the body
        // starts with the test prefix string followed by the typed content.
        MessageIn m = new Gson().fromJson(got.get(0).getStringExtra("json"), MessageIn.class);
        assertEquals("5550100", m.getFromAddress());
        assertTrue(m.getBody().startsWith(a.getString(R.string.testsms_body) + "hello"));
    }
}
