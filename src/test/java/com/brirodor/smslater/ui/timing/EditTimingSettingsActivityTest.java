/*
 * Checks the sound-before-rule option of the timing settings screen. It is on by default, and a
 * sound picked in the spinner is stored at once. Preview plays the sound and then releases the
 * player. Saving with the option off stores the flag but keeps the chosen sound.
 */
package com.brirodor.smslater.ui.timing;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.brirodor.smslater.AppTestCase;
import com.brirodor.smslater.ui.main.Screens;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class EditTimingSettingsActivityTest extends AppTestCase {

    /** Job 5: turn the sound before a rule on, pick a sound, preview it. */
    @Test
    public void soundBeforeRuleIsSavedChosenAndPreviewed() {
        // Runs io scheduler work on the calling thread. The shadow player is given a duration of
        // 100 ms, so a preview can play to its end.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each shadow player created, so the preview's player can be inspected.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));

        // on by default: the sound row shows; a pick is stored at once and previewed
        EditTimingSettingsActivity a = Robolectric.buildActivity(EditTimingSettingsActivity.class).setup().get();
        CheckBox cb = a.findViewById(R.id.cbPlaySoundBeforeRule);
        assertTrue(cb.isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlPlaySounds).getVisibility());
        ((Spinner) a.findViewById(R.id.spChooseSound)).setSelection(2);
        idle();
        assertEquals("sound3", AppUtils.getSoundName(ctx));
        Screens.byText(a, "Preview").performClick();
        assertEquals(1, players.size());
        assertEquals(R.raw.sound3, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // released once the sound has played
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // turned off and saved: the row hides, the flag is stored, the choice stays
        cb.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rlPlaySounds).getVisibility());
        Screens.byText(a, "Save").performClick();
        assertEquals(a.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(AppUtils.isPlaySoundBeforeRule(ctx));

        // A fresh screen reads the stored state back: unchecked, row hidden, spinner still at
        // position 2.
        a = Robolectric.buildActivity(EditTimingSettingsActivity.class).setup().get();
        assertFalse(((CheckBox) a.findViewById(R.id.cbPlaySoundBeforeRule)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.rlPlaySounds).getVisibility());
        assertEquals(2, ((Spinner) a.findViewById(R.id.spChooseSound)).getSelectedItemPosition());
    }
}
