/*
 * Builds storage paths under the external storage root, inside the Effects Analyser folder and its
 * subfolders. The timestamped file-name constants are computed once, when the class is
 * initialised, so mRecordFile and speechFile stay the same for the whole process, while
 * getCurrentDate returns a fresh stamp on each call. extractMetaData turns a media file's duration
 * into whole seconds.
 */
package com.video.smash.voicechanger.model;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ExternalPaths {
	public static final String APP_FOLDER = "Effects Analyser";
	public static final String AUDIO_EFFECTS_FOLDER = "Audio Effected";
	public static final String AUDIO_RECORDING_FOLDER = "Audio Recordings";
	public static final String AUDIO_SPEECH_FOLDER = "Text To Speech";
	public static final String WAV_EXTENSION =".wav";
	public static final String MP3_EXTENSION =".mp3";
	/**
	 * Folder paths end with a separator so file names can be appended directly.
	 */
	public static final String speechFilePath = Environment.getExternalStorageDirectory()+File.separator+APP_FOLDER+File.separator+AUDIO_SPEECH_FOLDER+File.separator;
	/**
	 * The timestamp is fixed when the class is initialised, not each time the name is read.
	 */
	public static final String speechFile = "SPEECH_"+getCurrentDate()+WAV_EXTENSION;
	public static final String speechFullPath = speechFilePath+speechFile;
	public final static String mEffectPath = Environment.getExternalStorageDirectory()+File.separator+APP_FOLDER+File.separator+AUDIO_EFFECTS_FOLDER+File.separator;
	public static final String mRecordPath = Environment.getExternalStorageDirectory()+File.separator+APP_FOLDER+File.separator+AUDIO_RECORDING_FOLDER+File.separator;
	public static final String mRecordFile = "AUD_"+getCurrentDate()+WAV_EXTENSION;
	public static final String mRecordFilePath = mRecordPath+mRecordFile;
	/**
	 * Local time as yyyyMMdd_HHmmss, which sorts chronologically; two calls in the same second
	 * return the same string, so names built from it can collide.
	 */
	public static String getCurrentDate() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());
	}
	
	/**
	 * Duration in milliseconds is integer-divided, so 65432 ms gives "65 Seconds". The catch
	 * rethrows unchanged, and the finally releases the retriever on both paths.
	 */
	public static String extractMetaData(String filePath) throws java.io.IOException {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try{
			mmr.setDataSource(filePath);
			String duration =   mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			int millSeconds = Integer.parseInt(duration);
			int seconds = millSeconds/1000;
			return seconds+" Seconds";
		}catch(Exception e){
			throw e;
		}finally{
			mmr.release();
		}
	}
}
