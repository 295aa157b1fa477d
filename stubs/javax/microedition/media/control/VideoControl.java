/*
 * Stand-in for the MMAPI (JSR-135) VideoControl, which MicroEmulator 2.0.4 does not have: its
 * Manager.createPlayer(locator) plays no video. Only the members the program calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
