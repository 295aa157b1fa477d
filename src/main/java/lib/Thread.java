package lib;

/**
 * java.lang.Thread.
 */
public class Thread extends java.lang.Thread {
}
