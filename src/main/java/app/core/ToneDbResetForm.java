/*
 * Confirmation screen for deleting two tone database files. BACK returns to the parent canvas
 * without touching anything. OK deletes MyToneDB.db and then TempToneDB.db under /a/mobile/audio
 * through a FileHandler, and returns to the canvas whatever the outcome.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class ToneDbResetForm extends Form implements CommandListener {
    public MainCanvas parent;

    public ToneDbResetForm(MainCanvas parent) {
        super(Messages.toneDbResetTitle);
        this.parent = parent;
        try {
            setCommandListener(this);
            append(Messages.toneDbResetPrompt);
            addCommand(new Command(Messages.cancel, Command.BACK, 1));
            addCommand(new Command(Messages.ok, Command.OK, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            Display.getDisplay(MiniCommander.instance).setCurrent(this.parent);
            return;
        }
        if (c.getCommandType() == Command.OK) {
            FileHandler fc = new FileHandler();
            try {
                // The steps run in sequence: an exception on the first file skips the second, but
                // a false result from deleteFile does not.
                fc.open("/a/mobile/audio/MyToneDB.db");
                fc.deleteFile();
                fc.close();
                
                fc.open("/a/mobile/audio/TempToneDB.db");
                fc.deleteFile();
                fc.close();
            } catch (Exception e) {
                // Closes whatever is still open and ignores errors, so the connection is released
                // even after a failed open or delete.
                try { fc.close(); } catch (Exception ignore) {}
            }
            Display.getDisplay(MiniCommander.instance).setCurrent(this.parent);
        }
    }
}
