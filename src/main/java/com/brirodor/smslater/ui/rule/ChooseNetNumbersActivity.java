/*
 * Shows the net numbers from NetNumberAdapter as a checkable list and returns the checked ones to
 * the caller. The "singleSelectionMode" extra is read once in onCreate. It is passed to the
 * adapter as exclusive mode, and it also makes each tap call clearChecked before toggling. Check
 * state lives on the NetNumber items, and onSaveNetSelections collects it through
 * getCheckedNumbers, then finishes with RESULT_OK and the "selectedNetNumbers" list.
 */
package com.brirodor.smslater.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.domain.NetNumber;
import com.brirodor.smslateren.R;

import java.util.ArrayList;

public class ChooseNetNumbersActivity extends BaseSubActivity {
    /**
     * Stays false unless the launching intent carries extras with "singleSelectionMode" set to
     * true.
     */
    private boolean singleSelectionMode = false;

    private NetNumberAdapter adapter;


    public ChooseNetNumbersActivity() {
        Log.d("smslater", "in constructor of " + ChooseNetNumbersActivity.class.getName());
    }

    public void onManageNetNumbers(View v) {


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
    public void onCreate(Bundle savedInstance) {
        // The layout is inflated before super.onCreate, so the views, including R.id.toolbar,
        // already exist when the base class's onCreate runs.
        setContentView(R.layout.activity_choose_net_numbers);

        super.onCreate(savedInstance);
        Intent i = this.getIntent();
        if (i != null && i.getExtras() != null) {
            singleSelectionMode = i.getBooleanExtra("singleSelectionMode", false);
        }
        ListView listView = findViewById(R.id.lvNetNumbers);
        listView.setFastScrollEnabled(true);
        adapter = new NetNumberAdapter(this);
        adapter.setExclusiveMode(singleSelectionMode);
        adapter.reloadNumbers(this);

        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clearChecked runs before the toggle, so in single mode earlier checks are
                // dropped before the tapped number is flipped.
                if (singleSelectionMode) {
                    adapter.clearChecked();
                }
                NetNumber number = (NetNumber) adapter.getItem(position);
                number.toggleChecked();
                // Only the tapped row's checkbox is set from the model here, and the row's tag
                // must hold a NetNumberViewHolder.
                NetNumberViewHolder viewHolder = (NetNumberViewHolder) view.getTag();
                viewHolder.getCheckBox().setChecked(number.isChecked());

            }
        });
        this.setTitle(getString(R.string.hint_chooseNet));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Re-reads the numbers each time the screen comes back to the foreground, in addition
            // to the load in onCreate.
            adapter.reloadNumbers(this);
        }
    }

    public void onSaveNetSelections(View v) {
        Intent i = new Intent();
        ArrayList<String> selected = adapter.getCheckedNumbers();
        i.putStringArrayListExtra("selectedNetNumbers", selected);
        setResult(android.app.Activity.RESULT_OK, i);
        finish();
    }


}
