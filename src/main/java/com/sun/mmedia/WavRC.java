/*
 * Builds the 44-byte WAV header for recorded audio from the owning WavPlayer's channel count,
 * sample rate and sample size, with the data length given by the caller.
 */
package com.sun.mmedia;

import java.io.IOException;

/**
 * This class is used to create a header for the sampled audio
 * data being recorded.
 */

class WavRC extends RecordCtrl {

    private byte[] header;

    public WavRC(WavPlayer par) {
	player = par;
	headerSize = 44;
    }

    public final String getContentType() {
	return "audio/x-wav";
    }

    protected final byte[] getHeader(int nData) throws IOException {
	WavPlayer wpar = (WavPlayer)player;
	int channels = wpar.channels;
	int rate = wpar.sampleRate;
	int bits = wpar.sampleSizeInBits;
	// The buffer is reused across calls and reallocated only when absent or too short.
	if (header ==null || header.length <headerSize) {
	    header = new byte[headerSize];
	}
	// With 2 channels, 44100 Hz and 16 bits, avgbpersec is 176400 and block is 4; bits/8
	// truncates, so 12 bits counts as one byte.
	int riffSize = nData+36;
	int avgbpersec = channels*rate*(bits/8);
	int block = (bits/8)*channels;
	int idx = 0;
	writeInt(header, 0x46464952, idx, false);
	idx += 4;
	writeInt(header, riffSize, idx, false);
	idx += 4;
	writeInt(header, 0x45564157, idx, false);
	idx += 4;
	writeInt(header, 0x20746d66, idx, false);
	idx += 4;
	writeInt(header, 16, idx, false);
	idx += 4;
	writeShort(header, 1, idx, false);
	idx += 2;
	writeShort(header, channels, idx, false);
	idx += 2;

	writeInt(header, rate, idx, false);
	idx += 4;
	writeInt(header, avgbpersec, idx, false);
	idx += 4;
	writeShort(header, block, idx, false);
	idx += 2;
	writeShort(header, bits, idx, false);
	idx += 2;
	writeInt(header,  0x61746164, idx, false);
	idx += 4;
	// The earlier fields end at offset 40, so this length fills bytes 40 to 43, exactly
	// headerSize.
	writeInt(header, nData, idx, false);
	return header;
    }
}
