/*
 * Checks VidCtrl against the DSPlayer stub, whose loc holds the last vidLoc call as source x, y,
 * w, h then screen x, y, w, h, along with hide, full-screen, size-event and key records. Each test
 * starts with a fresh 100 x 100 source and control. Direct video is driven through the canvas
 * listener VidCtrl registers on player.mmc. GUI mode goes through mmPaint or the VideoItem, with
 * Clip giving a fixed clip rectangle.
 */
package com.sun.mmedia;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.VideoControl;

import org.junit.Test;

public class VidCtrlTest {
    private final DSPlayer player = new DSPlayer(100, 100);
    private final VidCtrl vc = new VidCtrl(player, 100, 100);

    /** A Graphics whose clip is (0, y, 100, h) */
    static class Clip extends Graphics {
        /**
         * Only the clip getters return values; the two drawing calls do nothing.
         */
        private final int y, h;

        Clip(int y, int h) {
            this.y = y;
            this.h = h;
        }

        public int getClipX() { return 0; }
        public int getClipY() { return y; }
        public int getClipWidth() { return 100; }
        public int getClipHeight() { return h; }
        public void setColor(int rgb) { }
        public void fillRect(int x, int y, int w, int h) { }
    }

    private void showOnCanvas() {
        // The mocked Canvas has no behaviour; painting the listener with null is enough to make
        // the video draw.
        vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, mock(Canvas.class));
        vc.setVisible(true);
        player.mmc.canvasListener.mmPaint(null);
    }

    @Test
    public void directVideoFollowsCanvas() throws Exception {
        Canvas canvas = mock(Canvas.class);
        assertSame(vc, vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas));
        assertSame(canvas, player.mmc.canvas);

        // nothing is drawn until the canvas is painted and the video visible
        vc.setVisible(true);
        vc.setDisplayLocation(10, 20);
        // Until the first canvas paint, moving the video draws nothing.
        assertNull(player.loc);
        player.mmc.canvasListener.mmPaint(null);
        // Full source at screen (10, 20) in its natural 100 x 100.
        assertArrayEquals(new int[] {0, 0, 100, 100, 10, 20, 100, 100}, player.loc);
        vc.setDisplaySize(50, 40);
        // Resizing keeps the location and sends one size-change event.
        assertArrayEquals(new int[] {0, 0, 100, 100, 10, 20, 50, 40}, player.loc);
        assertEquals(1, player.sizeEvents);

        vc.setVisible(false);
        // While invisible, moving draws nothing, as the null loc below shows.
        assertTrue(player.hidden);
        player.loc = null;
        vc.setDisplayLocation(0, 0);
        assertNull(player.loc);

        vc.setVisible(true);
        vc.setDisplayFullScreen(true);
        assertTrue(player.fullScreen);
        // Full screen reports the screen size and sends a second size event; leaving it restores
        // 50 x 40.
        assertEquals(VidCtrl.SCREEN_WIDTH, vc.getDisplayWidth());
        assertEquals(VidCtrl.SCREEN_HEIGHT, vc.getDisplayHeight());
        assertEquals(2, player.sizeEvents);
        vc.setDisplayFullScreen(false);
        assertFalse(player.fullScreen);
        assertEquals(50, vc.getDisplayWidth());
        assertEquals(40, vc.getDisplayHeight());

        player.mmc.canvasListener.mmHide();
        assertTrue(player.hidden);
        // The snapshot is a PNG of the source size.
        BufferedImage frame = ImageIO.read(new ByteArrayInputStream(vc.getSnapshot(null)));
        assertEquals(100, frame.getWidth());
        assertEquals(100, frame.getHeight());
    }

    @Test
    public void clipsAtEachCanvasEdge() throws Exception {
        showOnCanvas();
        vc.setDisplaySize(50, 50);

        vc.setDisplayLocation(-10, 0);
        // At scale 2, 10 screen columns off the left hide 20 source columns: 80 source columns are
        // drawn into 40.
        assertArrayEquals(new int[] {20, 0, 80, 100, 0, 0, 40, 50}, player.loc);
        vc.setDisplayLocation(0, -10);
        assertArrayEquals(new int[] {0, 20, 100, 80, 0, 0, 50, 40}, player.loc);
        vc.setDisplayLocation(146, 0);
        // Only 30 of the 50 columns fit before the right edge, so 60 of the 100 source columns
        // show.
        assertArrayEquals(new int[] {0, 0, 60, 100, 146, 0, 30, 50}, player.loc);
        // the bottom edge is CANVAS_HEIGHT
        vc.setDisplayLocation(0, 150);
        // 30 rows fit, so 60 source rows show.
        assertArrayEquals(new int[] {0, 0, 100, 60, 0, 150, 50, 30}, player.loc);
    }

    @Test
    public void paintCutsVideoToTheClip() {
        vc.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, null);

        vc.mmPaint(new Clip(30, 200));
        // Clip rows 30 to 229 on a 100-row video at scale 1 leave rows 30 to 99, 70 rows in both
        // rectangles.
        assertArrayEquals(new int[] {0, 30, 100, 70, 0, 30, 100, 70}, player.loc);
        vc.mmPaint(new Clip(0, 60));
        assertArrayEquals(new int[] {0, 0, 100, 60, 0, 0, 100, 60}, player.loc);
        player.loc = null;
        vc.mmPaint(new Clip(120, 50));
        // A clip starting at row 120 misses the 100-row video, so nothing is drawn.
        assertNull(player.loc);
    }

    @Test
    public void videoAsItem() throws Exception {
        // The Item's class name as the argument makes initDisplayMode return a VideoItem labelled
        // "Video".
        Object item = vc.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, "javax.microedition.lcdui.Item");
        MMHooks.VideoItem video = (MMHooks.VideoItem) item;
        assertEquals("Video", video.getLabel());
        vc.setDisplaySize(80, 60);
        // The preferred height follows the display size.
        assertEquals(60, video.getPrefContentHeight(-1));

        video.paint(new Clip(0, 200), 80, 60);
        // The whole source is drawn scaled into 80 x 60.
        assertArrayEquals(new int[] {0, 0, 100, 100, 0, 0, 80, 60}, player.loc);
        video.hideNotify();
        assertTrue(player.hidden);
        video.keyPressed(Canvas.KEY_NUM5);
        // Keys reach the player's keyPressed.
        assertEquals(Canvas.KEY_NUM5, player.lastKey);
    }

    @Test
    public void rejectsWrongUse() {
        // Moving the video before initDisplayMode is an IllegalStateException.
        assertThrows(IllegalStateException.class, () -> vc.setDisplayLocation(0, 0));
        assertThrows(IllegalArgumentException.class, () -> vc.initDisplayMode(5, null));
        // Direct video needs a Canvas, not a String.
        assertThrows(IllegalArgumentException.class,
            () -> vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, "canvas"));
        // Only the Item class name is accepted as a String.
        assertThrows(IllegalArgumentException.class,
            () -> vc.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, "form"));
        assertThrows(IllegalStateException.class,
            () -> vc.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, null));
        // A width of zero is refused.
        assertThrows(IllegalArgumentException.class, () -> vc.setDisplaySize(0, 10));
    }
}
