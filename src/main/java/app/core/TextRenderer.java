package app.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * An lcdui Font that draws in a given colour.
 */
public final class TextRenderer {
    public Font font;
    public int lineHeight;

    public TextRenderer(Font font) {
        this.font = font;
        this.lineHeight = font.getHeight();
    }

    public final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Draws the part of s that fits in width on one line, broken after a space where there is
     * one; breakPos[0] gets the number of characters used, at least one.
     */
    public final void drawWrapped(Graphics g, String s, int x, int y, int width, int color, int[] breakPos) {
        int n = 1;
        while (n < s.length() && font.substringWidth(s, 0, n + 1) <= width) n++;
        if (n < s.length()) {
            int space = s.lastIndexOf(' ', n - 1);
            if (space > 0) n = space + 1;
        }
        drawString(g, s.substring(0, n), x, y, 0, color);
        breakPos[0] = n;
    }

    /** Shortens s from its start until it fits in width. */
    public final String format(String s, int width) {
        if (stringWidth(s) <= width) return s;
        while (s.length() > 1 && stringWidth(".." + s) > width) s = s.substring(1);
        return ".." + s;
    }
}
