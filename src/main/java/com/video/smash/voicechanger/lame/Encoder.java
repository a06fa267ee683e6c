/*
 * Converts a 16-bit PCM WAV file to MP3 through LameWrapper's native encoder. The calls go in
 * order. initialize reads the channel count and sample rate from the header, and setPreset may
 * change the quality. encode configures LAME and encodes the whole file, and cleanup frees the
 * native encoder.
 */
package com.video.smash.voicechanger.lame;

import com.video.smash.voicechanger.utils.LameWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes a 16-bit PCM WAV file to MP3 through LameWrapper, whose natives are in the library
 * loaded here.
 */
public class Encoder
{
	static {
		// Runs once when the class loads, before any LameWrapper call made from here.
		System.loadLibrary("lamewrapper");
	}

	/**
	 * Bitrate of every MP3 written, in kbit/s, and LAME's MPEG modes for two channels and one.
	 */
	private static final int BITRATE = 128;
	private static final int JOINT_STEREO = 1;
	private static final int MONO = 3;

	private final File inFile;
	private final File outFile;
	private int channels;
	private int sampleRate;
	/**
	 * LAME's quality: 0 is best and slowest, 9 fastest.
	 */
	private int quality = 5;

	public Encoder(File inFile, File outFile)
	{
		this.inFile = inFile;
		this.outFile = outFile;
	}

	/**
	 * Reads the input's WAV header. A missing file, or one that is not 16-bit PCM, throws.
	 */
	public void initialize() throws IOException
	{
		byte[] header = new byte[36];
		try (FileInputStream in = new FileInputStream(inFile)) {
			// One read of the 36 bytes that hold the RIFF and fmt fields up to bits per sample.
			if (in.read(header) != header.length) {
				throw new IOException("Too short for a WAV file: " + inFile);
			}
		}
		ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		// Checks for "RIFF" at 0, "WAVEfmt " at 8, audio format 1 (PCM) at 20 and 16 bits per
		// sample at 34. Anything else throws before LAME is touched.
		if (!new String(header, 0, 4, "US-ASCII").equals("RIFF")
				|| !new String(header, 8, 8, "US-ASCII").equals("WAVEfmt ")
				|| fields.getShort(20) != 1 || fields.getShort(34) != 16) {
			throw new IOException("Not a 16-bit PCM WAV file: " + inFile);
		}
		// The channel count is at offset 22 and the sample rate at 24.
		channels = fields.getShort(22);
		sampleRate = fields.getInt(24);
	}

	public void setPreset(int preset)
	{
		quality = preset;
	}

	public void encode() throws IOException
	{
		// Without initialize, channels and sampleRate are still 0. The mode is joint stereo only
		// when channels equals Constants.LAME_CONFIG_STEREO, and mono otherwise.
		LameWrapper.init(channels, sampleRate, BITRATE,
				channels == Constants.LAME_CONFIG_STEREO ? JOINT_STEREO : MONO, quality);
		LameWrapper.encodeFile(inFile.getPath(), outFile.getPath());
	}

	public void cleanup()
	{
		LameWrapper.destroyEncoder();
	}
}
