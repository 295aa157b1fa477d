package app.core;

/**
 * Tells a key-repeat loop to stop.
 */
public final class LoopState {
    public boolean stopped = false;
}
