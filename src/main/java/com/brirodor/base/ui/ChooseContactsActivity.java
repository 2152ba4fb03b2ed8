package com.brirodor.base.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.ContactItem;
import com.brirodor.smslateren.R;

/**
 * Contact picker that returns the chosen entries in the "selected" string list. The optional
 * "singleSelectionMode" extra makes each tap clear earlier selections first.
 */
public class ChooseContactsActivity extends BaseSubActivity implements SearchView.OnQueryTextListener {

    private ContactListAdapter contactAdapter;
    private boolean singleSelectionMode = false;

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        if(contactAdapter != null){
            contactAdapter.loadAll(this);
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_contacts);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            singleSelectionMode = intent.getBooleanExtra("singleSelectionMode", false);
        }

        IndexableListView listView = findViewById(R.id.lvContacts);
        listView.setFastScrollEnabled(true);
        contactAdapter = new ContactListAdapter(this);
        contactAdapter.setSingleSelectionMode(singleSelectionMode);
        listView.setAdapter(contactAdapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (singleSelectionMode) {
                    contactAdapter.clearSelections();
                }
                ContactItem item = (ContactItem) contactAdapter.getItem(position);
                // Only the tapped row's checkbox is set directly, through the holder kept in the
                // view tag.
                item.toggleChecked();
                ((ExtendedItemViewHolder) view.getTag()).getCheckBox().setChecked(item.isChecked());
            }
        });
        setTitle(getString(R.string.choose_contacts_title));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search for contacts");
        searchView.setOnQueryTextListener(this);

        MenuItem searchItem = menu.add("Search");
        searchItem.setIcon(R.drawable.ic_search).setActionView(searchView);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            // Returning true from both callbacks lets the search view expand and collapse.
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restore the full contact list when the search is closed
                contactAdapter.loadAll(ChooseContactsActivity.this);
                return true;
            }
        });


        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A blank or whitespace-only query shows the full list again instead of searching for
        // spaces.
        if (newText.trim().length() == 0) {
            contactAdapter.loadAll(getApplicationContext());
        } else {
            contactAdapter.search(getApplicationContext(), newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting runs the same search as typing. The toast only echoes the query.
        Toast.makeText(getApplicationContext(), "You searched for: " + query, Toast.LENGTH_LONG).show();
        contactAdapter.search(getApplicationContext(), query);
        return true;
    }

    public void onSaveSelections(View view) {
        // The caller reads the chosen entries from the "selected" extra on RESULT_OK.
        Intent data = new Intent();
        data.putStringArrayListExtra("selected", contactAdapter.getSelected());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
