/*
 * Builds an implicit options list for a GameHost and handles its commands. Back returns to the
 * host. Exit closes the player and hands the host's screen a key built from mode and index.
 * Restart asks for confirmation, and the answer comes back through this same listener. Info opens
 * an info screen.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

/**
 * Options menu: Info, Restart, Exit and Back.
 */
public final class OptionsMenu extends List implements CommandListener {
	public GameHost owner;

	public OptionsMenu(GameHost gh) {
		super("", List.IMPLICIT);
		owner = gh;
		try {
			buildMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildMenu() throws Exception {
		setCommandListener(this);
		// Info is listed only while the host's player is playing.
		if (owner.player != null && owner.player.getState() == Player.STARTED) {
			append(Messages.infoItem, null);
		}
		append(Messages.restartItem, null);
		append(Messages.exitItem, null);
		addCommand(new Command(Messages.backCommand, Command.BACK, 1));
	}

	public final void commandAction(Command cmd, Displayable current) {
		// Restart and exit are always appended, so the list is never empty when this reads the
		// selection.
		String selected = getString(getSelectedIndex());
		// Any displayable other than this list is taken as the restart confirmation: only OK
		// rewinds and starts the player, any other command just returns to the host.
		if (current != this) {
			// the answer to the restart question: yes plays from the start
			try {
				if (cmd.getCommandType() == Command.OK) {
					owner.player.setMediaTime(0);
					owner.player.start();
				}
				Display.getDisplay(MiniCommander.instance).setCurrent(owner);
			} catch (Exception ex) {
				KeyUtil.showMessage(Messages.errorTitle, ex.toString(), owner);
			}
		} else if (cmd.getCommandType() == Command.BACK) {
			Display.getDisplay(MiniCommander.instance).setCurrent(owner);
		} else if (selected.equals(Messages.exitItem)) {
			if (owner.player != null) {
				try {
					owner.player.close();
				} catch (Exception ex) {
				}
			}
			owner.stopRequested = true;
			owner.screen.applyOption(KeyUtil.buildKey(owner.mode, owner.index));
			Display.getDisplay(MiniCommander.instance).setCurrent(owner.screen);
		} else if (selected.equals(Messages.restartItem)) {
			KeyUtil.showConfirm(Messages.restartItem, Messages.restartQuestion, this);
		} else if (selected.equals(Messages.infoItem)) {
			InfoScreen ip = new InfoScreen(owner, null);
			Display.getDisplay(MiniCommander.instance).setCurrent(ip);
		}
	}
}
