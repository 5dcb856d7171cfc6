/*
 * Stand-in for the Mobile Media API's GUIControl interface, which MicroEmu
 * lacks and no registry serves: only the members that VidCtrl uses.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);
}
