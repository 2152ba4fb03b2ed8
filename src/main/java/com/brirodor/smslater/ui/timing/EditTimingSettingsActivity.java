/*
 * Shows and saves the setting for playing a sound before a rule. A checkbox stores that choice and
 * also shows or hides the row with the sound picker, a spinner of five named sounds. The checkbox
 * value is written only when Save is pressed, while the spinner writes the chosen position as soon
 * as an item is selected. The preview plays off the main thread through RxJava.
 */
package com.brirodor.smslater.ui.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

public class EditTimingSettingsActivity extends BaseSubActivity {

    @BindView(R.id.cbPlaySoundBeforeRule)
    CheckBox cbPlaySoundBeforeRule;
    @BindView(R.id.rlPlaySounds)
    RelativeLayout rlPlaySounds;
    @BindView(R.id.spChooseSound)
    Spinner spChooseSound;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnCheckedChanged
    public void onCheckChangedOfPlaySoundBeforeRule(boolean checked) {
        // Reached through the binding class's listener on cbPlaySoundBeforeRule; unticking the box
        // hides the sound row.
        rlPlaySounds.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_timing);
        // ButterKnife.bind must come after setContentView, and initViews after bind, because the
        // view fields are null until they are bound.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle(getString(R.string.action_settings));

        initViews();
    }

    private void initViews() {
        loadPlaySoundSetting();
        setupSoundSpinner();
    }

    private void setupSoundSpinner() {
        // The order matters: the list position is what setSoundName stores, and parseSoundIndex
        // must map a saved name back to that same position.
        List<String> soundNames = new ArrayList<>();
        soundNames.add(getString(R.string.sound_1));
        soundNames.add(getString(R.string.sound_2));
        soundNames.add(getString(R.string.sound_3));
        soundNames.add(getString(R.string.sound_4));
        soundNames.add(getString(R.string.sound_5));

        ArrayAdapter<String> soundSpinnerAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, soundNames);
        soundSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spChooseSound.setAdapter(soundSpinnerAdapter);

        String playSoundName = AppUtils.getSoundName(this);
        // With no saved name, the first sound is selected.
        if (playSoundName == null) {
            spChooseSound.setSelection(0);
        } else {
            spChooseSound.setSelection(AppUtils.parseSoundIndex(playSoundName));
        }

        // Attached after setSelection. Every later pick is saved at once, without waiting for the
        // Save button.
        spChooseSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.setSoundName(EditTimingSettingsActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadPlaySoundSetting() {
        this.cbPlaySoundBeforeRule.setChecked(AppUtils.isPlaySoundBeforeRule(this));
        // The row's visibility is set here from the loaded value, rather than left to the change
        // listener.
        rlPlaySounds.setVisibility(cbPlaySoundBeforeRule.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void onPreviewSound(View view) {
        // Moves the work to the io scheduler so playback runs off the main thread; errors are only
        // logged.
        Observable.just(Boolean.TRUE)
                .observeOn(Schedulers.io())
                .subscribe(sound -> playPreviewSound(sound),
                        error -> LogUtil.logError("", error)
                );
    }

    private void playPreviewSound(Boolean sound) {
        // Checks the setting through AppUtils rather than through the on-screen checkbox.
        if (AppUtils.isPlaySoundBeforeRule(this)) {
            AppUtils.playSound(this);
        }
    }

    public void onSaveReplySettings(View view) {

        // 校验
        if (!isInputValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_LONG).show();
        } else {
            // 在确定后更一些标志
            saveSoundSetting();
            Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void saveSoundSetting() {
        // Only the checkbox is written here; the sound choice was already saved when it was
        // picked.
        AppUtils.setPlaySoundBeforeRule(this, cbPlaySoundBeforeRule.isChecked());
    }

    public boolean isInputValid() {
        // Always returns true, so onSaveReplySettings always saves and finishes.
        return true;
    }
}
