package lib;

import javax.microedition.lcdui.Graphics;

/**
 * lcdui Canvas that routes paint, keyPressed and keyReleased to PAINT, leyPressed and leyReleased.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    protected final void paint(Graphics g) {
        PAINT(g);
    }

    protected final void keyPressed(int keyCode) {
        leyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        leyReleased(keyCode);
    }

    public abstract void PAINT(Graphics g);

    public void leyPressed(int keyCode) {
    }

    public void leyReleased(int keyCode) {
    }
}
