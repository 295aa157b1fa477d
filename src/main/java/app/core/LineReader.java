/*
 * Reads lines from an InputStream one byte at a time and ends a line at "\n", "\r" or "\r\n".
 * After a lone "\r", the extra byte already read is kept in a one-character pushback for the next
 * call.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class LineReader {
    public InputStream input;
    private char pushedBack;
    private boolean hasPushedBack = false;

    public LineReader(InputStream in) { this.input = in; }

    public final void close() throws IOException { this.input.close(); }

    private int readByte() throws IOException {
        if (this.hasPushedBack == true) {
            this.hasPushedBack = false;
            return this.pushedBack;
        }
        return this.input.read();
    }

    public final String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        // At end of stream it returns what was gathered, so repeated calls give empty strings.
        // Each byte becomes one char without charset decoding.
        while ((c = readByte()) != '\n' && c != '\r' && c != -1) {
            sb.append((char) c);
        }
        if (c == '\r') {
            int nextByte = readByte();
            if (nextByte != '\n' && nextByte != -1) {
                // keep the first character of the next line for the following call
                this.pushedBack = (char) nextByte;
                this.hasPushedBack = true;
            }
        }
        return sb.toString();
    }
}
