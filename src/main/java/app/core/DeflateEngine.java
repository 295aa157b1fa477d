/*
 * Compresses bytes into deflate blocks written to a BitBuffer. Callers reset, setLevel, then hand
 * input with setInput, which also feeds the Adler-32 sum, and call deflate until it returns false;
 * needsInput turns true once the handed slice has been copied into the window. Each deflate call
 * tops up a 16 KB sliding window and then codes at most BLOCK bytes as one block: a stored block
 * at level 0, otherwise a fixed Huffman block of literals and LZ77 matches found through 12-bit
 * hash chains in head and prev. The block coded with finish set, once all input is in the window,
 * is marked final, and deflate does nothing after it.
 */
package app.core;

/**
 * The deflate compressor: stored blocks at level 0, otherwise LZ77 matches in fixed Huffman blocks.
 */
public final class DeflateEngine {
    private static final int WSIZE = 8192;
    // bytes kept ahead of the coding position so that a full-length match can be found
    private static final int LOOKAHEAD = 262;
    // input bytes per block, so that one block always fits in an empty 4096-byte BitBuffer
    private static final int BLOCK = 2048;
    /**
     * Base lengths of length codes 257 to 285; a length uses the largest base not above it,
     * followed by LEN_EXTRA extra bits holding the rest.
     */
    private static final int[] LEN_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
        35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] LEN_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
        3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
    /**
     * Base distances of distance codes 0 to 29; a distance uses the largest base not above it,
     * followed by DIST_EXTRA extra bits.
     */
    private static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
        257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
        7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};

    // 2 codes literals only
    int strategy;
    private int level;
    private int maxChain;
    private BitBuffer out;
    private Adler32Checksum adler = new Adler32Checksum();
    private byte[] input;
    private int inPos;
    private int inEnd;
    /**
     * Two halves of WSIZE: matches reach back into the lower half, and fillWindow moves the upper
     * half down when coding nears the end.
     */
    private byte[] window = new byte[2 * WSIZE];
    /**
     * Latest window position for each 12-bit hash, -1 for none; prev links each position to the
     * previous one with the same hash.
     */
    private int[] head = new int[4096];
    private int[] prev = new int[2 * WSIZE];
    // next window byte to code, and end of the filled window
    private int start;
    private int end;
    private int matchDist;
    private boolean done;

    public DeflateEngine(BitBuffer out) {
        this.out = out;
    }

    public final void reset() {
        inPos = inEnd = start = end = 0;
        done = false;
        for (int i = 0; i < head.length; i++) {
            head[i] = -1;
        }
        adler.reset();
    }

    public final void setLevel(int level) {
        this.level = level;
        // Hash-chain steps tried per match: level 1 gives 4, level 6 gives 128.
        maxChain = 2 << level;
    }

    public final boolean needsInput() {
        return inPos >= inEnd;
    }

    public final void setInput(byte[] b, int off, int len) {
        input = b;
        inPos = off;
        inEnd = off + len;
        adler.update(b, off, len);
    }

    public final int getAdler() {
        return (int) adler.getValue();
    }

    public final void resetAdler() {
        adler.reset();
    }

    // Codes one block; false when nothing can be done until more input comes (or all is done).
    public final boolean deflate(boolean flush, boolean finish) {
        if (done) {
            return false;
        }
        fillWindow();
        // last means all handed input is already in the window and the caller asks for a flush or
        // finish, so the lookahead rule no longer applies.
        boolean last = inPos >= inEnd && (flush || finish);
        // Without last, more than LOOKAHEAD bytes must wait so a match can run its full 258 bytes;
        // with finish and an empty window an empty final block is still written.
        if (last ? end == start && !finish : end - start <= LOOKAHEAD) {
            return false;
        }
        // Final only when everything left fits in this block.
        boolean fin = finish && last && end - start <= BLOCK;
        if (level == 0) {
            int n = Math.min(end - start, BLOCK);
            // Stored header: BFINAL bit and type 00, then byte alignment, LEN and its complement
            // NLEN, then the raw bytes.
            out.writeBits(fin ? 1 : 0, 3);
            out.flushBits();
            out.writeShort(n);
            out.writeShort(~n);
            out.writeBytes(window, start, n);
            start += n;
        } else {
            // Written low bit first, 3 is BFINAL 1 with type 01 (fixed Huffman), and 2 is the same
            // type without BFINAL.
            out.writeBits(fin ? 3 : 2, 3);
            int blockEnd = start + BLOCK;
            // Stops after BLOCK input bytes, or when LOOKAHEAD bytes remain and more input may
            // follow; a match may run past blockEnd.
            while (start < end && start < blockEnd && (last || end - start > LOOKAHEAD)) {
                int len = strategy == 2 ? 0 : findMatch();
                if (len > 0) {
                    // Example: length 20 stops at c = 12 (base 19), giving symbol 269 and extra
                    // value 1 in 2 bits.
                    int c = 28;
                    while (LEN_BASE[c] > len) {
                        c--;
                    }
                    writeCode(257 + c);
                    out.writeBits(len - LEN_BASE[c], LEN_EXTRA[c]);
                    // Example: distance 100 stops at d = 13 (base 97), giving extra value 3 in 6
                    // bits.
                    int d = 29;
                    while (DIST_BASE[d] > matchDist) {
                        d--;
                    }
                    out.writeBits(HuffmanTable.reverse(d, 5), 5);
                    out.writeBits(matchDist - DIST_BASE[d], DIST_EXTRA[d]);
                    // Every covered byte enters the hash chains so that later matches can point
                    // into this one.
                    while (len-- > 0) {
                        insert(start++);
                    }
                } else {
                    writeCode(window[start] & 0xff);
                    insert(start++);
                }
            }
            writeCode(256);
        }
        done = fin;
        return true;
    }

    private void fillWindow() {
        // Sliding drops WSIZE bytes: positions below WSIZE become -1 and the rest shift down, so
        // chains stay within the window.
        if (start >= 2 * WSIZE - LOOKAHEAD) {
            System.arraycopy(window, WSIZE, window, 0, end - WSIZE);
            start -= WSIZE;
            end -= WSIZE;
            for (int i = 0; i < head.length; i++) {
                head[i] = head[i] >= WSIZE ? head[i] - WSIZE : -1;
            }
            for (int i = 0; i < WSIZE; i++) {
                prev[i] = prev[i + WSIZE] >= WSIZE ? prev[i + WSIZE] - WSIZE : -1;
            }
        }
        // Copies only as much as fits; the rest stays in input until a later call.
        int n = Math.min(inEnd - inPos, window.length - end);
        if (n > 0) {
            System.arraycopy(input, inPos, window, end, n);
            inPos += n;
            end += n;
        }
    }

    private int hash(int p) {
        return ((window[p] & 0xff) << 8 ^ (window[p + 1] & 0xff) << 4 ^ (window[p + 2] & 0xff)) & 0xfff;
    }

    private void insert(int p) {
        // Hashing reads three bytes, so the last two filled positions are not inserted.
        if (p + 2 < end) {
            int h = hash(p);
            prev[p] = head[h];
            head[h] = p;
        }
    }

    // Length of the longest earlier match at start (0 if under 3), its distance in matchDist.
    private int findMatch() {
        int max = Math.min(258, end - start);
        if (max < 3) {
            return 0;
        }
        // Starting at 2 means only matches of 3 or more bytes are taken.
        int best = 2;
        int cur = head[hash(start)];
        for (int chain = maxChain; cur >= 0 && chain > 0; chain--) {
            // Checks the byte at the current best length first, skipping candidates that cannot
            // beat it.
            if (window[cur + best] == window[start + best]) {
                int n = 0;
                while (n < max && window[cur + n] == window[start + n]) {
                    n++;
                }
                if (n > best) {
                    best = n;
                    matchDist = start - cur;
                    if (n == max) {
                        break;
                    }
                }
            }
            cur = prev[cur];
        }
        return best > 2 ? best : 0;
    }

    private void writeCode(int symbol) {
        out.writeBits(HuffmanTable.codes[symbol], HuffmanTable.lengths[symbol]);
    }
}
