/*
 * Robolectric tests that drive CreateEffectActivity as a user would, opened from MainActivity's
 * addEffect with its dsp_index. A chosen file arrives through FileChooserActivity and lands in the
 * shared Data.effects. The tests then check the seek bars, preview playback, saving a new effect
 * row and exporting to MP3. The helpers choose and export walk the chooser and the export dialog,
 * and waitFor from TestSupport runs the main looper while background work finishes.
 */
package com.video.smash.voicechanger;

import static com.video.smash.voicechanger.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.changer.voicechanger.R;
import com.video.smash.voicechanger.model.DSPState;
import com.video.smash.voicechanger.model.Data;
import com.video.smash.voicechanger.model.Effects;
import com.video.smash.voicechanger.model.ExternalPaths;
import com.video.smash.voicechanger.providers.EffectsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreateEffectActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<CreateEffectActivity> createScreen;
    private CreateEffectActivity create;

    /** The create screen as MainActivity's addEffect opens it. */
    @Before
    public void openFromMainScreen() {
        // Builds the create screen from the exact intent main started, so it carries dsp_index
        // equal to the current row count.
        main = launchMain();
        main.get().addEffect.performClick();
        createScreen = Robolectric.buildActivity(CreateEffectActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        create = createScreen.get();
    }

    @Test
    public void opensWithItsMenu() {
        Menu menu = new PopupMenu(create, create.findViewById(R.id.play)).getMenu();
        assertTrue(create.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
    }

    @Test
    public void selectMusicTakesTheFileChosenAndIgnoresBack() throws Exception {
        // A file in a subfolder makes choose open Music first, then the file.
        File wav = writeWav(new File(Environment.getExternalStorageDirectory(), "Music/voice.wav"), VOICE);
        choose(wav);
        assertEquals(wav.getAbsolutePath(), Data.effects.getEffFilePath());
        assertEquals(wav.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        // Cleared so the back case can show that a cancelled chooser leaves the path unset.
        Data.effects.setEffFilePath(null);
        create.findViewById(R.id.select_music).performClick();
        ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(FileChooserActivity.class, request.intent).setup().get();
        chooser.onBackPressed();
        // The chooser's result after back is delivered to the create screen as the platform would
        // deliver it.
        shadowOf(create).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertNull(Data.effects.getEffFilePath());
    }

    @Test
    public void seekBarsSetPitchAndFrequency() {
        ((SeekBar) create.findViewById(R.id.pitch_seek)).setProgress(15);
        ((SeekBar) create.findViewById(R.id.frequency_seek)).setProgress(44100);
        assertEquals(1.5f, Data.effects.getPitch(), 0);
        assertEquals(44100, Data.effects.getFrequency());
        assertEquals("1.5", ((TextView) create.findViewById(R.id.min_pitch)).getText().toString());
        assertEquals("44100", ((TextView) create.findViewById(R.id.min_frequency)).getText().toString());
    }

    @Test
    public void playPreviewsThePickedSoundUntilRotationOrBack() throws Exception {
        // Without a chosen file, play shows a prompt instead of starting.
        press(create.findViewById(R.id.play), 0);
        assertEquals("Select music file", ShadowToast.getTextOfLatestToast());

        choose(writeWav(new File(Environment.getExternalStorageDirectory(), "voice.wav"), VOICE));
        press(create.findViewById(R.id.play), DSPState.PLAY);
        // Recreating the activity, as rotation does, must stop playback and bring the state back
        // to 0; back does the same below.
        create = createScreen.recreate().get();
        waitFor(() -> Data.effects.getDspState() == 0);

        press(create.findViewById(R.id.play), DSPState.PLAY);
        create.onBackPressed();
        waitFor(() -> Data.effects.getDspState() == 0);
    }

    @Test
    public void savedEffectShowsBlueOnTheMainScreenAndAnEmptyNameSavesNothing() {
        // With an empty name nothing is inserted, and the table still holds its 15 built-in rows.
        create.findViewById(R.id.save_effect).performClick();
        assertEquals("Please insert effects name...", ShadowToast.getTextOfLatestToast());
        assertEquals(15, rowCount());

        ((EditText) create.findViewById(R.id.effects_name)).setText("Robot");
        ((SeekBar) create.findViewById(R.id.pitch_seek)).setProgress(15);
        ((SeekBar) create.findViewById(R.id.frequency_seek)).setProgress(22050);
        create.findViewById(R.id.save_effect).performClick();
        // The new row gets position 15, the next after the built-ins, matching the dsp_index
        // passed in.
        assertEquals("New record inserted at: 15", ShadowToast.getTextOfLatestToast());

        // Restarting main runs onStart, which reloads the rows, so the saved effect appears as the
        // sixteenth.
        main.pause().stop().restart().resume();
        ListView list = main.get().findViewById(R.id.effects_list);
        assertEquals(16, list.getCount());
        Effects saved = (Effects) list.getItemAtPosition(15);
        assertEquals("Robot", saved.dspName);
        assertEquals(15, saved.dsp);
        assertEquals(1.5f, saved.pitch, 0);
        assertEquals(22050, saved.frequency);
        View row = list.getAdapter().getView(15, null, list);
        // A saved row is drawn with this opaque colour, the blue named in the test.
        assertEquals(0xff03a9f4, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void exportWritesTheEffectAsMp3AndReportsAFailedEncode() throws Exception {
        // Export with no chosen audio only prompts.
        create.findViewById(R.id.export_sound).performClick();
        assertEquals("Please select audio..", ShadowToast.getTextOfLatestToast());

        choose(writeWav(new File(Environment.getExternalStorageDirectory(), "voice.wav"), VOICE));
        ((SeekBar) create.findViewById(R.id.pitch_seek)).setProgress(20);
        ((SeekBar) create.findViewById(R.id.frequency_seek)).setProgress(44100);
        File mp3 = new File(ExternalPaths.mEffectPath + "AUD_FILE.mp3");
        File wav = new File(ExternalPaths.mEffectPath + "AUD_FILE.wav");
        assertTrue(mp3.mkdir()); // the MP3 can't be written where a folder has its name
        // The failure is reported in a toast, and the intermediate WAV stays behind with more than
        // its 44-byte header.
        export();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export failed: "));
        assertTrue(wav.length() > 44);

        // With the folder gone, the same export succeeds and the intermediate WAV is removed.
        assertTrue(mp3.delete());
        export();
        assertTrue(mp3.length() > 0);
        assertFalse(wav.exists());
    }

    private void export() {
        create.findViewById(R.id.export_sound).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog proposes AUD_FILE as the name, so the files are AUD_FILE.wav and AUD_FILE.mp3
        // in the effect folder.
        assertEquals("AUD_FILE", ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        // Waits for the dialog to close before the caller checks the files.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the file through select_music and FileChooserActivity, folder by folder. */
    private void choose(File file) {
        create.findViewById(R.id.select_music).performClick();
        ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(FileChooserActivity.class.getName(), request.intent.getComponent().getClassName());
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request.intent).setup().get();
        // The path relative to the storage root, for example Music/voice.wav, is split into the
        // names to click one level at a time.
        String path = file.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1);
        for (String name : path.split(File.separator)) {
            ListView list = chooser.getListView();
            for (int i = 0; i < list.getCount(); i++) {
                // Folder rows end in a separator, which is stripped before comparing with the
                // name.
                if (list.getItemAtPosition(i).toString().replace(File.separator, "").equals(name)) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Hands the chooser's result back to the create screen, as the platform would.
        shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    private int rowCount() {
        try (Cursor cursor = create.getContentResolver().query(EffectsProvider.EFFECTS_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
