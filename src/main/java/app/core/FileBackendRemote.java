package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;

/**
 * FileHandler's calls on the FTP server that MainCanvas.connectFtp logged in to.
 */
public final class FileBackendRemote {
    public static Connection open(String url) throws IOException { throw new IOException("Not connected"); }
    public static Connection openWithMode(String url, int mode) throws IOException { return open(url); }
    public static long getSize(Connection con) throws IOException { throw new IOException("Not connected"); }
    public static DataInputStream openInputStream(Connection con) throws IOException { throw new IOException("Not connected"); }
    public static DataOutputStream openOutputStream(Connection con) throws IOException { throw new IOException("Not connected"); }
    public static InputStream openStream(Connection con) throws IOException { return openInputStream(con); }
    public static void close(Connection con) { }
    public static String[] listRoots() { return new String[0]; }
    public static String[] list(Connection con, String filter, boolean includeHidden) throws IOException { throw new IOException("Not connected"); }
    public static boolean isHidden(Connection con) { return false; }
    public static void setHidden(Connection con, boolean hidden) { }
    public static void setReadable(Connection con, boolean readable) { }
    public static void setWritable(Connection con, boolean writable) { }
    public static long getUsedSize(Connection con) { return 0; }
    public static long getTotalSize(Connection con) { return 0; }
    public static long getFreeSize(Connection con) { return 0; }
    public static boolean canRead(Connection con) { return true; }
    public static boolean canWrite(Connection con) { return true; }
    public static boolean isDirectory(Connection con) { return false; }
    public static boolean exists(Connection con) throws IOException { return false; }
    public static boolean rename(Connection con, String newName) throws IOException { return false; }
    public static boolean isOpen(Connection con) throws IOException { return false; }
    public static boolean copyFile(String path, ProgressListener listener, boolean[] cancelled) { return FileBackendLocal.copyFile(path, listener, cancelled); }
    public static boolean isLocked(Connection con) { return false; }
    public static void makeDirectory(Connection con) throws IOException { }
    public static long getDirectorySize(Connection con, boolean includeHidden) throws IOException { return 0; }
    public static long lastModified(Connection con) { return 0; }
    public static String getPath(Connection con) { return null; }
}
