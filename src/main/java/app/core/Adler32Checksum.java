/*
 * Running checksum over byte ranges: s1 sums bytes, s2 sums s1, each reduced modulo 65521, and
 * they are packed with s2 high and s1 low.
 */
package app.core;

public final class Adler32Checksum {
	private int state;

	public Adler32Checksum() {
		reset();
	}

	public final void reset() {
		state = 1;
	}

	public final void update(byte[] data, int inPos, int inLen) {
		int s1 = state & 0xffff;
		int s2 = state >>> 16;
		while (inLen > 0) {
			// Reducing once per chunk keeps the int sums from overflowing.
			int n = 3800;
			if (n > inLen) {
				n = inLen;
			}
			inLen -= n;
			while (--n >= 0) {
				s1 += (data[inPos++] & 0xff);
				s2 += s1;
			}
			s1 %= 65521;
			s2 %= 65521;
		}
		state = ((s2 << 16) | s1);
	}

	public final long getValue() {
		return state & 0xffffffffL;
	}
}
