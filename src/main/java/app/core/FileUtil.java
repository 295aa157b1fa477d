/*
 * Each wrapper casts a generic Connection to the Siemens FileConnection type and delegates a
 * single call to it. The larger piece is recursive deletion: it lists a directory, recurses into
 * subdirectories, deletes files one at a time while reporting each path either to a listener or to
 * the status line, and finally deletes the emptied directory. Listing results from the registry or
 * from a directory are turned into full path strings by toPaths.
 */
package app.core;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 *  Wrappers around JSR-75 FileConnection calls.
 */
public final class FileUtil {
  public static Connection open(String url) throws IOException { return Connector.open(url); }
  public static Connection openWithMode(String url, int mode) throws IOException { return Connector.open(url, mode); }
  public static long fileSize(Connection con) throws IOException { return ((FileConnection)con).fileSize(); }
  public static DataInputStream openDataInputStream(Connection con) throws IOException { return ((FileConnection)con).openDataInputStream(); }
  public static DataOutputStream openDataOutputStream(Connection con) throws IOException { return ((FileConnection)con).openDataOutputStream(); }
  /**
   * Close failures are swallowed, so this can sit on cleanup paths without its own try block.
   */
  public static void closeConnection(Connection con) { try { ((FileConnection)con).close(); } catch (IOException e) {} }
  /**
   * Root names get a leading slash from toPaths because the prefix passed is empty.
   */
  public static String[] listRoots() { try { return toPaths(FileSystemRegistry.listRoots(), ""); } catch (IOException e) { return new String[0]; } }
  /**
   * hiddenAllowed is passed straight to list, so hidden entries appear only when it is true.
   */
  public static String[] listChildren(Connection con, String path, boolean hiddenAllowed) throws IOException { return toPaths(((FileConnection)con).list("*", hiddenAllowed), path); }
  public static boolean isDirectory(Connection con) { return ((FileConnection)con).isDirectory(); }
  public static InputStream openInputStream(Connection con) throws IOException { return ((FileConnection)con).openInputStream(); }
  public static void setHidden(Connection con, boolean hidden) throws IOException { ((FileConnection)con).setHidden(hidden); }
  public static void setReadable(Connection con, boolean readable) throws IOException { ((FileConnection)con).setReadable(readable); }
  public static void setWritable(Connection con, boolean writable) throws IOException { ((FileConnection)con).setWritable(writable); }
  public static long totalSize(Connection con) { return ((FileConnection)con).totalSize(); }
  public static long usedSize(Connection con) { return ((FileConnection)con).usedSize(); }
  public static long availableSize(Connection con) { return ((FileConnection)con).availableSize(); }
  public static boolean canRead(Connection con) { return ((FileConnection)con).canRead(); }
  public static boolean canWrite(Connection con) { return ((FileConnection)con).canWrite(); }
  public static boolean isHidden(Connection con) { return ((FileConnection)con).isHidden(); }
  /**
   * The true result carries no information: failures surface as IOException, never as false; the
   * same holds for rename and deleteFile.
   */
  public static boolean createFile(Connection con) throws IOException { ((FileConnection)con).create(); return true; }
  public static boolean rename(Connection con, String newName) throws IOException { ((FileConnection)con).rename(newName); return true; }
  public static boolean deleteFile(Connection con) throws IOException { ((FileConnection)con).delete(); return true; }

  /**
   * Returns false at the first failure, and anything already deleted stays deleted. cancelled is a
   * one-element flag checked before each entry and before removing the directory itself, so a
   * cancel leaves a partial tree. Child paths are built by appending listed names to path, so path
   * must end with a separator.
   */
  public static boolean deleteTree(String path, ProgressListener listener, boolean[] cancelled) {
    FileConnection con = null; 
    try {
      // The listing connection is closed before the loop, so each level keeps no connection open
      // while it recurses.
      String[] paths = toPaths((con = (FileConnection)Connector.open("file://"+path)).list("*", true), path); con.close();
      for (int i=0; i<paths.length && !cancelled[0]; i++) {
        // The directory's connection is closed before recursing, since the recursive call opens
        // its own.
        if ((con = (FileConnection)Connector.open("file://"+paths[i])).isDirectory()) { con.close();
          if (!deleteTree(paths[i], listener, cancelled)) return false;
        } else {
          // Without a listener, progress goes to the status line with the path shortened to the
          // panel's text width.
          if (listener == null) KeyUtil.showStatus(Messages.deleting, MainCanvas.pathFormatter.format(paths[i], MainCanvas.panel.textWidth), "", 4);
          else listener.printLine(paths[i], 0x00FFFFFF);
          con.delete(); con.close();
        }
      }
      if (listener == null) KeyUtil.showStatus(Messages.deleting, MainCanvas.pathFormatter.format(path, MainCanvas.panel.textWidth), "", 0);
      else listener.printLine(path, 0x00FFFFFF);
      // The directory is removed last, once its children are gone; after a cancel it is left in
      // place.
      if (!cancelled[0]) { (con = (FileConnection)Connector.open("file://"+path)).delete(); con.close(); }
    } catch (Exception e) {
      if (listener != null) listener.printLine(e.toString(), 0x00FF8080);
      try { if (con != null) con.close(); } catch (Exception e2) {}
      return false;
    } catch (Error e) {
      if (listener != null) listener.printLine(e.toString(), 0x00FF8080);
      try { if (con != null) con.close(); } catch (Exception e2) {}
      return false;
    }
    return true;
  }
  public static boolean exists(Connection con) { return ((FileConnection)con).exists(); }
  public static void makeDirectory(Connection con) throws IOException { ((FileConnection)con).mkdir(); }
  private static String[] toPaths(Enumeration enumeration, String path) {
    Vector v = new Vector(); while (enumeration.hasMoreElements()) v.addElement(enumeration.nextElement());
    String[] paths = new String[v.size()];
    // An empty path marks root names, which get a leading slash; otherwise names are appended as
    // they are, e.g. path /a/ and name b.txt give /a/b.txt.
    for (int i=0; i<v.size(); i++) paths[i] = (path.length() == 0 ? "/" : path) + v.elementAt(i);
    return paths;
  }

  public static long directorySize(Connection con, boolean includeHidden) throws IOException { return ((FileConnection)con).directorySize(includeHidden); }
  public static long lastModified(Connection con) { return ((FileConnection)con).lastModified(); }
  public static String getURL(Connection con) { return ((FileConnection)con).getURL(); }
  public static boolean isLocked(Connection con) { return ((FileConnection)con).isOpen(); }
}
