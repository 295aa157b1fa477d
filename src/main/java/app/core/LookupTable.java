package app.core;

/**
 * Statics that Static resets; cinitclone sets them as a fresh class load would.
 */
public final class LookupTable {
    public static Object keys, values, labels, entries;

    public static void cinitclone() {
    }
}
