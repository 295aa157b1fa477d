/*
 * Builds the main menu screen for a given canvas.
 */
package app.core;

import javax.microedition.lcdui.Displayable;

public final class DisplayableFactory {
    public static Displayable create(MainCanvas canvas) {
        return new MainMenuDisplayable(canvas);
    }
}
