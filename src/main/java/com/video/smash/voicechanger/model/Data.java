/*
 * Holds one static Effects shared by the adapter, the export task and the native calls; it starts
 * null, and MyAdapter dereferences it without a check.
 */
package com.video.smash.voicechanger.model;

public class Data 
{
	public static Effects effects;

}
