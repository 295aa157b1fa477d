package app.core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The item chooser of a GameScreen: a list of items with a selection, drawn with a font and an
 * icon strip, moved by the screen's keys.
 */
public final class GameEngine {

    /** An item: its number, its text and what it has opened (null: nothing). */
    public static final class Item {
        public int id;
        public String label;
        public Object target;
    }

    public GameScreen screen;
    public TextRenderer font;
    public Image icons;
    public boolean active = true;
    public Vector items = new Vector();
    public int selected = 0;
    public int firstRow = 0;

    public GameEngine(GameScreen screen, TextRenderer font, Image icons) {
        this.screen = screen;
        this.font = font;
        this.icons = icons;
    }

    public final void setItem(int id, String label) {
        Item item = new Item();
        item.id = id;
        item.label = label;
        items.addElement(item);
    }

    /** Makes the engine ready to draw: the first item selected. */
    public final void load() {
        selected = 0;
        firstRow = 0;
        active = true;
    }

    public final void reset() {
        active = false;
    }

    public final int itemCount() {
        return items.size();
    }

    public final Item selectedItem() {
        return (Item) items.elementAt(selected);
    }

    /** Closes what the selected item has opened. */
    public final void dismiss(boolean all) {
        selectedItem().target = null;
    }

    /** One step back; -1 when there is nothing to step back from. */
    public final int nextAction() {
        if (selectedItem().target == null) return -1;
        dismiss(false);
        return 0;
    }

    /** Number key idx: 2 when it moved the selection, 1 when the item was already selected. */
    public final int handleKey(int idx) {
        if (idx < 0) return 0;
        if (idx == selected) return 1;
        selected = idx;
        return 2;
    }

    /** Up. */
    public final void update() {
        selected = selected > 0 ? selected - 1 : items.size() - 1;
    }

    /** Down. */
    public final void fire() {
        selected = selected < items.size() - 1 ? selected + 1 : 0;
    }

    /** Left: a page up. */
    public final void step() {
        selected = Math.max(0, selected - rows());
    }

    /** Right: a page down. */
    public final void advance() {
        selected = Math.min(items.size() - 1, selected + rows());
    }

    private int rows() {
        return Math.max(1, (screen.buffer.getHeight() - 2) / font.lineHeight);
    }

    /** Draws the items from x, y; -1, -1 fills the screen. */
    public final void draw(Graphics g, int x, int y) {
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        int rows = (g.getClipHeight() - y) / font.lineHeight;
        if (selected < firstRow) firstRow = selected;
        if (selected >= firstRow + rows) firstRow = selected - rows + 1;
        int w = icons.getWidth();
        for (int i = firstRow; i < items.size() && i < firstRow + rows; i++) {
            int ty = y + (i - firstRow) * font.lineHeight;
            int color = MainCanvas.textColor;
            if (i == selected) {
                g.setColor(MainCanvas.textColor);
                g.fillRect(x, ty, g.getClipWidth() - x, font.lineHeight);
                color = MainCanvas.bgColor;
            }
            g.drawImage(icons, x, ty, Graphics.TOP | Graphics.LEFT);
            font.drawString(g, (i < 9 ? (i + 1) + " " : "  ") + ((Item) items.elementAt(i)).label, x + w, ty, 0, color);
        }
    }
}
