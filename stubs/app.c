/*
 * STAND-IN for the native audio engine behind model/FMOD.java (the library "app"); it is not
 * that engine. main() plays the sound at effFilePath to no device, in real time, keeping
 * dspState current; mainExport() writes a WAV resampled by pitch x frequency / sample rate.
 */
#include <jni.h>
#include <time.h>
#include "wav.h"

#define FN(name) Java_com_video_smash_voicechanger_model_FMOD_##name
#define PLAY 1
#define PAUSE 2
#define END_BUTTON 26
#define TICKS_PER_SECOND 50

/* pressed: a play control is held down (buttonDown until buttonUp). */
static volatile int generation, running, pressed, selected = -1, paused, outputStopped, quit;
/* Where a tick's samples go: there is no device. */
static short output[8192];

static char *pathField(JNIEnv *env, jobject effects, const char *name)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, effects), name, "Ljava/lang/String;");
    jstring value = (*env)->GetObjectField(env, effects, id);
    const char *chars;
    char *path;
    if (!value)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    path = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return path;
}

static int intField(JNIEnv *env, jobject effects, const char *name)
{
    return (*env)->GetIntField(env, effects, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, effects), name, "I"));
}

/* Input frames per output frame; 0 or below leaves the sound as it is. */
static double speed(JNIEnv *env, jobject effects, int rate)
{
    jclass cls = (*env)->GetObjectClass(env, effects);
    double s = (*env)->GetFloatField(env, effects, (*env)->GetFieldID(env, cls, "pitch", "F"))
            * intField(env, effects, "frequency") / rate;
    return s > 0 ? s : 1;
}

JNIEXPORT void JNICALL FN(buttonDown)(JNIEnv *env, jclass cls, jint i)
{
    if (i >= END_BUTTON) {
        quit = 1;
        return;
    }
    pressed = 1;
    if (running && i == selected)
        paused = !paused;
    else {
        selected = i;
        paused = 0;
    }
}

JNIEXPORT void JNICALL FN(buttonUp)(JNIEnv *env, jclass cls, jint i) { pressed = 0; }
JNIEXPORT void JNICALL FN(setStateCreate)(JNIEnv *env, jclass cls) { outputStopped = 0; }
JNIEXPORT void JNICALL FN(setStateStart)(JNIEnv *env, jclass cls) { outputStopped = 0; }
JNIEXPORT void JNICALL FN(setStateStop)(JNIEnv *env, jclass cls) { outputStopped = 1; }
JNIEXPORT void JNICALL FN(setStateDestroy)(JNIEnv *env, jclass cls) { quit = 1; }

JNIEXPORT void JNICALL FN(main)(JNIEnv *env, jclass cls, jobject effects)
{
    int me = ++generation, channels, rate;
    long frames;
    char *path = pathField(env, effects, "effFilePath");
    short *pcm = wav_load(path, &channels, &rate, &frames);
    jfieldID state = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, effects), "dspState", "I");
    struct timespec tick = {0, 1000000000 / TICKS_PER_SECOND};
    double position = 0;
    quit = 0;
    outputStopped = 0;
    /* A press held now is the one that started this call (it may come before or after); any
       other selection is stale. */
    if (!pressed) {
        selected = -1;
        paused = 0;
    }
    running = 1;
    while (pcm && frames > 0 && !quit && me == generation) {
        (*env)->SetIntField(env, effects, state, selected < 0 ? 0 : paused ? PAUSE : PLAY);
        if (selected >= 0 && !paused && !outputStopped) {
            int mute = intField(env, effects, "mute");
            double step = speed(env, effects, rate);
            for (int i = 0; i < rate / TICKS_PER_SECOND; i++, position += step) {
                long frame = (long) position % frames;
                for (int c = 0; c < channels; c++)
                    output[(i * channels + c) % 8192] = mute ? 0 : pcm[frame * channels + c];
            }
        }
        nanosleep(&tick, NULL);
    }
    if (me == generation) {
        running = 0;
        selected = -1;
        paused = 0;
        (*env)->SetIntField(env, effects, state, 0);
    }
    free(pcm);
    free(path);
}

JNIEXPORT void JNICALL FN(mainExport)(JNIEnv *env, jclass cls, jobject effects)
{
    int channels, rate;
    long frames = 0, outFrames;
    char *in = pathField(env, effects, "effFilePath"), *out = pathField(env, effects, "effectSound");
    short *pcm = wav_load(in, &channels, &rate, &frames), *result;
    double step = pcm ? speed(env, effects, rate) : 1;
    outFrames = (long) (frames / step);
    result = pcm && out ? malloc(outFrames * channels * 2 + 2) : NULL;
    for (long i = 0; result && i < outFrames; i++) {
        double position = i * step;
        long k = (long) position;
        for (int c = 0; c < channels; c++) {
            short a = pcm[k * channels + c], b = k + 1 < frames ? pcm[(k + 1) * channels + c] : a;
            result[i * channels + c] = (short) (a + (b - a) * (position - k));
        }
    }
    if (result)
        wav_write(out, result, channels, rate, outFrames);
    free(result);
    free(pcm);
    free(in);
    free(out);
}
