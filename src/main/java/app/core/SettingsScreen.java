package app.core;

import lib.Form;

/**
 * The settings: colours, access code, touch key row and orientation.
 */
public final class SettingsScreen extends Form {
    public MainCanvas canvas;

    public SettingsScreen(MainCanvas canvas) {
        super(Messages.menuSettings);
        this.canvas = canvas;
    }

    public final void onColorPicked(int color) {
    }
}
