/*
 * Records microphone audio into a WAV file, then shows the effect list that plays it. The record
 * button toggles between startRecording and stopRecording. startRecording opens an AudioRecord and
 * a thread that runs writeWav while isRecording holds. stopRecording clears that flag, joins the
 * thread, releases the recorder and points Data.effects at the finished file. onStart reloads the
 * effect rows from EffectsProvider each time the screen returns, and each lifecycle step is passed
 * on to FMOD.
 */
package com.video.smash.voicechanger;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ListView;

import com.video.changer.voicechanger.R;
import com.video.smash.voicechanger.adapter.MyAdapter;
import com.video.smash.voicechanger.model.Data;
import com.video.smash.voicechanger.model.Effects;
import com.video.smash.voicechanger.model.ExternalPaths;
import com.video.smash.voicechanger.model.FMOD;
import com.video.smash.voicechanger.providers.EffectsProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start. The record control records the voice into ExternalPaths.mRecordFilePath; a
 * second press stops and shows the effects, read through EffectsProvider, for MyAdapter to play
 * and export. MyAdapter.closeAll brings the screen back to recording.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Size of the canonical RIFF/WAVE header: 12 bytes of RIFF chunk, 24 of fmt chunk and 8 of
     * data chunk header.
     */
    private static final int WAV_HEADER_SIZE = 44;

    public boolean isAnalysing = false;
    /**
     * Volatile because the record thread polls it while the main thread clears it.
     */
    public volatile boolean isRecording = false;
    public View hiddenPanel;
    public View recordLayout;
    public View addEffect;

    private Button record;
    /**
     * The same list object is shared with adapter. onStart clears and refills it in place, and the
     * final field is never replaced.
     */
    private final List<Effects> effects = new ArrayList<Effects>();
    private MyAdapter adapter;
    private AudioRecord audioRecord;
    private Thread recordThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Data.effects = new Effects();
        // Both output folders are made up front, so the recorder and the exports can open files in
        // them.
        new File(ExternalPaths.mRecordPath).mkdirs();
        new File(ExternalPaths.mEffectPath).mkdirs();

        hiddenPanel = findViewById(R.id.hiddenPanel);
        recordLayout = findViewById(R.id.recordLayout);
        addEffect = findViewById(R.id.addEffect);
        record = findViewById(R.id.record);
        adapter = new MyAdapter(this, effects);
        ((ListView) findViewById(R.id.effects_list)).setAdapter(adapter);

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        addEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new effect takes the next position, which its dsp must equal.
                startActivity(new Intent(MainActivity.this, CreateEffectActivity.class)
                        .putExtra("dsp_index", effects.size()));
            }
        });
        startAnimation();
        // FMOD is told of each lifecycle step (create, start, stop, destroy) in the matching
        // callback.
        FMOD.cSetStateCreate();
    }

    /**
     * Reads the rows again each time the screen comes back, so a newly saved effect appears.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FMOD.cSetStateStart();
        // The list is cleared first so a return to the screen doesn't append the rows a second
        // time. Only dsp, frequency, pitch, name and builder come from each row; the other Effects
        // fields stay empty.
        effects.clear();
        Cursor cursor = getContentResolver().query(EffectsProvider.EFFECTS_CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            effects.add(new Effects(
                    cursor.getInt(cursor.getColumnIndexOrThrow(EffectsProvider.DSP_INDEX)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(EffectsProvider.FREQUENCY)),
                    cursor.getFloat(cursor.getColumnIndexOrThrow(EffectsProvider.PITCH)),
                    null, null, 0, 0, 0,
                    cursor.getString(cursor.getColumnIndexOrThrow(EffectsProvider.DSP_NAME)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(EffectsProvider.BUILD_BY))));
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        FMOD.cSetStateStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FMOD.cSetStateDestroy();
        super.onDestroy();
    }

    /**
     * Pulses the record control.
     */
    public void startAnimation() {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        record.startAnimation(pulse);
    }

    /**
     * Records mono 16-bit PCM at Effects.SAMPLE_RATE on a background thread.
     */
    private void startRecording() {
        // This is the smallest buffer the device accepts for this format, and the thread reads in
        // chunks of this size.
        final int bufferSize = AudioRecord.getMinBufferSize(Effects.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Effects.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // The flag is set before the thread starts, so writeWav's loop does not see false and end
        // at once.
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(new byte[bufferSize]);
            }
        });
        recordThread.start();
        record.setText(R.string.stop);
    }

    private void stopRecording() {
        // The flag is cleared and the thread joined before the recorder is stopped and released.
        // This lets writeWav finish its loop and header first; otherwise the thread would go on
        // reading a released recorder.
        isRecording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        audioRecord.release();
        record.setText(R.string.record);

        // The path is set only after join, so whatever plays the recording sees the complete file
        // with its header.
        Data.effects.setEffFilePath(ExternalPaths.mRecordFilePath);
        isAnalysing = true;
        recordLayout.setVisibility(View.GONE);
        hiddenPanel.setVisibility(View.VISIBLE);
        addEffect.setVisibility(View.VISIBLE);
    }

    /**
     * Writes what the recorder reads until recording stops, then completes the WAV header.
     */
    private void writeWav(byte[] buffer) {
        try (RandomAccessFile wav = new RandomAccessFile(ExternalPaths.mRecordFilePath, "rw")) {
            // Truncates any earlier recording, then reserves 44 zero bytes so the samples start at
            // offset 44.
            wav.setLength(0);
            wav.write(new byte[WAV_HEADER_SIZE]);
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // read returns 0 or a negative error code when nothing was read, and only positive
                // counts are written.
                if (read > 0) {
                    wav.write(buffer, 0, read);
                }
            }
            // Example: one second of mono 16-bit audio at 44100 Hz is 88200 bytes. The file is
            // then 88244 long, dataSize is 88200 and the RIFF size is 36 + 88200 = 88236.
            int dataSize = (int) wav.length() - WAV_HEADER_SIZE;
            ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            // The fields follow in order: RIFF size, fmt chunk length 16, format 1 (PCM), 1
            // channel, sample rate, byte rate SAMPLE_RATE * 2 (two bytes per mono frame), block
            // align 2, 16 bits per sample, and then the data size.
            header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(Effects.SAMPLE_RATE)
                    .putInt(Effects.SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(dataSize);
            // Overwrites the placeholder header now that the data length is known.
            wav.seek(0);
            wav.write(header.array());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
