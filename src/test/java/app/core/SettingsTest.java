/*
 * Checks the settings through MicroEmulator's DisplayAccess, which sends commands and key presses
 * as the device would. The tests cover the access-code gate across a quit and a new start,
 * colours, code and orientation chosen in the settings screen surviving a reload, taps on the
 * on-screen key row, and the remapping of direction keys by orientation. Each test that changes
 * static settings or the MiniCommanderSettings store resets them in finally, so later tests start
 * from the defaults.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class SettingsTest {
    /**
     * Reaches the running MIDlet's display through the emulator bridge, so commands and key events
     * arrive as they would from the device.
     */
    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** After a quit: MicroEmulator starts the MIDlet again, as a new start of the program. */
    static Object startAgain(Class shown) throws Exception {
        // A quit must have cleared MiniCommander.instance before initMIDlet(true) starts the
        // program again.
        assertNull(MiniCommander.instance);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return Emu.waitFor(shown);
    }

    static void command(int type, Object on) {
        // Sends a command of the given type to the displayable through the display, as a soft key
        // press would. The label is left empty.
        display().commandAction(new Command("", type, 1), (javax.microedition.lcdui.Displayable) on);
    }

    static void enter(CodeEntryForm form, String code) {
        form.input.setString(code);
        command(Command.OK, form);
    }

    /** Holds a key down briefly, as the picker's repeat loop wants. */
    static void hold(int key) throws Exception {
        // Holds the key down for 150 ms, then waits 50 ms after release before the next key.
        display().keyPressed(key);
        Thread.sleep(150);
        display().keyReleased(key);
        Thread.sleep(50);
    }

    @Test
    public void accessCodeGate() throws Exception {
        Emu.start();
        Settings.accessCode = "12";
        Settings.save();
        try {
            MiniCommander.quit();
            CodeEntryForm form = (CodeEntryForm) startAgain(CodeEntryForm.class);
            enter(form, "9");
            Alert wrong = (Alert) Emu.waitFor(Alert.class);
            assertEquals(Messages.wrongCode, wrong.getString());
            display().commandAction(Alert.DISMISS_COMMAND, wrong);
            assertSame(form, Emu.waitFor(CodeEntryForm.class));
            enter(form, "12");
            assertSame(form.parent, Emu.waitFor(MainCanvas.class));

            form = new CodeEntryForm(form.parent);
            // On a new form, two wrong codes leave the program running. The third wrong code quits
            // it, which the next startAgain checks through its assertNull.
            enter(form, "1");
            enter(form, "2");
            assertNotNull(MiniCommander.instance);
            enter(form, "3");
            form = (CodeEntryForm) startAgain(CodeEntryForm.class);
            // Cancel on the form also quits, since the final startAgain again expects no instance.
            command(Command.BACK, form); // Cancel
        } finally {
            javax.microedition.rms.RecordStore.deleteRecordStore("MiniCommanderSettings");
            Settings.accessCode = "";
        }
        // With the store deleted and the code empty, a new start goes straight to the main canvas.
        startAgain(MainCanvas.class);
    }

    @Test
    public void coloursAndCodeChosenInTheSettingsHold() throws Exception {
        MainCanvas main = Emu.start();
        try {
            Emu.key(-6);
            MainMenuDisplayable menu = (MainMenuDisplayable) Emu.waitFor(MainMenuDisplayable.class);
            // Menu index 4 is the entry that leads to SettingsScreen.
            menu.setSelectedIndex(4, true);
            display().commandAction(List.SELECT_COMMAND, menu);
            SettingsScreen settings = (SettingsScreen) Emu.waitFor(SettingsScreen.class);
            display().commandAction(settings.bgCommand, settings);
            Emu.waitFor(ColorPickerCanvas.class);
            // Each hold lowers the chosen channel by one step. From white 0xFFFFFF, left lowers
            // red to 0xFE, down moves to green, and left lowers green to 0xFE, giving 0xFEFEFF.
            // The later assertions check exactly that.
            hold(-3); // left: red down
            hold(-2); // down: green
            hold(-3);
            command(Command.OK, Emu.current());
            Emu.waitFor(SettingsScreen.class);
            display().commandAction(settings.textCommand, settings);
            ColorPickerCanvas picker = (ColorPickerCanvas) Emu.waitFor(ColorPickerCanvas.class);
            // This change to the text colour is left with Back, and after saving textColor is
            // still 0.
            hold(-4);
            Settings.orientation = 1; // turned right: the colour box shows
            Image turned = Image.createImage(picker.getWidth(), picker.getHeight());
            picker.paint(turned.getGraphics());
            int[] box = new int[1];
            // With orientation 1, the picker's point (x, y) is drawn at (width − 1 − y, x). The
            // pixel read is the centre of the colour box after that turn.
            turned.getRGB(box, 0, 1, picker.getWidth() - 1 - picker.boxY - picker.boxHeight / 2, picker.boxX + picker.boxWidth / 2, 1, 1);
            // The box must show the picker's rgb packed as 0xRRGGBB, for example {1, 2, 3} as
            // 0x010203.
            assertEquals(picker.rgb[0] << 16 | picker.rgb[1] << 8 | picker.rgb[2], box[0] & 0xFFFFFF);
            command(Command.BACK, Emu.current());
            Emu.waitFor(SettingsScreen.class);
            settings.code.setString("34");
            settings.orientation.setSelectedIndex(1, true); // turned right
            command(Command.OK, settings);
            assertSame(main, Emu.waitFor(MainCanvas.class));
            Image shot = Image.createImage(main.getWidth(), main.getHeight());
            main.paint(shot.getGraphics());
            int[] pixel = new int[1];
            // The bottom-left pixel of the main canvas shows the new background.
            shot.getRGB(pixel, 0, 1, 0, main.getHeight() - 1, 1, 1);
            assertEquals(0xFEFEFF, pixel[0] & 0xFFFFFF);
            assertEquals(0, MainCanvas.textColor);

            // The statics are overwritten so that only Settings.load can bring back the saved
            // values.
            MainCanvas.bgColor = 0xFFFFFF;
            Settings.accessCode = "";
            Settings.load();
            assertEquals(0xFEFEFF, MainCanvas.bgColor);
            assertEquals("34", Settings.accessCode);
            assertEquals(1, Settings.orientation);
        } finally {
            Settings.orientation = 0;
            javax.microedition.rms.RecordStore.deleteRecordStore("MiniCommanderSettings");
            MainCanvas.bgColor = 0xFFFFFF;
            Settings.accessCode = "";
        }
    }

    @Test
    public void keyRowTapsActAsTheirKeys() throws Exception {
        MainCanvas main = Emu.start();
        new File(Emu.root, "root1/tap/a").mkdirs();
        new File(Emu.root, "root1/tap/b").mkdirs();
        main.go("/root1/tap/", null);
        // The key row is 14 cells across the width, centred, with x one pixel into the first cell.
        // For w = 240: cell = 17, 14 × 17 = 238, and x = (240 − 238) / 2 + 1 = 2, so cell 9 begins
        // at 2 + 153 = 155.
        int w = main.getWidth(), h = main.getHeight(), cell = w / 14, x = (w - cell * 14) / 2 + 1;
        // While the key row is off, a tap there still returns true but presses no key, since
        // selectedIndex only changes after the row is turned on.
        assertTrue(main.handleTouch(x + 9 * cell, h - 1)); // key row off: no key
        Settings.touchKeypad = true;
        try {
            assertTrue(main.handleTouch(x + 9 * cell, h - 1)); // 8: down
            assertEquals(1, main.selectedIndex);
            // A tap two pixels before cell 10 returns true without moving the selection again.
            assertTrue(main.handleTouch(x + 10 * cell - 2, h - 1)); // the gap after it
            // A tap in the middle of the screen is not taken by the row.
            assertFalse(main.handleTouch(x + 9 * cell, h / 2)); // above the row
            assertEquals(1, main.selectedIndex);
            Settings.orientation = 1; // the row runs down the left edge
            // With orientation 1, the row runs down the left edge and is laid out by the same
            // formula on the height. Cell 3, the "2" key, moves the selection up.
            main.pointerPressed(0, (h - h / 14 * 14) / 2 + 1 + 3 * (h / 14)); // 2: up
            assertEquals(0, main.selectedIndex);
            // Under orientation 1 the right key maps to UP, as the table in
            // directionKeysTurnWithTheOrientation lists. Here the selection moves from 0 to 1.
            Emu.key(-4); // right turns to up
            assertEquals(1, main.selectedIndex);
            Settings.orientation = 0;
            // Cell 13 is the right soft key, which goes up from "/root1/tap/" to "/root1/".
            main.handleTouch(x + 13 * cell, h - 1); // right soft key: up a folder
            assertEquals("/root1/", main.panel.path);
        } finally {
            Settings.touchKeypad = false;
            Settings.orientation = 0;
        }
    }

    @Test
    public void directionKeysTurnWithTheOrientation() {
        int[] keys = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE};
        // Orientation 0 leaves every key unchanged. Orientation 1 maps UP to LEFT, DOWN to RIGHT,
        // LEFT to DOWN and RIGHT to UP. Orientation 2 maps each direction to the opposite of
        // orientation 1. FIRE never changes.
        int[][] turned = {keys, {Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN, Canvas.UP, Canvas.FIRE},
                {Canvas.RIGHT, Canvas.LEFT, Canvas.UP, Canvas.DOWN, Canvas.FIRE}};
        try {
            for (int o = 0; o < 3; o++) {
                Settings.orientation = o;
                for (int i = 0; i < keys.length; i++) assertEquals(turned[o][i], KeyUtil.mapGameAction(keys[i]));
            }
        } finally {
            Settings.orientation = 0;
        }
    }
}
