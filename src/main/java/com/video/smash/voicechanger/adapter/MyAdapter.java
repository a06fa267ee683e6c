/*
 * Binds a list of Effects to rows that each show a name, a play button and an export button, and
 * drives playback and export through the shared Data.effects object and the native FMOD calls.
 * Touching play copies the row's frequency and pitch into Data.effects, starts at most one
 * background thread that runs FMOD.cMain, and forwards button down and up with the row position.
 * Export opens a file-name dialog; saving runs ExportTask, which renders a WAV with cMainExport,
 * encodes it to MP3, and then calls closeAll to delete the WAV, stop playback and reset
 * MainActivity's panels.
 */
package com.video.smash.voicechanger.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.changer.voicechanger.R;
import com.video.smash.voicechanger.MainActivity;
import com.video.smash.voicechanger.app.AppConfig;
import com.video.smash.voicechanger.lame.Encoder;
import com.video.smash.voicechanger.model.DSPState;
import com.video.smash.voicechanger.model.Data;
import com.video.smash.voicechanger.model.Effects;
import com.video.smash.voicechanger.model.ExternalPaths;
import com.video.smash.voicechanger.model.FMOD;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MyAdapter extends BaseAdapter
{	
	/**
	 * Full WAV path built from the name typed in the save dialog.
	 */
	private String effectFilePath;
	/**
	 * Playback thread that runs FMOD.cMain. While it is alive no second one is started, and export
	 * only proceeds when it is alive; closeAll interrupts it and sets it to null.
	 */
	public Thread mThread;
	/**
	 * shouldContinue is set true just before the thread starts and false in closeAll; the thread
	 * calls cMain only if it is still true. isFileSaved is set once the WAV has been rendered and
	 * cleared once it has been encoded.
	 */
	public Boolean shouldContinue = false,isFileSaved = false;
	public ProgressDialog pDialog = null;
	/**
	 * Set by the save handler and consumed (cleared) in ExportTask.doInBackground.
	 */
	public Boolean isExporting = false;
	/**
	 * Output name with the MP3 extension; encodeMP3 appends it to mEffectPath.
	 */
	String currentFileName = null;
	/**
	 * Kept in fields so ExportTask.onPostExecute on the UI thread can reach what the worker thread
	 * produced.
	 */
	public Encoder encoder;
	IOException encodeError;
	/**
	 * Position of the last pressed row; getView highlights it. Its default of 0 highlights the
	 * first row before any press.
	 */
	public int selectedItem;


	final List<Effects> effectsList;
	public MainActivity context;
	
	public MyAdapter(MainActivity context, List<Effects> data) 
	{
		this.context = context;
	   this.effectsList = data;
		
	}

	@Override
	public int getCount()
	{
		return effectsList.size();
	}

	@Override
	public int getViewTypeCount() 
	{
	    return 1;
	}
	 
	@Override
	public int getItemViewType(int position) 
	{
	    return  position;
	}

	@Override
	public Object getItem(int position) 
	{
		return effectsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        View v =  convertView;

        // Rows are recycled, so the background, text colour and icon are set on every bind to
        // overwrite whatever another row left behind.
        if (v == null)
        {
        	v = inflater.inflate(R.layout.custom_listview_item, parent, false);
		}
        
        final Effects effects  = (Effects) getItem(position);
        
        // A new DSPState per bind snapshots Data.effects' dspState; the touch handler compares
        // against this snapshot until the list is bound again.
        final DSPState state = new DSPState();
		state.defaultState = Data.effects.getDspState();
		
		// Rows with a nonzero buildBy get a blue background; every built-in effect from
		// Effects.getEffects has buildBy 0.
		if(effects.buildBy!=0){
			v.setBackgroundColor(Color.parseColor("#03a9f4"));
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}

		final TextView textView = v.findViewById(R.id.textviewA);
		final ImageView play = v.findViewById(R.id.play);
		final ImageView export = v.findViewById(R.id.export);
		
		textView.setText(effects.dspName);

		// Selected row: pink text, pause icon for PLAY, play icon for PAUSE or 0; any other state,
		// such as EXPORT, leaves the icon as it was.
		if (position == selectedItem) 
		{
			textView.setTextColor(Color.parseColor("#e72c8c"));
			if (state.defaultState == DSPState.PLAY)
				play.setImageResource(R.drawable.ic_pause);
			else if (state.defaultState == DSPState.PAUSE)
				play.setImageResource(R.drawable.ic_play);
			else if (state.defaultState == 0)
				play.setImageResource(R.drawable.ic_play);

		} else {
			play.setImageResource(R.drawable.ic_play);
			textView.setTextColor(Color.BLACK);
		}


		// Returning true consumes every event, so both ACTION_DOWN and ACTION_UP reach this
		// listener.
		play.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// These writes go into the single shared Data.effects, so the native calls
					// that follow see the pressed row's parameters.
					Data.effects.setFrequency(effects.frequency);
					Data.effects.setPitch(effects.pitch);
					selectedItem = position;



					AppConfig.log("MyAdapter", "getDspState: " + Data.effects.getDspState());
					// Only one playback thread exists at a time; while it is alive a press just
					// forwards cButtonDown.
					if (mThread != null && mThread.isAlive()) {

						AppConfig.log("MyAdapter", "main thread is running...");

					} else {
						// shouldContinue is set before start(), so the check inside run passes
						// unless closeAll has cleared it first.
						mThread = new Thread(new Runnable() {
							@Override
							public void run() {
								if(shouldContinue)
									FMOD.cMain(Data.effects);
							}
						});
						shouldContinue = true;
						mThread.start();
					}
					FMOD.cButtonDown(position);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					FMOD.cButtonUp(position);

					// selectedItem was set to this position on ACTION_DOWN, so a normal press
					// takes this branch; the else runs only if another row changed selectedItem in
					// between.
					if (position == selectedItem)
					{
						runThread(textView);
						if (state.defaultState == DSPState.PLAY)
							play.setImageResource(R.drawable.ic_pause);
						else if (state.defaultState == DSPState.PAUSE)
							play.setImageResource(R.drawable.ic_play);
						else if (state.defaultState == 0)
							play.setImageResource(R.drawable.ic_play);
					} else {
						textView.setTextColor(Color.WHITE);
						play.setImageResource(R.drawable.ic_play);
					}
				}
				return true;
			}
		});

		// With a live playback thread the output is muted and the save dialog opens; with a dead
		// one nothing happens; with none, a toast asks the user to play first.
		export.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Data.effects.setDspExport(position);
				if(mThread!=null) {
					if (mThread.isAlive()) {
						Data.effects.setMute(1);
						disableButton(play);
						saveFile();
                    }
                }else{
					Toast.makeText(context,"Please Play Sound...",Toast.LENGTH_LONG).show();
				}
			}
		});


		return v;
	}

	/**
	 * Posts the highlight and a rebind to the UI thread at once, then the worker sleeps 150 ms;
	 * the sleep delays only this worker, not the UI update.
	 */
	private void runThread(final TextView textView) {
		new Thread() {
			@Override
			public void run() {
				try {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							textView.setTextColor(Color.parseColor("#e72c8c"));
							notifyDataSetChanged();
						}
					});
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void saveFile(){
		// Not cancelable, so only the Save and Cancel buttons close it. The suggested name is
		// AUD_EFF_ followed by a yyyyMMdd_HHmmss timestamp.
		final Dialog createDialog = new Dialog(context);
		createDialog.setContentView(R.layout.save_effect_file_dialog);
		createDialog.setTitle("Save File");
		createDialog.setCancelable(false);
		TextView cancel = createDialog.findViewById(R.id.cancel);
		TextView save = createDialog.findViewById(R.id.ok_btn);
		final EditText fileNameEditText = createDialog.findViewById(R.id.edit_text);
		fileNameEditText.setText("AUD_EFF_" +ExternalPaths.getCurrentDate());

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(fileNameEditText!=null) {
					String fileName = fileNameEditText.getText().toString();

					// An empty name leaves the dialog open and only logs.
					if (fileName!=null && !fileName.isEmpty()) {
						// For example, the name "take1" gives mEffectPath + "take1.wav" for the
						// native render and "take1.mp3" for the encoder, in the same folder.
						effectFilePath = ExternalPaths.mEffectPath + fileName+ExternalPaths.WAV_EXTENSION;
						currentFileName = fileName+ExternalPaths.MP3_EXTENSION;
						// Stored in Data.effects because cMainExport and encodeMP3 both take the
						// WAV path from there.
						Data.effects.setEffectSound(effectFilePath);
						isExporting = true;
						if(Data.effects!=null){
							if(Data.effects.getEffectSound()!=null){
								new ExportTask(context).execute();
								Toast.makeText(context,"Please wait sound is exporting... ",Toast.LENGTH_LONG).show();
							} else{
								AppConfig.log("MyAdapter","Data.effects.effectFilePath is null");
							}

						}
						createDialog.dismiss();
					} else {
						AppConfig.log("MyAdapter","File name can't be null...");
					}
				}
			}
		});
		// Cancel only unmutes; the playback thread keeps running.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog.dismiss();
				Data.effects.setMute(0);
			}
		});

		createDialog.show();
	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so the
	 * progress dialog stays up for the whole render and encode.
	 */
	public class ExportTask extends AsyncTask<Void,Void,Void> {
		Context context;
		ProgressDialog pDialog;
		public ExportTask(Context ctx){
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setTitle("Please wait..");
			pDialog.setMessage("Saving...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// Order matters: cMainExport must finish writing the WAV before encodeMP3 reads it.
			// Both flags are cleared, so a repeated run does nothing until isExporting is set
			// again.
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
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Cleanup runs whether or not encoding succeeded.
			if (encoder != null) {
				encoder.cleanup();
			}
			if (encodeError != null) {
				Toast.makeText(context, "Export failed: " + encodeError.getMessage(), Toast.LENGTH_LONG).show();
				Data.effects.setEffectSound(null); // so closeAll keeps the WAV
				encodeError = null;
			}
			// closeAll runs after both success and failure.
			closeAll();
		}
	}
	/**
	 * Ends an export session. The WAV named by getEffectSound is deleted before that path is
	 * cleared; after a failed encode the path is already null, so the WAV stays on disk.
	 */
	public void closeAll(){

		shouldContinue = false;
		AppConfig.log("MyAdapter", "In Save ShouldContinue? " + shouldContinue);
		if (Data.effects.getEffectSound()!=null) {
			File existFile = new File(Data.effects.getEffectSound());
			if(existFile.exists()){
				existFile.delete();
			}

		}

		// interrupt only sets the thread's interrupt flag; a thread inside the native cMain call
		// ends when that call returns.
		if (mThread != null && mThread.isAlive()) {
			Data.effects.setMute(0);
			FMOD.cButtonDown(26);
			mThread.interrupt();
			mThread = null;
			AppConfig.log("MyAdapter", "After saving mThread is null? : " + (mThread == null));
		}
		Data.effects.setEffectSound(null);
		Data.effects.setEffFilePath(null);
		context.isAnalysing = false;
		context.isRecording = false;
		// Each panel is switched only when it is in the opposite state.
		if(context.hiddenPanel.getVisibility()==View.VISIBLE){
			context.hiddenPanel.setVisibility(View.GONE);
		}
		if(context.recordLayout.getVisibility()==View.GONE){
			context.recordLayout.setVisibility(View.VISIBLE);
		}
		if(context.addEffect.getVisibility()==View.VISIBLE){
			context.addEffect.setVisibility(View.GONE);
		}
		context.startAnimation();
		notifyDataSetChanged();
	}
	/**
	 * Only resets the icon; the button still receives touches.
	 */
	public void disableButton(ImageView play){
		play.setImageResource(R.drawable.ic_play);
	}
	/**
	 * Reads the WAV at wavFilePath and writes mEffectPath + currentFileName. An IOException is kept
	 * in encodeError for onPostExecute to report. The encoder stays in the field so onPostExecute
	 * can call cleanup on it.
	 */
	public void encodeMP3(String wavFilePath){
		File inEffectFile = new File(wavFilePath);
		File outEffectFile = new File(ExternalPaths.mEffectPath+currentFileName);
		// Runs on the ExportTask worker thread; the encoder is stored in the field, not a local.
		encoder = new Encoder(inEffectFile, outEffectFile);

		try {
			encoder.initialize();
			encoder.setPreset(3);
			encoder.encode();
		} catch (IOException e) {
			encodeError = e;
			e.printStackTrace();
		}

	}
}
