/*
 * Settings screen for how the app notifies, with a spinner for the notification method plus
 * checkboxes for vibration, the forwarded-SMS state and an ongoing forwarding state. There is no
 * save button: each control writes its SettingsStore key at once, the spinner through its
 * selection listener and each checkbox through its click handler. Values are stored as strings,
 * and the loaders treat only the exact string "true" as on. Changing the ongoing state also sends
 * an in-process local broadcast.
 */
package com.brirodor.smslater.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditNotifyActivity extends BaseSubActivity {

    Spinner methodSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_notify);
        super.onCreate(savedInstanceState);
        initMethodSpinner();
        loadVibrate();
        loadFwdState();
        loadOngoingState();
        setTitle(getString(R.string.edit_notifyMethod_title));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void loadOngoingState() {
        // Null-checked so a layout without this box is skipped; any value other than "true",
        // including no value, unchecks it.
        CheckBox cb = findViewById(R.id.cbSMSFwdOngoingState);
        if (cb != null) {
            String v = SettingsStore.getInstance(getBaseContext()).getValue("FWDSMS_ONGOING_STATE");
            if (v != null && v.equals("true")) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
    }

    private void loadFwdState() {
        // Same exact-"true" rule as loadOngoingState, applied to the forwarded-SMS state key.
        CheckBox cb = findViewById(R.id.cbSMSFwdState);
        if (cb != null) {
            String v = SettingsStore.getInstance(getBaseContext()).getValue("NOTIFY_FWDSMS_STATE");
            if (v != null && v.equals("true")) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
    }

    private void loadVibrate() {
        // Same exact-"true" rule, applied to the vibration key.
        CheckBox cb = findViewById(R.id.cbVibrate);
        if (cb != null) {
            String v = SettingsStore.getInstance(getBaseContext()).getValue("notify_vibrate");
            if (v != null && v.equals("true")) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

        }

    }


    private void initMethodSpinner() {

        String v = SettingsStore.getInstance(this).getValue("notify_method");

        methodSpinner = findViewById(R.id.spinnerNotifyMethod);
        // List order fixes the stored codes: position 0 is "notif", 1 is "tan" and 2 is "none",
        // and the listener below must keep the same mapping.
        List<String> list = new ArrayList<>();

        list.add(getString(R.string.notify_method_notif));
        list.add(getString(R.string.notify_method_tan));
        list.add(getString(R.string.notify_method_none));


        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);


        itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        methodSpinner.setAdapter(itemsAdapter);
        // No stored value selects position 0. An unrecognised value matches none of the checks and
        // leaves the spinner on its default first item.
        if (v == null) {
            methodSpinner.setSelection(0);
        } else {
            if (v.equals("notif")) {
                methodSpinner.setSelection(0);
            }
            if (v.equals("tan")) {
                methodSpinner.setSelection(1);
            }
            if (v.equals("none")) {
                methodSpinner.setSelection(2);
            }

        }


        // The listener is attached after setSelection, but Android still reports the initial
        // selection once the spinner is laid out, so opening the screen writes the shown code
        // back. For example, a null value shown at position 0 is then stored as "notif".
        methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 2) {
                    SettingsStore.getInstance(EditNotifyActivity.this).putValue("notify_method", "none");
                } else if (position == 0) {
                    SettingsStore.getInstance(EditNotifyActivity.this).putValue("notify_method", "notif");
                } else if (position == 1) {
                    SettingsStore.getInstance(EditNotifyActivity.this).putValue("notify_method", "tan");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    public void onSwitchVibrate(View view) {

        // The clicked view is cast to CheckBox, so this handler must only be attached to a
        // checkbox; the stored value is its state after the click.
        boolean isChecked = ((CheckBox) view).isChecked();
        SettingsStore.getInstance(getBaseContext()).putValue("notify_vibrate", Boolean.toString(isChecked));

        Map<String, String> params = new HashMap<>();
        params.put("new_vibrate_value", "" + isChecked);
        Analytics.logEventWithParams("change vibrate", params);
        // Reads the value back from the store right after writing it, so the log shows what was
        // actually stored.
        Log.i("smslater", "set vibrate ok,now value=" +
                SettingsStore.getInstance(getBaseContext()).getValue("notify_vibrate"));
    }

    public void onSwitchSMSFwdState(View view) {

        boolean isChecked = ((CheckBox) view).isChecked();
        SettingsStore.getInstance(getBaseContext()).
                putValue("NOTIFY_FWDSMS_STATE", Boolean.toString(isChecked));

        Toast.makeText(EditNotifyActivity.this, R.string.update_ok, Toast.LENGTH_SHORT).show();
        // The boolean is appended to the event name, giving "change_fwdsms_statetrue" or
        // "change_fwdsms_statefalse".
        Analytics.logEvent("change_fwdsms_state" + isChecked);

    }

    public void onSwitchSMSFwdOngoingState(View view) {

        boolean isChecked = ((CheckBox) view).isChecked();
        SettingsStore.getInstance(getBaseContext()).
                putValue("FWDSMS_ONGOING_STATE", Boolean.toString(isChecked));
        Toast.makeText(EditNotifyActivity.this, R.string.update_ok, Toast.LENGTH_SHORT).show();

        // The new value is already stored before the broadcast, and any failure while sending is
        // swallowed, so the toast and the saved state stand.
        try {
            sendOngoingBroadcast(isChecked);
        } catch (Exception e) {
        }

    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it in this process; the
     * same string serves both as the action and as the key of the boolean extra.
     */
    private void sendOngoingBroadcast(boolean isChecked) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("com.example.fwdapp.FWD_ONGOING_STATE_CHANGED");
        intent.putExtra("com.example.fwdapp.FWD_ONGOING_STATE_CHANGED", isChecked);
        localBroadcastManager.sendBroadcast(intent);
    }
}
