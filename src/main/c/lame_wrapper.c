/* LameWrapper's natives over LAME: encode a 16-bit PCM WAV to MP3, decode an MP3 to WAV. */
#include <jni.h>
#include <lame/lame.h>
#include "wav.h"

#define FN(name) Java_com_video_smash_voicechanger_utils_LameWrapper_##name

static lame_global_flags *lame;

static void throwIO(JNIEnv *env, const char *message, const char *path)
{
    char text[1024];
    snprintf(text, sizeof text, "%s: %s", message, path);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), text);
}

JNIEXPORT void JNICALL FN(initEncoder)(JNIEnv *env, jclass cls, jint channels, jint rate,
        jint bitrate, jint mode, jint quality)
{
    if (lame)
        lame_close(lame);
    lame = lame_init();
    lame_set_num_channels(lame, channels);
    lame_set_in_samplerate(lame, rate);
    lame_set_brate(lame, bitrate);
    lame_set_mode(lame, mode);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

JNIEXPORT void JNICALL FN(destroy)(JNIEnv *env, jclass cls)
{
    if (lame)
        lame_close(lame);
    lame = NULL;
}

JNIEXPORT void JNICALL FN(encode)(JNIEnv *env, jclass cls, jstring source, jstring target)
{
    const char *src = (*env)->GetStringUTFChars(env, source, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, target, NULL);
    int channels, rate, n = -1;
    long frames = 0;
    short *pcm = wav_load(src, &channels, &rate, &frames);
    FILE *out = pcm ? fopen(dst, "wb") : NULL;
    int size = frames * 5 / 4 + 7200;
    unsigned char *mp3 = out ? malloc(size) : NULL;
    if (!pcm)
        throwIO(env, "Not a 16-bit PCM WAV file", src);
    else if (!out)
        throwIO(env, "Can't write", dst);
    else if (lame && mp3) {
        n = channels == 2 ? lame_encode_buffer_interleaved(lame, pcm, frames, mp3, size)
                : lame_encode_buffer(lame, pcm, pcm, frames, mp3, size);
        if (n >= 0 && fwrite(mp3, 1, n, out) == (size_t) n)
            n = lame_encode_flush(lame, mp3, size);
        if (n < 0 || fwrite(mp3, 1, n, out) != (size_t) n)
            throwIO(env, "LAME could not encode", src);
    } else
        throwIO(env, "Encoder not initialised for", src);
    if (out)
        fclose(out);
    free(mp3);
    free(pcm);
    (*env)->ReleaseStringUTFChars(env, source, src);
    (*env)->ReleaseStringUTFChars(env, target, dst);
}

JNIEXPORT void JNICALL FN(decode)(JNIEnv *env, jclass cls, jstring source, jstring target)
{
    const char *src = (*env)->GetStringUTFChars(env, source, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, target, NULL);
    FILE *in = fopen(src, "rb");
    hip_t hip = hip_decode_init();
    mp3data_struct info;
    unsigned char buffer[4096];
    short left[4608], right[4608], *pcm = NULL;
    long frames = 0, capacity = 0;
    size_t n = 1;
    memset(&info, 0, sizeof info);
    while (in && n > 0) {
        n = fread(buffer, 1, sizeof buffer, in);
        for (int got = hip_decode1_headers(hip, buffer, n, left, right, &info); got > 0;
                got = hip_decode1_headers(hip, buffer, 0, left, right, &info)) {
            if (frames + got > capacity) {
                capacity = (frames + got) * 2;
                pcm = realloc(pcm, capacity * 2 * sizeof(short));
            }
            for (int i = 0; i < got; i++, frames++) {
                pcm[frames * info.stereo] = left[i];
                if (info.stereo == 2)
                    pcm[frames * 2 + 1] = right[i];
            }
        }
    }
    if (!in || !info.header_parsed)
        throwIO(env, "Not an MP3 file", src);
    else if (!wav_write(dst, pcm, info.stereo, info.samplerate, frames))
        throwIO(env, "Can't write", dst);
    if (in)
        fclose(in);
    hip_decode_exit(hip);
    free(pcm);
    (*env)->ReleaseStringUTFChars(env, source, src);
    (*env)->ReleaseStringUTFChars(env, target, dst);
}
