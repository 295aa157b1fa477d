/*
 * Computes the reflected CRC-32 byte by byte from a 256-entry table built once at class load.
 * Callers chain reset, then update over ranges, then getValue, which returns the inverted
 * register.
 */
package app.core;

/**
 *  CRC-32 checksum (polynomial 0xEDB88320).
 */
public final class Crc32 {
  static { Static.regClass(1); }
  private static int[] crcTable; // 1024 bytes
  private int crc = 0xffffffff; // -1

  static { initCrcTable(); }
 
  public final Crc32 reset() {
    crc = 0xffffffff;
    return this;
  }
  
  /**
   * limit is an exclusive end index, not a length; e.g. update(b, 4, 10) covers six bytes.
   */
  public final Crc32 update(byte[] buf, int offset, int limit) {
    for (int i = offset; i < limit; i++)
      crc = (crc >>> 8) & 0x00ffffff ^ crcTable[(crc ^ buf[i]) & 0xff];
    return this;
  }

  public final int getValue() {
    return ~crc;
  }

  public static void initCrcTable() {
    crcTable = new int[256];
    int c;
    for (short i = 0; i < 256; i++) {
      c = i;
      for (byte j = 1; j < 9; j++) c = ((c & 1) == 1)
        ? (0xEDB88320) ^ ((c >>> 1))
        : (c >>> 1);
      crcTable[i] = c;
    }
  }
}
