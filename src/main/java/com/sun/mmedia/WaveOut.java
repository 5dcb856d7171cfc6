/*
 * Wraps a native audio output handle kept in peer: open obtains it, and every other method passes
 * it with data or a numeric command to nWrite or nCommon.
 */
package com.sun.mmedia;

public class WaveOut {

    /**
     * 0 means no open handle, and close resets it to 0.
     */
    int peer=0;


    private native int  nOpen(int rate, int sizeInBits, int channels,
			      int nchunks, int nbuflen);

    private native int nWrite(int peer, byte[] sampleData, int offset,
			      int sampleSize);

    private native int nCommon(int peer, int cmd, int arg);

    public boolean open(int rate, int sizeInBits, int channels) {
	// Uses 6 chunks of 1024 by default.
	return open(rate, sizeInBits, channels, 6, 1024);
    }

    public boolean open(int rate, int sizeInBits, int channels, int nchunks, int nbuflen) {
	peer = nOpen(rate, sizeInBits, channels, nchunks, nbuflen);
	if (peer != 0)
	    return true;
	else
	    return false;
    }

    public int write(byte[] sampleData,int offset,int sampleSize) {
	return nWrite(peer,sampleData,offset,sampleSize);
    }

    public void pause() {
	nCommon(peer, 1,0);
    }

    public void resume() {
	nCommon(peer, 2,0);
    }

    public void flush()  {
	nCommon(peer,3,0);
    }

    public void drain() {
        try {
	  // Polls every 20 ms until the native side reports 1. An interrupt ends the wait and stays
	  // set on the thread.
	  while (nCommon(peer,4,0) != 1) {
	      Thread.sleep(20);
	  }
        } catch (InterruptedException e) {
	  Thread.currentThread().interrupt();
        }
    }

    public synchronized void close() {
	nCommon(peer, 5,0);
	peer = 0;
    }

    public synchronized long getSamplesPlayed() {
	// After close or a failed open this returns 0 without calling native code, and the native int
	// result widens to long.
	if (peer == 0) return 0;
	return nCommon(peer,6,0);
    }

    public void setVolume(int percent) {
	if (peer == 0) return;
	// Scales percent by 655, so 100 sends 65500, and getVolume divides by 655 to give back 100.
	nCommon(peer,7, percent*655);
    }

    public int getVolume() {
	int result = nCommon(peer, 8,0);
	return result/655;
    }
}
