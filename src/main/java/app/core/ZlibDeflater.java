package app.core;

public final class ZlibDeflater {
	private int level;
	private boolean noWrap;
	private int mode;
	private int bytesRead;
	private BitBuffer pending;
	private DeflateEngine engine;

	public ZlibDeflater() { this(-1, false); }

	public ZlibDeflater(int level, boolean noWrap) {
		if (level == -1) { level = 6;
		} else if (level < 0 || level > 9) { throw new IllegalArgumentException(); }
		this.pending = new BitBuffer();
		this.engine = new DeflateEngine(this.pending);
		this.noWrap = noWrap;
		setStrategy(0);
		setLevel(level);
		reset();
	}

	public final void reset() {
		this.mode = this.noWrap ? 16 : 0;
		this.bytesRead = 0;
		this.pending.reset();
		this.engine.reset();
	}

	public final void finish() {
		this.mode |= 12;
	}

	public final boolean isFinished() {
		if (this.mode == 30 && this.pending.isEmpty()) {
			return true;
		}
		return false;
	}

	public final boolean needsInput() {
		return this.engine.needsInput();
	}

	public final void setInput(byte[] b, int off, int len) {
		if ((this.mode & 8) != 0) {
			throw new IllegalStateException("finish()/end() already called");
		}
		this.engine.setInput(b, off, len);
	}

	private void setLevel(int level) {
		if (level == -1) {
			level = 6;
		} else if (level < 0 || level > 9) {
			throw new IllegalArgumentException();
		}
		if (this.level != level) {
			this.level = level;
			this.engine.setLevel(level);
		}
	}

	private void setStrategy(int strategy) {
		if (strategy != 0 && strategy != 1 && strategy != 2) {
			throw new IllegalArgumentException();
		}
		this.engine.strategy = strategy;
	}
	
	/**
	 * Reads the deflated data into the given array
	 * @param buf	Buffer to read into
	 * @return		number of bytes which have actually been read
	 */
	public final int deflate(byte[] buf) {
		return deflateBytes(buf, 0, buf.length);
	}

	/**
	 * Reads the deflated data into the given array
	 * @param buf	Buffer to read into
	 * @param off	offset of where to start to store the data
	 * @param maxLoad	maximal number of bytes to store
	 * @return		number of bytes which have actually been read
	 */
	private int deflateBytes(byte[] buf, int off, int maxLoad) {
		int originalLength = maxLoad;
		if (this.mode == 127) {
			throw new IllegalStateException("Deflater closed");
		}
		if (this.mode < 16) {
			int level_flags = ((this.level - 1) >> 1);
			if (level_flags < 0 || level_flags > 3) {
				level_flags = 3;
			}
			int header = (0x7800 | (level_flags << 6));
			if ((this.mode & 1) != 0) {
				header |= 0x20;
			}
			// round the header up so that it is a multiple of 31
			header = header + (31 - (header % 31));
			this.pending.writeShortBigEndian(header);
			if ((this.mode & 1) != 0) {
				int adler = this.engine.getAdler();
				this.engine.resetAdler();
				this.pending.writeShortBigEndian(adler >> 16);
				this.pending.writeShortBigEndian(adler & 0xffff);
			}
			this.mode = (16 | (this.mode & 12));
		}
		while (true) {
			int count = this.pending.readBytes(buf, off, maxLoad);
			off += count;
			this.bytesRead += count;
			maxLoad -= count;
			if (maxLoad == 0 || this.mode == 30) {
				break;
			}
			if (!this.engine.deflate((this.mode & 4) != 0, (this.mode & 8) != 0)) {
				if (this.mode == 16) {
					break;
				} else if (this.mode == 20) {
					if (this.level != 0) {
						int neededbits = 8 + (-this.pending.bitCount & 7);
						while (neededbits > 0) {
							this.pending.writeBits(2, 10);
							neededbits -= 10;
						}
					}
					this.mode = 16;
				} else if (this.mode == 28) {
					this.pending.flushBits();
					if (!this.noWrap) {
						int adler = this.engine.getAdler();
						this.pending.writeShortBigEndian(adler >> 16);
						this.pending.writeShortBigEndian(adler & 0xffff);
					}
					this.mode = 30;
				}
			}
		}
		return originalLength - maxLoad;
	}

}
