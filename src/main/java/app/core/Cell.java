package app.core;

import java.util.Vector;

/**
 * A panel of the main screen: its folder ("" for the roots), the storage type it is listed with,
 * its entries, the selection and where it is drawn.
 */
public final class Cell {
    public String path;
    public byte storageType = FileHandler.storageType;
    public Vector items = new Vector();
    public int selected = 0;
    /** Text offset, left and top edge, first and last row in view, width of the text. */
    public int x, left, top, firstRow, lastRow, textWidth;
    public int rows = 1;

    public Cell(String path) {
        this.path = path;
    }

    /** Lists the folder through FileHandler, folders first, each group by name. */
    public final void reload() {
        items.removeAllElements();
        String[] names = new String[0];
        if (path.length() == 0) {
            names = FileHandler.listRoots();
        } else {
            FileHandler file = new FileHandler();
            try {
                file.open(path);
                names = file.list("*", true);
            } catch (Exception e) {
            }
            file.close();
        }
        for (int i = 0; i < names.length; i++) {
            String key = sortKey(names[i]);
            int j = items.size();
            while (j > 0 && sortKey(KeyUtil.itemPath(items, j - 1)).compareTo(key) > 0) j--;
            items.insertElementAt(new ListItem(names[i]), j);
        }
        if (selected >= items.size()) selected = items.size() - 1;
        if (selected < 0) selected = 0;
        update();
    }

    private static String sortKey(String p) {
        return (p.endsWith("/") ? "0" : "1") + p.toLowerCase();
    }

    /** Selects the entry with this path, if the panel has it. */
    public final void select(String p) {
        for (int i = 0; i < items.size(); i++) {
            if (KeyUtil.itemPath(items, i).equals(p)) selected = i;
        }
    }

    /** Keeps the selection in view. */
    public final void update() {
        if (selected < firstRow) firstRow = selected;
        if (selected >= firstRow + rows) firstRow = selected - rows + 1;
        lastRow = Math.min(firstRow + rows, items.size()) - 1;
    }
}
