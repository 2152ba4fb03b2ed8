package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.smslateren.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits a list of TimeRange entries that is passed in and returned as "timeRangeListJsonString".
 * Start and end times come from EditFwdTimeRangeChooseActivity.
 */
public class EditTimeRangeActivity extends BaseSubActivity {
    private static Gson gson = new Gson();
    private static final Type listType = new TypeToken<ArrayList<TimeRange>>() {
    }.getType();
    /**
     * Request codes tell onActivityResult which time text to fill.
     */
    public static int fromRequestCode = 3;
    public static int toRequestCode = 4;

    private TimeRangeAdapter adapter;
    private ListView timeRangeListView;
    private TextView emptyView;

    CheckBox weekday1Box;
    CheckBox weekday2Box;
    CheckBox weekday3Box;
    CheckBox weekday4Box;
    CheckBox weekday5Box;
    CheckBox weekday6Box;
    CheckBox weekday7Box;

    TextView fromTimeView;
    TextView toTimeView;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void loadInitialState() {
        loadTimeRangesFromIntent();
        setupDefaults();
    }

    private void setupDefaults() {
    }

    /**
     * Runs after the adapter is created in onCreate. A missing or null extra leaves the list
     * empty.
     */
    private void loadTimeRangesFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().size() > 0) {
                String timeRangeStr = getIntent().getStringExtra("timeRangeListJsonString");
                List<TimeRange> timeRangeList = parseTimeRangeList(timeRangeStr);
                if (timeRangeList != null) {
                    adapter.setItems(timeRangeList);
                }
            }
        }
    }

    public static List<TimeRange> parseTimeRangeList(String timeRangeStr) {
        return timeRangeStr == null ? null : gson.fromJson(timeRangeStr, listType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker only attaches data when saving, so leaving it any other way keeps both times
        // as they are.
        if (data == null) return;

        // Joins the picker's strings, for example "9" and "05" into "9:05". Any request code other
        // than fromRequestCode fills the end time.
        String time = data.getStringExtra("hour") + ":" + data.getStringExtra("minute");
        if (requestCode == fromRequestCode) {
            fromTimeView.setText(time);
        } else {
            toTimeView.setText(time);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_time_ranges);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_edit_rule_time_ranges));

        timeRangeListView = findViewById(R.id.lvRuleTimeRanges);
        emptyView = findViewById(R.id.tvAutoEmptyRuleTimeRanges);
        weekday1Box = findViewById(R.id.cbWeekday1);
        weekday2Box = findViewById(R.id.cbWeekday2);
        weekday3Box = findViewById(R.id.cbWeekday3);
        weekday4Box = findViewById(R.id.cbWeekday4);
        weekday5Box = findViewById(R.id.cbWeekday5);
        weekday6Box = findViewById(R.id.cbWeekday6);
        weekday7Box = findViewById(R.id.cbWeekday7);
        fromTimeView = findViewById(R.id.timeRangeFrom);
        toTimeView = findViewById(R.id.timeRangeTo);

        // The adapter must exist before loadInitialState, which adds the intent's ranges to it.
        adapter = new TimeRangeAdapter();
        timeRangeListView.setAdapter(adapter);
        // The empty view shows while the adapter holds no ranges.
        timeRangeListView.setEmptyView(emptyView);
        loadInitialState();
    }

    private void showTimeRange(TimeRange timeRange) {
        checkWeekDays(timeRange);
        showTimeText(timeRange);
    }

    /**
     * Values are not zero padded, so 9:05 shows as "9:5". onInsertTimeRange reads this form back.
     */
    private void showTimeText(TimeRange timeRange) {
        fromTimeView.setText(timeRange.getTimeFromHour() + ":" + timeRange.getTimeFromMin());
        toTimeView.setText(timeRange.getTimeToHour() + ":" + timeRange.getTimeToMin());
    }

    /**
     * Boxes are only checked here, never cleared. Day values outside 1 to 7 are skipped.
     */
    private void checkWeekDays(TimeRange timeRange) {
        if (timeRange == null) return;
        List<Integer> weekDays = timeRange.getWeekDays();
        if (weekDays != null) {
            for (int day : weekDays) {
                CheckBox box = null;
                switch (day) {
                    case 1:
                        box = weekday1Box;
                        break;
                    case 2:
                        box = weekday2Box;
                        break;
                    case 3:
                        box = weekday3Box;
                        break;
                    case 4:
                        box = weekday4Box;
                        break;
                    case 5:
                        box = weekday5Box;
                        break;
                    case 6:
                        box = weekday6Box;
                        break;
                    case 7:
                        box = weekday7Box;
                        break;
                }
                if (box != null) box.setChecked(true);
            }
        }
    }

    /**
     * The list shown on screen is the same list saved by onSaveRuleTimeRange.
     */
    private class TimeRangeAdapter extends BaseAdapter {
        private List<TimeRange> items = new ArrayList<TimeRange>();

        public void addItem(TimeRange item) {
            // TimeRange has no equals, so this only skips the very same instance, not an equal
            // range. New items go to the front.
            if (items.indexOf(item) == -1) {
                items.add(0, item);
            }
            notifyDataSetChanged();
        }

        public void addItems(List<TimeRange> adds) {
            if (adds != null && adds.size() > 0) {
                for (TimeRange item : adds) {
                    // Each item goes to the front, so adds [a,b,c] end up as c,b,a above the
                    // existing items.
                    if (items.indexOf(item) == -1) {
                        items.add(0, item);
                    }
                }
                notifyDataSetChanged();
            }
        }

        public void removeItem(TimeRange item) {
            items.remove(item);
            notifyDataSetChanged();
        }

        public ArrayList<TimeRange> getItems() {
            // The cast holds because items is always the ArrayList created above. Callers get the
            // live list, not a copy.
            return (ArrayList<TimeRange>) items;
        }

        public void setItems(List<TimeRange> data) {
            // Adds to the current items instead of replacing them. Null or empty data changes
            // nothing.
            if (data != null && data.size() > 0) {
                addItems(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.time_range_list_item, null);

            final TimeRange range = (TimeRange) getItem(position);
            if (range != null) {
                TextView rangeView = view.findViewById(R.id.tvTimeRange);
                TextView deleteRangeView = view.findViewById(R.id.btnDeleteTimeRange);
                TextView btnEditTimeRange = view.findViewById(R.id.btnEditTimeRange);

                if (rangeView != null) {
                    // Labels use the activity's base context, so weekday names are resolved
                    // instead of "dayN".
                    rangeView.setText(TimeRange.toString(getBaseContext(), range));
                }

                if (deleteRangeView != null) {
                    deleteRangeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete(range);
                        }
                    });
                }

                if (btnEditTimeRange != null) {
                    btnEditTimeRange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmEdit(range);
                        }
                    });
                }
            }
            return view;
        }
    }

    private void confirmDelete(final TimeRange timeRange) {
        ConfirmDialogs.showConfirm(EditTimeRangeActivity.this, null, getString(R.string.confirm_delete_time_range), new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int index) {
                // Index 0 confirms the delete.
                if (index == 0) {
                    adapter.removeItem(timeRange);
                    Toast.makeText(getApplicationContext(), R.string.deleteOk, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Editing removes the range from the list and loads it back into the input fields.
    private void confirmEdit(final TimeRange timeRange) {
        ConfirmDialogs.showConfirm(EditTimeRangeActivity.this, null, getString(R.string.confirm_edit_time_range), new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int index) {
                if (index == 0) {
                    // Removing first means inserting the edited range later does not leave the old
                    // one in the list.
                    adapter.removeItem(timeRange);
                    showTimeRange(timeRange);
                    fromTimeView.requestFocus();
                    Toast.makeText(getApplicationContext(), R.string.start_edit_timerange, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onInsertTimeRange(View view) {
        TimeRange timeRange = new TimeRange();
        List<Integer> weekDays = getSelectedWeekDays();
        String fromHourMin = fromTimeView.getText().toString();
        String toHourMin = toTimeView.getText().toString();

        // At least one weekday and both times are required. Each missing one shows its own
        // message, and nothing is added.
        if (weekDays == null || weekDays.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.bad_param_weekdays, Toast.LENGTH_SHORT).show();
            return;
        } else {
            timeRange.setWeekDays(weekDays);
        }
        if (fromHourMin == null || fromHourMin.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.bad_param_fromHourMin, Toast.LENGTH_SHORT).show();
            return;
        }
        if (toHourMin == null || toHourMin.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.bad_param_toHourMin, Toast.LENGTH_SHORT).show();
            return;
        }

        // Times are "H:MM" or "H:M", so "9:05" gives hour 9 and minute 5.
        String[] fromParts = fromHourMin.split(":");
        String[] toParts = toHourMin.split(":");

        timeRange.setTimeFromHour(Integer.parseInt(fromParts[0]));
        String fromMin = fromParts[1];
        // One leading zero is stripped. "0" stays as it is.
        if (fromMin.startsWith("0") && fromMin.length() > 1) {
            fromMin = fromMin.substring(1);
        }
        timeRange.setTimeFromMin(Integer.parseInt(fromMin));

        timeRange.setTimeToHour(Integer.parseInt(toParts[0]));
        String toMin = toParts[1];
        if (toMin.startsWith("0") && toMin.length() > 1) {
            toMin = toMin.substring(1);
        }
        timeRange.setTimeToMin(Integer.parseInt(toMin));

        adapter.addItem(timeRange);
    }


    public void onSaveRuleTimeRange(View view) {
        final List<TimeRange> ranges = adapter.getItems();
        if (ranges != null) {
            if (ranges.size() == 0) {
                // With no ranges the user is asked first. Here index 0 cancels, and any other
                // index saves "[]".
                ConfirmDialogs.showConfirm(EditTimeRangeActivity.this, R.string.confirm_title, R.string.confirm_forget_insert_timerange, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int index) {
                        if (index == 0) return;

                        Intent data = new Intent();
                        data.putExtra("timeRangeListJsonString", toJson(ranges));
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
            } else {
                Intent data = new Intent();
                data.putExtra("timeRangeListJsonString", toJson(ranges));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    private String toJson(List<TimeRange> ranges) {
        // Serialised with the same list type that parseTimeRangeList reads back.
        return ranges == null ? null : gson.toJson(ranges, listType);
    }

    private List<Integer> getSelectedWeekDays() {
        // Days are collected in order 1 to 7, whatever order they were ticked in.
        List<Integer> weekDays = new ArrayList<Integer>();
        if (weekday1Box.isChecked()) weekDays.add(1);
        if (weekday2Box.isChecked()) weekDays.add(2);
        if (weekday3Box.isChecked()) weekDays.add(3);
        if (weekday4Box.isChecked()) weekDays.add(4);
        if (weekday5Box.isChecked()) weekDays.add(5);
        if (weekday6Box.isChecked()) weekDays.add(6);
        if (weekday7Box.isChecked()) weekDays.add(7);
        return weekDays;
    }

    public void onSelectAllWeekDays(View view) {
        weekday1Box.setChecked(true);
        weekday2Box.setChecked(true);
        weekday3Box.setChecked(true);
        weekday4Box.setChecked(true);
        weekday5Box.setChecked(true);
        weekday6Box.setChecked(true);
        weekday7Box.setChecked(true);
    }

    public void onSetTimeRangeFrom(View view) {
        openTimePicker(fromRequestCode);
    }

    public void onSetTimeRangeTo(View view) {
        openTimePicker(toRequestCode);
    }

    /**
     * Only the field being set is passed on, so the picker opens at that field's current time.
     */
    private void openTimePicker(int requestCode) {
        Intent intent = new Intent(EditTimeRangeActivity.this, EditFwdTimeRangeChooseActivity.class);
        if (requestCode == fromRequestCode) {
            intent.putExtra("from", fromTimeView.getText().toString());
        }
        if (requestCode == toRequestCode) {
            intent.putExtra("to", toTimeView.getText().toString());
        }
        startActivityForResult(intent, requestCode);
    }
}
