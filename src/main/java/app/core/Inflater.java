/*
 * Decodes a compressed header that lists the code lengths for two Huffman tables, and resumes
 * across calls when the bit reader runs out of bits. inflate walks a state machine whose counters
 * and partial buffers live in fields, so one instance handles one header and must be called again
 * until it returns true. It first builds the header's own small code-length table, then uses it to
 * decode run-length symbols into outputBuffer. Only after that may getLiterals and getDistances
 * split the buffer into the two tables.
 */
package app.core;

final public class Inflater{
    static {
        Static.regClass(3);
        // Fills the lookup tables that inflate reads, so they are ready before any instance uses
        // them.
        cinitclone();
    }
    // Reads the code-length header step by step; returns false when the reader
    // has too few bits and resumes from the saved state on the next call.
    public final boolean inflate(BitReader bitReader) throws InflateException {
        // Cases fall through on purpose. Each step stores its next state before moving on, so a
        // false return resumes at the step that was short of bits.
        while(true) {
            switch(state) {
                case 0:
                    if((literalCount = bitReader.peekBits(5)) < 0) {
                        return false;
                    } else {
                        // Five bits give 0..31, so literalCount ranges from 257 to 288.
                        literalCount += 257;
                        bitReader.skipBits(5);
                        state = 1;
                    }
                case 1:
                    if((distanceCount = bitReader.peekBits(5)) < 0) {
                        return false;
                    } else {
                        distanceCount++;
                        bitReader.skipBits(5);
                        totalCount = literalCount + distanceCount;
                        outputBuffer = new byte[totalCount];
                        state = 2;
                    }
                case 2:
                    if((codeLengthCount = bitReader.peekBits(4)) < 0) {
                        return false;
                    } else {
                        codeLengthCount += 4;
                        bitReader.skipBits(4);
                        // Nineteen slots; lengths the header does not send stay zero.
                        codeLengths = new byte[19];
                        outPos = 0;
                        state = 3;
                    }
                case 3:
                    while(outPos < codeLengthCount) {
                        int bits;
                        if((bits = bitReader.peekBits(3)) < 0) {
                            return false;
                        } else {
                            bitReader.skipBits(3);
                            // Lengths arrive in codeLengthOrder rather than symbol order; for
                            // example, the first three bits land in slot 16.
                            codeLengths[codeLengthOrder[outPos]] = (byte) bits;
                            outPos++;
                        }
                    }
                    codeLengthTable = new HuffmanTable(codeLengths);
                    codeLengths = null;
                    outPos = 0;
                    state = 4;
                case 4:
                    while(true) {
                        int i;
                        // Masking with ~0xf passes only symbols 0..15, which are plain lengths. A
                        // negative result, meaning too few bits, also fails the test and reaches
                        // the else branch.
                        if(((i = codeLengthTable.decode(bitReader)) & ~0xf) == 0) {
                            outputBuffer[outPos++] = lastByte = (byte) i;
                            if(outPos == totalCount) {
                                return true;
                            }
                        } else {
                            if(i < 0) {
                                return false;
                            }
                            // Symbols 17 and 18 repeat zero, while 16 repeats the previous length,
                            // so 16 is rejected when nothing has been written yet.
                            if(i >= 17) {
                                lastByte = 0;
                            } else if(outPos == 0) {
                                throw new InflateException();
                            }
                            repeatSymbol = i - 16;
                            state = 5;
                            break;
                        }
                    }
                case 5:
                    int extra;
                    if((extra = bitReader.peekBits(repeatExtraBits[repeatSymbol])) < 0) {
                        return false;
                    } else {
                        bitReader.skipBits(repeatExtraBits[repeatSymbol]);
                        // For symbol 18 with seven extra bits worth 127, count is 127 + 11 = 138
                        // zeros; symbol 16 with two bits worth 3 gives 6 copies.
                        int count = extra + repeatBase[repeatSymbol];

                        // Rejects a run that would write past the end of the header's lengths.
                        if(outPos + count > totalCount) {
                            throw new InflateException();
                        }
                        while(count-- > 0) {
                            outputBuffer[outPos++] = lastByte;
                        }
                        if(outPos == totalCount) {
                            return true;
                        }
                        state = 4;
                    }
            }
        }
    }
    /**
     * Valid only after inflate has returned true; takes the first literalCount lengths.
     */
    public final HuffmanTable getLiterals() throws InflateException {
        byte[] lengths = new byte[literalCount];
        System.arraycopy(outputBuffer, 0, lengths, 0, literalCount);
        return new HuffmanTable(lengths);
    }
    public final HuffmanTable getDistances() throws InflateException {
        byte[] lengths = new byte[distanceCount];
        // Distance lengths follow the literal lengths in the same buffer.
        System.arraycopy(outputBuffer, literalCount, lengths, 0, distanceCount);
        return new HuffmanTable(lengths);
    }
    /**
     * Indexed by repeatSymbol, which is the symbol minus 16; gives the smallest run length for
     * each repeat symbol.
     */
    private static int[] repeatBase;
    private static int[] repeatExtraBits;
    private byte[] codeLengths;
    private byte[] outputBuffer;
    private HuffmanTable codeLengthTable;
    private int state;
    private int literalCount;
    private int distanceCount;
    private int codeLengthCount;
    private int totalCount;
    private int repeatSymbol;
    private byte lastByte;
    private int outPos;
    private static int[] codeLengthOrder;

    public static void cinitclone() {
        repeatBase = new int[]{3, 3, 11};
        repeatExtraBits = new int[]{2, 3, 7};
        codeLengthOrder = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
    }
}
