package app.core;

/**
 * Thrown when compressed data breaks the deflate format.
 */
public class InflateException extends Exception {
}
