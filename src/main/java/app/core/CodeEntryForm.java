/*
 * Password-style prompt that guards the main canvas. OK compares the typed text with
 * Settings.accessCode; on a match it repaints the parent canvas and shows it. BACK quits the
 * application. Wrong entries are counted across presses, and the third one quits.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class CodeEntryForm extends Form implements CommandListener {
    /**
     * Input is capped at 8 characters and masked.
     */
    public TextField input = new TextField(Messages.codePrompt, null, 8, TextField.PASSWORD);
    public MainCanvas parent;
    /**
     * Only ever incremented here, so misses add up for the lifetime of this form.
     */
    public int attempts = 0;

    public CodeEntryForm(MainCanvas parent) {
        super("MiniCommander");
        this.parent = parent;
        try {
            setCommandListener(this);
            append(this.input);
            addCommand(new Command(Messages.cancel, Command.BACK, 1));
            addCommand(new Command(Messages.ok, Command.OK, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            MiniCommander.quit();
            return;
        }
        if (c.getCommandType() == Command.OK) {
            String name = this.input.getString();
            // Exact, case-sensitive String.equals comparison.
            if (name.equals(Settings.accessCode)) {
                this.parent.repaint();
                Display.getDisplay(MiniCommander.instance).setCurrent(this.parent);
                return;
            }
            this.attempts++;
            if (this.attempts == 3) {
                MiniCommander.quit();
                return;
            }
            // After the first or second miss, shows the wrong-code message through
            // KeyUtil.showMessage with this form as its last argument; the typed text is not
            // cleared.
            KeyUtil.showMessage("MiniCommander", Messages.wrongCode, this);
        }
    }
}
