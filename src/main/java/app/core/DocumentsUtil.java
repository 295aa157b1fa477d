package app.core;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;

/**
 * FileHandler's calls for a phone without a known file API (storage type 0), on JSR-75 calls:
 * those in the forms of FileBackendLocal are taken from it.
 */
public final class DocumentsUtil extends FileBackendLocal {
    public static String[] list(Connection con) throws IOException { return list(con, "*", true); }

    public static void collectRoots(Vector target, String filter) {
        String[] roots = listRoots();
        for (int i = 0; i < roots.length; i++) {
            if (filter == null || roots[i].startsWith(filter)) target.addElement(roots[i]);
        }
    }

    /** Renames to the last name of url. */
    public static boolean rename(Connection con, String url) throws IOException {
        return FileBackendLocal.rename(con, url.endsWith("/") ? KeyUtil.getDirectoryName(url) + "/" : KeyUtil.getFileName(url));
    }

    /** Without a connection there is no folder to make. */
    public static void makeDirectory() throws IOException {
        throw new IOException("Not supported");
    }
}
