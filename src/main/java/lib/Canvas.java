package lib;

import javax.microedition.lcdui.Graphics;

/**
 * lcdui Canvas that routes paint, keyPressed and keyReleased to PAINT, leyPressed and leyReleased.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    private int pressedKey = 0;

    protected final void paint(Graphics g) {
        PAINT(g);
    }

    protected final void keyPressed(int keyCode) {
        pressedKey = keyCode;
        leyPressed(keyCode);
    }

    /** A release whose press went to the screen shown before is not passed on. */
    protected final void keyReleased(int keyCode) {
        if (pressedKey != keyCode) return;
        pressedKey = 0;
        leyReleased(keyCode);
    }

    public abstract void PAINT(Graphics g);

    public void leyPressed(int keyCode) {
    }

    public void leyReleased(int keyCode) {
    }
}
