/*
 * Connects the three view fields of EditTimingSettingsActivity to views in a layout and routes the
 * checkbox's check changes to onCheckChangedOfPlaySoundBeforeRule. The constructor does all the
 * lookups and fails on a view that is missing or of the wrong type. unbind reverses this, and it
 * can do so only once.
 */
package com.brirodor.smslater.ui.timing;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class EditTimingSettingsActivity_ViewBinding implements Unbinder {
    private EditTimingSettingsActivity target;

    /**
     * Kept so that unbind can remove the listener set on this view.
     */
    private View playSoundCheckBoxView;

    @UiThread
    public EditTimingSettingsActivity_ViewBinding(final EditTimingSettingsActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent from source; the message names the field and the method bound
        // to this view.
        view = Utils.findRequiredView(source, R.id.cbPlaySoundBeforeRule, "field 'cbPlaySoundBeforeRule' and method 'onCheckChangedOfPlaySoundBeforeRule'");
        target.cbPlaySoundBeforeRule = Utils.castView(view, R.id.cbPlaySoundBeforeRule, "field 'cbPlaySoundBeforeRule'", CheckBox.class);
        playSoundCheckBoxView = view;
        ((CompoundButton) playSoundCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedOfPlaySoundBeforeRule(isChecked);
            }
        });
        target.rlPlaySounds = Utils.findRequiredViewAsType(source, R.id.rlPlaySounds, "field 'rlPlaySounds'", RelativeLayout.class);
        target.spChooseSound = Utils.findRequiredViewAsType(source, R.id.spChooseSound, "field 'spChooseSound'", Spinner.class);
    }

    @Override
    public void unbind() {
        EditTimingSettingsActivity target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbPlaySoundBeforeRule = null;
        target.rlPlaySounds = null;
        target.spChooseSound = null;

        ((CompoundButton) playSoundCheckBoxView).setOnCheckedChangeListener(null);
        playSoundCheckBoxView = null;
    }
}
