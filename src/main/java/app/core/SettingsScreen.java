/*
 * A form that edits the access code, the touch key row and the orientation directly, and the two
 * colours through ColorPickerCanvas. Picked colours are held in this screen's bgColor and
 * textColor until OK. The colour commands set pickingText, so that onColorPicked, called back by
 * the picker, knows which colour to write. OK copies every value into MainCanvas and Settings,
 * saves, repaints the canvas and shows it. Back shows the canvas without copying anything, so
 * colours picked on this screen are dropped.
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
 * The settings: colours of the file list (picked in ColorPickerCanvas), access code (empty: none),
 * touch key row and orientation. OK keeps them (Settings.save) and shows the main screen with
 * them; Back leaves them as they were.
 */
public final class SettingsScreen extends Form implements CommandListener {
    public MainCanvas canvas;
    /**
     * Up to 8 characters; clearing the field removes the code, because the code form is only shown
     * for a non-empty one.
     */
    public TextField code = new TextField(Messages.codePrompt, Settings.accessCode, 8, TextField.ANY);
    public ChoiceGroup keypad = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[]{Messages.touchKeypad}, null);
    public ChoiceGroup orientation = new ChoiceGroup(Messages.orientation, ChoiceGroup.EXCLUSIVE,
            new String[]{Messages.orientationNormal, Messages.orientationRight, Messages.orientationLeft}, null);
    public Command bgCommand = new Command(Messages.bgColor, Command.SCREEN, 2);
    public Command textCommand = new Command(Messages.textColor, Command.SCREEN, 3);
    /** The colours picked, kept on OK. */
    public int bgColor = MainCanvas.bgColor, textColor = MainCanvas.textColor;
    /**
     * True while the text colour is being picked, false for the background.
     */
    public boolean pickingText;

    public SettingsScreen(MainCanvas canvas) {
        super(Messages.menuSettings);
        this.canvas = canvas;
        keypad.setSelectedIndex(0, Settings.touchKeypad);
        // Index 0 is normal, 1 turned right and 2 turned left, matching the order of the choices;
        // a stored value outside 0..2 makes setSelectedIndex throw.
        orientation.setSelectedIndex(Settings.orientation, true);
        append(code);
        append(keypad);
        append(orientation);
        addCommand(new Command(Messages.ok, Command.OK, 1));
        addCommand(new Command(Messages.back, Command.BACK, 1));
        addCommand(bgCommand);
        addCommand(textCommand);
        setCommandListener(this);
    }

    /** OK of ColorPickerCanvas: the colour for the one being picked. */
    public final void onColorPicked(int color) {
        if (pickingText) textColor = color;
        else bgColor = color;
    }

    public final void commandAction(Command c, Displayable d) {
        // Every command ends by showing next: the picker after a colour command, otherwise the
        // canvas.
        Displayable next = canvas;
        if (c == bgCommand || c == textCommand) {
            pickingText = c == textCommand;
            // The picker starts from the colour held here, so a second pick begins where the first
            // left off.
            next = new ColorPickerCanvas(this, pickingText ? textColor : bgColor);
        } else if (c.getCommandType() == Command.OK) {
            MainCanvas.bgColor = bgColor;
            MainCanvas.textColor = textColor;
            Settings.accessCode = code.getString();
            Settings.touchKeypad = keypad.isSelected(0);
            Settings.orientation = orientation.getSelectedIndex();
            // The result of save is not checked; the new values are still in effect for this run.
            Settings.save();
            canvas.repaint();
        }
        Display.getDisplay(MiniCommander.instance).setCurrent(next);
    }
}
