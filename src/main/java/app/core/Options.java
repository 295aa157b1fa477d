package app.core;

/**
 * Statics that Static resets; cinitclone sets them as a fresh class load would.
 */
public final class Options {
    public static int option1, option2, option3;

    public static void cinitclone() {
    }
}
