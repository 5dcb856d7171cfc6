/*
 * Plain fields the caller sets before WavRC builds its header; they start at zero.
 */
package com.sun.mmedia;

/**
 * The WAV player's format, as WavRC reads it for the recording header.
 */
class WavPlayer {
    int channels;
    int sampleRate;
    int sampleSizeInBits;
}
