/*
 * Implements the video control for a DSPlayer, showing its video either directly on a Canvas or
 * inside a lazily created item. initDisplayMode must run first and fixes the mode once, and most
 * setters call checkState to reject earlier use. The display rectangle (dx, dy, dw, dh) and the
 * source size (sw, sh) are clipped and handed to player.vidLoc, but only while pvis and cvis are
 * both set and full screen is off. The canvas or item drives cvis through the listener callbacks
 * mmPaint and mmHide, while the application drives pvis through setVisible.
 */
package com.sun.mmedia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

class VidCtrl implements VideoControl, MMItemListener {
    private DSPlayer player;
    private Item item;
    private Canvas canvas;
    /**
     * When true, getDisplayWidth and getDisplayHeight report the fixed screen size, clipAndDraw
     * sends nothing, and mmPaint turns into a full-screen request.
     */
    boolean fsmode;
    private boolean closed;
    // currently set window width and height
    private int dw, dh;
    // currently set location x and y
    private int dx, dy;
    // source video width and height
    private int sw, sh;
    /**
     * Stays -1 until initDisplayMode succeeds, and checkState treats -1 as uninitialized.
     */
    private int mode = -1;

    /**
     * cvis is set by mmPaint and cleared by mmHide, while pvis is set by setVisible and also set
     * true when GUI mode is chosen; video is positioned only when both are true.
     */
    private boolean cvis;
    private boolean pvis;

    static final int SCREEN_WIDTH = 176;
    static final int SCREEN_HEIGHT = 208;
    /**
     * Direct-video clipping uses this as the bottom edge, while SCREEN_HEIGHT is used only by
     * getDisplayHeight in full screen.
     */
    static final int CANVAS_HEIGHT = 180;

    private int otx, oty;
    private int ocx, ocy;

    VidCtrl(DSPlayer dsp, int w, int h) {
	player = dsp;
	sw = w;
	sh = h;
	dw = w;
	dh = h;
	// scale to fill the width w/o aspect ratio adjustment if necessary
	if (dw > SCREEN_WIDTH) {
	    // Only the width is capped, so a 320x240 source starts with dw 176 and dh 240.
	    dw = SCREEN_WIDTH;
	}
    }

    public Object initDisplayMode(int mode, Object container) {
	if (this.mode != -1){
	    throw new IllegalStateException("mode already set");
	}
	if ((mode != USE_DIRECT_VIDEO) && (mode != USE_GUI_PRIMITIVE)) {
	    throw new IllegalArgumentException("unsupported mode");
	}
	if ((mode == USE_DIRECT_VIDEO) && (!(container instanceof Canvas))){
	    throw new IllegalArgumentException("container needs to be a Canvas");
	}
	this.mode = mode;
	if (mode == USE_DIRECT_VIDEO) {
	    canvas = (Canvas)container;
	    player.mmc.setMMCanvas(canvas, this);
	    return this;
	} else { // container is a String
  	    if (container == null || container instanceof String &&
	      ((String)container).equals("javax.microedition.lcdui.Item")) {
		// In GUI mode the video starts out visible, but in direct mode pvis stays false until
		// setVisible(true).
		pvis = true;
		return getItem();
	    } else {
		throw new IllegalArgumentException("container not valid");
	    }
	}
    }

    Object getItem() {
	if (mode != USE_GUI_PRIMITIVE){
	    throw new IllegalStateException("not initialized to the correct mode");
	}
	// The item is created once, with the size current at that moment; later size changes only
	// repaint it.
	if (item == null) {
	    item = player.mmc.createMMItem("Video", dw, dh);
	    ((MMItemHook)item).setMMListener(this);
	}
	return item;
    }

    public void setDisplayLocation(int x, int y) {
	checkState();
	// In GUI mode the location is neither stored nor applied.
	if (mode == USE_DIRECT_VIDEO){
	    dx = x;
            dy = y;
	    clipAndDraw(dx, dy, dw, dh);
	    return;
	}
    }

    private void checkState() {
	if (mode == -1){
	    throw new IllegalStateException("initDisplayMode not called yet");
	}
    }

    private void clipAndDraw(int dx, int dy, int dw, int dh){
	// clip against the canvas area
	int srcx = 0;
	int srcy = 0;
	int srcw = sw;
	int srch = sh;
	// clip for draw window
	int adx = dx;
	int ady = dy;
	int adw = dw;
	int adh = dh;
	// Each edge trims the target rectangle and removes a proportional part of the source; with sw
	// = dw = 176 and dx = -40, srcx becomes 40, srcw 136, adw 136 and adx 0.
	if (adx < 0) {
	    // off the left
	    int amt = -adx*sw/dw;
	    srcx = amt;
	    srcw = srcw - amt;
	    adw += adx;
	    adx = 0;
	}
	if (ady < 0) {
	    // off the top
	    int amt = -ady*sh/dh;
	    srcy = amt;
	    srch = srch - amt;
	    adh += ady;
	    ady = 0;
	}
	// For example, dx = 100, dw = 176 and sw = 176 give amt 100, so srcw and adw both drop to 76.
	if (adx+adw > SCREEN_WIDTH){
	    // off the right
	    int amt = adw+adx-SCREEN_WIDTH;
	    srcw -= amt*sw/dw;
	    adw -= amt;
	}
	if (ady+adh > CANVAS_HEIGHT){
	    // off the bottom
	    int amt = adh+ady-CANVAS_HEIGHT;
	    srch -= amt*sh/dh;
	    adh -= amt;
	}
	// The clipped geometry is computed even while hidden but is sent only here, and once closed is
	// set the fSkip(0) request is skipped.
	if (pvis && cvis && !fsmode) {
	    player.vidLoc(srcx, srcy, srcw, srch, adx, ady, adw, adh);
	    player.vidLoc(srcx, srcy, srcw, srch, adx, ady, adw, adh);
	    if(!closed && player.getState()!= Player.STARTED)
	    player.fSkip(0);
	}
    }

    public int getDisplayX() {
	return dx;
    }

    public int getDisplayY() {
	return dy;
    }

    public void setVisible(boolean visible) {
	checkState();
	pvis = visible;
	// With no item, mmPaint(null) reapplies the stored location in direct mode.
	if (pvis && cvis){
	    if (item != null) {
		((MMItemHook)item).callRepaint();
	    } else {
		mmPaint(null);
	    }
	} else {
	    player.vidHide(); // this will hide, but call when hidden too
	}
    }

    public void setDisplaySize(int width, int height)
	throws MediaException
    {
	checkState();
	if (width < 1 || height < 1) {
	    throw new IllegalArgumentException("Invalid size");
	}
	dw = width;
	dh = height;
	// Only GUI mode caps the width, and the height is never capped.
	if ((mode == USE_GUI_PRIMITIVE)&&(dw>SCREEN_WIDTH)) {
	    dw = SCREEN_WIDTH;
	}
	// Otherwise setDisplayLocation redraws in direct mode only, so a hidden item simply keeps the
	// new size for mmGetHeight and its next paint.
	if (item != null && !fsmode && pvis && cvis) {
	    ((MMItemHook)item).callRepaint();
	} else {
	    setDisplayLocation(dx, dy); // resize (if needed)
	}
	player.vidSendSCE();
    }

    public void setDisplayFullScreen(boolean fullScreenMode)
        throws MediaException
    {
	checkState();
	// Computed before fsmode changes, so vidSendSCE fires only on a real toggle.
	boolean send = fsmode != fullScreenMode;
	fsmode = fullScreenMode;
	if (cvis && pvis) {
	    // mmPaint calls back here only while fsmode is true, and that path never calls mmPaint
	    // again, so the two methods cannot loop.
	    if (fullScreenMode) {
		player.vidFullScreen();
	    } else {
		// get back to the canvas rendering
		mmPaint(null); // sets position if needed
	    }
	}
	if (pvis && cvis && !fullScreenMode && item != null) {
	    ((MMItemHook)item).callRepaint();
	}
	if (send) player.vidSendSCE();
    }

    public int getDisplayWidth() {
	checkState();
	// Full screen reports the fixed screen size, not the stored dw.
	if (fsmode) {
	    return SCREEN_WIDTH;
	}
	return dw;
    }

    // Item override so we can give the right height
    public int mmGetHeight(){
	// Unlike getDisplayHeight, this ignores full screen and does not check the mode.
	return dh;
    }


    public int getDisplayHeight() {
	checkState();
	if (fsmode) {
	    return SCREEN_HEIGHT;
	}
	return dh;
    }

    public int getSourceWidth() {
	return sw;
    }

    public int getSourceHeight(){
	return sh;
    }

    public byte[] getSnapshot(String type) throws MediaException {
	checkState();
	return player.vidGetSnapshot(type);
    }


    synchronized void close() {
	// Only suppresses the fSkip(0) calls; hiding and positioning still reach the player.
	closed = true;
    }


    public synchronized final void mmHide() {
	player.vidHide();
	// Clearing cvis keeps clipAndDraw from positioning video until the next mmPaint.
	cvis = false;
    }
    private int ocw = -1,och;
    public synchronized final void mmPaint (Graphics g) {
	// Any paint, even one with a null Graphics, marks the video area as shown.
	cvis = true;
	if (fsmode) {
	    try {
	       setDisplayFullScreen(true);
	    } catch (Exception me) {}
	} else {
	    // A null g comes from setVisible or setDisplayFullScreen, and in that case the stored
	    // location is reapplied.
	    if(g==null) {
	    // only Canvas can call this ...
            setDisplayLocation(dx, dy);
	    if(!closed && player.getState()!= Player.STARTED)
	    player.fSkip(0);
	    return;

	    }
	    int otx = g.getTranslateX();
	    int oty = g.getTranslateY();
	    // clip out top of the video and paint anything covering it
	    int ocx = g.getClipX();
 	    int ocy = g.getClipY();
	    int ocw = g.getClipWidth();
	    int och = g.getClipHeight();
	    int clipX = 0;
	    int clipY = 0;
	    int clipW = dw;
	    int clipH = dh;
	    int srcx = 0;
	    int srcy = 0;
	    int srcw = sw;
	    int srch = sh;
	    // Only vertical clipping is done here, and horizontally the full dw width from x 0 is
	    // used; it returns when the clip lies wholly below or above the video.
	    if (ocy > dh) return; // off the bottom
	    if (-ocy > och) return; // off the top
	    clipY = oty;
	    // With dh = 100, sh = 200, ocy = 30 and och = 200, clipY is oty + 30, clipH is 70, srcy is
	    // 200 - 140 = 60 and srch is 140.
	    if (ocy > 0) {
		// off the top
		clipY += ocy;
		clipH -= ocy;
		if (clipH > och) {
		    clipH = och;
		}
		srcy = sh-clipH*sh/dh;
		srch -= srcy;
 	    } else {
		// With dh = 100, sh = 200, ocy = -20 and och = 60, clipH becomes 40, srcy -120 and srch
		// 80, and srcy then resets to 0 so the top of the source is kept.
		if (clipH > ocy+och) {
		    // clipped at the bottom, no start Y offset
		    clipH = ocy+och;
		    srcy = -(sh-clipH*sh/dh); // match original video
		    srch += srcy;
		    srcy = 0;
		}
	    }

	    if (clipH == 0) {
		return;
	    }

	    // paint a white background
	    g.setColor(0xFFFFFF);
	    // Fills a clip-sized area at the translated origin before the video is placed over it.
	    g.fillRect(0, 0, ocw, och);


 	    player.vidLoc(srcx, srcy, srcw, srch, clipX, clipY,
 		clipW, clipH);
 	    player.vidLoc(srcx, srcy, srcw, srch, clipX, clipY,
 		clipW, clipH);
            if(!closed && player.getState()!= Player.STARTED)
            player.fSkip(0);
	}
    }

    public final boolean mmKeyPressed(int vkey) {
	return player.keyPressed(vkey);
    }

}
