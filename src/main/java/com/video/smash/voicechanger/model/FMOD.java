/*
 * Java bridge to the native audio code. The static initializer loads four native libraries, logs
 * any that fail and carries on. Each native method has a c-prefixed wrapper that catches
 * UnsatisfiedLinkError and only logs it, so with a library missing a call does nothing. MyAdapter
 * runs cMain on its playback thread and cMainExport on the ExportTask worker.
 */
package com.video.smash.voicechanger.model;

import com.video.smash.voicechanger.app.AppConfig;

public class FMOD 
{
	public static final String TAG = "FMOD";

	static {
		// Each load is tried on its own; a failure is logged and the next library is still
		// attempted.
		try {
			System.loadLibrary("fmodL");
		} catch (UnsatisfiedLinkError e) {
			AppConfig.log(TAG,"Error while loding fmodL " + e);
		}
		
		try {
			System.loadLibrary("fmod");
		} catch (UnsatisfiedLinkError e) {
			AppConfig.log(TAG,"Error while loding fmod " + e);
		}
		
		try 
		{
			System.loadLibrary("stlport_shared");
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading fmod stlport_shared library.." + e);
		}
		
		try 
		{
			System.loadLibrary("app");
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading fmod app library.." + e);
		}
	}

	public FMOD()
	{
		
	}

	public static native void buttonDown(int i);
	public static native void buttonUp(int i);
	public static native void setStateCreate();
	public static native void setStateStart();
	public static native void setStateStop();
	public static native void setStateDestroy();
	public static native void main(Effects effects);
	public static native void mainExport(Effects effects);

	/**
	 * The wrappers catch only UnsatisfiedLinkError; any other throwable from the native side
	 * propagates to the caller.
	 */
	public static void cButtonDown(int i)
	{
		try 
		{
			buttonDown(i);	
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading cButtonDownMethod" + e);
		}
	}

	public static void cButtonUp(int i)
	{
		try 
		{
			buttonUp(i);		
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading cButtonUpMethod" + e);
		}
	}	
	
	public static void cSetStateCreate()
	{
		try 
		{
			setStateCreate();		
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading cSetStateCreate" + e);
		}
	}
	
	public static void cSetStateStart()
	{
		try 
		{
			setStateStart();
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading cSetStateStart" + e);
		}
	}
	
	public static void cSetStateStop()
	{
		try 
		{
			setStateStop();
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading cSetStateStop" + e);
		}
	}
	
	public static void cSetStateDestroy()
	{
		try 
		{
			setStateDestroy();		
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading cSetStateDestroy" + e);
		}
	}
	
	/**
	 * Blocks for as long as the native main runs, so the caller must not be the UI thread.
	 */
	public static void cMain(Effects effects)
	{	
		try 
		{
			main(effects);	
		} 
		catch (UnsatisfiedLinkError e) 
		{
			AppConfig.log(TAG,"Error while Loading cMain" + e);	
		}
	}
	public static void cMainExport(Effects effects)
	{
		try
		{
			mainExport(effects);
		}
		catch (UnsatisfiedLinkError e)
		{
			AppConfig.log(TAG,"Error while Loading cMainExport" + e);
		}
	}

}
