package app.core;

/**
 * Statics that Static resets; cinitclone sets them as a fresh class load would.
 */
public final class KeyBindings {
    public static Object keys;
    public static boolean pressed;

    public static void cinitclone() {
    }
}
