/*
 * Gives the Item its painting listener and asks it to repaint.
 */
package com.sun.mmedia;

/**
 * Implemented by the Item that shows a player's video: joins it to the
 * listener that paints the video.
 */
interface MMItemHook {
    void setMMListener(MMItemListener l);

    void callRepaint();
}
