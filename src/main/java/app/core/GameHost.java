package app.core;

import javax.microedition.media.Player;

/**
 * A screen that plays media opened from the main screen: the panel (mode) and entry (index) it
 * came from, its player and whether it was asked to stop.
 */
public abstract class GameHost extends KeypadCanvas {
    public Player player = null;
    public boolean stopRequested = false;
    public MainCanvas screen;
    public int mode;
    public int index;
}
