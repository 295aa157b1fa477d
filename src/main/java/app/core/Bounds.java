package app.core;

/**
 * A type that Static names.
 */
public final class Bounds {
}
