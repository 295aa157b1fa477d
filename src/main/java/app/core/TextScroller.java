package app.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Multi-line text area with word-wrapping.
 * Scrolls up one line for each wrapped line drawn.
 */
public final class TextScroller {
	public Image buffer;
	private Graphics graphics;
	private TextRenderer textRenderer;
	private int bottomY;

	public TextScroller(int width, int height, TextRenderer font) {
		buffer = Image.createImage(width, height);
		graphics = buffer.getGraphics();
		textRenderer = font;
		bottomY = height - font.lineHeight;
		clear();
	}

	public final void clear() {
		graphics.setColor(0);
		graphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
	}

	private void scrollUp() {
		graphics.copyArea(0, textRenderer.lineHeight, buffer.getWidth(), bottomY, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0);
		graphics.fillRect(0, bottomY, buffer.getWidth(), textRenderer.lineHeight);
	}

	/**
	 * Print text with word-wrapping. Each line starts fresh at x=0.
	 * Scrolls up as needed.
	 */
	public final synchronized void drawText(String text, int lineHeight) {
		int remaining = text.length();
		int breakPos[] = new int[1];
		int offset = 0;
		while (remaining > 0) {
			scrollUp();
			String chunk = text.substring(offset, text.length());
			textRenderer.drawWrapped(graphics, chunk, 0, bottomY, buffer.getWidth(), lineHeight, breakPos);
			remaining -= breakPos[0];
			offset += breakPos[0];
		}
	}

}
