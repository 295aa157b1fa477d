package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * FileHandler's calls on the FTP server that MainCanvas.connectFtp logged in to. A connection is
 * a path on the server (folders end with "/"); the session is static and speaks FTP over
 * socket://, each data transfer over a passive connection of its own. A reply or transfer that
 * takes longer than the entry's timeout closes the session.
 */
public final class FileBackendRemote implements Connection {
    /** The server's folder that the session shows first; going up from it leaves the server. */
    public static String home;
    private static StreamConnection control, data;
    private static LineReader reader;
    private static OutputStream out;
    private static Timer timer;
    private static int timeout;

    private String path;

    private FileBackendRemote(String path) { this.path = path; }

    public void close() { }

    /** Splits ftp://host[:port][/folder] into "host:port" (port 21 if none) and the folder ("/dir/"). */
    public static String[] split(String url) {
        String s = url.startsWith("ftp://") ? url.substring(6) : url;
        int i = s.indexOf('/');
        String folder = i < 0 ? "/" : s.substring(i);
        if (i >= 0) s = s.substring(0, i);
        return new String[]{s.indexOf(':') < 0 ? s + ":21" : s, folder.endsWith("/") ? folder : folder + "/"};
    }

    /** Logs in to the server of entry and returns its folder; a refusal throws the server's reply. */
    public static String connect(ServerSettings entry) throws IOException {
        String[] url = split(entry.url);
        timeout = entry.timeoutSeconds * 1000;
        timer = new Timer();
        try {
            control = (StreamConnection) Connector.open("socket://" + url[0]);
            reader = new LineReader(control.openInputStream());
            out = control.openOutputStream();
            command(null, '2');
            String r = send("USER " + entry.login);
            if (r.charAt(0) == '3') r = send("PASS " + entry.password);
            if (r.charAt(0) != '2') throw new IOException(r);
            command("TYPE I", '2');
        } catch (IOException e) {
            quit();
            throw e;
        }
        return home = url[1];
    }

    /** Ends the session (QUIT). */
    public static void quit() {
        try { send("QUIT"); } catch (Exception e) {}
        close(control);
        timer.cancel();
    }

    /** Closes the session's connections when the timeout passes before the task is cancelled. */
    private static TimerTask watch() {
        TimerTask t = new TimerTask() {
            public final void run() { close(control); close(data); }
        };
        timer.schedule(t, timeout);
        return t;
    }

    /** Sends cmd (none: only reads) and returns the last line of the reply, multi-line ones read to their end. */
    private static String send(String cmd) throws IOException {
        TimerTask t = watch();
        try {
            if (cmd != null) {
                out.write((cmd + "\r\n").getBytes("UTF-8"));
                out.flush();
            }
            String line = reader.readLine();
            if (line.length() > 3 && line.charAt(3) == '-') {
                String end = line.substring(0, 3) + " ";
                while (line.length() > 0 && !line.startsWith(end)) line = reader.readLine();
            }
            if (line.length() < 3) throw new IOException(Messages.ftpClosed);
            return line;
        } finally {
            t.cancel();
        }
    }

    /** Sends cmd; a reply whose first digit is not ok throws the reply. */
    private static String command(String cmd, char ok) throws IOException {
        String r = send(cmd);
        if (r.charAt(0) != ok) throw new IOException(r);
        return r;
    }

    private static boolean succeeds(String cmd) {
        try {
            command(cmd, '2');
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs cmd over a passive data connection: sends upload, or returns what the server sends. */
    private static byte[] transfer(String cmd, byte[] upload) throws IOException {
        String r = command("PASV", '2');
        PasvReply p = new PasvReply(r.substring(r.indexOf('(') + 1, r.indexOf(')')));
        byte[] got = new byte[0];
        data = (StreamConnection) Connector.open("socket://" + p.host + ":" + p.port);
        TimerTask t = watch();
        try {
            command(cmd, '1');
            if (upload != null) {
                OutputStream o = data.openOutputStream();
                o.write(upload);
                o.close();
            } else {
                got = KeyUtil.readAll(data.openInputStream());
            }
        } finally {
            t.cancel();
            close(data);
        }
        command(null, '2');
        return got;
    }

    private static String path(Connection con) { return ((FileBackendRemote) con).path; }

    public static Connection open(String url) throws IOException { return new FileBackendRemote(url.substring(7)); }
    public static Connection openWithMode(String url, int mode) throws IOException { return open(url); }
    public static long getSize(Connection con) throws IOException { return Long.parseLong(command("SIZE " + path(con), '2').substring(4).trim()); }
    public static DataInputStream openInputStream(Connection con) throws IOException { return new DataInputStream(new ByteArrayInputStream(transfer("RETR " + path(con), null))); }
    /** The file is sent (STOR) when the stream is closed. */
    public static DataOutputStream openOutputStream(final Connection con) throws IOException {
        return new DataOutputStream(new ByteArrayOutputStream() {
            public void close() throws IOException { transfer("STOR " + path(con), toByteArray()); }
        });
    }
    public static InputStream openStream(Connection con) throws IOException { return openInputStream(con); }
    public static void close(Connection con) { try { con.close(); } catch (Exception e) {} }
    public static String[] listRoots() { return new String[]{home}; }

    /**
     * Lists the folder: full paths, folders ending with "/"; the name follows the eighth field of
     * each line. LIST takes the folder, as a server may refuse to remove its working folder.
     */
    public static String[] list(Connection con, String filter, boolean includeHidden) throws IOException {
        String dir = path(con);
        String s = new String(transfer("LIST " + dir, null), "UTF-8");
        Vector v = new Vector();
        for (int i = 0, j; (j = s.indexOf('\n', i)) >= 0; i = j + 1) {
            String line = s.substring(i, j).trim();
            int k = 0;
            for (int f = 0; f < 8 && k >= 0; f++) {
                k = line.indexOf(' ', k);
                while (k > 0 && line.charAt(k) == ' ') k++;
            }
            if (k > 0) v.addElement(dir + line.substring(k) + (line.charAt(0) == 'd' ? "/" : ""));
        }
        String[] paths = new String[v.size()];
        v.copyInto(paths);
        return paths;
    }

    public static boolean isHidden(Connection con) { return false; }
    public static void setHidden(Connection con, boolean hidden) { }
    public static void setReadable(Connection con, boolean readable) { }
    public static void setWritable(Connection con, boolean writable) { }
    public static long getUsedSize(Connection con) { return 0; }
    public static long getTotalSize(Connection con) { return 0; }
    public static long getFreeSize(Connection con) { return 0; }
    public static boolean canRead(Connection con) { return true; }
    public static boolean canWrite(Connection con) { return true; }
    public static boolean isDirectory(Connection con) { return succeeds("CWD " + path(con)); }
    public static boolean exists(Connection con) throws IOException { return succeeds((path(con).endsWith("/") ? "CWD " : "SIZE ") + path(con)); }
    public static boolean rename(Connection con, String newName) throws IOException {
        command("RNFR " + path(con), '3');
        command("RNTO " + KeyUtil.getParentPath(path(con)) + newName, '2');
        return true;
    }
    /** Deletes the file (DELE) or empty folder (RMD). */
    public static boolean deleteFile(Connection con) throws IOException { command((path(con).endsWith("/") ? "RMD " : "DELE ") + path(con), '2'); return true; }
    public static boolean deleteTree(String path, ProgressListener listener, boolean[] cancelled) { return FileBackendLocal.deleteTree(path, listener, cancelled); }
    public static boolean isLocked(Connection con) { return false; }
    public static void makeDirectory(Connection con) throws IOException { command("MKD " + path(con), '2'); }
    public static long getDirectorySize(Connection con, boolean includeHidden) throws IOException { return 0; }

    /** MDTM's time (YYYYMMDDhhmmss, UTC) in milliseconds; 0 where the server gives none. */
    public static long lastModified(Connection con) {
        try {
            String t = command("MDTM " + path(con), '2').substring(4);
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
            for (int i = 0; i < 6; i++) c.set(fields[i], Integer.parseInt(t.substring(i == 0 ? 0 : 2 + 2 * i, 4 + 2 * i)) - (i == 1 ? 1 : 0));
            c.set(Calendar.MILLISECOND, 0);
            return c.getTime().getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPath(Connection con) { return path(con); }
}
