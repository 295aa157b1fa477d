/*
 * Holds a string and its UTF-8 bytes with each backslash turned into a forward slash, keeping
 * text, content and length consistent.
 */
package app.classfile;

import java.io.UnsupportedEncodingException;

public final class Utf8Entry {

    private byte[] content;
    private byte cache[] = null;
    public byte bytes[] = null;
    public int tag;
    public int nameIndex;
    public int typeIndex;
    public int classIndex;
    public int flags;
    public int length;
    public int extra;
    public short attributeCount;
    public String text;

    public Utf8Entry(String s) throws UnsupportedEncodingException {
        content = null;
        // A null string leaves text and content null and length zero, so toString and getContent
        // then return null.
        if (s == null) {
            return;
        }
        text = s.replace('\\', '/');
        // length counts encoded bytes, not characters, so "é" gives 2.
        content = text.getBytes("UTF-8");
        length = content.length;
    }

    public final void setContent(byte[] data) throws UnsupportedEncodingException {
        // turn backslashes into forward slashes
        for (int i = 0; i < data.length; i++) {
            // The caller's array is changed in place and kept as content, so later caller writes
            // to it show here.
            if (data[i] == 92) {
                data[i] = 47;
            }
        }

        length = data.length;
        content = data;
        text = new String(data, "UTF-8");
    }

    public final byte[] getContent() {
        return content;
    }

    public final String toString() {
        return text;
    }
}
