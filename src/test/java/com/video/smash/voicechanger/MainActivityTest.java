/*
 * Robolectric tests of the main screen. They cover the pulsing record control on launch, a
 * recording written as a WAV with a correct header and the built-in effect list shown afterwards.
 * They also play and export a row through MyAdapter. record and press from TestSupport feed the
 * fake microphone and hold the play control until the audio engine's state changes, and waitFor
 * polls while background threads work.
 */
package com.video.smash.voicechanger;

import static com.video.smash.voicechanger.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.changer.voicechanger.R;
import com.video.smash.voicechanger.adapter.MyAdapter;
import com.video.smash.voicechanger.model.DSPState;
import com.video.smash.voicechanger.model.Data;
import com.video.smash.voicechanger.model.Effects;
import com.video.smash.voicechanger.model.ExternalPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The README's start command runs this test: it writes the main screen to target/main-screen.png. */
    @Test
    public void launcherShowsThePulsingRecordControlAndHidesTheEffects() throws Exception {
        MainActivity main = launchMain().get();
        assertEquals(View.VISIBLE, main.recordLayout.getVisibility());
        assertEquals(View.GONE, main.hiddenPanel.getVisibility());
        assertEquals(View.GONE, main.addEffect.getVisibility());
        assertNotNull(main.findViewById(R.id.record).getAnimation());

        // Draws the whole window into a bitmap of its laid-out size and saves it as a PNG.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    @Test
    public void recordingWritesAWavAndShowsTheBuiltInEffects() throws Exception {
        MainActivity main = launchMain().get();
        record(main);

        byte[] wav = Files.readAllBytes(new File(ExternalPaths.mRecordFilePath).toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after the file's first 8 bytes.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(16, header.getShort(34));
        // The data size equals the fake microphone's bytes, 88200 for one second, and those
        // samples follow the 44-byte header unchanged.
        assertEquals(VOICE.length, header.getInt(40));
        assertArrayEquals(VOICE, Arrays.copyOfRange(wav, 44, wav.length));
        assertEquals(ExternalPaths.mRecordFilePath, Data.effects.getEffFilePath());

        assertEquals(View.GONE, main.recordLayout.getVisibility());
        assertEquals(View.VISIBLE, main.hiddenPanel.getVisibility());
        assertEquals(View.VISIBLE, main.addEffect.getVisibility());
        ListView list = main.findViewById(R.id.effects_list);
        // The 15 rows are the built-in effects, in the order of Effects.getEffects.
        assertEquals(15, list.getCount());
        for (int i = 0; i < 15; i++) {
            assertEquals(Effects.getEffects().get(i).dspName, ((Effects) list.getItemAtPosition(i)).dspName);
        }
    }

    @Test
    public void addEffectOpensTheCreateScreenAtTheNextPosition() {
        MainActivity main = launchMain().get();
        main.addEffect.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateEffectActivity.class.getName(), next.getComponent().getClassName());
        // With 15 rows, the next effect's index is 15.
        assertEquals(15, next.getIntExtra("dsp_index", -1));
    }

    @Test
    public void aPlayingRowShowsPauseAndExportsItsEffectAsMp3() {
        MainActivity main = launchMain().get();
        record(main);
        ListView list = main.findViewById(R.id.effects_list);
        MyAdapter adapter = (MyAdapter) list.getAdapter();
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(1);
        press(row.findViewById(R.id.play), DSPState.PLAY);
        // The thread is kept so the test can later see it end once the export is done.
        Thread playback = adapter.mThread;
        assertTrue(playback.isAlive());
        // The icon is compared by one pixel against the pause drawable, because the row swaps its
        // play image.
        waitFor(() -> iconColor(list.getChildAt(1)) == iconColor(R.drawable.ic_pause, main));

        list.getChildAt(1).findViewById(R.id.export).performClick();
        // Opening the export dialog mutes playback, shown by mute 1.
        assertEquals(1, Data.effects.getMute());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("take1");
        dialog.findViewById(R.id.ok_btn).performClick();
        File mp3 = new File(ExternalPaths.mEffectPath + "take1.mp3");
        // The export ends off the main thread, so the test waits for the MP3 and for the screen to
        // return to recording.
        waitFor(() -> mp3.length() > 0 && main.recordLayout.getVisibility() == View.VISIBLE);
        // The intermediate WAV is removed and the adapter no longer holds a playback thread.
        assertFalse(new File(ExternalPaths.mEffectPath + "take1.wav").exists());
        assertNull(adapter.mThread);
        waitFor(() -> !playback.isAlive());
        assertEquals(View.GONE, main.hiddenPanel.getVisibility());
    }

    @Test
    public void exportWantsPlaybackAndCancelUnmutes() {
        MainActivity main = launchMain().get();
        record(main);
        ListView list = main.findViewById(R.id.effects_list);
        waitFor(() -> list.getChildCount() > 0);
        // Export before play only prompts.
        list.getChildAt(0).findViewById(R.id.export).performClick();
        assertEquals("Please Play Sound...", ShadowToast.getTextOfLatestToast());

        press(list.getChildAt(0).findViewById(R.id.play), DSPState.PLAY);
        list.getChildAt(0).findViewById(R.id.export).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The proposed file name starts with AUD_EFF_.
        assertTrue(((TextView) dialog.findViewById(R.id.edit_text)).getText().toString().startsWith("AUD_EFF_"));
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel unmutes, closes the dialog and writes nothing to the effect folder.
        assertEquals(0, Data.effects.getMute());
        assertFalse(dialog.isShowing());
        assertEquals(0, new File(ExternalPaths.mEffectPath).list().length);
    }

    private static int iconColor(View row) {
        // Reads the pixel at (24, 24) of the play icon's bitmap, which is enough to tell the play
        // and pause images apart.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.play)).getDrawable()).getBitmap().getPixel(24, 24);
    }

    private static int iconColor(int drawable, MainActivity main) {
        return ((BitmapDrawable) main.getDrawable(drawable)).getBitmap().getPixel(24, 24);
    }
}
