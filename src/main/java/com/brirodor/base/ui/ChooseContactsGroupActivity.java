package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.ContactGroupItem;
import com.brirodor.smslateren.R;

/**
 * Group picker that returns group names under "selected" and one string under "selectedIds". It
 * honours the "singleSelectionMode" extra.
 */
public class ChooseContactsGroupActivity extends BaseSubActivity {


    private ContactGroupAdapter groupAdapter;
    private boolean singleSelectionMode = false;

    public ChooseContactsGroupActivity() {
        Log.d("brirodor_base", "in constructor of " + ChooseContactsGroupActivity.class.getName());
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_contacts_group);
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            singleSelectionMode = intent.getBooleanExtra("singleSelectionMode", false);
        }

        ListView listView = findViewById(R.id.lvContactGroups);
        listView.setFastScrollEnabled(true);
        groupAdapter = new ContactGroupAdapter(this);
        groupAdapter.setSingleSelectionMode(singleSelectionMode);
        // Groups are loaded before the adapter is attached, unlike the contact picker, which waits
        // for a permission grant.
        groupAdapter.load(this);
        listView.setAdapter(groupAdapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single selection mode earlier picks are cleared first. Then the tapped row is
                // toggled and its checkbox is set via the holder in the view tag.
                if (singleSelectionMode) {
                    groupAdapter.clearSelections();
                }
                ContactGroupItem item = (ContactGroupItem) groupAdapter.getItem(position);
                item.toggleChecked();
                ((ItemViewHolder) view.getTag()).getCheckBox().setChecked(item.isChecked());
            }
        });

        setTitle(getString(R.string.choose_contacts_group_title));
    }


    public void onSaveGroupSelections(View view) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selected", groupAdapter.getSelected());
        // selectedIds is a single string from getSelectedIds with a space argument, not a list.
        data.putExtra("selectedIds", groupAdapter.getSelectedIds(" "));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
