/*
 * Boots MicroEmulator headless once per JVM so that tests can drive the MIDlet. start empties
 * target/fsroot, creates root1 as the only file root, registers the JSR-75 file system on that
 * folder, launches MiniCommander and waits for MainCanvas. waitFor polls the current Displayable,
 * key sends a press and a release, and file and rm create and remove files under the root.
 */
package app.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts MicroEmulator with the MIDlet once per test JVM, on a JSR-75 root in target/fsroot. */
public final class Emu {
    public static final File root = new File("target/fsroot").getAbsoluteFile();
    private static boolean started;

    public static synchronized MainCanvas start() throws Exception {
        // started is set before the launch, so a failed launch is not tried again; synchronized
        // keeps tests on several threads to one emulator.
        if (!started) {
            started = true;
            rm(root);
            new File(root, "root1").mkdirs();
            Map c = new HashMap();
            c.put("fsRoot", root.getPath() + "/");
            new org.microemu.cldc.file.FileSystem().registerImplementation(c);
            // Memory record stores mean each JVM starts with none saved; the system class loader
            // lets the tests see the same MiniCommander statics as the MIDlet.
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--logCallLocation", "false", "app.core.MiniCommander"});
        }
        return (MainCanvas) waitFor(MainCanvas.class);
    }

    public static Displayable current() {
        return javax.microedition.lcdui.Display.getDisplay(MiniCommander.instance).getCurrent();
    }

    /** Waits up to 10 s for a screen of class c. */
    public static Object waitFor(Class c) throws Exception {
        // 200 tries of 50 ms each; current() is only asked once instance is set.
        for (int i = 0; i < 200; i++) {
            if (MiniCommander.instance != null && c.isInstance(current())) return current();
            Thread.sleep(50);
        }
        throw new AssertionError("no " + c.getName() + ", current: " + (MiniCommander.instance == null ? null : current()));
    }

    /** Presses and releases a key on the current screen as the phone does. */
    public static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        // The pause gives the UI thread time to handle the key before the next step.
        Thread.sleep(100);
    }

    public static File file(String path, String text) throws Exception {
        File f = new File(root, path);
        // Parent folders are made first; the text is written as UTF-8 and replaces any existing
        // file.
        f.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    public static void rm(File f) {
        // listFiles is null for a plain file or a missing path, so the loop ends at once and only
        // delete runs; a failed delete is not reported.
        File[] l = f.listFiles();
        for (int i = 0; l != null && i < l.length; i++) rm(l[i]);
        f.delete();
    }
}
