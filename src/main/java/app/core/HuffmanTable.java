/*
 * Builds canonical Huffman decoders from per-symbol code lengths, decodes symbols bit by bit, and
 * at class load fills the fixed deflate literal/length code. Decoding compares the code read so
 * far with the first code of each length from 1 to 15.
 */
package app.core;

/**
 * Canonical Huffman code built from code lengths; also holds the fixed literal/length code.
 */
public final class HuffmanTable {
    // fixed literal/length codes, bit-reversed for BitBuffer, and their lengths
    public static short[] codes;
    public static byte[] lengths;

    static {
        cinitclone();
    }

    private final int[] counts = new int[16];
    private final short[] symbols;

    public HuffmanTable(byte[] bitLengths) throws InflateException {
        int[] offsets = new int[16];
        for (int i = 0; i < bitLengths.length; i++) {
            // Lengths must be 0 to 15. Example: lengths {2,1,3,3} give counts 1, 1, 2 and symbols
            // [1, 0, 2, 3].
            counts[bitLengths[i]]++;
        }
        int left = 1;
        for (int len = 1; len < 16; len++) {
            // Below zero, the lengths ask for more codes than fit.
            left = (left << 1) - counts[len];
            if (left < 0) {
                throw new InflateException();
            }
            if (len < 15) {
                offsets[len + 1] = offsets[len] + counts[len];
            }
        }
        symbols = new short[bitLengths.length];
        for (int i = 0; i < bitLengths.length; i++) {
            if (bitLengths[i] != 0) {
                symbols[offsets[bitLengths[i]]++] = (short) i;
            }
        }
    }

    // Gives the next symbol, or -1 (reading nothing) while its bits are missing.
    public final int decode(BitReader reader) throws InflateException {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len < 16; len++) {
            int bits = reader.peekBits(len);
            if (bits < 0) {
                return -1;
            }
            // Appends the len-th bit read; nothing is consumed until a symbol matches.
            code |= (bits >>> (len - 1)) & 1;
            int count = counts[len];
            if (code - first < count) {
                reader.skipBits(len);
                return symbols[index + code - first];
            }
            index += count;
            first = (first + count) << 1;
            code <<= 1;
        }
        throw new InflateException();
    }

    static int reverse(int code, int len) {
        int r = 0;
        while (len-- > 0) {
            r = (r << 1) | (code & 1);
            code >>= 1;
        }
        return r;
    }

    public static void cinitclone() {
        lengths = new byte[288];
        codes = new short[288];
        int[] next = new int[10];
        for (int i = 0; i < 288; i++) {
            // Symbols 0-143 get 8 bits, 144-255 get 9, 256-279 get 7 and 280-287 get 8.
            lengths[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
            next[lengths[i]]++;
        }
        int code = 0;
        for (int len = 1; len < 10; len++) {
            int n = next[len];
            next[len] = code;
            // First code per length: length 7 starts at 0, length 8 at (0+24)<<1 = 48, and length
            // 9 at (48+152)<<1 = 400.
            code = (code + n) << 1;
        }
        for (int i = 0; i < 288; i++) {
            // Reversed because the reader takes bits low bit first.
            codes[i] = (short) reverse(next[lengths[i]]++, lengths[i]);
        }
    }
}
