package app.core;

/**
 * Reads bits lowest first from bytes handed to it part by part.
 */
public final class BitReader {
    private byte[] data;
    private int pos;
    private int end;
    private int bits;
    private int bitCount;

    public final void setInput(byte[] b, int off, int len) {
        data = b;
        pos = off;
        end = off + len;
    }

    // Gives the next n bits, or -1 while fewer are there; the bytes read so far are kept.
    public final int peekBits(int n) {
        while (bitCount < n && pos < end) {
            bits |= (data[pos++] & 0xff) << bitCount;
            bitCount += 8;
        }
        if (bitCount < n) {
            return -1;
        }
        return bits & ((1 << n) - 1);
    }

    public final void skipBits(int n) {
        bits >>>= n;
        bitCount -= n;
    }
}
