/*
 * Collects output bytes in a fixed array: shorts and byte runs go straight to writePos, while bit
 * fields are packed lowest-bit-first into bitBuffer and spilled two bytes at a time. readBytes
 * drains from readPos and rewinds both positions once everything is consumed, so the array works
 * as a reusable queue. Pending bits are not written by byte-level writes, so flushBits must come
 * before them or those bytes land ahead of the bits.
 */
package app.core;

/**
 *  Byte buffer with little-endian bit output.
 */
public class BitBuffer {
  public byte[] buffer;
  public int bitBuffer, bitCount;
  public int readPos, writePos;

  public BitBuffer() { this(4096); }
  public BitBuffer(int size) {
    buffer = new byte[size];
  }
  
  public final void reset() {
    readPos = writePos = bitBuffer = bitCount = 0;
  }
  
  public final void writeShort(final int x) {
    buffer[writePos++] = (byte)x;
    buffer[writePos++] = (byte)(x>>8);
  }
   
  public final void writeBytes(final byte[] data, int offset, int length) {
    System.arraycopy(data, offset, buffer, writePos, length);
    writePos += length;
  }
  
  public final void flushBits() {
    if (bitCount > 0) {
      buffer[writePos++] = (byte)(bitBuffer);
      // A second byte is written only when more than 8 bits were pending.
      if (bitCount > 8) buffer[writePos++] = (byte)(bitBuffer>>>8);
    }
    bitBuffer = bitCount = 0;
  }
  
  public final void writeBits(final int x, final int n) {
    // New bits go above the pending ones, so x must have no bits set at or above n; e.g. 14
    // pending plus writeBits(5,3) gives 17, spills 16 and keeps 1.
    bitBuffer |= x << bitCount;
    bitCount += n;
    if (bitCount >= 16) {
      buffer[writePos++] = (byte)(bitBuffer);
      buffer[writePos++] = (byte)(bitBuffer>>>8);
      bitBuffer >>>= 16;
      bitCount -= 16;
    }
  }

  public final void writeShortBigEndian(final int x) {
    buffer[writePos++] = (byte)(x>>8);
    buffer[writePos++] = (byte)x;
  }
  
  public final boolean isEmpty() { return writePos == 0; }
  
  // moves a full pending byte of bits into the buffer, then copies buffered data out
  public final int readBytes(byte[] data, int offset, int length) {
    if (bitCount >= 8) { buffer[writePos++] = (byte)(bitBuffer); bitBuffer>>>=8;  bitCount-=8; }
    // A request for all that is buffered, or more, returns the remainder and rewinds both positions
    // to zero.
    if (length >= writePos - readPos) {
      length = writePos - readPos;
      System.arraycopy(buffer, readPos, data, offset, length);
      readPos = writePos = 0;
    } else {
      System.arraycopy(buffer, readPos, data, offset, length);
      readPos += length;
    }
    return length;
  }
}
