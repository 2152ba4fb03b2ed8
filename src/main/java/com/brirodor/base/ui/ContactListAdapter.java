/*
 * Queries the phone numbers of the address book, all of them or those matching a search text, and
 * shows each as a row with name, number and checkbox. Selection has two stores: the checked flag
 * on each shown ContactItem, and selectedNumbers for lists no longer shown. Every load goes
 * through setItems, which first copies the shown flags into the set with rememberChecks and then
 * ticks each new row whose number is in it; getSelected does the same copy before reading. Rows
 * sharing one number share one entry in the set, so after a reload they come back both ticked or
 * both unticked.
 */
package com.brirodor.base.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirodor.base.domain.ContactItem;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the phone numbers of the address book, one row per number, with checkboxes. Checks are
 * kept by number, so a number ticked in a search result stays ticked when the full list or another
 * search is loaded.
 */
public class ContactListAdapter extends BaseAdapter {
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };
    /**
     * Rows come back ordered by display name, ascending, whether all are loaded or a search is
     * run.
     */
    private static final String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";

    private List<ContactItem> items = new ArrayList<ContactItem>();
    /**
     * Numbers checked in lists loaded before the current one.
     */
    private Set<String> selectedNumbers = new LinkedHashSet<String>();
    private boolean singleSelectionMode;
    private LayoutInflater inflater;

    public ContactListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSingleSelectionMode(boolean singleSelectionMode) {
        this.singleSelectionMode = singleSelectionMode;
    }

    public void loadAll(Context context) {
        setItems(query(context, null, null));
    }

    /**
     * Contacts whose name or number contains the text.
     */
    public void search(Context context, String text) {
        // The trimmed text is wrapped in % so LIKE matches it anywhere: " 55 " becomes "%55%",
        // matching a number such as "0155123" or a name containing "55". An empty text becomes
        // "%%", which matches every row with a non-null name or number.
        String like = "%" + text.trim() + "%";
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR "
                + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
        // The same pattern is bound twice, once for each ? of the OR.
        setItems(query(context, selection, new String[]{like, like}));
    }

    private List<ContactItem> query(Context context, String selection, String[] selectionArgs) {
        List<ContactItem> result = new ArrayList<ContactItem>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, selection, selectionArgs, SORT_ORDER);
        // A null cursor gives an empty list, which setItems then shows as no rows.
        if (cursor == null) return result;
        try {
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (cursor.moveToNext()) {
                String number = cursor.getString(numberIndex);
                // Rows with a missing or blank number are skipped and never appear in the list.
                if (number == null || number.trim().length() == 0) continue;
                ContactItem item = new ContactItem();
                item.setName(cursor.getString(nameIndex));
                // The number is stored trimmed, so it matches the same entry in selectedNumbers on
                // every load.
                item.setNumber(number.trim());
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void setItems(List<ContactItem> newItems) {
        // This must run before items is replaced, or ticks made in the current list would be lost.
        // Example: tick "123" in a search result, then loadAll; rememberChecks adds "123" and the
        // full list's row for "123" comes back ticked.
        rememberChecks();
        for (ContactItem item : newItems) {
            item.setChecked(selectedNumbers.contains(item.getNumber()));
        }
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Carries the checks of the shown rows into selectedNumbers, which the rows' own toggles do
     * not update.
     */
    private void rememberChecks() {
        for (ContactItem item : items) {
            if (item.isChecked()) {
                selectedNumbers.add(item.getNumber());
            } else {
                // Removing unchecked numbers lets an untick in the current list cancel a tick made
                // in an earlier one.
                selectedNumbers.remove(item.getNumber());
            }
        }
    }

    public void clearSelections() {
        // The set is cleared as well as the flags; otherwise the next setItems would bring the old
        // ticks back.
        selectedNumbers.clear();
        for (ContactItem item : items) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The checked numbers in list order; those checked in a list shown earlier (another search)
     * come before those of the list shown now.
     */
    public ArrayList<String> getSelected() {
        // The current flags are copied first, so ticks made since the last load are included.
        rememberChecks();
        // A new list in the set's insertion order; a number unticked and ticked again moves to the
        // end.
        return new ArrayList<String>(selectedNumbers);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ExtendedItemViewHolder holder;
        TextView nameView;
        TextView numberView;
        CheckBox checkBox;
        // A fresh row is inflated only when no recycled one is given; a new holder is set on every
        // bind.
        if (view == null) {
            view = inflater.inflate(R.layout.contact_list_item, parent, false);
        }
        nameView = view.findViewById(R.id.tvContactName);
        numberView = view.findViewById(R.id.tvContactNumber);
        checkBox = view.findViewById(R.id.cbContact);
        holder = new ExtendedItemViewHolder(nameView, numberView, checkBox);
        view.setTag(holder);

        ContactItem item = items.get(position);
        nameView.setText(item.getName());
        numberView.setText(item.getNumber());
        // Set from the item on every bind so a recycled row drops the previous row's tick.
        checkBox.setChecked(item.isChecked());
        return view;
    }
}
