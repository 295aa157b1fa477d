/*
 * Read-only screen showing a title and a block of text; its single command switches the display
 * back to the Displayable given at construction.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class TextViewForm extends Form implements CommandListener {
    public Displayable returnTo;

    public TextViewForm(String title, String text, Displayable returnTo) {
        super(title);
        this.returnTo = returnTo;
        try {
            setCommandListener(this);
            // Labeled OK but typed BACK, so it is the command that commandAction handles; any
            // other command type does nothing.
            addCommand(new Command(Messages.ok, Command.BACK, 1));
            append(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            Display.getDisplay(MiniCommander.instance).setCurrent(this.returnTo);
            return;
        }
    }
}
