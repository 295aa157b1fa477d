package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream wrapper that keeps track of the read position.
 */
public final class PositionedInputStream {

	// InputStream
	private InputStream stream;

	// FileHandler
	private FileHandler source;

	// Current position
	public int position;

	/**
	 * Skips over and discards n bytes of data from this input stream.
	 * @param	n the number of bytes to be skipped.
	 * @return  skipped the actual number of bytes skipped.
	 */
	public final long skipBytes(long n) throws IOException {
		if (n < 0) {
			throw new IllegalArgumentException();
		}
		if (n == 0) {
			return 0;
		}

		long count = n;
		long skipped = 0;

		// Skip using proper method
		if (FileHandler.storageType == 1) {
			skipped = stream.skip(n);
			position += (int)skipped;
			if (skipped > 0 && skipped < count) {
				skipped += skipBytes(count - (int)skipped);
			}
		}
		// Read a piece instead
		else {
			int skipSize = 20480;
			byte[] buffer = null;

			if (count >= 20480) {
				buffer = new byte[20480];
			}

			while (n > 0) {
				if (n < skipSize) {
					skipSize = (int)n;
					buffer = new byte[skipSize];
				}
				int bytesRead = stream.read(buffer, 0, buffer.length);
				if (bytesRead < 0) {
					break;
				}
				n -= bytesRead;
			}

			position += count - n;

			skipped = count - n;
		}

		return skipped;
	}

	/**
	 * Reads up to len bytes of data from the input stream into an array of bytes.
	 */
	public final int read(byte[] b, int off, int len) throws IOException {
		byte[] buffer = new byte[len];
		int bytesRead = stream.read(buffer, 0, len);
		if (bytesRead <= 0) {
			return bytesRead;
		}
		System.arraycopy(buffer, 0, b, off, bytesRead);
		position += bytesRead;
		return bytesRead;
	}

	/**
	 * Constructs and opens a file input stream on a
	 * FileHandler object.
	 * @param file the file to be opened for reading characters/bytes
	 */
	public PositionedInputStream(FileHandler file) throws IOException {
		if (stream == null) {
			stream = file.openStream();
		}

		this.source = file;
		this.position = 0;
	}

	/**
	 * Closes <b>PositionedInputStream</b>.
	 */
	public final void close() {
		try {
			if (stream != null) {
				stream.close();
			}
		}
		catch (IOException e) {}

		this.stream = null;
	}

	/**
	 * Move cursor to a given position in the file.
	 */
	public final long seek(int newPosition) throws IOException {

		if (newPosition == position) {
			return 0;
		}

		long skipped = 0;

		// Skip using proper method
		if (FileHandler.storageType == 1) {

			if (newPosition < position) {
				stream.close();
				stream = source.openStream();
				position = 0;
			}

			skipped = stream.skip(newPosition - position);
			int oldPosition = position;
			position += (int)skipped;
			if (position != oldPosition && position != newPosition) {
				seek(newPosition);
			}
		}
		// Read a piece instead
		else {
			byte[] buffer = new byte[20480];
			int skipSize = 0;
			int bytesRead = 0;

			// If seeking after current position
			if (newPosition > position) {
				int skipTarget = newPosition - position;

				while (skipTarget > 0) {
					if (skipTarget > 20480) {
						skipSize = 20480;
					}
					else {
						skipSize = skipTarget;
					}

					if (skipSize < 20480) {
						buffer = new byte[skipSize];
					}

					bytesRead = stream.read(buffer, 0, skipSize);
					if (bytesRead < 0) {
						break;
					}

					position += bytesRead;
					skipped += bytesRead;
					skipTarget = newPosition - position;
				}

			}
			// seeking before current position: start over
			else {
				stream.close();
				stream = source.openStream();
				position = 0;
				int skipTarget = newPosition - position;

				while (skipTarget > 0) {
					if (skipTarget > 20480) {
						skipSize = 20480;
					}
					else {
						skipSize = skipTarget;
					}

					if (skipSize < 20480) {
						buffer = new byte[skipSize];
					}

					bytesRead = stream.read(buffer, 0, skipSize);

					position += bytesRead;
					skipped += bytesRead;
					skipTarget = newPosition - position;
				}
			}
		}

		return skipped;
	}

}
