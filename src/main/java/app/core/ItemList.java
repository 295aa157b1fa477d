package app.core;

/**
 * Statics that Static resets; cinitclone sets them as a fresh class load would.
 */
public final class ItemList {
    public static Object items, labels;
    public static boolean active, dirty;

    public static void cinitclone() {
    }
}
