/*
 * Checks two constant pool entry classes. InterfaceMethodEntry.write must emit tag 11 followed by
 * two big-endian 16-bit indices, and Utf8Entry must turn backslashes into slashes, both in its
 * constructor and in setContent.
 */
package app.classfile;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Checks the constant pool entries.
 */
public class ClassfileTest {

    @Test
    public void interfaceMethodEntryWritesTagAndIndices() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new InterfaceMethodEntry(3, 0x1234).write(new DataOutputStream(bytes));
        // 3 becomes the bytes 0, 3 and 0x1234 becomes 0x12, 0x34.
        assertArrayEquals(new byte[] {11, 0, 3, 0x12, 0x34}, bytes.toByteArray());
    }

    @Test
    public void utf8EntryTurnsBackslashesIntoSlashes() throws Exception {
        assertEquals("a/b/C", new Utf8Entry("a\\b\\C").text);
        Utf8Entry e = new Utf8Entry(null);
        e.setContent("x\\y".getBytes());
        assertEquals("x/y", e.toString());
    }
}
