/*
 * Stand-in for the audio device behind com.sun.mmedia.WaveOut's natives,
 * which can't be had here. It plays nothing: per handle it keeps the format,
 * the bytes queued while paused, the bytes played and the volume.
 */
#include <jni.h>

#define MAX_DEVICES 8

typedef struct {
    int open;
    int bits, channels;
    int paused;
    long queued, capacity;
    long played;
    int volume;
} device;

/* handle h is devices[h - 1]; 0 means none */
static device devices[MAX_DEVICES];

static device *get(jint peer) {
    if (peer < 1 || peer > MAX_DEVICES || !devices[peer - 1].open) {
        return 0;
    }
    return &devices[peer - 1];
}

JNIEXPORT jint JNICALL Java_com_sun_mmedia_WaveOut_nOpen(JNIEnv *env, jobject self,
        jint rate, jint bits, jint channels, jint nchunks, jint nbuflen) {
    int h;
    if (rate <= 0 || (bits != 8 && bits != 16) || (channels != 1 && channels != 2)) {
        return 0;
    }
    for (h = 0; h < MAX_DEVICES; h++) {
        device *d = &devices[h];
        if (!d->open) {
            d->open = 1;
            d->bits = bits;
            d->channels = channels;
            d->paused = 0;
            d->queued = 0;
            d->capacity = (long) nchunks * nbuflen;
            d->played = 0;
            d->volume = 65535;
            return h + 1;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sun_mmedia_WaveOut_nWrite(JNIEnv *env, jobject self,
        jint peer, jbyteArray data, jint offset, jint size) {
    device *d = get(peer);
    if (!d) {
        return 0;
    }
    if (!d->paused) {
        d->played += size;
        return size;
    }
    if (size > d->capacity - d->queued) {
        size = d->capacity - d->queued;
    }
    d->queued += size;
    return size;
}

JNIEXPORT jint JNICALL Java_com_sun_mmedia_WaveOut_nCommon(JNIEnv *env, jobject self,
        jint peer, jint cmd, jint arg) {
    device *d = get(peer);
    if (!d) {
        /* no device has nothing queued, so it is drained */
        return cmd == 4;
    }
    switch (cmd) {
    case 1: /* pause */
        d->paused = 1;
        break;
    case 2: /* resume: play the queue */
        d->paused = 0;
        d->played += d->queued;
        d->queued = 0;
        break;
    case 3: /* flush: drop the queue */
        d->queued = 0;
        break;
    case 4: /* drained? */
        return d->queued == 0;
    case 5: /* close */
        d->open = 0;
        break;
    case 6: /* samples played */
        return d->played / (d->bits / 8 * d->channels);
    case 7: /* set volume */
        d->volume = arg;
        break;
    case 8: /* get volume */
        return d->volume;
    }
    return 0;
}
