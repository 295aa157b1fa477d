/*
 * Form for one FTP server entry: it adds, edits or deletes an entry of FtpServerList according to
 * mode. OK checks the title and host, copies the fields into the entry, then saves and redraws the
 * list; both commands end by showing the list again.
 */
package app.core;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Adds (mode 0), edits (1) or deletes (2) an entry of FtpServerList. Modes 0 and 1 show the
 * entry's fields, mode 2 asks; OK saves the list and returns to it, Back returns without a change.
 */
public final class FtpEditScreen extends Form implements CommandListener {
    public FtpServerList list;
    public ServerSettings entry;
    public int mode;
    private TextField title, url, timeout, login, password, note;
    private ChoiceGroup enabled;

    public FtpEditScreen(FtpServerList list, ServerSettings entry, int mode) {
        super("FTP");
        this.list = list;
        this.entry = entry;
        this.mode = mode;
        // In add mode a fresh ServerSettings only fills the fields with its defaults; the entry
        // added to the list is made on OK.
        ServerSettings e = entry != null ? entry : new ServerSettings();
        if (mode == 2) {
            append(Messages.ftpDeleteQuestion + " " + e.title);
        } else {
            append(title = new TextField(Messages.ftpTitle, e.title, 64, TextField.ANY));
            append(url = new TextField(Messages.ftpUrl, e.url, 128, TextField.URL));
            append(timeout = new TextField(Messages.ftpTimeout, "" + e.timeoutSeconds, 5, TextField.NUMERIC));
            append(login = new TextField(Messages.ftpLogin, e.login, 64, TextField.ANY));
            append(password = new TextField(Messages.ftpPassword, e.password, 64, TextField.PASSWORD));
            append(note = new TextField(Messages.ftpNote, e.note, 128, TextField.ANY));
            // A multiple-choice group with a single item works as a checkbox for enabled.
            append(enabled = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[]{Messages.ftpEnabled}, null));
            enabled.setSelectedIndex(0, e.enabled);
        }
        addCommand(new Command(Messages.ok, Command.OK, 1));
        addCommand(new Command(Messages.back, Command.BACK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            if (mode == 2) {
                list.entries.removeElement(entry);
            } else {
                if (title.size() == 0 || FileBackendRemote.split(url.getString())[0].startsWith(":")) {
                    KeyUtil.showMessage(Messages.errorTitle, Messages.ftpNoHost, this);
                    return;
                }
                // The new entry is added only after the checks pass, so a refused form adds
                // nothing.
                if (mode == 0) list.entries.addElement(entry = new ServerSettings());
                entry.title = title.getString();
                entry.url = url.getString();
                // An empty timeout field keeps the entry's current value.
                if (timeout.size() > 0) entry.timeoutSeconds = Integer.parseInt(timeout.getString());
                entry.login = login.getString();
                entry.password = password.getString();
                entry.note = note.getString();
                entry.enabled = enabled.isSelected(0);
            }
            // Saving and redrawing run for every mode, including a delete.
            list.saveEntries();
            list.refreshItems();
        }
        Display.getDisplay(MiniCommander.instance).setCurrent(list);
    }
}
