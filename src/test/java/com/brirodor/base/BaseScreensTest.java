/*
 * Robolectric tests of the shared picker and editor screens: choosing contacts and contact groups,
 * editing weekly time ranges, choosing a time, and describing ranges as text. Before each test a
 * fake contacts provider is bound to the contacts authority, so contact queries read its three
 * phones and two groups. Each test builds a fully shown activity with open and drives it through
 * views, list taps and dialog buttons via Screens.press. It then checks the result the activity
 * set, either through picked or straight from the result intent.
 */
package com.brirodor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.ui.ChooseContactsGroupActivity;
import com.brirodor.base.ui.EditFwdTimeRangeChooseActivity;
import com.brirodor.base.ui.EditTimeRangeActivity;
import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslateren.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

public class BaseScreensTest extends AppTestCase {

    /** Three phone numbers and two groups; a selection argument filters names and numbers. */
    public static class FakeContacts extends ContentProvider {
        /**
         * Each row holds an id, a display name and a number, and query copies these into columns
         * by column name.
         */
        static final String[][] PHONES = {{"1", "Alice", "111"}, {"2", "Bob", "222"}, {"3", "Alina", "333"}};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // A URI path containing "groups" gets two fixed rows in projection order, so the
            // caller's projection must list an id column and then a title column. Any other URI
            // gets phone rows.
            if (uri.getPath().contains("groups")) {
                c.addRow(new Object[]{7L, "Family"});
                c.addRow(new Object[]{9L, "Work"});
                return c;
            }
            for (String[] p : PHONES) {
                // Only the first selection argument is used. Its % signs are stripped and it is
                // lower-cased, so "%bo%" matches Bob by name. A null argument array gives an empty
                // query, which matches all three rows.
                String q = args == null ? "" : args[0].replace("%", "").toLowerCase();
                // The name test ignores case, while the number test compares the query against the
                // raw digits.
                if (!p[1].toLowerCase().contains(q) && !p[2].contains(q)) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Any column other than display name and number gets the id string, so every
                    // id-like column holds "1", "2" or "3".
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? p[1]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? p[2] : p[0];
                }
                c.addRow(row);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void contacts() {
        // Binds the fake without a manifest entry, so every resolver query under the contacts
        // authority during the test reaches FakeContacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());
    }

    private static void tap(ListView lv, int pos) {
        // Lays out the rows first; before populateItems, getChildAt returns null.
        shadowOf(lv).populateItems();
        // Passes pos as the row id as well, and fails the test if no item-click listener handled
        // the click.
        assertTrue(lv.performItemClick(lv.getChildAt(pos), pos, pos));
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() runs create, start, postCreate, resume and visible, so views and menus exist
        // before the test reads them.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static List<String> picked(Activity a, String extra) {
        // Checks for RESULT_OK before reading the list, so a screen that set no OK result fails
        // here rather than yielding null.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringArrayListExtra(extra);
    }

    /** Contacts: read only with the permission; search keeps earlier picks; single mode keeps the last. */
    @Test
    public void pickContacts() {
        ChooseContactsActivity denied = open(ChooseContactsActivity.class, new Intent());
        // The provider holds three rows, yet without READ_CONTACTS the list stays empty.
        assertEquals(0, ((ListView) denied.findViewById(R.id.lvContacts)).getAdapter().getCount());

        // ctx is the test Application, so the grant applies to every activity opened after it.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_CONTACTS);
        ChooseContactsActivity a = open(ChooseContactsActivity.class, new Intent().putExtra("singleSelectionMode", false));
        ListView lv = a.findViewById(R.id.lvContacts);
        assertEquals(3, lv.getAdapter().getCount());
        // Row 0 is Alice, because the fake returns rows in PHONES order and ignores the sort.
        tap(lv, 0);
        assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.cbContact)).isChecked());
        idle();
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().getItem(0);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("bo", false);
        assertEquals(1, lv.getAdapter().getCount());
        // The query "bo" leaves only Bob, so row 0 is now Bob. Collapsing the search brings back
        // all three rows with Alice still picked, so the result lists 111 and then 222.
        tap(lv, 0);
        search.collapseActionView();
        assertEquals(3, lv.getAdapter().getCount());
        a.findViewById(R.id.btnSaveSelections).performClick();
        assertEquals(Arrays.asList("111", "222"), picked(a, "selected"));
        assertTrue(a.isFinishing());

        ChooseContactsActivity single = open(ChooseContactsActivity.class, new Intent().putExtra("singleSelectionMode", true));
        lv = single.findViewById(R.id.lvContacts);
        tap(lv, 0);
        // In single mode the second tap replaces the first: Alice at row 0 and then Alina at row 2
        // leaves only 333.
        tap(lv, 2);
        single.findViewById(R.id.btnSaveSelections).performClick();
        assertEquals(Arrays.asList("333"), picked(single, "selected"));
    }

    @Test
    public void pickContactGroups() {
        ChooseContactsGroupActivity a = open(ChooseContactsGroupActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.lvContactGroups);
        // The groups URI yields Family (id 7) and Work (id 9), in that order.
        assertEquals(2, lv.getAdapter().getCount());
        tap(lv, 0);
        tap(lv, 1);
        a.findViewById(R.id.btnSaveGroupSelections).performClick();
        assertEquals(Arrays.asList("Family", "Work"), picked(a, "selected"));
        // The ids come back as one space-joined string in a separate extra from the names.
        assertEquals("7 9", shadowOf(a).getResultIntent().getStringExtra("selectedIds"));
    }

    /** Answers the time picker that the tapped time field opened. */
    private static void pickTime(EditTimeRangeActivity a, int field, String hour, String minute) {
        a.findViewById(field).performClick();
        // The click starts the chooser for a result. The test does not run the chooser; it reads
        // the started intent and replies in its place.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(EditFwdTimeRangeChooseActivity.class.getName(), picker.getComponent().getClassName());
        // Hour and minute are sent as strings, which is how chooseTime shows the chooser returning
        // them. The tapped field then takes the reply.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("hour", hour).putExtra("minute", minute));
    }

    /** Time ranges: edit the given one, add one, delete it, get the JSON back; an empty list asks first. */
    @Test
    public void editWeeklyTimeRanges() {
        // One range for days 1 and 2, from 9:05 to 18:30, in the JSON shape that
        // parseTimeRangeList reads back below.
        String json = "[{\"weekDays\":[1,2],\"timeFromHour\":9,\"timeFromMin\":5,\"timeToHour\":18,\"timeToMin\":30}]";
        EditTimeRangeActivity a = open(EditTimeRangeActivity.class, new Intent().putExtra("timeRangeListJsonString", json));
        ListView lv = a.findViewById(R.id.lvRuleTimeRanges);
        assertEquals(1, lv.getAdapter().getCount());

        // edit: the range leaves the list and fills the fields; day 3 and a new end are added
        shadowOf(lv).populateItems();
        lv.getChildAt(0).findViewById(R.id.btnEditTimeRange).performClick();
        // Editing asks for confirmation first. The positive button takes the range out of the list
        // and loads it into the input fields.
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, lv.getAdapter().getCount());
        // Minutes are shown unpadded, so 9 and 5 appear as "9:5".
        assertEquals("9:5", ((TextView) a.findViewById(R.id.timeRangeFrom)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.cbWeekday2)).isChecked());
        a.findViewById(R.id.cbWeekday3).performClick();
        // Sets the end to 20:00; the start loaded from the edited range stays 9:05.
        pickTime(a, R.id.timeRangeTo, "20", "00");
        a.findViewById(R.id.btnInsertTimeRange).performClick();

        // add a second one for every day, then delete it (cancel keeps it)
        a.findViewById(R.id.btnSelectAllWeekDays).performClick();
        pickTime(a, R.id.timeRangeFrom, "22", "15");
        a.findViewById(R.id.btnInsertTimeRange).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).populateItems();
        // Row 0 must be the new every-day range: deleting it leaves only the edited range that the
        // saved result shows, so new ranges are listed first.
        lv.getChildAt(0).findViewById(R.id.btnDeleteTimeRange).performClick();
        // The negative button cancels the delete, so the count stays at 2.
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, lv.getAdapter().getCount());
        lv.getChildAt(0).findViewById(R.id.btnDeleteTimeRange).performClick();
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());

        a.findViewById(R.id.btnSaveRuleTimeRange).performClick();
        List<TimeRange> out = EditTimeRangeActivity.parseTimeRangeList(
                shadowOf(a).getResultIntent().getStringExtra("timeRangeListJsonString"));
        assertEquals(1, out.size());
        // The edited range keeps days 1 and 2, gains day 3, keeps the 9:05 start and takes the
        // 20:00 end.
        assertEquals(Arrays.asList(1, 2, 3), out.get(0).getWeekDays());
        assertEquals(9, out.get(0).getTimeFromHour());
        assertEquals(5, out.get(0).getTimeFromMin());
        assertEquals(20, out.get(0).getTimeToHour());
        assertEquals(0, out.get(0).getTimeToMin());

        // an empty list: OK goes back to add one, Cancel saves none
        EditTimeRangeActivity empty = open(EditTimeRangeActivity.class, new Intent());
        // Saving with no ranges opens a prompt instead of finishing the screen.
        empty.findViewById(R.id.btnSaveRuleTimeRange).performClick();
        // The positive button keeps the screen open so a range can be added.
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(empty.isFinishing());
        empty.findViewById(R.id.btnSaveRuleTimeRange).performClick();
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button saves an empty JSON array rather than leaving the extra out.
        assertEquals("[]", shadowOf(empty).getResultIntent().getStringExtra("timeRangeListJsonString"));
    }

    @Test
    public void chooseTime() {
        // The "to" extra seeds the picker, so "9:05" sets hour 9 and minute 5.
        EditFwdTimeRangeChooseActivity a = open(EditFwdTimeRangeChooseActivity.class, new Intent().putExtra("to", "9:05"));
        TimePicker tp = a.findViewById(R.id.tp);
        assertEquals(9, tp.getHour());
        assertEquals(5, tp.getMinute());
        tp.setHour(21);
        a.findViewById(R.id.btnSaveUserTimePicker).performClick();
        // Only the hour changed. Both values come back as strings, with the minute zero-padded to
        // two digits, so 5 returns as "05".
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("21", shadowOf(a).getResultIntent().getStringExtra("hour"));
        assertEquals("05", shadowOf(a).getResultIntent().getStringExtra("minute"));
    }

    /** Descriptions: an empty stored string gives "", a range without week days shows its times. */
    @Test
    public void describeTimeRanges() {
        // An empty stored string yields an empty description rather than an error.
        assertEquals("", TimeRange.toDesc(ctx, ""));
        // The missing timeFromMin reads as 0. The range prints as (from~to) with unpadded minutes
        // and two trailing spaces, and no day names appear because weekDays is empty.
        assertEquals("(9:0~18:30)  ", TimeRange.toDesc(ctx,
                "[{\"weekDays\":[],\"timeFromHour\":9,\"timeToHour\":18,\"timeToMin\":30}]"));
    }
}
