/*
 * Drives MainCanvas through Emu key codes, as the inline comments name them: -5 fire, -2 down, -4
 * and -3 right and left between panels, -7 up a folder and -6 the menu. The tests check listing
 * the roots, entering a folder, going up with the folder just left still selected, returning from
 * the menu to the same canvas, and each panel keeping its own folder and selection.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainCanvasTest {

    @Test
    public void startsOnTheRootsAndEntersAFolder() throws Exception {
        MainCanvas main = Emu.start();
        Emu.file("root1/browse/one.txt", "1");
        // An empty subfolder next to one.txt, so that the listing holds a folder and a file and
        // their order can be checked.
        new java.io.File(Emu.root, "root1/browse/inner").mkdirs();
        main.go("", null);
        assertTrue(main.items.size() > 0);
        main.panel.select("/root1/");
        main.selectItem(main.panel.selected, false);
        Emu.key(-5); // fire
        Emu.key(-2); // down
        // After fire and down, the panel is inside "/root1/" and not deeper, so down only moved
        // the selection.
        assertEquals("/root1/", main.panel.path);
        main.go("/root1/browse/", null);
        assertEquals("/root1/browse/inner/", KeyUtil.itemPath(main.items, 0));
        assertEquals("/root1/browse/one.txt", KeyUtil.itemPath(main.items, 1));
        Emu.key(-7); // right soft key: up
        assertEquals("/root1/", main.panel.path);
        // Going up selects the folder that was just left.
        assertEquals("/root1/browse/", KeyUtil.itemPath(main.items, main.selectedIndex));
        Emu.key(-6); // left soft key: the menu
        MainMenuDisplayable menu = (MainMenuDisplayable) Emu.waitFor(MainMenuDisplayable.class);
        menu.commandAction(new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 1), menu);
        assertSame(main, Emu.waitFor(MainCanvas.class));
    }

    @Test
    public void eachPanelKeepsItsFolder() throws Exception {
        MainCanvas main = Emu.start();
        new java.io.File(Emu.root, "root1/left").mkdirs();
        // The second argument names the entry to select once the folder is listed.
        main.go("/root1/", "/root1/left/");
        Emu.key(-4); // right: the second panel
        assertEquals(1, main.activePanel);
        main.go("/root1/left/", null);
        Emu.key(-3); // left: the first panel again
        assertEquals("/root1/", main.panel.path);
        // Switching back to panel 0 restores both its folder and its selection.
        assertEquals("/root1/left/", KeyUtil.itemPath(main.items, main.selectedIndex));
        Emu.key(-4);
        assertEquals("/root1/left/", main.panel.path);
    }
}
