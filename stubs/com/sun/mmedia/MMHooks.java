/*
 * Stand-in for the MIDP runtime's multimedia hooks into lcdui, which
 * MicroEmu's lcdui lacks: it keeps the Canvas that shows direct video with
 * its listener, so that whoever plays the runtime can paint or hide that
 * video, and makes the Item that shows video in a Form.
 */
package com.sun.mmedia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

class MMHooks {
    Canvas canvas;
    MMItemListener canvasListener;

    void setMMCanvas(Canvas c, MMItemListener l) {
	canvas = c;
	canvasListener = l;
    }

    Item createMMItem(String label, int w, int h) {
	return new VideoItem(label, w);
    }

    /**
     * Hands its paint, hide, height and key presses to the listener.
     */
    static class VideoItem extends CustomItem implements MMItemHook {
	private MMItemListener listener;
	private int w;

	VideoItem(String label, int w) {
	    super(label);
	    this.w = w;
	}

	public void setMMListener(MMItemListener l) {
	    listener = l;
	}

	public void callRepaint() {
	    repaint();
	}

	protected int getMinContentWidth() {
	    return w;
	}

	protected int getPrefContentWidth(int height) {
	    return w;
	}

	protected int getMinContentHeight() {
	    return listener.mmGetHeight();
	}

	protected int getPrefContentHeight(int width) {
	    return listener.mmGetHeight();
	}

	protected void paint(Graphics g, int width, int height) {
	    listener.mmPaint(g);
	}

	protected void hideNotify() {
	    listener.mmHide();
	}

	protected void keyPressed(int keyCode) {
	    listener.mmKeyPressed(keyCode);
	}
    }
}
