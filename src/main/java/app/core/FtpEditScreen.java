package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Form;

/**
 * Adds (mode 0), edits (1) or deletes (2) an entry of FtpServerList.
 */
public final class FtpEditScreen extends Form implements CommandListener {
    public FtpServerList list;
    public ServerSettings entry;
    public int mode;

    public FtpEditScreen(FtpServerList list, ServerSettings entry, int mode) {
        super("FTP");
        this.list = list;
        this.entry = entry;
        this.mode = mode;
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
    }
}
