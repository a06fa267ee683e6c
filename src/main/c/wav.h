/* 16-bit PCM WAV files, read whole and written whole (little-endian hosts: x86 and Arm). */
#ifndef WAV_H
#define WAV_H

#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Returns the interleaved samples of a 16-bit PCM WAV (free them), or NULL when it can't be read. */
static short *wav_load(const char *path, int *channels, int *rate, long *frames)
{
    unsigned char fmt[16];
    char id[4];
    uint32_t size;
    short *pcm = NULL;
    FILE *f = path ? fopen(path, "rb") : NULL;
    *channels = 0;
    if (!f)
        return NULL;
    if (fread(id, 1, 4, f) == 4 && !memcmp(id, "RIFF", 4) && fseek(f, 4, SEEK_CUR) == 0
            && fread(id, 1, 4, f) == 4 && !memcmp(id, "WAVE", 4)) {
        while (fread(id, 1, 4, f) == 4 && fread(&size, 4, 1, f) == 1) {
            if (!memcmp(id, "fmt ", 4) && size >= 16 && fread(fmt, 1, 16, f) == 16) {
                if (fmt[0] != 1 || fmt[14] != 16)
                    break;
                *channels = fmt[2];
                *rate = fmt[4] | fmt[5] << 8 | fmt[6] << 16 | fmt[7] << 24;
                size -= 16;
            } else if (!memcmp(id, "data", 4) && *channels > 0) {
                *frames = size / (2 * *channels);
                pcm = malloc(*frames * *channels * 2 + 2);
                *frames = pcm ? (long) fread(pcm, 2 * *channels, *frames, f) : 0;
                break;
            }
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
    fclose(f);
    return pcm;
}

/* Writes a 16-bit PCM WAV; returns 0 when the file can't be written. */
static int wav_write(const char *path, const short *pcm, int channels, int rate, long frames)
{
    uint32_t data = frames * channels * 2, riff = data + 36, fmtSize = 16, byteRate = rate * channels * 2;
    uint16_t format = 1, ch = channels, align = channels * 2, bits = 16;
    uint32_t sampleRate = rate;
    FILE *f = fopen(path, "wb");
    if (!f)
        return 0;
    fwrite("RIFF", 1, 4, f); fwrite(&riff, 4, 1, f); fwrite("WAVEfmt ", 1, 8, f);
    fwrite(&fmtSize, 4, 1, f); fwrite(&format, 2, 1, f); fwrite(&ch, 2, 1, f);
    fwrite(&sampleRate, 4, 1, f); fwrite(&byteRate, 4, 1, f); fwrite(&align, 2, 1, f);
    fwrite(&bits, 2, 1, f); fwrite("data", 1, 4, f); fwrite(&data, 4, 1, f);
    fwrite(pcm, 2 * channels, frames, f);
    return fclose(f) == 0;
}

#endif
