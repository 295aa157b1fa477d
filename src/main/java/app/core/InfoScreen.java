/*
 * Builds a form with the name and duration of the file a GameHost was opened from, plus the
 * current media time of its player; OK shows that host again.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * The file, its duration and the player's media time; OK returns to the owner.
 */
public final class InfoScreen extends Form implements CommandListener {
    public GameHost owner;

    public InfoScreen(GameHost owner, Displayable returnTo) {
        super(Messages.infoItem);
        this.owner = owner;
        // The host's panel number and entry index pick the file from the main screen's panels.
        String path = KeyUtil.itemPath(owner.screen.panels[owner.mode].items, owner.index);
        MediaProbe probe = new MediaProbe();
        long duration = 0;
        try {
            probe.load(path);
            duration = probe.getDuration();
        } catch (Exception e) {
        }
        // A probe that fails is still released and leaves duration 0, shown as 0:00.
        probe.release();
        append(new StringItem(null, KeyUtil.getFileName(path)));
        append(new StringItem(Messages.durationLabel, KeyUtil.formatTime(duration, false)));
        // owner.player must already be open here.
        append(new StringItem(Messages.timeLabel, KeyUtil.formatTime(owner.player.getMediaTime(), false)));
        addCommand(new Command(Messages.ok, Command.OK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable current) {
        Display.getDisplay(MiniCommander.instance).setCurrent(owner);
    }
}
