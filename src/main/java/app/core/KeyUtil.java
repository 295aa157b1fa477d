package app.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Keys turned with the screen orientation, paths, messages and small helpers.
 */
public final class KeyUtil {

    /** Width of the screen as the program draws it: orientations 1 and 2 turn it a quarter. */
    public static int canvasWidth(Canvas c) {
        return Settings.orientation == 0 ? c.getWidth() : c.getHeight();
    }

    public static int canvasHeight(Canvas c) {
        return Settings.orientation == 0 ? c.getHeight() : c.getWidth();
    }

    /**
     * Draws a picture of the turned screen (canvasWidth by canvasHeight) turned with the orientation,
     * by drawRegion: MicroEmulator's Sprite.setTransform moves a turned picture off the screen.
     */
    public static void drawTurned(Graphics g, Image buffer) {
        g.drawRegion(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), Settings.orientation == 1 ? Sprite.TRANS_ROT90 : Sprite.TRANS_ROT270, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /** Turns a game action (up, down, left, right) with the orientation. */
    public static int mapGameAction(int gameAction) {
        if (Settings.orientation == 0) return gameAction;
        // orientation 1 draws the screen turned clockwise, orientation 2 anticlockwise
        boolean cw = Settings.orientation == 1;
        switch (gameAction) {
            case Canvas.RIGHT: return cw ? Canvas.UP : Canvas.DOWN;
            case Canvas.LEFT: return cw ? Canvas.DOWN : Canvas.UP;
            case Canvas.UP: return cw ? Canvas.LEFT : Canvas.RIGHT;
            case Canvas.DOWN: return cw ? Canvas.RIGHT : Canvas.LEFT;
        }
        return gameAction;
    }

    /** Soft key codes of other makers (-21, -22) become -6 and -7. */
    public static int normalizeKey(int keyCode) {
        if (keyCode == -21) return -6;
        if (keyCode == -22) return -7;
        return keyCode;
    }

    /** A direction key becomes the key of its turned direction. */
    public static int translateKey(Canvas c, int keyCode) {
        try {
            int ga = c.getGameAction(keyCode);
            if (ga == Canvas.UP || ga == Canvas.LEFT || ga == Canvas.RIGHT || ga == Canvas.DOWN) return c.getKeyCode(mapGameAction(ga));
        } catch (Exception e) {
        }
        return keyCode;
    }

    public static int mapKey(Canvas c, int keyCode) {
        return normalizeKey(keyCode);
    }

    public static String keyLabel(int key) {
        switch (key) {
            case -6: return "SOFT1";
            case -7: return "SOFT2";
            case -8: return "C";
            case -11: return "BACK";
        }
        return "";
    }

    /** Stops the key-repeat loops. */
    public static void resetKeys() {
        GameScreen.state = 0;
        ColorPickerCanvas.pendingKey = 0;
    }

    public static int buildKey(int mode, int index) {
        return (mode << 16) | index;
    }

    public static String toHex(int value, int digits) {
        String s = Integer.toHexString(value).toUpperCase();
        while (s.length() < digits) s = "0" + s;
        return s;
    }

    /** Minutes and seconds of a time in microseconds. */
    public static String formatTime(long micros, boolean hours) {
        long s = micros / 1000000L;
        String sec = "" + (100 + s % 60);
        if (!hours) return (s / 60) + ":" + sec.substring(1);
        return (s / 3600) + ":" + ("" + (100 + s / 60 % 60)).substring(1) + ":" + sec.substring(1);
    }

    public static String itemPath(Vector items, int index) {
        return ((ListItem) items.elementAt(index)).path;
    }

    /** The folder a path lies in: /a/b.txt gives /a/. */
    public static String getDirectory(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** The folder above a file or folder: /a/b/ and /a/b.txt give /a/. */
    public static String getParentPath(String path) {
        return getDirectory(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    public static String getParentDirectory(String path) {
        return getParentPath(path);
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name of a folder: /a/b/ gives b. */
    public static String getDirectoryName(String path) {
        return getFileName(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    public static void showMessage(String title, String text, Displayable next) {
        Alert a = new Alert(title, text, null, AlertType.INFO);
        a.setTimeout(Alert.FOREVER);
        Display.getDisplay(MiniCommander.instance).setCurrent(a, next);
    }

    /** Asks a yes (OK) or no (CANCEL) question; the answer goes to listener. */
    public static void showConfirm(String title, String question, CommandListener listener) {
        Alert a = new Alert(title, question, null, AlertType.CONFIRMATION);
        a.setTimeout(Alert.FOREVER);
        a.addCommand(new Command(Messages.yes, Command.OK, 1));
        a.addCommand(new Command(Messages.no, Command.CANCEL, 1));
        a.setCommandListener(listener);
        Display.getDisplay(MiniCommander.instance).setCurrent(a);
    }

    /** Shows a status line on the main screen while state is not 0. */
    public static void showStatus(String title, String text, String extra, int state) {
        MainCanvas.status = state == 0 ? null : title + " " + text + extra;
        if (MainCanvas.instance != null) {
            MainCanvas.instance.repaint();
            MainCanvas.instance.serviceRepaints();
        }
    }

    /** Reads an image file; originalSize (and dimensions, if given) get its width and height. */
    public static byte[] loadImageBytes(String path, int[] originalSize, int[] dimensions) throws Exception {
        FileHandler file = new FileHandler();
        try {
            file.openWithMode(path, Connector.READ);
            byte[] data = readImage(readAll(file.openInputStream()), originalSize);
            if (dimensions != null) {
                dimensions[0] = originalSize[0];
                dimensions[1] = originalSize[1];
            }
            return data;
        } finally {
            file.close();
        }
    }

    public static byte[] loadResourceImageBytes(ResourceSource source, String path, int[] originalSize) throws Exception {
        return readImage(readAll(source.openResource(path)), originalSize);
    }

    /** Decodes the image in data; size gets its width and height. */
    static byte[] readImage(byte[] data, int[] size) {
        Image image = Image.createImage(data, 0, data.length);
        size[0] = image.getWidth();
        size[1] = image.getHeight();
        return data;
    }

    /** Reads a stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
