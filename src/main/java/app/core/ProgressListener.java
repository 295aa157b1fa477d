package app.core;

/**
 * Receives the lines of a long file operation, each in its colour.
 */
public interface ProgressListener {
    void printLine(String text, int color);
}
