package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;

public final class FileHandler {
    /**
     * Shared by every instance, so changing it while a connection is open sends later calls to a
     * backend other than the one that created the connection.
     */
    public static byte storageType;
    /**
     * Null until an open call succeeds, and set back to null by close; the other instance methods
     * pass it straight to the backend.
     */
    public Connection connection = null;

    static { Static.regClass(18); storageType = MiniCommander.fileApiType; }

    /**
     * Returns true or throws, never false. An IOException follows whenever the field is still null
     * after the switch, for instance when the chosen backend returned null.
     */
    public final boolean open(String path) throws IOException {
        if (!path.startsWith("file://")) {
            path = "file://" + path;
        }
        switch (storageType) {
            case 0: this.connection = DocumentsUtil.open(path); break;
            case 1: this.connection = FileBackendLocal.open(path); break;
            case 2: this.connection = FileUtil.open(path); break;
            case 3: this.connection = FileBackendRemote.open(path); break;
        }
        if (this.connection == null) throw new IOException("Open error");
        return true;
    }

    /**
     * Same flow as open, with mode forwarded unchanged to the backend's openWithMode.
     */
    public final boolean openWithMode(String path, int mode) throws IOException {
        if (!path.startsWith("file://")) {
            path = "file://" + path;
        }
        switch (storageType) {
            case 0: this.connection = DocumentsUtil.openWithMode(path, mode); break;
            case 1: this.connection = FileBackendLocal.openWithMode(path, mode); break;
            case 2: this.connection = FileUtil.openWithMode(path, mode); break;
            case 3: this.connection = FileBackendRemote.openWithMode(path, mode); break;
        }
        if (this.connection == null) throw new IOException("Open error");
        return true;
    }

    /**
     * Size of the open file as the backend reports it; backend 2 goes through FileUtil.fileSize.
     * Unlike the boolean and size queries below, an unknown storageType raises IOException here.
     */
    public final long getSize() throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.getSize(this.connection);
            case 1: return FileBackendLocal.getSize(this.connection);
            case 2: return FileUtil.fileSize(this.connection);
            case 3: return FileBackendRemote.getSize(this.connection);
            default: throw new IOException("Unknown file connection");
        }
    }

    /**
     * Data stream for reading the open file; an unknown storageType throws rather than returning
     * null.
     */
    public final DataInputStream openInputStream() throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.openInputStream(this.connection);
            case 1: return FileBackendLocal.openInputStream(this.connection);
            case 2: return FileUtil.openDataInputStream(this.connection);
            case 3: return FileBackendRemote.openInputStream(this.connection);
            default: throw new IOException("Unknown file connection");
        }
    }

    /**
     * Writing counterpart of openInputStream, with the same behavior for an unknown storageType.
     */
    public final DataOutputStream openOutputStream() throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.openOutputStream(this.connection);
            case 1: return FileBackendLocal.openOutputStream(this.connection);
            case 2: return FileUtil.openDataOutputStream(this.connection);
            case 3: return FileBackendRemote.openOutputStream(this.connection);
            default: throw new IOException("Unknown file connection");
        }
    }

    /**
     * The field is cleared even for an unknown storageType, where no backend is called, so the
     * object can be reused with another open, as ToneDbResetForm does.
     */
    public final void close() {
        switch (storageType) {
            case 0: DocumentsUtil.close(this.connection); break;
            case 1: FileBackendLocal.close(this.connection); break;
            case 2: FileUtil.closeConnection(this.connection); break;
            case 3: FileBackendRemote.close(this.connection); break;
        }
        this.connection = null;
    }

    /**
     * Static, so it needs no open connection; returns an empty array for an unknown storageType.
     */
    public static String[] listRoots() {
        switch (storageType) {
            case 0: return DocumentsUtil.listRoots();
            case 1: return FileBackendLocal.listRoots();
            case 2: return FileUtil.listRoots();
            case 3: return FileBackendRemote.listRoots();
            default: return new String[0];
        }
    }

    /**
     * Arguments reach the backends differently. Backends 1 and 3 get filter and includeHidden, and
     * backend 2 gets the current path from getPath plus includeHidden but no filter. Backend 0
     * gets only the connection, so it sees neither.
     */
    public final String[] list(String filter, boolean includeHidden) throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.list(this.connection);
            case 1: return FileBackendLocal.list(this.connection, filter, includeHidden);
            case 2: return FileUtil.listChildren(this.connection, getPath(), includeHidden);
            case 3: return FileBackendRemote.list(this.connection, filter, includeHidden);
            default: throw new IOException("Unknown file connection");
        }
    }

    /**
     * Only backend 0 adds entries to target; for every other storageType the vector is left as it
     * was.
     */
    public static void collectRoots(Vector target, String filter) {
        switch (storageType) {
            case 0: DocumentsUtil.collectRoots(target, filter); break;
        }
    }

    /**
     * Boolean queries like this one return false for an unknown storageType instead of throwing.
     */
    public final boolean isHidden() {
        switch (storageType) {
            case 0: return DocumentsUtil.isHidden(this.connection);
            case 1: return FileBackendLocal.isHidden(this.connection);
            case 2: return FileUtil.isHidden(this.connection);
            case 3: return FileBackendRemote.isHidden(this.connection);
            default: return false;
        }
    }

    /**
     * Plain InputStream variant; it returns null for an unknown storageType, so callers must check
     * before reading.
     */
    public final InputStream openStream() throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.openStream(this.connection);
            case 1: return FileBackendLocal.openStream(this.connection);
            case 2: return FileUtil.openInputStream(this.connection);
            case 3: return FileBackendRemote.openStream(this.connection);
            default: return null;
        }
    }

    /**
     * The attribute setters do nothing at all for an unknown storageType.
     */
    public final void setHidden(boolean hidden) throws IOException {
        switch (storageType) {
            case 0: DocumentsUtil.setHidden(this.connection, hidden); break;
            case 1: FileBackendLocal.setHidden(this.connection, hidden); break;
            case 2: FileUtil.setHidden(this.connection, hidden); break;
            case 3: FileBackendRemote.setHidden(this.connection, hidden); break;
        }
    }

    public final void setReadable(boolean readable) throws IOException {
        switch (storageType) {
            case 0: DocumentsUtil.setReadable(this.connection, readable); break;
            case 1: FileBackendLocal.setReadable(this.connection, readable); break;
            case 2: FileUtil.setReadable(this.connection, readable); break;
            case 3: FileBackendRemote.setReadable(this.connection, readable); break;
        }
    }

    public final void setWritable(boolean writable) throws IOException {
        switch (storageType) {
            case 0: DocumentsUtil.setWritable(this.connection, writable); break;
            case 1: FileBackendLocal.setWritable(this.connection, writable); break;
            case 2: FileUtil.setWritable(this.connection, writable); break;
            case 3: FileBackendRemote.setWritable(this.connection, writable); break;
        }
    }

    /**
     * Size queries return 0 for an unknown storageType, which callers cannot tell apart from a
     * real zero.
     */
    public final long getUsedSize() {
        switch (storageType) {
            case 0: return DocumentsUtil.getUsedSize(this.connection);
            case 1: return FileBackendLocal.getUsedSize(this.connection);
            case 2: return FileUtil.usedSize(this.connection);
            case 3: return FileBackendRemote.getUsedSize(this.connection);
            default: return 0;
        }
    }

    public final long getTotalSize() {
        switch (storageType) {
            case 0: return DocumentsUtil.getTotalSize(this.connection);
            case 1: return FileBackendLocal.getTotalSize(this.connection);
            case 2: return FileUtil.totalSize(this.connection);
            case 3: return FileBackendRemote.getTotalSize(this.connection);
            default: return 0;
        }
    }

    public final long getFreeSize() {
        switch (storageType) {
            case 0: return DocumentsUtil.getFreeSize(this.connection);
            case 1: return FileBackendLocal.getFreeSize(this.connection);
            case 2: return FileUtil.availableSize(this.connection);
            case 3: return FileBackendRemote.getFreeSize(this.connection);
            default: return 0;
        }
    }

    public final boolean canRead() {
        switch (storageType) {
            case 0: return DocumentsUtil.canRead(this.connection);
            case 1: return FileBackendLocal.canRead(this.connection);
            case 2: return FileUtil.canRead(this.connection);
            case 3: return FileBackendRemote.canRead(this.connection);
            default: return false;
        }
    }

    public final boolean canWrite() {
        switch (storageType) {
            case 0: return DocumentsUtil.canWrite(this.connection);
            case 1: return FileBackendLocal.canWrite(this.connection);
            case 2: return FileUtil.canWrite(this.connection);
            case 3: return FileBackendRemote.canWrite(this.connection);
            default: return false;
        }
    }

    public final boolean isDirectory() {
        switch (storageType) {
            case 0: return DocumentsUtil.isDirectory(this.connection);
            case 1: return FileBackendLocal.isDirectory(this.connection);
            case 2: return FileUtil.isDirectory(this.connection);
            case 3: return FileBackendRemote.isDirectory(this.connection);
            default: return false;
        }
    }

    /**
     * Declares IOException, but the default case returns false rather than throwing.
     */
    public final boolean exists() throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.exists(this.connection);
            case 1: return FileBackendLocal.exists(this.connection);
            case 2: return FileUtil.exists(this.connection);
            case 3: return FileBackendRemote.exists(this.connection);
            default: return false;
        }
    }

    /**
     * Convenience form that discards any error message.
     */
    public final boolean renameTo(String newName) { return rename(newName, null); }

    /**
     * Returns true only when the backend reports success; on an exception, its message goes into
     * outError[0].
     */
    public final boolean rename(String newName, String[] outError) {
        boolean caseChanged = false;
        // caseChanged is set when the parent paths of the current and new names differ after
        // lowercasing and the current path is a file; a trailing "/" on getPath exempts
        // directories. For example, parents "/e/docs/" and "/E/Docs/" compare equal, so the flag
        // stays false.
        if (!KeyUtil.getParentPath(getPath()).toLowerCase().equals(KeyUtil.getParentPath(newName).toLowerCase()) && !getPath().endsWith("/")) {
            caseChanged = true;
        }
        String destPath;
        try {
            switch (storageType) {
                case 0: return DocumentsUtil.rename(this.connection, "file://" + newName);
                // Backends 1 to 3 refuse a move to another parent and are given only a name:
                // KeyUtil.getFileName for files, or KeyUtil.getDirectoryName plus a trailing "/"
                // for directories.
                case 1: if (caseChanged) return false;
                    if (!getPath().endsWith("/")) { destPath = KeyUtil.getFileName(newName);
                    } else { destPath = KeyUtil.getDirectoryName(newName) + "/"; }
                    return FileBackendLocal.rename(this.connection, destPath);
                case 2: if (caseChanged) return false;
                    if (!getPath().endsWith("/")) { destPath = KeyUtil.getFileName(newName);
                    } else { destPath = KeyUtil.getDirectoryName(newName) + "/"; }
                    return FileUtil.rename(this.connection, destPath);
                case 3: if (caseChanged) return false;
                    if (!getPath().endsWith("/")) { destPath = KeyUtil.getFileName(newName);
                    } else { destPath = KeyUtil.getDirectoryName(newName) + "/"; }
                    return FileBackendRemote.rename(this.connection, destPath);
            }
            // Reached only for an unknown storageType.
            return false;
        } catch (Exception ex) {
            // The message is reported only when the caller passed a non-empty array; otherwise it
            // is dropped.
            if (outError != null && outError.length > 0) { outError[0] = ex.getMessage(); }
            return false;
        }
    }

    /**
     * Acts on the open connection; the caller still calls close afterwards.
     */
    public final boolean deleteFile() throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.deleteFile(this.connection);
            case 1: return FileBackendLocal.deleteFile(this.connection);
            case 2: return FileUtil.deleteFile(this.connection);
            case 3: return FileBackendRemote.deleteFile(this.connection);
            default: return false;
        }
    }

    /**
     * Static and path-based: works on sourcePath without an open connection and forwards listener
     * and cancelled unchanged to the backend's deleteTree.
     */
    public static boolean deleteTree(String sourcePath, ProgressListener listener, boolean[] cancelled) {
        switch (storageType) {
            case 0: return DocumentsUtil.deleteTree(sourcePath, listener, cancelled);
            case 1: return FileBackendLocal.deleteTree(sourcePath, listener, cancelled);
            case 2: return FileUtil.deleteTree(sourcePath, listener, cancelled);
            case 3: return FileBackendRemote.deleteTree(sourcePath, listener, cancelled);
            default: return false;
        }
    }

    public final boolean isLocked() {
        switch (storageType) {
            case 0: return DocumentsUtil.isLocked(this.connection);
            case 1: return FileBackendLocal.isLocked(this.connection);
            case 2: return FileUtil.isLocked(this.connection);
            case 3: return FileBackendRemote.isLocked(this.connection);
            default: return false;
        }
    }

    /**
     * Backend 0 is called with no arguments, so it does not receive this object's connection.
     */
    public final void makeDirectory() throws IOException {
        switch (storageType) {
            case 0: DocumentsUtil.makeDirectory(); break;
            case 1: FileBackendLocal.makeDirectory(this.connection); break;
            case 2: FileUtil.makeDirectory(this.connection); break;
            case 3: FileBackendRemote.makeDirectory(this.connection); break;
        }
    }

    /**
     * includeHidden is forwarded to the backend; an unknown storageType throws instead of
     * returning 0.
     */
    public final long getDirectorySize(boolean includeHidden) throws IOException {
        switch (storageType) {
            case 0: return DocumentsUtil.getDirectorySize(this.connection, includeHidden);
            case 1: return FileBackendLocal.getDirectorySize(this.connection, includeHidden);
            case 2: return FileUtil.directorySize(this.connection, includeHidden);
            case 3: return FileBackendRemote.getDirectorySize(this.connection, includeHidden);
            default: throw new IOException("Unknown file connection");
        }
    }

    /**
     * Returns -1 for an unknown storageType.
     */
    public final long lastModified() {
        switch (storageType) {
            case 0: return DocumentsUtil.lastModified(this.connection);
            case 1: return FileBackendLocal.lastModified(this.connection);
            case 2: return FileUtil.lastModified(this.connection);
            case 3: return FileBackendRemote.lastModified(this.connection);
            default: return -1;
        }
    }

    public final String getPath() {
        String rawPath = null;
        switch (storageType) {
            case 0: rawPath = DocumentsUtil.getPath(this.connection); break;
            case 1: rawPath = FileBackendLocal.getPath(this.connection); break;
            case 2: rawPath = FileUtil.getURL(this.connection); break;
            case 3: rawPath = FileBackendRemote.getPath(this.connection); break;
        }
        if (rawPath != null && rawPath.startsWith("file://")) {
            rawPath = rawPath.substring(7, rawPath.length());
        }
        return rawPath;
    }

    /**
     * Re-reads MiniCommander.fileApiType; this is needed after that value changes, because the
     * static initializer copies it only once.
     */
    public static void initStorageType() { storageType = MiniCommander.fileApiType; }
}
