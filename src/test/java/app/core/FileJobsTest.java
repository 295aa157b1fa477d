/*
 * Drives the running MIDlet through Emu to test file jobs end to end: viewing text and JPEG files
 * in TextViewForm, deleting a folder tree and a file from the main menu, picking a folder from the
 * visited list, and the tone database reset, which removes both files only on OK. Other tests call
 * FileHandler.rename and deleteTree, TextFileLoader and TextScroller directly on files made under
 * Emu's root. In the helpers, key -6 opens the main menu and -5 is fire.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Opening texts and pictures, delete, folders visited and the tone database reset. */
public class FileJobsTest {
    static void menu(int i) throws Exception {
        // On the main canvas, key -6 opens MainMenuDisplayable; the entry is then chosen by
        // calling its SELECT_COMMAND directly.
        Emu.key(-6);
        MainMenuDisplayable m = (MainMenuDisplayable) Emu.waitFor(MainMenuDisplayable.class);
        m.setSelectedIndex(i, true);
        m.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, m);
    }

    static Form open(MainCanvas main, String dir, String path) throws Exception {
        // go shows dir with path as the selected item, as picksAFolderVisited checks through
        // itemPath, so fire opens that file.
        main.go(dir, path);
        Emu.key(-5);
        return (Form) Emu.waitFor(TextViewForm.class);
    }

    static void back(Form f) throws Exception {
        ((TextViewForm) f).commandAction(new Command("OK", Command.BACK, 1), f);
        Emu.waitFor(MainCanvas.class);
    }

    @Test
    public void opensATextFile() throws Exception {
        MainCanvas main = Emu.start();
        Emu.file("root1/view/a.txt", "hello there");
        Form f = open(main, "/root1/view/", "/root1/view/a.txt");
        // The file's text is the form's first item.
        assertEquals("hello there", ((StringItem) f.get(0)).getText());
        back(f);
    }

    @Test
    public void opensAPictureScaledToTheScreen() throws Exception {
        MainCanvas main = Emu.start();
        File jpg = new File(Emu.root, "root1/view/p.JPG");
        jpg.getParentFile().mkdirs();
        // A 352 × 100 RGB image (type 1 is TYPE_INT_RGB) is written out as JPEG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(352, 100, 1), "jpg", jpg);
        Form f = open(main, "/root1/view/", "/root1/view/p.JPG");
        // Item 1 holds the picture, scaled to the screen width with its aspect kept; on a screen
        // 176 wide it is 176 × 100 / 352 = 50 high.
        Image img = ((ImageItem) f.get(1)).getImage();
        assertEquals(MainCanvas.screenWidth, img.getWidth());
        assertEquals(MainCanvas.screenWidth * 100 / 352, img.getHeight());
        img = ScaledImageLoader.loadScaledImage(null, null, MainCanvas.screenWidth, MainCanvas.screenHeight, null, java.nio.file.Files.readAllBytes(jpg.toPath()));
        assertEquals(MainCanvas.screenWidth, img.getWidth()); // the same from bytes held
        back(f);
    }

    @Test
    public void deletesAFolderTreeAndAFileAndReloads() throws Exception {
        MainCanvas main = Emu.start();
        Emu.file("root1/del/tree/sub/x.txt", "x");
        Emu.file("root1/del/tree/y.txt", "y");
        Emu.file("root1/del/z.txt", "z");
        // The tree goes first, then the file, so main.items holds 1 entry (z.txt) after the first
        // delete and 0 after the second.
        String[] paths = {"/root1/del/tree/", "/root1/del/z.txt"};
        for (int i = 0; i < 2; i++) {
            main.go("/root1/del/", paths[i]);
            menu(3);
            DeleteLogScreen log = (DeleteLogScreen) Emu.waitFor(DeleteLogScreen.class);
            // Polls for up to 5 s until the log screen reports done.
            for (int t = 0; t < 100 && !log.done; t++) Thread.sleep(50);
            assertEquals(1 - i, main.items.size());
            // Any key leaves the finished log; '5' is used here.
            Emu.key('5');
            Emu.waitFor(MainCanvas.class);
        }
        assertArrayEquals(new String[0], new File(Emu.root, "root1/del").list());
    }

    @Test
    public void picksAFolderVisited() throws Exception {
        MainCanvas main = Emu.start();
        new File(Emu.root, "root1/fv/b").mkdirs();
        Vector old = main.visited;
        // With an empty visited list the menu entry does nothing; the old list is put back at the
        // end.
        main.visited = new Vector();
        menu(2); // none visited: the main screen stays
        Thread.sleep(200);
        assertSame(main, Emu.current());
        // These three calls fill the visited list.
        main.go("/root1/fv/", null);
        main.go("/root1/fv/b/", null);
        main.go("/root1/", null);
        menu(2);
        Emu.waitFor(FolderBrowserScreen.class);
        Emu.key(-6); // Back
        Emu.waitFor(MainCanvas.class);
        menu(2);
        Emu.waitFor(FolderBrowserScreen.class);
        // the release of the fire key that chose the menu entry chooses nothing
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(-5);
        Thread.sleep(200);
        assertTrue(Emu.current() instanceof FolderBrowserScreen);
        // '2' and then fire pick a row; the checks below show that the main canvas then opens
        // /root1/fv/ with /root1/fv/b/ selected.
        Emu.key('2');
        Emu.key(-5);
        Emu.waitFor(MainCanvas.class);
        // Put back before the asserts, so a failure does not leave the test's list in place.
        main.visited = old;
        assertEquals("/root1/fv/", main.panel.path);
        assertEquals("/root1/fv/b/", KeyUtil.itemPath(main.items, main.selectedIndex));
    }

    @Test
    public void resetsTheToneDatabaseOnOkOnly() throws Exception {
        MainCanvas main = Emu.start();
        File db = Emu.file("a/mobile/audio/MyToneDB.db", "1"), temp = Emu.file("a/mobile/audio/TempToneDB.db", "2");
        Command[] c = {new Command("Cancel", Command.BACK, 1), new Command("OK", Command.OK, 1)};
        // Cancel first, then OK; both files must still exist at the start of each round, so Cancel
        // has to leave them alone.
        for (int i = 0; i < 2; i++) {
            assertTrue(db.exists() && temp.exists());
            menu(5);
            ToneDbResetForm f = (ToneDbResetForm) Emu.waitFor(ToneDbResetForm.class);
            f.commandAction(c[i], f);
            Emu.waitFor(MainCanvas.class);
        }
        boolean gone = !db.exists() && !temp.exists();
        // Removed before the assert, so the folder is cleaned up even on failure.
        Emu.rm(new File(Emu.root, "a"));
        assertTrue(gone);
    }

    @Test
    public void renameStaysInItsFolder() throws Exception {
        Emu.start();
        Emu.file("root1/rn/a.txt", "a");
        FileHandler f = new FileHandler();
        // A target in another folder is refused; RN differs from rn only in case and is accepted,
        // so the folder comparison ignores case.
        f.open("/root1/rn/a.txt");
        assertFalse(f.rename("/root1/other/b.txt", null));
        assertTrue(f.rename("/root1/RN/b.txt", null));
        f.close();
        // Only the renamed file is left in the folder.
        assertArrayEquals(new String[]{"b.txt"}, new File(Emu.root, "root1/rn").list());
    }

    @Test
    public void textFileLoaderSkipsBlankLinesAndKeepsQuotedColumns() throws Exception {
        Emu.start();
        // The empty, \r\n-only and trailing lines are skipped, surrounding whitespace is trimmed,
        // and columns are split on spaces and tabs, with double quotes keeping "two words" as one
        // column.
        Emu.file("root1/tl/t.txt", "\n  one \r\n\r\n\tname \"two words\"  x\n\n");
        TextFileLoader t = new TextFileLoader();
        t.load("/root1/tl/t.txt");
        assertEquals(2, t.lines.size());
        assertArrayEquals(new String[]{"one"}, (String[]) t.parsedRows.elementAt(0));
        assertArrayEquals(new String[]{"name", "two words", "x"}, (String[]) t.parsedRows.elementAt(1));
    }

    @Test
    public void scrollerWrapsAtSpacesInTheColourGiven() throws Exception {
        Emu.start();
        TextRenderer font = MainCanvas.font;
        // w is two pixels narrower than the whole text, so it cannot fit on one line and must
        // break after the space.
        int lh = font.lineHeight, w = font.stringWidth("wwww wwww") - 2;
        TextScroller s = new TextScroller(w, 3 * lh, font);
        s.drawText("wwww wwww", 0xFF8080);
        int[] rgb = new int[w * 3 * lh];
        s.buffer.getRGB(rgb, 0, w, 0, 0, w, 3 * lh);
        int[] lit = new int[3];
        // i / w is the pixel row and dividing again by lh gives its line band; only pixels of
        // exactly the drawn colour are counted.
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xFFFFFF) == 0xFF8080) lit[i / w / lh]++;
        // The first band stays empty while the two wrapped lines fill the last two, so the text
        // ends at the bottom of the buffer.
        assertEquals(0, lit[0]);
        assertEquals(lit[1], lit[2]); // "wwww " over "wwww"
        assertTrue(lit[1] > 0);
    }

    @Test
    public void treeDeleteStopsWhenCancelledAndLogsErrors() throws Exception {
        Emu.start();
        Emu.file("root1/cx/a.txt", "a");
        Emu.file("root1/cx/b.txt", "b");
        // The listener sets cancelled on its first line, so the delete must stop after one file
        // and still return true.
        final boolean[] cancelled = {false};
        final Vector log = new Vector();
        ProgressListener l = new ProgressListener() {
            public void printLine(String text, int color) {
                log.addElement(Integer.toHexString(color));
                cancelled[0] = true;
            }
        };
        assertTrue(FileHandler.deleteTree("/root1/cx/", l, cancelled));
        assertEquals(1, new File(Emu.root, "root1/cx").list().length);
        cancelled[0] = false;
        // A missing folder returns false and logs one line in ff8080, after the first run's one
        // line in ffffff.
        assertFalse(FileHandler.deleteTree("/root1/none/", l, cancelled));
        assertEquals("[ffffff, ff8080]", log.toString());
        Emu.rm(new File(Emu.root, "root1/cx"));
    }
}
