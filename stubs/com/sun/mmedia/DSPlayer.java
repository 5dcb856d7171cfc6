/*
 * Stand-in for the player that draws video through the platform's native
 * video renderer, which can't run here. It draws nothing: it keeps what
 * VidCtrl tells it, for a test to read, and answers snapshots with a blank
 * frame of the source size.
 */
package com.sun.mmedia;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class DSPlayer {
    MMHooks mmc = new MMHooks();

    // source video size
    int sw, sh;
    // last source and screen rectangles given to vidLoc
    int[] loc;
    boolean hidden;
    boolean fullScreen;
    int framesShown;
    int sizeEvents;
    int lastKey;

    DSPlayer(int w, int h) {
	sw = w;
	sh = h;
    }

    int getState() {
	// never started: each new position shows a frame
	return Player.PREFETCHED;
    }

    void vidLoc(int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
	loc = new int[] {sx, sy, sw, sh, dx, dy, dw, dh};
	hidden = false;
	fullScreen = false;
    }

    void fSkip(int n) {
	framesShown++;
    }

    void vidHide() {
	hidden = true;
    }

    void vidSendSCE() {
	sizeEvents++;
    }

    void vidFullScreen() {
	fullScreen = true;
	hidden = false;
    }

    byte[] vidGetSnapshot(String type) throws MediaException {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	try {
	    ImageIO.write(new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB), "png", out);
	} catch (IOException e) {
	    throw new MediaException(e.getMessage());
	}
	return out.toByteArray();
    }

    boolean keyPressed(int key) {
	// the renderer takes no keys
	lastKey = key;
	return false;
    }
}
