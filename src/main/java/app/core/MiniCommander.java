/*
 * Starts the application. startApp works out which file connection API the VM has, then runs
 * FileHandler.initStorageType and Settings.load in that order before it builds MainCanvas. If an
 * access code is stored, the canvas is shown behind a CodeEntryForm. destroyApp resets the statics
 * through Static and clears instance, so a later startApp in the same VM runs the whole setup
 * again.
 */
package app.core;

import javax.microedition.midlet.MIDlet;

import javax.microedition.lcdui.Display;

/**
 * The MIDlet: finds the file API, loads the settings and shows the main screen, behind the
 * access code when one is set.
 */
public final class MiniCommander extends MIDlet {
    public static MiniCommander instance;
    /** 1 JSR-75, 2 the Siemens file API, 0 neither. */
    public static byte fileApiType;
    public static Object owner, handler, menu;
    public static int index;

    protected final void startApp() {
        // A repeated startApp on the running instance, as after a resume, does nothing.
        if (instance == this) return;
        instance = this;
        // Probes with Class.forName; when both APIs exist, JSR-75 (1) wins over the Siemens one
        // (2).
        fileApiType = hasClass("javax.microedition.io.file.FileConnection") ? (byte) 1
                : hasClass("com.siemens.mp.io.file.FileConnection") ? (byte) 2 : (byte) 0;
        FileHandler.initStorageType();
        Settings.load();
        MainCanvas canvas = new MainCanvas();
        if (Settings.accessCode.length() > 0) {
            Display.getDisplay(this).setCurrent(new CodeEntryForm(canvas));
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        new Static().reset();
        instance = null;
    }

    public static void quit() {
        MiniCommander m = instance;
        m.destroyApp(true);
        m.notifyDestroyed();
    }

    public static void cinitclone() {
        owner = null;
        handler = null;
        menu = null;
        index = 0;
    }
}
