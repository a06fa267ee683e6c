/*
 * Integer codes for playback state; defaultState holds one of them, or 0 when none applies.
 */
package com.video.smash.voicechanger.model;

public class DSPState 
{	
	public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int EXPORT = 3;

	public int defaultState = 0;
	
	public DSPState() 
	{

	}
	
}
