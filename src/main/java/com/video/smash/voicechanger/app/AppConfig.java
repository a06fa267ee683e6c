/*
 * Holds app-wide constants and a logging helper; both log overloads write at error level, and only
 * while DEBUG is true.
 */
package com.video.smash.voicechanger.app;

import android.util.Log;

public class AppConfig 
{
	/**
	 * Static and mutable; the one-argument log uses whatever value it holds at call time.
	 */
	public static String TAG = "config";
	public static final boolean DEBUG = true;
	
	public static final String MOBILE_CORE_DEV_HASH = "YOUR_MOBILE_CORE_DEV_HASH";
	public static final boolean IS_AMAZON = false;
	
	public static final String ADMOB_INTERESTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";

	
	
	public static void log(String message)
	{
		if (DEBUG)
			Log.e(TAG, message);
	}

	public static void log(String tag, String message)
	{
		if (DEBUG)
			Log.e(tag, message);
	}
}
