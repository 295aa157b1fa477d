package app.core;

import javax.microedition.lcdui.Displayable;

import lib.Form;

/**
 * The file, its duration and the player's media time.
 */
public final class InfoScreen extends Form {
    public GameHost owner;

    public InfoScreen(GameHost owner, Displayable returnTo) {
        super(Messages.infoItem);
        this.owner = owner;
    }
}
