package app.core;

import javax.microedition.io.Connector;

/**
 * Reads the duration of an MP4 or 3GP file from its mvhd box: walks the boxes, seeking past
 * each one, into moov and to its mvhd.
 */
public final class MediaProbe {
    private FileHandler file;
    private PositionedInputStream in;
    private long timescale, duration;

    public final void load(String path) throws Exception {
        file = new FileHandler();
        file.openWithMode(path, Connector.READ);
        in = new PositionedInputStream(file);
        byte[] b = new byte[12];
        for (int start = 0; in.read(b, 0, 8) == 8; start = in.position) {
            long size = number(b, 0, 4);
            String type = new String(b, 4, 4);
            if (size == 1 && in.read(b, 0, 8) == 8) size = number(b, 0, 8);
            if (type.equals("mvhd")) {
                in.read(b, 0, 4);
                // version 1 has 64-bit creation, modification and duration fields
                int n = b[0] == 1 ? 8 : 4;
                in.skipBytes(2 * n);
                in.read(b, 0, 4 + n);
                timescale = number(b, 0, 4);
                duration = number(b, 4, n);
                return;
            }
            if (size == 0) break; // the last box, to the end of the file
            if (!type.equals("moov")) in.seek(start + (int) size);
        }
        throw new Exception("No moov");
    }

    private static long number(byte[] b, int off, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) v = v << 8 | (b[off + i] & 0xff);
        return v;
    }

    /** The duration in microseconds. */
    public final long getDuration() {
        return duration * 1000000L / timescale;
    }

    public final void release() {
        if (in != null) in.close();
        if (file != null) file.close();
    }
}
