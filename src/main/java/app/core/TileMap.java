package app.core;

/**
 * Statics that Static resets; cinitclone sets them as a fresh class load would.
 */
public final class TileMap {
    public static Object tileSet, mapData, rowOffsets, colOffsets, collision, layerCache;

    public static void cinitclone() {
    }
}
