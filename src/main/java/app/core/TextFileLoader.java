package app.core;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 *  Text File Loader
 */
public final class TextFileLoader {

	// Raw text
	public String text = null;

	// Parsed rows
	public Vector parsedRows = new Vector();

	// Available rows
	public Vector lines = new Vector();

	/**
	 *  Parse text
	 */
	private void parseText() {

		lines.removeAllElements();
		parsedRows.removeAllElements();

		// Cleanup text of tabs
		int position = 0;
		int currentPosition = 0;
		char c = 0;

		text = text.trim();
		text = text.replace('	', ' ');
		text = text.replace('ÿ', ' ');

		// Find start of first row
		position = 0;
		while (position < text.length()) {
			c = text.charAt(position);

			// Skip heading newlines
			if (c == '\r' || c == '\n') {
				position++;
				continue;
			}

			currentPosition = position;
			break;
		}

		// Check for empty text
		if (position < text.length() == false) {
			return;
		}

		// Now do each line
		while (true) {
			// Valid character
			if (position < text.length()) {
				c = text.charAt(position);

				if (c != '\r' && c != '\n') {
					position++;
					continue;
				}
			}

			// Get row substring
			String row = text.substring(currentPosition, position).trim();

			if (row.length() > 0) {
				lines.addElement(row);
			}

			// Skip other newlines
			while (position < text.length()) {
				c = text.charAt(position);

				if (c == '\r' || c == '\n') {
					position++;
				}
				else {
					break;
				}
			}

			// check for end of text
			if (position < text.length() == false) {
				break;
			}

			currentPosition = position;
		}

		// Load column into vector (for each line)
		for (int i = 0; i < lines.size(); i++) {
			Vector columns = new Vector();
			String row = (String)lines.elementAt(i);
			currentPosition = position = 0;
			while (true) {
				// Valid character
				if (position < row.length()) {
					c = row.charAt(position);

					if (c != ' ' && c != '"') {
						position++;
						continue;
					}
				}

				// Check size of gathered characters
				if (position > currentPosition) {
					String buffer = row.substring(currentPosition, position);

					// Add column to vector
					columns.addElement(buffer);
				}

				// check for end of line
				if (position < row.length() == false) {
					break;
				}

				// Check for longer element with spaces
				if (c == '"') {
					position++;

					if (position < row.length() == false) {
						break;
					}

					currentPosition = position;

					// Look for ending quote
					while (position < row.length()) {
						c = row.charAt(position);
						if (c == '"') {
							break;
						}
						position++;
					}

					// Add long column to vector
					String buffer = row.substring(currentPosition, position);

					columns.addElement(buffer);

					// Go forward to next
					position++;

					// check for end of line
					if (position < row.length() == false) {
						break;
					}
				}

				// Skip spaces
				while (position < row.length()) {
					c = row.charAt(position);
					if (c == ' ') {
						position++;
						continue;
					}
					break;
				}

				currentPosition = position;

			}

			// check if we found anything
			if (columns.size() > 0) {

				// Add string array to vector
				String[] columnArray = new String[columns.size()];

				for (int j = 0; j < columns.size(); j++) {
					columnArray[j] = (String)columns.elementAt(j);
				}

				parsedRows.addElement(columnArray);
			}
		}
	}

	/**
	 *  Read text from file and parse it
	 */
	public final boolean load(String filePath)
			throws Exception {

		FileHandler file = new FileHandler();
		DataInputStream disInputStream = null;
		try {
			// Open a connection to the file
			file.openWithMode(filePath, Connector.READ);

			int fileSize = (int)file.getSize();

			if (fileSize == 0) {
				throw new Exception(); // File empty
			}

			// open stream
			disInputStream = file.openInputStream();

			// read in file
			byte[] fileBuffer = new byte[fileSize];
			disInputStream.readFully(fileBuffer);
			text = new String(fileBuffer, "UTF-8");

			// Close all files
			disInputStream.close();
			file.close();

			parseText();

			return true;

		}
		catch (Exception e) {
			try {
				disInputStream.close();
			}
			catch (Exception empty) {}
			try {
				file.close();
			}
			catch (Exception empty) {}

			// Re-throw exception
			throw e;
		}
	}
}
