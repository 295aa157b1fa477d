/*
 * Writes minimal MP4-style files and checks that MediaProbe reads the duration from the mvhd box,
 * that PositionedInputStream seeks correctly over both storage types, and how VideoScreen behaves
 * around its options menu and when leaving. Since this host plays no video, host puts a
 * VideoScreen into its playing state by hand, with a proxy Player that records every call in log.
 * The tests then compare that record with the calls they expect.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Test;

public class VideoTest {
    static final String DIR = "/root1/video/";
    /**
     * An instance field, so each test method starts with an empty record.
     * restartAsksAndYesPlaysFromTheStart also clears it before the step it measures.
     */
    final StringBuffer log = new StringBuffer();

    /** Writes ftyp, free (64-bit size in version 1) and a box of type moov holding an mvhd. */
    static String mp4(String name, int version, String moov, long timescale, long duration) throws Exception {
        File f = new File(Emu.root, DIR + name);
        f.getParentFile().mkdirs();
        DataOutputStream d = new DataOutputStream(new FileOutputStream(f));
        // n is the width of the time fields: 8 bytes in version 1 and 4 in version 0.
        int n = version == 1 ? 8 : 4;
        // The ftyp box is 16 bytes: size, "ftyp", the brand "isom" and a zero minor version.
        d.writeInt(16);
        d.writeBytes("ftypisom");
        d.writeInt(0);
        // A size of 1 means a 64-bit size follows the type. Either way the free box is 24 bytes: 4
        // + 4 + 8 + 8 in version 1, and 4 + 4 and a 16-byte body in version 0.
        d.writeInt(version == 1 ? 1 : 24);
        d.writeBytes("free");
        d.writeLong(version == 1 ? 24 : 0);
        d.writeLong(0);
        // The box is 8 bytes of header plus the mvhd. For version 0 that is 24 + 12 = 36 bytes.
        d.writeInt(24 + 3 * n);
        d.writeBytes(moov);
        // The mvhd is 16 + 3n bytes: size, type, version and flags, two time fields of n bytes, a
        // 4-byte timescale and an n-byte duration. For version 0 that is 28 bytes.
        d.writeInt(16 + 3 * n);
        d.writeBytes("mvhd");
        // The version sits in the top byte, and the 24 flag bits are zero.
        d.writeInt(version << 24);
        // Filler for the creation and modification times, which the probe must skip.
        for (int i = 0; i < 2 * n; i++) d.write(7);
        d.writeInt((int) timescale);
        if (n == 8) d.writeLong(duration); else d.writeInt((int) duration);
        d.close();
        return DIR + name;
    }

    static long probe(String path) throws Exception {
        MediaProbe p = new MediaProbe();
        try {
            p.load(path);
            return p.getDuration();
        } finally {
            // The probe is released even when load throws, as it does for a file without moov.
            p.release();
        }
    }

    @Test
    public void probeReadsTheMvhdDuration() throws Exception {
        Emu.start();
        // 9000 / 600 = 15 s, reported in microseconds as 15,000,000. The version 1 file has
        // 5,000,000,000 / 1000 = 5,000,000 s = 5,000,000,000,000 µs, a duration too large for an
        // int.
        assertEquals(15000000L, probe(mp4("v0.mp4", 0, "moov", 600, 9000)));
        assertEquals(5000000000000L, probe(mp4("v1.3gp", 1, "moov", 1000, 5000000000L)));
        try {
            // The top-level box is typed "skip", so the search finds no moov and fails with "No
            // moov".
            probe(mp4("none.mp4", 0, "skip", 600, 9000));
            fail();
        } catch (Exception e) {
            assertEquals("No moov", e.getMessage());
        }
    }

    @Test(timeout = 20000)
    public void streamSeeksForwardBackAndInPlace() throws Exception {
        Emu.start();
        Emu.file(DIR + "bytes.bin", "0123456789abcdefghij");
        byte was = FileHandler.storageType;
        byte[] b = new byte[1];
        try {
            // 1 skips on the stream, 0 reads past the bytes
            for (byte t = 0; t < 2; t++) {
                // Storage types 0 and 1 take the two seek paths named above. The file is
                // "0123456789abcdefghij", so each offset gives its own character.
                FileHandler.storageType = t;
                FileHandler file = new FileHandler();
                file.open(DIR + "bytes.bin");
                PositionedInputStream in = new PositionedInputStream(file);
                in.seek(15);
                in.read(b, 0, 1);
                assertEquals('f', b[0]);
                in.seek(3);
                in.read(b, 0, 1);
                assertEquals('3', b[0]);
                // After reading '3' the position is already 4, so the seek returns 0. The return
                // value is the number of bytes moved forward.
                assertEquals(0, in.seek(4));
                in.read(b, 0, 1);
                assertEquals('4', b[0]);
                if (t == 0) { // past the end both stop there
                    // From position 5, a seek to 100 stops at the end, 20, and returns 15. From 2,
                    // skipping 100 bytes moves 18, and position ends at 20.
                    assertEquals(15, in.seek(100));
                    in.seek(2);
                    assertEquals(18, in.skipBytes(100));
                    assertEquals(20, in.position);
                }
                in.close();
                file.close();
            }
        } finally {
            // The previous storage type is restored, so the other tests keep the storage they
            // expect.
            FileHandler.storageType = was;
        }
    }

    @Test
    public void fireOnAVideoEndsBackAtTheList() throws Exception {
        MainCanvas main = Emu.start();
        String a = mp4("Trip.MP4", 0, "moov", 600, 9000);
        // The upper-case extension "Trip.MP4" is still opened as a video, and openPlayer reports
        // the same 15 s as the probe.
        VideoScreen v = new VideoScreen(main, main, a);
        v.openPlayer();
        assertEquals(15000000L, v.duration);
        main.go(DIR, a);
        // Cleared so that the polling below can only see the value set by leaving the video
        // screen.
        main.needsRefresh = false;
        Emu.key(-5); // fire: this host plays no video, so VideoScreen goes back to the list
        // Waits up to 5 s for the video screen to give up and mark the list for refresh.
        for (int i = 0; i < 100 && !main.needsRefresh; i++) Thread.sleep(50);
        assertTrue(main.needsRefresh);
        assertSame(main, Emu.waitFor(MainCanvas.class));
        // Back at the list, the video's entry is still selected.
        assertEquals(a, KeyUtil.itemPath(main.items, main.selectedIndex));
    }

    /** A VideoScreen opened from the selected entry, shown, with a Player that logs its calls. */
    VideoScreen host(MainCanvas main) throws Exception {
        VideoScreen v = new VideoScreen(main, main, KeyUtil.itemPath(main.items, main.selectedIndex));
        // These fields are set by hand to reach the state of a shown screen with a live player:
        // the canvas to go back to, the panel, the entry index and the initialized flag.
        v.screen = main;
        v.mode = main.activePanel;
        v.index = main.selectedIndex;
        v.initialized = true;
        v.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[]{Player.class}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                log.append(m.getName()).append(a == null ? "" : a[0]).append(' ');
                // getState and the other int methods answer STARTED, so the screen treats the
                // video as playing. Long-returning calls get 0, which also makes the shown
                // position 0:00. For void methods the returned value is ignored.
                return m.getReturnType() == int.class ? (Object) Integer.valueOf(Player.STARTED) : Long.valueOf(0);
            }
        });
        javax.microedition.lcdui.Display.getDisplay(MiniCommander.instance).setCurrent(v);
        Emu.waitFor(VideoScreen.class);
        return v;
    }

    static void choose(OptionsMenu m, String item) {
        // Selects the item whose label matches and then sends SELECT. If no label matches, the
        // selection is left as it was.
        for (int i = 0; i < m.size(); i++) if (m.getString(i).equals(item)) m.setSelectedIndex(i, true);
        m.commandAction(List.SELECT_COMMAND, m);
    }

    @Test
    public void restartAsksAndYesPlaysFromTheStart() throws Exception {
        MainCanvas main = Emu.start();
        main.go(DIR, mp4("a.mp4", 0, "moov", 600, 9000));
        host(main);
        Emu.key(-7); // the right soft key opens the options
        OptionsMenu m = (OptionsMenu) Emu.waitFor(OptionsMenu.class);
        log.setLength(0);
        choose(m, Messages.restartItem);
        m.commandAction(new Command(Messages.no, Command.CANCEL, 1), (Alert) Emu.waitFor(Alert.class));
        Emu.waitFor(VideoScreen.class);
        // Answering No on the alert makes no call on the player.
        assertEquals("", log.toString());
        choose(m, Messages.restartItem);
        m.commandAction(new Command(Messages.yes, Command.OK, 1), (Alert) Emu.waitFor(Alert.class));
        Emu.waitFor(VideoScreen.class);
        // Yes rewinds to time 0 and starts playing again.
        assertEquals("setMediaTime0 start ", log.toString());
        // The entry after the current one, wrapping to 0 at the end of the list.
        int next = (main.selectedIndex + 1) % main.items.size();
        Emu.key(-2); // down: the list at its next entry
        assertSame(main, Emu.waitFor(MainCanvas.class));
        assertEquals(next, main.selectedIndex);
        // Leaving the video with down stops and then closes the player.
        assertTrue(log.toString().endsWith("stop close "));
    }

    @Test
    public void infoThenExitReturnsToTheEntry() throws Exception {
        MainCanvas main = Emu.start();
        int was = main.activePanel;
        main.showPanel(1);
        String b = mp4("b.mp4", 0, "moov", 600, 9000);
        main.go(DIR, b);
        VideoScreen v = host(main);
        // The video was opened from panel 1. Showing panel 0 before exiting checks that the exit
        // goes back to the panel the video came from.
        main.showPanel(0);
        OptionsMenu m = new OptionsMenu(v);
        choose(m, Messages.infoItem);
        InfoScreen info = (InfoScreen) Emu.waitFor(InfoScreen.class);
        // The info screen shows the name, the duration 0:15 from 9000 / 600 s, and the position
        // 0:00 from the proxy's 0.
        assertEquals("b.mp4 0:15 0:00", ((StringItem) info.get(0)).getText() + " " + ((StringItem) info.get(1)).getText() + " " + ((StringItem) info.get(2)).getText());
        // Any command, even null, closes the info screen and returns to the video.
        info.commandAction(null, info);
        Emu.waitFor(VideoScreen.class);
        choose(m, Messages.exitItem);
        assertSame(main, Emu.waitFor(MainCanvas.class));
        // Exit sets stopRequested and closes the player before showing the list.
        assertTrue(v.stopRequested && log.toString().indexOf("close") >= 0);
        assertEquals(1, main.activePanel);
        assertEquals(b, KeyUtil.itemPath(main.items, main.selectedIndex));
        // Puts back the panel that was active before the test.
        main.showPanel(was);
    }
}
