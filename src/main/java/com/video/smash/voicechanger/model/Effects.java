/*
 * Mutable parameter holder passed to the native FMOD calls, also used as the shared session object
 * in Data.effects. getEffects builds the 15 built-in effects, whose dsp values 0 to 14 match their
 * list index, each at SAMPLE_RATE with its own pitch. Besides the effect parameters, the session
 * object carries the playback state, mute flag, export row and file paths that MyAdapter sets
 * during play and export.
 */
package com.video.smash.voicechanger.model;

import java.util.ArrayList;

public class Effects 
{	
	/**
	 * Static and mutable; getEffects reads it each time it is called.
	 */
	public static int SAMPLE_RATE = 44100;
	public int dsp;
	public int frequency;
	public float pitch;
	public String effectSound;
	public String effFilePath;
	/**
	 * Compared against the DSPState codes PLAY, PAUSE and EXPORT.
	 */
	public int dspState = 0;
	/**
	 * MyAdapter sets 1 while the export dialog or the export is active and 0 when cancelled or
	 * closed.
	 */
	public int mute = 0;
	/**
	 * Row position whose export button was pressed.
	 */
	public int dspExport;
	public String dspName;
	/**
	 * Nonzero marks a row that MyAdapter paints blue.
	 */
	public int buildBy;

	public Effects() 
	{

	}

	/**
	 * Sets every field; the parameter order differs from the assignment order, so callers must
	 * follow the parameter list.
	 */
	public Effects(int dsp, int frequency, float pitch, String effectSound,String effFilePath, int dspState, int mute, int dspExport, String dspName, int buildBy) {
		super();
		this.dsp = dsp;
		this.frequency = frequency;
		this.pitch = pitch;
		this.effectSound = effectSound;
		this.effFilePath = effFilePath;
		this.mute = mute;
		this.dspExport = dspExport;
		this.dspState = dspState;
		this.dspName = dspName;
		this.buildBy = buildBy;
	}

	/**
	 * Builds a new list on each call, so changes to the returned items do not affect later calls.
	 * Each add(i, x) uses an index equal to the current size, so it appends and the index matches
	 * dsp.
	 */
	public static ArrayList<Effects> getEffects() 
	{
		ArrayList<Effects> list = new ArrayList<Effects>();
		Effects LowPass = new Effects();
		LowPass.dsp = 0;
		LowPass.frequency = SAMPLE_RATE;
		LowPass.pitch = 1.2f;
		LowPass.dspName = "LowPass";
		LowPass.buildBy = 0;
		list.add(0, LowPass);

		Effects HighPass = new Effects();
		HighPass.dsp = 1;
		HighPass.frequency = SAMPLE_RATE;
		HighPass.pitch = 1.15f;
		HighPass.dspName = "HighPass";
		HighPass.buildBy = 0;
		list.add(1, HighPass);

		Effects Echo = new Effects();
		Echo.dsp = 2;
		Echo.frequency = SAMPLE_RATE;
		Echo.pitch = 1.14f;
		Echo.dspName = "Echo";
		Echo.buildBy = 0;
		list.add(2, Echo);

		Effects Flange = new Effects();
		Flange.dsp = 3;
		Flange.frequency = SAMPLE_RATE;
		Flange.pitch = 1.2f;
		Flange.dspName = "Flange";
		Flange.buildBy = 0;
		list.add(3, Flange);

		Effects Chorus = new Effects();
		Chorus.dsp = 4;
		Chorus.frequency = SAMPLE_RATE;
		Chorus.pitch = 1.1f;
		Chorus.dspName = "Chorus";
		Chorus.buildBy = 0;
		list.add(4, Chorus);

		Effects Compressor = new Effects();
		Compressor.dsp = 5;
		Compressor.frequency = SAMPLE_RATE;
		Compressor.pitch = 1.2f;
		Compressor.dspName = "Compressor";
		Compressor.buildBy = 0;
		list.add(5, Compressor);

		Effects Distortion = new Effects();
		Distortion.dsp = 6;
		Distortion.frequency = SAMPLE_RATE;
		Distortion.pitch = 1.2f;
		Distortion.dspName = "Distortion";
		Distortion.buildBy = 0;
		list.add(6, Distortion);

		Effects ThreeEq = new Effects();
		ThreeEq.dsp = 7;
		ThreeEq.frequency = SAMPLE_RATE;
		ThreeEq.pitch = 1.2f;
		ThreeEq.dspName = "ThreeEq";
		ThreeEq.buildBy = 0;
		list.add(7, ThreeEq);

		Effects CoReverb = new Effects();
		CoReverb.dsp = 8;
		CoReverb.frequency = SAMPLE_RATE;
		CoReverb.pitch = 1.1f;
		CoReverb.dspName = "CoReverb";
		CoReverb.buildBy = 0;
		list.add(8, CoReverb);

		Effects Delay = new Effects();
		Delay.dsp = 9;
		Delay.frequency = SAMPLE_RATE;
		Delay.pitch = 1.1f;
		Delay.dspName = "Delay";
		Delay.buildBy = 0;
		list.add(9, Delay);

		Effects Fader = new Effects();
		Fader.dsp = 10;
		Fader.frequency = SAMPLE_RATE;
		Fader.pitch = 0.8f;
		Fader.dspName = "Fader";
		Fader.buildBy = 0;
		list.add(10, Fader);

		Effects FFT = new Effects();
		FFT.dsp = 11;
		FFT.frequency = SAMPLE_RATE;
		FFT.pitch = 1.0f;
		FFT.dspName = "FFT";
		FFT.buildBy = 0;
		list.add(11, FFT);

		Effects LoudMeter = new Effects();
		LoudMeter.dsp = 12;
		LoudMeter.frequency = SAMPLE_RATE;
		LoudMeter.pitch = 1.2f;
		LoudMeter.dspName = "LoudMeter";
		LoudMeter.buildBy = 0;
		list.add(12, LoudMeter);

		Effects Limiter = new Effects();
		Limiter.dsp = 13;
		Limiter.frequency = SAMPLE_RATE;
		Limiter.pitch = 1.3f;
		Limiter.dspName = "Limiter";
		Limiter.buildBy = 0;
		list.add(13, Limiter);

		Effects Backward = new Effects();
		Backward.dsp = 14;
		Backward.frequency = SAMPLE_RATE;
		Backward.pitch = 1.0f;
		Backward.dspName = "Backward";
		Backward.buildBy = 0;
		list.add(14, Backward);
		return list;

	}

	public void setDspName(String dspName) {
		this.dspName = dspName;
	}

	public String getDspName() {
		return dspName;
	}
	public void setFrequency(int frequency){
		this.frequency=frequency;
	}
	public int getFrequency(){
		return frequency;
	}
	public void setPitch(float pitch){
		this.pitch=pitch;
	}
	public float getPitch(){
		return pitch;
	}
	public void setDspState(int state){
		this.dspState=state;
	}
	public int getDspState(){
		return dspState;
	}
	public String getEffectSound(){
		return effectSound;
	}
	public void setEffectSound(String pathWithFileName){
		this.effectSound=pathWithFileName;
	}
	public String getEffFilePath() {
		return effFilePath;
	}
	public void setEffFilePath(String effFilePath) {
		this.effFilePath = effFilePath;
	}
	public void setMute(int mute){
		this.mute=mute;
	}
	public int getMute(){
		return mute;
	}
	public int getDspExport() {
		return dspExport;
	}
	public void setDspExport(int dspExport) {
		this.dspExport = dspExport;
	}
}
