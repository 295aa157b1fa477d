/*
 * Implements FileHandler's file calls on JSR-75 FileConnection, each a single cast and call on the
 * connection given. Listing yields full paths made by prefixing the folder's own path to the
 * names, and roots get a leading slash. deleteTree walks a folder depth first through FileHandler
 * so each folder is already empty when it is deleted.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * FileHandler's calls on JSR-75 (javax.microedition.io.file). Paths are full: /root/folder/name,
 * folders ending with a slash.
 */
public class FileBackendLocal {
    public static Connection open(String url) throws IOException { return Connector.open(url); }
    public static Connection openWithMode(String url, int mode) throws IOException { return Connector.open(url, mode); }
    public static long getSize(Connection con) throws IOException { return ((FileConnection) con).fileSize(); }
    public static DataInputStream openInputStream(Connection con) throws IOException { return ((FileConnection) con).openDataInputStream(); }
    public static DataOutputStream openOutputStream(Connection con) throws IOException { return ((FileConnection) con).openDataOutputStream(); }
    public static InputStream openStream(Connection con) throws IOException { return ((FileConnection) con).openInputStream(); }
    public static void close(Connection con) { try { con.close(); } catch (Exception e) {} }
    /**
     * FileSystemRegistry gives root names, so a leading "/" turns each into a full path.
     */
    public static String[] listRoots() { return toPaths(FileSystemRegistry.listRoots(), "/"); }
    /**
     * Names come relative to the folder, so each gets the folder's full path in front.
     */
    public static String[] list(Connection con, String filter, boolean includeHidden) throws IOException { return toPaths(((FileConnection) con).list(filter, includeHidden), getPath(con)); }
    public static boolean isHidden(Connection con) { return ((FileConnection) con).isHidden(); }
    public static void setHidden(Connection con, boolean hidden) throws IOException { ((FileConnection) con).setHidden(hidden); }
    public static void setReadable(Connection con, boolean readable) throws IOException { ((FileConnection) con).setReadable(readable); }
    public static void setWritable(Connection con, boolean writable) throws IOException { ((FileConnection) con).setWritable(writable); }
    public static long getUsedSize(Connection con) { return ((FileConnection) con).usedSize(); }
    public static long getTotalSize(Connection con) { return ((FileConnection) con).totalSize(); }
    public static long getFreeSize(Connection con) { return ((FileConnection) con).availableSize(); }
    public static boolean canRead(Connection con) { return ((FileConnection) con).canRead(); }
    public static boolean canWrite(Connection con) { return ((FileConnection) con).canWrite(); }
    public static boolean isDirectory(Connection con) { return ((FileConnection) con).isDirectory(); }
    public static boolean exists(Connection con) { return ((FileConnection) con).exists(); }
    /**
     * A failed rename throws, so true is the only return value.
     */
    public static boolean rename(Connection con, String newName) throws IOException { ((FileConnection) con).rename(newName); return true; }
    /** Deletes the file or empty folder. */
    public static boolean deleteFile(Connection con) throws IOException { ((FileConnection) con).delete(); return true; }
    /**
     * Reports whether the connection is open, by FileConnection.isOpen.
     */
    public static boolean isLocked(Connection con) { return ((FileConnection) con).isOpen(); }
    public static void makeDirectory(Connection con) throws IOException { ((FileConnection) con).mkdir(); }
    public static long getDirectorySize(Connection con, boolean includeHidden) throws IOException { return ((FileConnection) con).directorySize(includeHidden); }
    public static long lastModified(Connection con) { return ((FileConnection) con).lastModified(); }
    /**
     * For a folder the name ends with "/", so the joined path keeps the folder form the listings
     * use.
     */
    public static String getPath(Connection con) { return ((FileConnection) con).getPath() + ((FileConnection) con).getName(); }

    /**
     * Joins path and each name in the order the enumeration gives them.
     */
    private static String[] toPaths(Enumeration names, String path) {
        Vector v = new Vector();
        while (names.hasMoreElements()) v.addElement(path + names.nextElement());
        String[] paths = new String[v.size()];
        v.copyInto(paths);
        return paths;
    }

    /**
     * Deletes a file, or a folder with all it holds, through FileHandler, telling the listener
     * each path; cancelled[0] stops it before the next entry.
     */
    public static boolean deleteTree(String path, ProgressListener listener, boolean[] cancelled) {
        FileHandler file = new FileHandler();
        try {
            String[] paths = new String[0];
            // Only folders are listed; for a file paths stays empty and the loop is skipped.
            if (path.endsWith("/")) {
                file.open(path);
                paths = file.list("*", true);
                file.close();
            }
            // Children go first so the folder is empty when its own delete runs. Example: for /a/
            // holding b.txt, /a/b.txt is deleted and logged, then /a/.
            for (int i = 0; i < paths.length && !cancelled[0]; i++) {
                // The first failure below stops the walk and is passed up, so no parent is
                // attempted.
                if (!deleteTree(paths[i], listener, cancelled)) return false;
            }
            // A cancel between entries keeps this folder and what remains in it.
            if (!cancelled[0]) {
                file.open(path);
                file.deleteFile();
                file.close();
                listener.printLine(path, 0x00FFFFFF);
            }
        } catch (Exception e) {
            // The error text is logged in red, and false makes each caller up the tree stop too.
            file.close();
            listener.printLine(e.toString(), 0x00FF8080);
            return false;
        }
        return true;
    }
}
