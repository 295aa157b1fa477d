/*
 * Shows one of two file panels at a time; each panel is a Cell holding its path, entries,
 * selection and storage type. The canvas keeps its own items and selectedIndex copied from the
 * shown panel, and showPanel re-copies them, so go, returnToFile and applyOption end with it. Keys
 * and touches move the selection, switch panels, climb folders or open entries by extension. paint
 * draws into an offscreen picture the size of the turned screen, then draws it plain or turned.
 */
package app.core;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Display;

/**
 * The main screen: two file panels, one shown at a time. Up and down move the selection, fire
 * opens the entry, left and right show the first and the second panel, the left soft key opens
 * the menu and the right soft key goes up a folder.
 */
public final class MainCanvas extends KeypadCanvas {
    public static MainCanvas instance;
    /**
     * These are shared with the other screens; the selected row is drawn inverted, filled with
     * textColor and written in bgColor.
     */
    public static int bgColor = 0xFFFFFF, textColor = 0x000000;
    public static TextRenderer font, pathFormatter;
    public static Font bottomBar;
    /** The shown panel. */
    public static Cell panel;
    public static int screenWidth, screenHeight;
    /** Icon strip of the folder list and the badge of marked files: blank placeholder art. */
    public static Image listIcons = Image.createImage(1, 1);
    public Image badge = Image.createImage(8, 8);
    /** Shown while a Siemens-API delete runs without a log (KeyUtil.showStatus). */
    public static String status;

    /**
     * An empty path lists the storage's top level.
     */
    public Cell[] panels = new Cell[]{new Cell(""), new Cell("")};
    public int activePanel = 0;
    public Vector items;
    public int selectedIndex;
    public boolean needsRefresh = false;
    /** Folders shown, for FolderBrowserScreen. */
    public Vector visited = new Vector();

    public MainCanvas() {
        instance = this;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        font = pathFormatter = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        bottomBar = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        panels[1].reload();
        panels[0].reload();
        showPanel(0);
    }

    public final void showPanel(int i) {
        activePanel = i;
        panel = panels[i];
        // FileHandler.storageType follows the shown panel, so switching panels also switches
        // between local storage and an FTP server (type 3).
        FileHandler.storageType = panel.storageType;
        items = panel.items;
        selectedIndex = panel.selected;
        repaint();
    }

    /** Selects entry i of the shown panel and, if open, opens it. */
    public final void selectItem(int i, boolean open) {
        // Out-of-range indices are ignored, which also covers an empty list.
        if (i < 0 || i >= items.size()) return;
        panel.selected = selectedIndex = i;
        panel.update();
        repaint();
        if (open) openItem(KeyUtil.itemPath(items, i));
    }

    /** Shows folder path in the shown panel, with entry select selected. */
    public final void go(String path, String select) {
        panel.path = path;
        // Reset before reloading; select then picks the named entry, such as the folder just left.
        panel.selected = 0;
        panel.reload();
        panel.select(select);
        panel.update();
        // Each non-empty folder is recorded once, for the Folders menu entry.
        if (path.length() > 0 && !visited.contains(path)) visited.addElement(path);
        showPanel(activePanel);
    }

    public final void goUp() {
        String path = panel.path;
        if (path.length() == 0) return;
        // Leaving the remote home folder closes the FTP connection and returns the panel to the
        // local top level.
        if (FileHandler.storageType == 3 && path.equals(FileBackendRemote.home)) {
            FileBackendRemote.quit();
            FileHandler.initStorageType();
            panel.storageType = FileHandler.storageType;
            go("", null);
            return;
        }
        // Example: /a/b/ gives /a/, and /a/b/ is then selected there.
        String up = KeyUtil.getParentPath(path);
        // Locally the root "/" becomes the top-level list ""; a remote panel keeps "/".
        if (up.equals("/") && FileHandler.storageType != 3) up = "";
        go(up, path);
    }

    private void openItem(String path) {
        // Lower case lets the extension test ignore case, as in .JPG; other extensions do nothing.
        String name = path.toLowerCase();
        try {
            if (path.endsWith("/")) {
                go(path, null);
            } else if (name.endsWith(".txt")) {
                TextFileLoader loader = new TextFileLoader();
                loader.load(path);
                Display.getDisplay(MiniCommander.instance).setCurrent(new TextViewForm(KeyUtil.getFileName(path), loader.text, this));
            } else if (name.endsWith(".3gp") || name.endsWith(".mp4")) {
                // The video screen keeps the panel and index it came from, which InfoScreen uses
                // to find the file again.
                VideoScreen video = new VideoScreen(this, this, path);
                video.screen = this;
                video.mode = activePanel;
                video.index = selectedIndex;
                video.openPlayer();
                Display.getDisplay(MiniCommander.instance).setCurrent(video);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                TextViewForm view = new TextViewForm(KeyUtil.getFileName(path), "", this);
                // Scaled to the screen size measured at construction, before any turning.
                view.append(ScaledImageLoader.loadScaledImage(path, null, screenWidth, screenHeight, new int[2], null));
                Display.getDisplay(MiniCommander.instance).setCurrent(view);
            }
        } catch (Exception e) {
            KeyUtil.showMessage(Messages.errorTitle, e.toString(), this);
        }
    }

    /** Shows the list again with the entry of path selected. */
    public final void returnToFile(String path) {
        panel.select(path);
        showPanel(activePanel);
        selectItem(panel.selected, false);
        Display.getDisplay(MiniCommander.instance).setCurrent(this);
    }

    /** Shows the panel and entry that KeyUtil.buildKey(mode, index) names. */
    public final void applyOption(int key) {
        // The high 16 bits pick the panel and the low 16 bits the entry: buildKey(1, 5) = 0x10005
        // shows panel 1, entry 5.
        showPanel(key >> 16);
        selectItem(key & 0xffff, false);
    }

    /** Logs in to an FTP server and shows its folder in the shown panel. */
    public final void connectFtp(ServerSettings entry) {
        try {
            String folder = FileBackendRemote.connect(entry);
            // Set before go, so go reloads with storage type 3.
            FileHandler.storageType = panel.storageType = 3;
            go(folder, null);
        } catch (Exception e) {
            KeyUtil.showMessage(Messages.errorTitle, e.getMessage(), this);
        }
    }

    /** Runs a Bluetooth connection and shows how it ended. */
    public final void connect(ConnectTask task) {
        String error = task.run();
        if (error == null) KeyUtil.showMessage(Messages.menuBluetooth, Messages.connectedTo + task.device.name, this);
        else KeyUtil.showMessage(Messages.errorTitle, error, this);
    }

    public final void keyPressed(int keyCode) {
        // Stays -1 if the key has no game action; mapGameAction leaves -1 unchanged.
        int ga = -1;
        try {
            ga = getGameAction(keyCode);
        } catch (Exception e) {
        }
        int action = KeyUtil.mapGameAction(ga);
        // -21 and -22 are treated as the soft keys -6 and -7 before labelling.
        String label = KeyUtil.keyLabel(KeyUtil.mapKey(this, keyCode));
        // Soft keys are tested first, so a soft key that is also a game action never moves the
        // selection.
        if (label.equals("SOFT1")) {
            Display.getDisplay(MiniCommander.instance).setCurrent(DisplayableFactory.create(this));
        } else if (label.equals("SOFT2") || label.equals("BACK") || label.equals("C")) {
            goUp();
        } else if (keyCode == '0') {
            // Toggles the mark of the selected entry; an empty list only repaints.
            if (items.size() > 0) ((ListItem) items.elementAt(selectedIndex)).marked ^= true;
            repaint();
        } else if (action == UP || keyCode == '2') {
            // Wraps from the first entry to the last; on an empty list the -1 is rejected by
            // selectItem.
            selectItem(selectedIndex > 0 ? selectedIndex - 1 : items.size() - 1, false);
        } else if (action == DOWN || keyCode == '8') {
            selectItem(selectedIndex < items.size() - 1 ? selectedIndex + 1 : 0, false);
        } else if (action == LEFT || keyCode == '4') {
            showPanel(0);
        } else if (action == RIGHT || keyCode == '6') {
            showPanel(1);
        } else if (action == FIRE || keyCode == '5') {
            selectItem(selectedIndex, true);
        }
    }

    public final void pointerPressed(int x, int y) {
        // Turns touch points back into the drawn layout; with orientation 1 and width 240, a touch
        // at (239, 10) becomes (10, 0).
        if (Settings.orientation == 1) handleTouch(y, getWidth() - 1 - x);
        else if (Settings.orientation == 2) handleTouch(getHeight() - 1 - y, x);
        else handleTouch(x, y);
    }

    public final void paint(Graphics g) {
        int w = KeyUtil.canvasWidth(this), h = KeyUtil.canvasHeight(this);
        Image buffer = Image.createImage(w, h);
        Graphics bg = buffer.getGraphics();
        int lh = font.lineHeight;
        bg.setColor(bgColor);
        bg.fillRect(0, 0, w, h);
        panel.top = lh + 1;
        panel.textWidth = w - badge.getWidth();
        // Example: h 320, line height 16, top 17 and no touch keypad give (320-17)/16 = 18 rows;
        // the touch keypad reserves the bottom bar height plus 2.
        panel.rows = Math.max(1, (h - panel.top - (Settings.touchKeypad ? bottomBar.getHeight() + 2 : 0)) / lh);
        // Called after top and rows are set; the loop then reads firstRow and lastRow from the
        // panel.
        panel.update();
        // The status line replaces the path while it is set; panels are numbered from 1, and the
        // top level shows as "/".
        String head = status != null ? status : (activePanel + 1) + ": " + (panel.path.length() == 0 ? "/" : panel.path);
        font.drawString(bg, pathFormatter.format(head, w), 0, 0, 0, textColor);
        bg.setColor(textColor);
        bg.drawLine(0, lh, w, lh);
        for (int i = panel.firstRow; i <= panel.lastRow; i++) {
            ListItem item = (ListItem) items.elementAt(i);
            int y = panel.top + (i - panel.firstRow) * lh;
            int color = textColor;
            if (i == selectedIndex) {
                bg.setColor(textColor);
                bg.fillRect(0, y, w, lh);
                color = bgColor;
            }
            // Folders show their name plus a slash: /a/b/ gives b/.
            String name = item.path.endsWith("/") ? KeyUtil.getDirectoryName(item.path) + "/" : KeyUtil.getFileName(item.path);
            font.drawString(bg, pathFormatter.format(name, panel.textWidth), panel.x, y, 0, color);
            // The badge sits in the width that textWidth keeps free at the right.
            if (item.marked) bg.drawImage(badge, w - badge.getWidth(), y, Graphics.TOP | Graphics.LEFT);
        }
        paintKeypad(bg);
        if (Settings.orientation == 0) {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            KeyUtil.drawTurned(g, buffer);
        }
    }
}
