/*
 * Draws and hit-tests a row of 14 equal cells along the bottom text line: left soft key, star,
 * digits 1 to 9 and 0, hash, and right soft key. A touch inside that row becomes a key code passed
 * to keyPressed, so touch and hardware keys share one path. Both methods return early when
 * Settings.touchKeypad is off.
 */
package app.core;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

/**
 *  Canvas with an on-screen keypad row for touch input.
*/
public abstract class KeypadCanvas extends Canvas {
  /** Handles a touch on the keypad row at the bottom of the canvas.
   */
  public final boolean handleTouch(int xx, int yy) {
    // With the keypad off the result is true, the same as a touch inside the row; false comes only
    // from a touch above the row while the keypad is on.
    if (!Settings.touchKeypad) return true;
    if (yy > KeyUtil.canvasHeight(this)-MainCanvas.bottomBar.getHeight()) {// shortcut for stylus
      int text_width = KeyUtil.canvasWidth(this);
      int charNum = 1+12+1;
      int charIW = text_width/charNum;
      // Cells are charIW wide and the row is centred by halving the leftover pixels; e.g. width
      // 240 gives charIW 17, 238 used, xk 1. The last 2 pixels of each cell are a gap that
      // registers no hit.
      for (int i=0, xk=(text_width-charIW*charNum)/2; i<charNum; i++) {
        if (xx >= xk+i*charIW && xx < xk+i*charIW + charIW-2) {
          // Cell index follows the label string in paintKeypad: 0 and 13 soft keys, 1 star, 2 to
          // 10 digits 1 to 9, 11 zero, 12 hash.
          int kc = 0;
          if (i == 11) kc = '0';
          else if (i == 0) kc = -21; // left soft key
          else if (i == 13) kc = -22; // right soft key
          else if (i == 1) kc = '*';
          else if (i == 12) kc = '#';
          else kc = '1' + i - 2;
          keyPressed(kc);
          break;
        }
      }
      return true;
    }
    return false;
  }

  public final void paintKeypad(Graphics g) {
    if (!Settings.touchKeypad) return;
    String charsLabels = "L*1234567890#R";
    int text_width = KeyUtil.canvasWidth(this);
    int height = MainCanvas.bottomBar.getHeight(); // font height
    int y = KeyUtil.canvasHeight(this)-height;
    int charNum = charsLabels.length();
    int charIW = text_width/charNum;
    int xk = (text_width-charIW*charNum)/2;
    g.setColor(0);
    // A black band two pixels taller than the row sits behind the white cells, and each label is
    // centred by its own character width.
    g.fillRect(0, y-2, text_width, height+2);
    g.setColor(0x00ffffff);
    for (int i=0; i<charNum; i++) {
      g.fillRect(xk+i*charIW, y, charIW-2, height);
    }
    g.setFont(MainCanvas.bottomBar);
    g.setColor(0);
    for (int i=0; i<charNum; i++) {
      g.drawString(""+charsLabels.charAt(i), xk+i*charIW+charIW/2 - MainCanvas.bottomBar.charWidth(charsLabels.charAt(i))/2, y, Graphics.TOP | Graphics.LEFT);
    }
  }
}
