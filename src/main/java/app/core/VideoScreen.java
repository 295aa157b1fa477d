/*
 * Plays one video file full-screen with the MMAPI player inherited from GameHost, and lets the
 * user pan, rescale, mark the file or go back to the file list. The first paint measures the
 * usable area and starts playback. From then on, startPlayback and the pan keys share the offsets
 * and the scaled video size. The first start uses the player already in place, so openPlayer is
 * expected to run before the screen is first painted. A null or failed player sends the user back
 * to the list. Key and pointer handlers leave through browser.returnToFile, or open the options
 * menu.
 */
package app.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import javax.microedition.lcdui.Display;

public final class VideoScreen extends GameHost {
    public MainCanvas browser = null;
    public MainCanvas list = null;
    /**
     * Set on the first paint, so measuring the screen and starting playback happen once per
     * screen.
     */
    public boolean initialized = false;
    /**
     * Usable drawing area; height excludes the touch keypad bar when that keypad is on.
     */
    public int width = 0, height = 0;
    public VideoControl videoControl = null;
    public String filePath;
    /**
     * Tells startPlayback to use the player already in place instead of reopening the file.
     */
    public boolean firstLoad = true;
    /**
     * Size the video is shown at after any scaling, which may differ from the source size.
     */
    public int videoWidth = 0, videoHeight = 0;
    public int centerX = 0, centerY = 0;
    /**
     * Pan offsets subtracted from the centered location, so a positive offset moves the video up
     * or left.
     */
    public int offsetX = 0, offsetY = 0;
    /**
     * Filled by the probe in openPlayer; it keeps its old value when probing fails.
     */
    public long duration = 0L;
    
    public VideoScreen(MainCanvas browser, MainCanvas list, String filepath) {
        this.browser = browser;
        this.list = list;
        this.filePath = filepath;
        this.setFullScreenMode(true);
    }
    
    public final void stop() {
        releasePlayer();
    }
    
    public final void paint(Graphics g) {
        if (!initialized) {
            initialized = true;
            width = getWidth();
            height = getHeight();
            // Reserves the bottom bar's height plus 2 pixels, so the centering and panning maths
            // work above the keypad.
            if (Settings.touchKeypad)
                height -= MainCanvas.bottomBar.getHeight() + 2;
            centerX = width / 2;
            centerY = height / 2;
            startPlayback();
        }
        g.setColor(MainCanvas.bgColor);
        g.fillRect(0, 0, width, height);
        
        // infoMode 1 draws the file name, and 2 also draws the duration on the next line. Each
        // gets a background strip only as wide as its text.
        if (Settings.infoMode > 0) {
        	String info = KeyUtil.getFileName(KeyUtil.itemPath(list.items, list.selectedIndex));
            g.setColor(MainCanvas.bgColor);
            g.fillRect(0, 0, MainCanvas.font.stringWidth(info), MainCanvas.font.lineHeight);
        	MainCanvas.font.drawString(g, info, 0, 0, 0, MainCanvas.textColor);
        }        
        if (Settings.infoMode > 1) {
        	String info = KeyUtil.formatTime(duration, false);
            g.setColor(MainCanvas.bgColor);
            g.fillRect(0, MainCanvas.font.lineHeight, MainCanvas.font.stringWidth(info), MainCanvas.font.lineHeight);
        	MainCanvas.font.drawString(g, info, 0, MainCanvas.font.lineHeight, 0, MainCanvas.textColor);
        }        
        // The badge is drawn at the top-right corner while the current list item is marked.
        if (((ListItem)list.items.elementAt(list.selectedIndex)).marked && browser.badge != null)
            g.drawImage(browser.badge, width - browser.badge.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        
    	paintKeypad(g);
    }
    
    /**
     * Closes any earlier player first, then probes the duration. A failed probe is ignored, so
     * only a failure to create or realize the player makes this return false.
     */
    public final boolean openPlayer() {
        releasePlayer();        
        try {
            MediaProbe probe = new MediaProbe();
            try {
                probe.load(filePath);
                duration = probe.getDuration();
                probe.release();
            }
            catch(Exception e1) {
                try {
                    probe.release();
                }
                catch(Exception e) {}
            }
            // filePath is used without a scheme, so the file URL is built by prefixing it.
            player = Manager.createPlayer("file://" + filePath);
            player.realize();
            return true;
        }
        catch (Exception e) {
            // Closes a player that was created but failed to realize, so no half-open player is
            // left running.
            try {
                if (player != null)
                    player.close();
            }
            catch (Exception e1) {}
            return false;
        }    
    }
    
    private void startPlayback() {
        offsetX = offsetY = 0;
        try {
            // Requests and flushes a repaint, so the background and overlays are drawn before the
            // video is shown.
            this.repaint();
            this.serviceRepaints();
            // Later calls, from the '3' and '9' keys, reopen the file. A false result is turned
            // into an exception so it reaches the shared fallback below.
            if (!firstLoad) {
                if (!openPlayer())
                    throw new MediaException();
            }
            else
                firstLoad = false;
            videoControl = (VideoControl)player.getControl("VideoControl");
            if (videoControl != null) {
                int w = videoControl.getSourceWidth();
                int h = videoControl.getSourceHeight();
                // Fit the video to the screen, keeping its aspect ratio
                if ((Settings.scaleUp && (w > width || h > height)) || (Settings.scaleDown && w < width && h < height)) {
                    int scaledWidth = width;
                    int scaledHeight = h * scaledWidth / w;
                    if (scaledHeight > height) {
                        scaledHeight = height;
                        scaledWidth = w * scaledHeight / h;
                    }
                    w = scaledWidth;
                    h = scaledHeight;
                }
                videoWidth = w;
                videoHeight = h;

                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
                videoControl.setDisplayFullScreen(false);
                videoControl.setDisplaySize(w, h);
                // Centers the video in the usable area and then applies the pan offsets. The
                // result is negative when the video is larger than the screen.
                videoControl.setDisplayLocation((width - w) / 2 - offsetX, (height - h) / 2 - offsetY);
                videoControl.setVisible(true);
            }            
            player.start();
        }
        catch (Exception e) {
            // Any failure, including an Error thrown by the platform, hands control back to the
            // list screen and refreshes it.
            list.selectItem(list.selectedIndex, false);
            list.needsRefresh = true;
            list.repaint();
            Display.getDisplay(MiniCommander.instance).setCurrent(list);
        }
        catch (Error e) {
            list.selectItem(list.selectedIndex, false);
            list.needsRefresh = true;
            list.repaint();
            Display.getDisplay(MiniCommander.instance).setCurrent(list);
        }
    }
    
    /**
     * Failures on close are ignored, and the fields are cleared anyway, so later calls see no
     * player.
     */
    private void releasePlayer() {
        if (player == null) return;
        try {
            player.close();
        }
        catch(Exception e) { }
        videoControl = null;
        player = null;
        System.gc();
    }
    
    /**
     * pointerReleased passes 0 here, so a touch release goes through the same key mapping.
     */
    public final void keyReleased(int keyCode) {
        String action = KeyUtil.keyLabel(KeyUtil.mapKey(this, keyCode));
        if (action.equals("BACK")) {
            stop();
            browser.returnToFile(KeyUtil.itemPath(list.items, list.selectedIndex));
            KeyUtil.resetKeys();
            return;
        }
    }
    
    public final void keyPressed(int keyCode) {
        int rawKeyCode = keyCode;
        // getGameAction may throw for codes that are not valid key codes; the value then stays -1.
        int gameAction = -1;
        try {
            gameAction = getGameAction(keyCode);
        }
        catch(Exception e) {}
        int uikey = KeyUtil.mapGameAction(gameAction);
        keyCode = KeyUtil.normalizeKey(keyCode);
        String action = KeyUtil.keyLabel(KeyUtil.mapKey(this, keyCode));
        if (action.equals("SOFT1") || action.equals("C")) {
            stop();
            browser.returnToFile(KeyUtil.itemPath(list.items, list.selectedIndex));
            KeyUtil.resetKeys();
            return;
        }
        else if (action.equals("SOFT2") || action.equals("SOFT3")) {
            OptionsMenu os = new OptionsMenu(this);
            Display.getDisplay(MiniCommander.instance).setCurrent(os);
            return;
        }
        // Toggles the mark on the current list item; the repaint shows or hides the badge.
        if (keyCode == '0') {
            ListItem file = (ListItem)list.items.elementAt(list.selectedIndex);
            file.marked = !file.marked;
            this.repaint();
            return;
        }
        // '5' recenters, '2'/'8'/'4'/'6' pan a video larger than the screen
        else if (keyCode == '5') {
            offsetX = offsetY = 0;
            videoControl.setDisplayLocation((width - videoWidth) / 2 - offsetX, (height - videoHeight) / 2 - offsetY);
            return;
        }        
        else if (keyCode == '2') {
            // Moves the view up by a quarter of the screen height, but the video's top edge may
            // not go below 0. Example: height 300, videoHeight 600, centerY 150. Steps give -75,
            // then -150, then -225, which is clamped back to -150, where the top edge is 0.
            if (videoHeight > height) {
                offsetY -= height / 4;
                if (centerY - videoHeight / 2 - offsetY > 0)
                    offsetY = centerY - videoHeight / 2;
                videoControl.setDisplayLocation((width - videoWidth) / 2 - offsetX, (height - videoHeight) / 2 - offsetY);
            }
            return;
        }
        else if (keyCode == '8') {
            if (videoHeight > height) {
                offsetY += height / 4;
                // Mirror of '2': the bottom edge, top plus videoHeight, may not rise above height.
                // With the numbers above, offsetY stops at 150.
                if (centerY - videoHeight / 2 - offsetY + videoHeight < height)
                    offsetY = centerY - videoHeight / 2 + videoHeight - height;
                videoControl.setDisplayLocation((width - videoWidth) / 2 - offsetX, (height - videoHeight) / 2 - offsetY);
            }
            return;
        }
        else if (keyCode == '4') {
            if (videoWidth > width) {
                offsetX -= width / 4;
                // Same clamp as '2' on the horizontal axis, using the left edge and a quarter of
                // the width.
                if (centerX - videoWidth / 2 - offsetX > 0)
                    offsetX = centerX - videoWidth / 2;
                videoControl.setDisplayLocation((width - videoWidth) / 2 - offsetX, (height - videoHeight) / 2 - offsetY);

            }
            return;
        }
        else if (keyCode == '6') {
            if (videoWidth > width) {
                offsetX += width / 4;
                // Same clamp as '8' on the horizontal axis: the right edge may not move left of
                // width.
                if (centerX - videoWidth / 2 - offsetX + videoWidth < width)
                    offsetX = centerX - videoWidth / 2 + videoWidth - width;
                videoControl.setDisplayLocation((width - videoWidth) / 2 - offsetX, (height - videoHeight) / 2 - offsetY);
            }
            return;
        }
        else if (keyCode == '#') {
        }
        else if (keyCode == '*') {
        }
        else if (keyCode == '7') {
            Settings.showHelp = !Settings.showHelp;
        }
        else if (keyCode == '3') {
            try {
                // The setting change stays after this screen closes. Setting player to null makes
                // startPlayback reopen the file, because firstLoad is already false. Errors from
                // stop or close, for example with no player, are shown as a message.
                Settings.scaleUp = !Settings.scaleUp;
                player.stop();
                player.close();
                player = null;
                startPlayback();
            }
            catch (Exception e) {
                KeyUtil.showMessage(Messages.errorTitle, e.toString(), this);
            }
        }
        else if (keyCode == '9') {
            try {
                // Same reopen sequence as '3', driven by the scaleDown setting.
                Settings.scaleDown = !Settings.scaleDown;
                player.stop();
                player.close();
                player = null;
                startPlayback();
            }
            catch (Exception e) {
                KeyUtil.showMessage(Messages.errorTitle, e.toString(), this);
            }
        }
        else if (keyCode == '1') {
            // Cycle the info overlay: off, file name, file name and duration
            Settings.infoMode++;
            // Wraps after 2, so the overlay cycles through three modes.
            if (Settings.infoMode > 2)
                Settings.infoMode = 0;
            this.repaint();
        }
        else if (uikey == Canvas.RIGHT) {
        }
        else if (uikey == Canvas.LEFT) {
        }
        else if (uikey == Canvas.UP || uikey == Canvas.DOWN) {
            // Stop playback, pass the key on to the file list and show it
            try {
                player.stop();
                player.close();
            }
            catch (Exception e) {}
            player = null;
            // The list gets the original key code, not the normalized one. returnToFile then
            // receives the path of whatever item is selected after the list handles the key.
            list.keyPressed(rawKeyCode);
            browser.returnToFile(KeyUtil.itemPath(list.items, list.selectedIndex));
        }
    }
    
    public final void pointerPressed(int x, int y) {
        // Touches are only handled while the on-screen keypad is shown; handleTouch consumes
        // presses on its keys.
        if (!Settings.touchKeypad)
            return;
    	if (handleTouch(x, y))
    	    return;
    }
    
    public final void pointerReleased(int x, int y) {
        if (!Settings.touchKeypad)
            return;
        keyReleased(0);
    }
}
