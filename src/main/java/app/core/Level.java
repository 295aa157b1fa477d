package app.core;

/**
 * Statics that Static resets; cinitclone sets them as a fresh class load would.
 */
public final class Level {
    public static Object tiles, sprites, items, npcs, events, triggers, scripts;
    public static int width, height, tick, spawnCount;
    public static boolean visited, dirty, loaded;

    public static void cinitclone() {
    }
}
