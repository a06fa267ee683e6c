/*
 * Screen for building a voice effect. The user picks an audio file through FileChooserActivity,
 * holds the play button to run FMOD.cMain on a background thread, and moves two seek bars that
 * write pitch and frequency into the shared Data.effects object read by the native calls. Save
 * Effect stores the current settings through EffectsProvider. Export asks for a file name, then
 * ExportTask renders a WAV with FMOD.cMainExport, encodes it to MP3 with Encoder and calls
 * closeAll, which deletes the WAV and stops playback. mThread, the two export flags and
 * Data.effects are shared between the UI thread, the playback thread and the export task.
 */
package com.video.smash.voicechanger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.video.changer.voicechanger.R;
import com.video.smash.voicechanger.app.AppConfig;
import com.video.smash.voicechanger.lame.Encoder;
import com.video.smash.voicechanger.model.Data;
import com.video.smash.voicechanger.model.ExternalPaths;
import com.video.smash.voicechanger.model.FMOD;
import com.video.smash.voicechanger.providers.EffectsProvider;

import java.io.File;
import java.io.IOException;

public class CreateEffectActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "CreateEffectActivity";
    @Bind(R.id.select_music)
    Button select_music;
    @Bind(R.id.play)
    Button play;
    @Bind(R.id.save_effect)
    Button saveEffect;
    @Bind(R.id.export_sound)
    Button saveSound;

    @Bind(R.id.pitch_seek)
    SeekBar pitchSeek;
    @Bind(R.id.frequency_seek)
    SeekBar frequencySeek;

    @Bind(R.id.min_pitch)
    TextView minPitch;
    @Bind(R.id.min_frequency)
    TextView minFrequency;

    @Bind(R.id.effects_name)
    EditText effectName;


    /**
     * The only playback thread; a live thread is treated as "sound is playing" by playAudio,
     * exportAudio, closeAll and the lifecycle methods.
     */
    private Thread mThread;
    private Encoder encoder;
    /**
     * Written by encodeMP3 on the export thread, then read and cleared by onPostExecute on the UI
     * thread.
     */
    private IOException encodeError;

    private static final int SELECT_REQUEST_CODE = 222;

    /**
     * WAV target set by the save dialog; currentFileName is the MP3 name that encodeMP3 writes
     * next to it.
     */
    private String effectFilePath;
    private String currentFileName = null;
    /**
     * Handoff flags for ExportTask: the dialog sets isExporting, doInBackground turns it into
     * isFileSaved after the native export, then clears both.
     */
    private Boolean isFileSaved = false;
    private Boolean isExporting = false;
    private String dspName = null;
    /**
     * Comes from the "dsp_index" extra; without that extra it stays 0 and is saved as 0.
     */
    int dspIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_effect);

        ButterKnife.bind(this);
        // Listeners are set after bind because the bound fields are null until then.
        initListener();

        if (getIntent().hasExtra("dsp_index")) {
            dspIndex =  getIntent().getExtras().getInt("dsp_index");
        }
    }

    public void initListener() {
        select_music.setOnClickListener(this);
        // Play uses a touch listener so that both press and release reach the native layer.
        play.setOnTouchListener(this);
        saveEffect.setOnClickListener(this);
        saveSound.setOnClickListener(this);
        pitchSeek.setOnSeekBarChangeListener(seekListener);
        frequencySeek.setOnSeekBarChangeListener(seekListener);
    }


    /**
     * Starts playback on a background thread unless it is already running.
     */
    public void playAudio() {
        // Keeps a second cMain thread from starting while one is still running.
        if (mThread != null && mThread.isAlive()) {
            AppConfig.log(TAG, "Sound already playing...");
        } else {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FMOD.cMain(Data.effects);
                }
            });
            mThread.start();
        }
    }

    /**
     * Save Effect in Database
     */
    public void saveEffectInDB() {

        /**
         * get effect name from edit text...
         */
        dspName = null;
        // An empty name leaves dspName null, which takes the toast branch below and inserts
        // nothing.
        if (effectName != null && !effectName.getText().toString().isEmpty()) {
            dspName = effectName.getText().toString();
        }

        if (dspName != null) {
            /**
             * ContentValue instance for inserting data in database...
             */
            ContentValues values = new ContentValues();

            /**
             * Inserting record in database
             */
            values.put("dsp_index", dspIndex);
            values.put("dsp_name", dspName);
            // Pitch and frequency are whatever the seek bars last wrote into Data.effects.
            values.put("pitch", Data.effects.getPitch());
            values.put("frequency", Data.effects.getFrequency());
            values.put("build_by", 1);

            AppConfig.log(TAG, "Content Uri is null? " + (EffectsProvider.EFFECTS_CONTENT_URI == null) + ", values is null? " + (values == null));
            /**
             * Getting content resolver to insert all records in Database...
             */
            getContentResolver().insert(EffectsProvider.EFFECTS_CONTENT_URI, values);
            // The toast shows dspIndex, not the id returned by insert.
            Toast.makeText(getBaseContext(), "New record inserted at: " + dspIndex, Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(getBaseContext(), "Please insert effects name...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Export as MP3
     */
    public void exportAudio() {
        Data.effects.setDspExport(0);

        /**
         * calling file save dialog box...
         */
        saveFile();
        if (mThread != null && mThread.isAlive()) {
            // Mutes while playing; the dialog's cancel button and closeAll set mute back to 0.
            Data.effects.setMute(1);
        } else {
            Toast.makeText(this, "Please Play Sound...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops playback on back pressed
     */
    @Override
    public void onBackPressed() {
        // Sent even when no thread is running, unlike onDestroy, which sends it only for a live
        // thread.
        FMOD.cButtonDown(26);
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
        super.onBackPressed();
    }

    /**
     * Stops playback when the screen goes away other than by back, for example on rotation.
     */
    @Override
    protected void onDestroy() {
        if (mThread != null && mThread.isAlive()) {
            FMOD.cButtonDown(26);
            mThread.interrupt();
            mThread = null;
        }
        super.onDestroy();
    }

    /**
     * Method to selecting music...
     */

    public void importSong() {
        // A stopped but non-null thread also takes this branch; either way the chooser opens and
        // the result arrives in onActivityResult.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
            FMOD.cButtonDown(26);
            startActivityForResult(new Intent(this, FileChooserActivity.class), SELECT_REQUEST_CODE);
        } else {
            startActivityForResult(new Intent(this, FileChooserActivity.class), SELECT_REQUEST_CODE);

        }
    }

    /**
     * Click listener for buttons..
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_music:
                importSong();
                break;

            case R.id.save_effect:
                saveEffectInDB();
                break;

            case R.id.export_sound:
                // Exporting needs a source file chosen first.
                if (Data.effects.getEffFilePath() != null) {
                    exportAudio();
                } else {
                    Toast.makeText(this, "Please select audio..", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Touch listener for Play Button...
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.play:
                // On press, playback starts only if a file is chosen, but cButtonDown(0) is sent
                // in both cases; release sends the matching cButtonUp(0).
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (Data.effects.getEffFilePath() != null) {
                        playAudio();
                    } else {
                        Toast.makeText(this, "Select music file", Toast.LENGTH_LONG).show();
                    }
                    FMOD.cButtonDown(0);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    FMOD.cButtonUp(0);
                }
                break;
        }
        // Returning true consumes the touch, which keeps the following ACTION_UP coming to this
        // listener.
        return true;
    }

    /**
     * On activity result Override for get select music file path!
     * and set it in Data Structure..
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Only an OK result from the chooser request is used; a missing "GetPath" extra leaves the
        // current file unchanged.
        if (resultCode == RESULT_OK && requestCode == SELECT_REQUEST_CODE) {
            String path;
            path = data.getStringExtra("GetPath");
            if (path != null) {
                Data.effects.setEffFilePath(path);
                AppConfig.log(TAG, "File Path: " + path);
                Toast.makeText(this,path, Toast.LENGTH_LONG).show();            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_effect, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed but has no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Listener for Seek bars change value...
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            switch (seekBar.getId()) {
                case R.id.pitch_seek:
                    // Progress is scaled by a tenth, e.g. progress 15 gives pitch 1.5, which is
                    // also shown in minPitch.
                    Data.effects.setPitch((float) (progress / 10.0));
                    AppConfig.log(TAG, "Seek Pitch: " + Data.effects.getPitch());
                    minPitch.setText(Data.effects.getPitch() + "");
                    break;

                case R.id.frequency_seek:
                    // Frequency takes the raw progress value with no scaling.
                    Data.effects.setFrequency(progress);
                    AppConfig.log(TAG, "Seek Frequency: " + Data.effects.getFrequency());
                    minFrequency.setText(Data.effects.getFrequency() + "");
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Save file dialog box for file name...
     */
    public void saveFile() {

        // Not cancelable, so it closes only through its own two buttons; the name field starts as
        // "AUD_FILE".
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.save_effect_file_dialog);

        dialog.setTitle("Save File");
        dialog.setCancelable(false);

        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView save = dialog.findViewById(R.id.ok_btn);
        final EditText fileNameEditText = dialog.findViewById(R.id.edit_text);
        fileNameEditText.setText("AUD_FILE");

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileNameEditText != null) {
                    String fileName = fileNameEditText.getText().toString();
                    if (fileName != null && !fileName.isEmpty()) {
                        // For the name "take1" the WAV goes to mEffectPath + "take1.wav" and the
                        // MP3 to mEffectPath + "take1.mp3".
                        effectFilePath = ExternalPaths.mEffectPath + fileName + ".wav";
                        currentFileName = fileName + ".mp3";

                        Data.effects.setEffectSound(effectFilePath); //file path

                        // Must be set before the task runs, or doInBackground skips the native
                        // export and the encoding.
                        isExporting = true; //set is exporting true

                        if (Data.effects != null && Data.effects.getEffectSound() != null) {
                            AppConfig.log(TAG, "Data.effects.effectFilePath: " + Data.effects.getEffectSound());
                            new ExportTask(CreateEffectActivity.this).execute();
                            Toast.makeText(CreateEffectActivity.this, "Please wait sound is exporting... ", Toast.LENGTH_LONG).show();
                        } else {
                            AppConfig.log(TAG, "Data.effects.effectFilePath is null");
                        }

                        // Dismissed only when a name was given; an empty name keeps the dialog
                        // open and only logs.
                        dialog.dismiss();
                    } else {
                        AppConfig.log(TAG, "File name can't be null...");
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel undoes the mute that exportAudio set for the playing sound.
                Data.effects.setMute(0);

            }
        });
        dialog.show();
    }

    /**
     * Encodes WAV to MP3
     */
    public void encodeMP3(String inFile) {

        // Runs on the ExportTask background thread; inFile is the WAV that cMainExport wrote.
        File inEffectFile = new File(inFile);
        File outEffectFile = new File(ExternalPaths.mEffectPath + currentFileName);
        encoder = new Encoder(inEffectFile, outEffectFile);

        try {
            // Initialize, preset, then encode; any IOException skips the later steps.
            encoder.initialize();
            encoder.setPreset(0);
            encoder.encode();
        } catch (IOException e) {
            // Kept for onPostExecute, which reports it and keeps the WAV.
            encodeError = e;
            e.printStackTrace();
        }
    }


    /**
     * Delete work file and close thread of c++ code...
     */
    public void closeAll() {
        // Deletes the intermediate WAV named by getEffectSound; after a failed encode
        // onPostExecute has set it to null, so the WAV is left on disk.
        if (Data.effects.getEffectSound() != null) {
            File existFile = new File(Data.effects.getEffectSound());
            if (existFile.exists()) {
                existFile.delete();
            }
        }

        // Stops playback the same way as the lifecycle methods, and also clears the export mute
        // first.
        if (mThread != null && mThread.isAlive()) {
            Data.effects.setMute(0);
            FMOD.cButtonDown(26);
            mThread.interrupt();
            mThread = null;
            AppConfig.log(TAG, "After saving mThread is null? : " + (mThread == null));
        }
    }

    /**
     * Exporting class and encoding class...
     */
    public class ExportTask extends AsyncTask<Void, Void, Void> {

        /**
         * The activity, used for the progress dialog and the toasts.
         */
        Context context;
        ProgressDialog pDialog;

        public ExportTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it
            // stays until onPostExecute.
            pDialog = new ProgressDialog(context);
            pDialog.setTitle("Please wait...");
            pDialog.setMessage("Saving...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Export first and encode second; each step clears its own flag, so a run with neither
            // flag set does nothing.
            if (isExporting) {
                FMOD.cMainExport(Data.effects);
                isFileSaved = true;
                isExporting = false;
            }

            if (isFileSaved) {
                encodeMP3(Data.effects.getEffectSound());
                isFileSaved = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the UI thread: the encoder is released, any encode error is reported, and
            // closeAll runs whether or not the encode succeeded.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (encoder != null) {
                encoder.cleanup();
            }
            if (encodeError != null) {
                Toast.makeText(context, "Export failed: " + encodeError.getMessage(), Toast.LENGTH_LONG).show();
                Data.effects.setEffectSound(null); // so closeAll keeps the WAV
                encodeError = null;
            }

            closeAll();
        }
    }

}
