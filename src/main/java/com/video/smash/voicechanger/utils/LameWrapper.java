package com.video.smash.voicechanger.utils;

/**
 * Static front end for native encoder calls. Each wrapper passes its arguments through unchanged.
 * The native methods throw UnsatisfiedLinkError if their library has not been loaded into the
 * process.
 */
public class LameWrapper {

    /**
     * Init encoder
     *
     * @param inChannel
     * @param inSamplerate
     * @param outBitrate
     * @param mode
     * @param quality
     */
    public static void init(final int inChannel, final int inSamplerate,
                            final int outBitrate, final int mode,
                            final int quality) {
        // Arguments go to initEncoder in the same order: channels, sample rate, bitrate, mode,
        // quality.
        initEncoder(inChannel, inSamplerate, outBitrate, mode, quality);
    }//init

    /**
     * Destroy encoder
     */
    public static void destroyEncoder() {
        // Releases native encoder state.
        destroy();
    }//destroyEncoder

    /**
     * encodeFile of the source file and saves result to targetFile.
     *
     * @param sourceFile
     * @param targetFile
     */
    public static void encodeFile(final String sourceFile, final String targetFile) {
        encode(sourceFile, targetFile);
    }//encodeFile

    /**
     * decodeFile of the source file and saves result to targetFile.
     *
     * @param sourceFile
     * @param targetFile
     */
    public static void decodeFile(final String sourceFile, final String targetFile) {
        decode(sourceFile, targetFile);
    }//decodeFile

    public static native void initEncoder(final int numChannels,
                                          final int sampleRate, final int bitRate, final int mode,
                                          final int quality);

    public static native void destroy();

    public static native void encode(final String sourcePath,
                                     final String targetPath);

    public static native void decode(final String sourcePath,
                                     final String targetPath);
}
