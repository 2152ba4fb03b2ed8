/*
 * Reads the address book's contact groups into an in-memory list and serves them to a list view,
 * each row showing a group title and a checkbox that mirrors the item's checked flag. load
 * replaces the whole list, clearSelections unchecks every item, and getSelected and getSelectedIds
 * read the checked items back as titles or as ids. Until load runs the list is empty and getCount
 * is 0. Selection lives in the ContactGroupItem objects, so a change to an item shows in its row
 * only when getView runs for it again.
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

import com.brirodor.base.domain.ContactGroupItem;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the contact groups of the address book with checkboxes.
 */
public class ContactGroupAdapter extends BaseAdapter {
    /**
     * Only the row id and title are read; the id feeds getSelectedIds and the title both the row
     * text and getSelected.
     */
    private static final String[] PROJECTION = {
            ContactsContract.Groups._ID,
            ContactsContract.Groups.TITLE
    };

    private List<ContactGroupItem> items = new ArrayList<ContactGroupItem>();
    private boolean singleSelectionMode;
    private LayoutInflater inflater;

    public ContactGroupAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSingleSelectionMode(boolean singleSelectionMode) {
        this.singleSelectionMode = singleSelectionMode;
    }

    /**
     * Loads the groups that are not deleted, sorted by title. Every group starts unchecked.
     */
    public void load(Context context) {
        List<ContactGroupItem> result = new ArrayList<ContactGroupItem>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, PROJECTION,
                ContactsContract.Groups.DELETED + " = ?", new String[]{"0"},
                ContactsContract.Groups.TITLE + " ASC");
        // A null cursor leaves result empty, so load still replaces the old list, with an empty
        // one.
        if (cursor != null) {
            try {
                // Column indexes are looked up once, outside the row loop.
                int idIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
                int titleIndex = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
                while (cursor.moveToNext()) {
                    ContactGroupItem item = new ContactGroupItem();
                    item.setGroupId(cursor.getLong(idIndex));
                    item.setGroupName(cursor.getString(titleIndex));
                    result.add(item);
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
            }
        }
        // The list is swapped only after all rows are read, so the adapter never shows a
        // half-filled list; checks on the previous items are lost because every item is built
        // fresh.
        items = result;
        notifyDataSetChanged();
    }

    public void clearSelections() {
        for (ContactGroupItem item : items) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Names of the checked groups.
     */
    public ArrayList<String> getSelected() {
        ArrayList<String> result = new ArrayList<String>();
        for (ContactGroupItem item : items) {
            if (item.isChecked()) {
                result.add(item.getGroupName());
            }
        }
        return result;
    }

    /**
     * Ids of the checked groups joined by separator, e.g. "3 7"; "" when none is checked.
     */
    public String getSelectedIds(String separator) {
        StringBuilder ids = new StringBuilder();
        for (ContactGroupItem item : items) {
            if (item.isChecked()) {
                // The separator goes only between ids: with groups 3 and 7 checked and " " it
                // gives "3 7", never a leading or trailing separator.
                if (ids.length() > 0) {
                    ids.append(separator);
                }
                ids.append(item.getGroupId());
            }
        }
        return ids.toString();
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
        // The position serves as the id, so ids change meaning after a new load.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; a fresh one is inflated only when the list has none
        // to give.
        if (view == null) {
            view = inflater.inflate(R.layout.contact_group_list_item, parent, false);
        }
        TextView nameView = view.findViewById(R.id.tvGroupName);
        CheckBox checkBox = view.findViewById(R.id.cbGroup);
        view.setTag(new ItemViewHolder(nameView, checkBox));

        ContactGroupItem item = items.get(position);
        nameView.setText(item.getGroupName());
        // The checkbox is set from the item on every bind, so a recycled row does not keep the
        // tick of the row it showed before.
        checkBox.setChecked(item.isChecked());
        return view;
    }
}
