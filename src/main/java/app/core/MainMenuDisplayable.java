/*
 * Lists the main menu entries in a fixed order. On a command it builds the screen of the chosen
 * entry and shows it, or shows the main screen again. Entries 0 to 6 match the append order and
 * the switch cases.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

/**
 * The main menu: FTP servers, Bluetooth, folders visited, delete, settings, tone database reset
 * and exit; Back returns to the main screen.
 */
public final class MainMenuDisplayable extends List implements CommandListener {
    public MainCanvas canvas;

    public MainMenuDisplayable(MainCanvas canvas) {
        super("MiniCommander", List.IMPLICIT);
        this.canvas = canvas;
        append(Messages.menuFtp, null);
        append(Messages.menuBluetooth, null);
        append(Messages.menuFolders, null);
        append(Messages.menuDelete, null);
        append(Messages.menuSettings, null);
        append(Messages.menuToneDb, null);
        append(Messages.exitItem, null);
        addCommand(new Command(Messages.back, Command.BACK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        Displayable next = canvas;
        // Back maps to -1, which no case takes, so next stays the main screen.
        switch (c.getCommandType() == Command.BACK ? -1 : getSelectedIndex()) {
            case 0: next = new FtpServerList(canvas); break;
            case 1: next = new DeviceListScreen(canvas); break;
            case 2:
                // With no folders visited yet, this falls back to the main screen.
                if (canvas.visited.size() == 0) break;
                // A plain bgColor picture the size of the screen as drawn, turned or not.
                Image background = Image.createImage(KeyUtil.canvasWidth(canvas), KeyUtil.canvasHeight(canvas));
                Graphics g = background.getGraphics();
                g.setColor(MainCanvas.bgColor);
                g.fillRect(0, 0, background.getWidth(), background.getHeight());
                next = new FolderBrowserScreen(canvas, background, canvas.visited);
                break;
            // Delete opens only when the shown panel has entries.
            case 3: if (canvas.items.size() > 0) next = new DeleteLogScreen(canvas); break;
            case 4: next = new SettingsScreen(canvas); break;
            case 5: next = new ToneDbResetForm(canvas); break;
            // Returns at once, so no screen is set after quitting.
            case 6: MiniCommander.quit(); return;
        }
        Display.getDisplay(MiniCommander.instance).setCurrent(next);
    }
}
