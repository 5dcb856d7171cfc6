/*
 * Buffers the recording in memory, since the header needs the data length before any data is
 * written. record appends while the flag is on. commit stops recording, writes headerSize bytes of
 * getHeader's array, then the buffered bytes, and empties the buffer for the next take.
 * setRecordStream must come before commit, and subclasses set headerSize to match getHeader.
 */
package com.sun.mmedia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;

/**
 * Keeps what the player plays while recording is on and, on commit, writes
 * the format's header followed by that data to the record stream.
 */
abstract class RecordCtrl implements RecordControl {
    // the player whose output is recorded
    Object player;
    // length of the header that getHeader returns
    int headerSize;

    private OutputStream stream;
    private ByteArrayOutputStream data = new ByteArrayOutputStream();
    private boolean recording;

    static void writeInt(byte[] buf, int value, int offset, boolean bigEndian) {
	write(buf, value, offset, 4, bigEndian);
    }

    static void writeShort(byte[] buf, int value, int offset, boolean bigEndian) {
	write(buf, value, offset, 2, bigEndian);
    }

    private static void write(byte[] buf, int value, int offset, int n, boolean bigEndian) {
	for (int i = 0; i < n; i++) {
	    // Takes bytes from the least significant end; bigEndian reverses their positions.
	    // 0x12345678 at offset 0 gives 78 56 34 12, or 12 34 56 78 big-endian.
	    buf[offset + (bigEndian ? n - 1 - i : i)] = (byte)(value >> (8 * i));
	}
    }

    /**
     * Returns the header for nData bytes of recorded data.
     */
    protected abstract byte[] getHeader(int nData) throws IOException;

    public void setRecordStream(OutputStream stream) {
	this.stream = stream;
    }

    public synchronized void startRecord() {
	recording = true;
    }

    public synchronized void stopRecord() {
	recording = false;
    }

    /**
     * Called by the player with the bytes it plays; kept only while
     * recording is on.
     */
    synchronized void record(byte[] buf, int offset, int len) {
	// Bytes played before startRecord or after stopRecord are dropped, as AudioTest checks.
	if (recording) {
	    data.write(buf, offset, len);
	}
    }

    public synchronized void commit() throws IOException {
	stopRecord();
	// Only headerSize bytes are written, so getHeader's array must be at least that long; the WAV
	// header is 44.
	stream.write(getHeader(data.size()), 0, headerSize);
	data.writeTo(stream);
	// Without the reset a later commit would write this data again.
	data.reset();
    }
}
