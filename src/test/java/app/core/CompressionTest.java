/*
 * Tests the compression classes against java.util.zip. ZlibDeflater output must inflate back at
 * levels 0, 1, 6 and 9, with and without the zlib wrapper. Inflater and HuffmanTable must decode a
 * dynamic block header that arrives in two slices. HuffmanTable must reject an over-subscribed set
 * of lengths. Crc32 and Adler32Checksum must match CRC32 and Adler32, and BitBuffer must pack bits
 * lowest first. Fixed seeds give the same bytes on every run.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.junit.Test;

/**
 * Checks the deflate, the dynamic header decoding and the checksums against java.util.zip.
 */
public class CompressionTest {

    /**
     * A fixed seed gives a repetitive text that compresses well and is exactly n bytes long, cut
     * from the joined words.
     */
    private static byte[] text(int n) {
        String[] words = {"file ", "folder ", "copy ", "move ", "delete ", "phone ", "memory ", "card "};
        Random r = new Random(2);
        StringBuffer s = new StringBuffer();
        while (s.length() < n) {
            s.append(words[r.nextInt(words.length)]);
        }
        return s.toString().substring(0, n).getBytes();
    }

    private static byte[] deflate(ZlibDeflater d, byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1000];
        // Feeds the input in slices of 7000 bytes and drains output until the deflater needs input
        // again, so several setInput calls are exercised; 20000 bytes give slices of 7000, 7000
        // and 6000.
        for (int off = 0; off < in.length; off += 7000) {
            d.setInput(in, off, Math.min(7000, in.length - off));
            while (!d.needsInput()) {
                out.write(buf, 0, d.deflate(buf));
            }
        }
        // After finish, deflate is called until isFinished so that the last block, and the trailer
        // when wrapped, are written out.
        d.finish();
        while (!d.isFinished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        return out.toByteArray();
    }

    @Test
    public void deflatedDataInflatesBack() throws Exception {
        byte[] random = new byte[30000];
        new Random(1).nextBytes(random);
        byte[][] inputs = {text(20000), random};
        int[] levels = {0, 1, 6, 9};
        // k / 8 picks the input (0..7 text, 8..15 random), k / 2 % 4 the level and the low bit
        // noWrap; for example, k = 5 means text at level 6 with no wrapper.
        for (int k = 0; k < 16; k++) {
            byte[] in = inputs[k / 8];
            boolean noWrap = (k & 1) != 0;
            byte[] z = deflate(new ZlibDeflater(levels[k / 2 % 4], noWrap), in);
            java.util.zip.Inflater inf = new java.util.zip.Inflater(noWrap);
            inf.setInput(z);
            // One spare byte lets the test see that inflate returns exactly in.length and nothing
            // more.
            byte[] back = new byte[in.length + 1];
            assertEquals(in.length, inf.inflate(back));
            assertTrue(inf.finished());
            assertArrayEquals(in, java.util.Arrays.copyOf(back, in.length));
            // Only text at a level above 0 must shrink below a third: k 2..7 use levels 1, 6 and
            // 9, while k 0 and 1 use level 0, which stores the data.
            if (k < 8 && k > 1) {
                assertTrue(z.length < in.length / 3);
            }
        }
    }

    @Test
    public void decodesDynamicHeaderArrivingInTwoParts() throws Exception {
        byte[] in = text(3000);
        byte[] head = "#01234567890123456789".getBytes();
        // The second 0123456789 repeats the first at distance 10, so after 11 literals ('#' and
        // ten digits) comes length code 264 (length 10, no extra bits) and distance code 6, whose
        // range 9..12 leaves extra bits of 1.
        System.arraycopy(head, 0, in, 0, 21);
        Deflater d = new Deflater(9, true);
        d.setInput(in);
        d.finish();
        byte[] z = new byte[4000];
        int n = d.deflate(z);
        BitReader r = new BitReader();
        r.setInput(z, 0, 5);
        // BFINAL 1 and BTYPE 2 (dynamic), read lowest bit first, give 1 + 2 * 2 = 5.
        assertEquals(5, r.peekBits(3));
        r.skipBits(3);
        Inflater inf = new Inflater();
        // With only five bytes the header is incomplete, so inflate returns false and has to
        // resume once the rest is set.
        assertFalse(inf.inflate(r));
        r.setInput(z, 5, n - 5);
        assertTrue(inf.inflate(r));
        HuffmanTable lit = inf.getLiterals();
        for (int i = 0; i < 11; i++) {
            assertEquals(head[i], lit.decode(r));
        }
        assertEquals(264, lit.decode(r));
        assertEquals(6, inf.getDistances().decode(r));
        assertEquals(1, r.peekBits(2));
    }

    @Test(expected = InflateException.class)
    public void overFullLengthsThrow() throws Exception {
        // Lengths 1, 2 and 1 ask for two 1-bit codes and one 2-bit code, which is 1/2 + 1/4 + 1/2
        // = 1.25 of the code space.
        new HuffmanTable(new byte[] {1, 2, 1});
    }

    @Test
    public void checksumsAgreeWithJavaUtilZip() {
        byte[] b = new byte[5000];
        new Random(3).nextBytes(b);
        CRC32 crc = new CRC32();
        crc.update(b, 100, 4500);
        // Crc32 is given 100 and 4600 while CRC32 gets offset 100 and length 4500, and the two
        // must agree, so Crc32.update takes an end index; it also returns the checksum for
        // chaining.
        assertEquals((int) crc.getValue(), new Crc32().update(b, 100, 4600).getValue());
        Adler32 adler = new Adler32();
        adler.update(b, 100, 4500);
        Adler32Checksum mine = new Adler32Checksum();
        mine.update(b, 100, 4500);
        assertEquals(adler.getValue(), mine.getValue());
    }

    @Test
    public void bitBufferPacksLowestFirstAndRewinds() {
        BitBuffer bb = new BitBuffer(8);
        // 5 in 3 bits, then the low 5 bits of 0x1ff, make 0xfd; the other 4 bits of 0x1ff with 1
        // in 4 bits make 0x1f; 3 in 2 bits, padded by flushBits, makes 3.
        bb.writeBits(5, 3);
        bb.writeBits(0x1ff, 9);
        bb.writeBits(1, 4);
        bb.writeBits(3, 2);
        bb.flushBits();
        byte[] out = new byte[4];
        // 18 bits fill three bytes, so the second read of two returns only the one that is left.
        assertEquals(2, bb.readBytes(out, 0, 2));
        assertEquals(1, bb.readBytes(out, 2, 2));
        assertArrayEquals(new byte[] {(byte) 0xfd, 0x1f, 3, 0}, out);
        assertTrue(bb.isEmpty());
    }
}
