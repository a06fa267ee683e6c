/*
 * Helpers shared by the Robolectric tests. launchMain starts MainActivity through the package's
 * launch intent. record feeds VOICE to the shadow microphone and presses record twice. press holds
 * the play control down until Data.effects reports a state. waitFor turns background completion
 * into a polled, time-limited assertion, and writeWav builds a header laid out like
 * MainActivity's.
 */
package com.video.smash.voicechanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.video.smash.voicechanger.model.Data;
import com.video.smash.voicechanger.model.ExternalPaths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the app as the launcher does, and waits on its background work. */
public final class TestSupport {

    /** One second of a 16-bit tone, as the test microphone gives it. */
    public static final byte[] VOICE = tone(44100);

    static ActivityController<MainActivity> launchMain() {
        Context context = RuntimeEnvironment.getApplication();
        // Using the launch intent also checks that MainActivity is the app's launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Presses the record control twice, with VOICE as the microphone's sound. */
    static void record(MainActivity main) {
        // The source hands out VOICE once, in chunks of whatever size the recorder asks for, then
        // returns 0 on every later read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int given = 0;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int n = Math.min(size, VOICE.length - given);
                System.arraycopy(VOICE, given, buffer, offset, n);
                given += n;
                return n;
            }
        });
        // The old file is deleted so the length wait below can't be met by an earlier recording.
        new File(ExternalPaths.mRecordFilePath).delete();
        View record = main.findViewById(com.video.changer.voicechanger.R.id.record);
        record.performClick();
        // The second press comes only once the header and all 88200 sample bytes are on disk, so
        // the recording holds exactly VOICE.
        waitFor(() -> new File(ExternalPaths.mRecordFilePath).length() >= 44 + VOICE.length);
        record.performClick();
        idle();
    }

    /** Presses play, holds it until the audio engine reports the state, then releases it. */
    static void press(View play, int state) {
        long now = SystemClock.uptimeMillis();
        // The play control acts on touch events, so down and up are sent directly, with the wait
        // for the state between them.
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> Data.effects.getDspState() == state);
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    static void idle() {
        // Advances the paused main looper by 50 ms, running posted work and animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) {
        try {
            // Each of the 200 rounds also sleeps 50 ms of real time, so background threads make
            // progress between looper runs.
            for (int i = 0; i < 200 && !condition.call(); i++) {
                idle();
                Thread.sleep(50);
            }
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            // Exceptions from the condition become an AssertionError. The timeout's own
            // AssertionError is not an Exception and passes through unchanged.
            throw new AssertionError(e);
        }
    }

    private static byte[] tone(int frames) {
        ByteBuffer samples = ByteBuffer.allocate(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // A 440 Hz sine at amplitude 8000 of the 32767 maximum, sampled at 44100 Hz.
            samples.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100)));
        }
        return samples.array();
    }

    /** A mono 16-bit 44100 Hz WAV file of the given samples. */
    public static File writeWav(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Uses the same layout as MainActivity.writeWav: byte rate 88200 = 44100 × 2, and block
        // align 2 for mono 16-bit.
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data.length);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(header.array());
            out.write(data);
        }
        return file;
    }

    private TestSupport() {
    }
}
