/*
 * Declares four callbacks and no state; the Canvas or Item showing the video forwards each request
 * to its listener.
 */
package com.sun.mmedia;

import javax.microedition.lcdui.Graphics;

/**
 * Receives the paint, hide, height and key requests of the Canvas or Item
 * that shows a player's video.
 */
interface MMItemListener {
    void mmPaint(Graphics g);

    void mmHide();

    int mmGetHeight();

    boolean mmKeyPressed(int vkey);
}
