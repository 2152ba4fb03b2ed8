/*
 * Shows the stored WeChat numbers in a checkable list and, when the save handler runs, returns the
 * checked ones to the calling activity. onCreate reads the selection mode from the intent and
 * copies the stored numbers into wxNumbers. That same list backs the adapter and is indexed again
 * in onSaveWxSelections, where checked positions map back to numbers.
 */
package com.brirodor.smslater.ui.wx;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.utils.WeChatUtils;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick stored WeChat numbers and hands the ticked ones back to the caller under
 * "selectedWxNumbers". With "singleSelectionMode" set, at most one can be ticked.
 */
public class ChooseWxNumbersActivity extends BaseSubActivity {
    private boolean singleSelectionMode = false;

    private ListView lvWxNumbers;
    private List<String> wxNumbers;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_wx_numbers);
        lvWxNumbers = findViewById(R.id.lvWxNumbers);
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i != null) {
            singleSelectionMode = i.getBooleanExtra("singleSelectionMode", false);
        }

        // A list the activity owns; when nothing is stored it stays empty and the empty view is
        // shown instead.
        wxNumbers = new ArrayList<>();
        List<String> stored = WeChatUtils.getWxNumbers(this);
        if (stored != null) {
            wxNumbers.addAll(stored);
        }

        // Choice mode and row layout must agree: single mode keeps one checked position with radio
        // rows, multiple mode uses check rows.
        lvWxNumbers.setChoiceMode(singleSelectionMode ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        lvWxNumbers.setAdapter(new ArrayAdapter<>(this,
                singleSelectionMode ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_multiple_choice,
                wxNumbers));
        lvWxNumbers.setEmptyView(findViewById(R.id.tvWxNumbersEmpty));

        setTitle(getString(R.string.titleChooseFromWxContacts));
    }

    /**
     * Returns the ticked numbers in list order. Leaving by the back button sets no result.
     */
    public void onSaveWxSelections(View v) {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = lvWxNumbers.getCheckedItemPositions();
        // Positions follow wxNumbers, so the result keeps list order; an unchecked position reads
        // false, and with nothing checked an empty list is still returned.
        for (int pos = 0; pos < wxNumbers.size(); pos++) {
            if (checked != null && checked.get(pos)) {
                selected.add(wxNumbers.get(pos));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("selectedWxNumbers", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
