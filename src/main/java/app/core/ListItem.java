package app.core;

/**
 * An entry of a panel: its full path (folders end with a slash) and its mark.
 */
public final class ListItem {
    public String path;
    public boolean marked = false;

    public ListItem(String path) {
        this.path = path;
    }
}
