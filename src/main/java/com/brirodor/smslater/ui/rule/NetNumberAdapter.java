/*
 * Backs a checkbox list of numbers loaded from NetNumberStore, and wraps each stored string as an
 * unchecked NetNumber. Check state lives on the NetNumber items, not on the row views. Each
 * checkbox carries its item as a tag, so recycled rows stay tied to the right number. In exclusive
 * mode a tap first clears every check and then applies its own, which gives single selection.
 * getCheckedNumbers collects the numbers of the checked items.
 */
package com.brirodor.smslater.ui.rule;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import common.util.CollectionChecker;

import com.brirodor.smslater.domain.NetNumber;
import com.brirodor.smslater.utils.NetNumberStore;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

public class NetNumberAdapter extends BaseAdapter {
    /**
     * This is null rather than empty when the store has no numbers; getCount then returns 0 and
     * getCheckedNumbers returns null.
     */
    private List<NetNumber> numbers;
    private boolean exclusiveMode;
    private int rowLayoutId = R.layout.activity_choose_net_numbers_row;
    private LayoutInflater inflater;
    Activity activity;

    public NetNumberAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loading happens in the constructor, so the list is filled before the adapter is
        // attached. Any later reloadNumbers call builds fresh items and drops all check marks.
        reloadNumbers(activity.getBaseContext());
        if (numbers != null) {
            this.notifyDataSetChanged();
        }
    }

    // 把字符串列表转换为 NetNumber 列表
    private List<NetNumber> toNetNumbers(List<String> numberList) {
        if (CollectionChecker.isEmpty(numberList)) {
            // An empty or null input yields null, not an empty list.
            return null;
        }
        List<NetNumber> result = new ArrayList<>();
        for (String number : numberList) {
            result.add(new NetNumber(number, false));
        }
        return result;
    }

    public ArrayList<String> getCheckedNumbers() {
        if (numbers == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (NetNumber item : numbers) {
            if (item.isChecked()) {
                result.add(String.valueOf(item.getNumber()));
            }
        }
        return result;
    }

    public void setExclusiveMode(boolean isExclusiveMode) {
        exclusiveMode = isExclusiveMode;
    }

    public void clearChecked() {
        if (numbers == null) {
            return;
        }
        for (NetNumber item : numbers) {
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
        // The notify call redraws the visible checkboxes so that they appear unchecked too.
        this.notifyDataSetChanged();
    }

    public void reloadNumbers(Context context) {
        List<String> rawNumbers = NetNumberStore.getNetNumbers(context);
        numbers = toNetNumbers(rawNumbers);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return numbers == null ? 0 : numbers.size();
    }

    public Object getItem(int position) {
        return numbers == null ? null : numbers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Rows are recycled, so every field of a reused view must be reset below for the
            // current item.
            view = inflater.inflate(rowLayoutId, null);
        }
        final NetNumber number = (NetNumber) getItem(position);
        TextView numberView = view.findViewById(R.id.rowNetNumberView);
        CheckBox cbNumber = view.findViewById(R.id.cbNetNumber01);
        // A new holder is built and set as the row tag on every call, even when the view was
        // recycled.
        NetNumberViewHolder holder = new NetNumberViewHolder(numberView, cbNumber);
        view.setTag(holder);
        cbNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (exclusiveMode) {
                    // Clearing also unchecks the tapped item; the next lines then set it back from
                    // the checkbox's new state. If A is checked and B is tapped, both become false
                    // and then B becomes true. Tapping an already checked box leaves nothing
                    // checked.
                    clearChecked();
                }
                CheckBox cb = (CheckBox) v;
                // The tag is read at click time, so the listener always updates the item the row
                // currently shows.
                NetNumber num = (NetNumber) cb.getTag();
                num.setChecked(cb.isChecked());
            }
        });
        // The tag is set before setChecked; setChecked does not fire the click listener, so
        // redrawing never changes the model.
        cbNumber.setTag(number);
        cbNumber.setChecked(number.isChecked());
        numberView.setText(number.getNumber());
        return view;
    }
}
