/*
 * Lets the user edit an RGB colour with three horizontal gradient sliders and a preview box, and
 * hands the packed 0xRRGGBB value back to the settings screen on OK. The first paint call sets up
 * the layout and an off-screen buffer. drawPicker renders into that buffer and asks for a repaint.
 * A held direction key starts a thread running runRepeat, which keeps applying the key through the
 * static pendingKey until keyReleased clears it and stops the LoopState.
 */
package app.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class ColorPickerCanvas extends Canvas implements CommandListener {

    public TextRenderer font = MainCanvas.font;

    public SettingsScreen previousScreen;
    public boolean initialized = false;
    public int width = 0, height = 0;
    public Image buffer = null;
    public Graphics bufferGraphics = null;
    public int boxHeight = 0, boxWidth = 0, boxX = 0, boxY = 0;
    public int digitWidth = 0, fontHeight = 0, labelOffset = 0, blockHeight = 0;
    public int sliderWidth = 0, sliderX = 0, sliderY = 0, rowHeight = 0, trackHeight = 0;

    /**
     * Channel values in the range 0 to 255, in the order red, green, blue; selectedChannel indexes
     * this array.
     */
    public int[] rgb = new int[]{0, 0, 0};

    public int selectedChannel = 0;

    /**
     * Shared between the key handlers and the repeat thread; zero means no key is being repeated.
     */
    public static int pendingKey;
    /** A release whose press went to the screen shown before is not passed on. */
    private int pressedKey = 0;

    /**
     * Read by the anonymous thread in startRepeat to pass this canvas to runRepeat.
     */
    public ColorPickerCanvas self = this;

    public Thread repeatThread = null;
    public LoopState repeatTask = null;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public ColorPickerCanvas(SettingsScreen prev, int rgbInt) {
        previousScreen = prev;

        // Unpacks the packed colour, so 0x3366CC gives 51, 102 and 204.
        rgb[0] = (rgbInt & 0xff0000) >> 16;
        rgb[1] = (rgbInt & 0xff00) >> 8;
        rgb[2] = rgbInt & 0xff;

        try {
            initCommands();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initCommands() throws Exception {
        setCommandListener(this);
        addCommand(new Command(Messages.back, Command.BACK, 1));
        addCommand(new Command(Messages.ok, Command.OK, 1));
    }

    /**
     * Needs bufferGraphics, so it only works after the first paint has built the layout. With
     * redrawAll false it redraws only the preview, the markers, the labels and the row frame over
     * the existing gradients.
     */
    private void drawPicker(boolean redrawAll) {
        if (redrawAll) {
            bufferGraphics.setColor(0xffffff);
            bufferGraphics.fillRect(0, 0, width, height);

            bufferGraphics.setColor(0);
            bufferGraphics.drawRect(boxX, boxY, boxWidth, boxHeight);

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j <= sliderWidth; j++) {
                    // Ramps each track from 0 to 255 and shifts the value into its channel's byte.
                    // With sliderWidth 100, column 50 gives 127, which becomes 0x7F0000 on the red
                    // row.
                    int colorComp = 255 * j / sliderWidth;
                    if (i == 1) colorComp = colorComp << 8;
                    if (i == 0) colorComp = colorComp << 16;
                    int yPos = sliderY + 4 + i * rowHeight;
                    int xPos = sliderX + j;
                    bufferGraphics.setColor(colorComp);
                    bufferGraphics.drawLine(xPos, yPos, xPos, yPos + trackHeight);
                }
            }
        }

        bufferGraphics.setColor((rgb[0] << 16 | rgb[1] << 8 | rgb[2]));
        bufferGraphics.fillRect(boxX + 2, boxY + 2, boxWidth - 3, boxHeight - 3);

        for (int i = 0; i < 3; i++) {
            // Marker column for the value, so a value of 128 on a 100-pixel track sits at 3 + 50 =
            // 53.
            int xPos = sliderX + sliderWidth * rgb[i] / 255;
            int yPos = sliderY + 3 + i * rowHeight;

            // The old marker position is not kept, so the whole strips above and below the track
            // and the label area are blanked before drawing.
            if (!redrawAll) {
                bufferGraphics.setColor(0xffffff);
                bufferGraphics.fillRect(sliderX - 1, yPos - 1, sliderWidth + 3, 2);
                bufferGraphics.fillRect(sliderX - 1, yPos + trackHeight + 2, sliderWidth + 3, 2);

                bufferGraphics.fillRect(sliderX + sliderWidth + 3, yPos + 1 + labelOffset, digitWidth * 2, fontHeight);
            }

            bufferGraphics.setColor(0);
            bufferGraphics.drawLine(xPos - 1, yPos - 1, xPos + 1, yPos - 1);
            bufferGraphics.drawLine(xPos, yPos, xPos, yPos);
            bufferGraphics.drawLine(xPos - 1, yPos + 3 + trackHeight, xPos + 1, yPos + 3 + trackHeight);
            bufferGraphics.drawLine(xPos, yPos + 2 + trackHeight, xPos, yPos + 2 + trackHeight);

            font.drawString(bufferGraphics, KeyUtil.toHex(rgb[i], 2), sliderX + sliderWidth + 3, yPos + 1 + labelOffset, 0, 0);
        }

        bufferGraphics.setColor(0);
        // A partial redraw does not erase an old frame, so changing the channel uses a full
        // redraw.
        bufferGraphics.drawRect(0, sliderY + selectedChannel * rowHeight, width - 1, rowHeight);

        repaint();
    }

    public final void paint(Graphics g) {
        // Layout is computed once, on the first paint, from the canvas size reported by KeyUtil.
        if (!initialized) {
            initialized = true;
            width = KeyUtil.canvasWidth(this);
            height = KeyUtil.canvasHeight(this);
            buffer = Image.createImage(width, height);
            bufferGraphics = buffer.getGraphics();

            fontHeight = font.lineHeight;

            int index = 0;
            int charWidth;
            String s = "0123456789ABCDEF";
            // digitWidth becomes the widest hex digit, so the two-digit label area is wide enough
            // for any value.
            while (index < s.length()) {
                charWidth = font.stringWidth(s.substring(index, index + 1));
                if (charWidth > digitWidth) digitWidth = charWidth;
                index++;
            }

            sliderWidth = width - 7;

            trackHeight = fontHeight;

            // When the font is tall and the screen short, the track loses 4 pixels and the label
            // moves up one pixel.
            if (fontHeight >= 15 && height < 140) {
                labelOffset = -1;
                trackHeight -= 4;
            }

            // Example: with fontHeight 12 and height 160, rowHeight is 20, blockHeight is 60,
            // sliderY is 99 and the square preview is 94 pixels.
            rowHeight = 8 + trackHeight;
            blockHeight = 3 * rowHeight;

            sliderX = 3;
            sliderY = height - blockHeight - 1;

            sliderWidth = sliderWidth - (2 + 2 * digitWidth);

            boxHeight = height - blockHeight - 6;
            boxWidth = boxHeight;

            // Keeps the square preview inside narrow screens.
            if (boxWidth > width) {
                boxWidth = width - 2;
                boxHeight = boxWidth;
            }

            boxY = 2;
            boxX = (width - boxWidth) / 2;

            drawPicker(true);
        }

        if (Settings.orientation == 0) {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            KeyUtil.drawTurned(g, buffer);
        }
    }

    public final void commandAction(Command c, Displayable s) {
        // BACK does nothing of its own; both commands fall through to showing the previous screen.
        if (c.getCommandType() == Command.BACK) ;
        else if (c.getCommandType() == Command.OK) {
            previousScreen.onColorPicked((rgb[0] << 16 | rgb[1] << 8 | rgb[2]));
        }
        Display.getDisplay(MiniCommander.instance).setCurrent(previousScreen);
    }

    public final void keyReleased(int keyCode) {
        if (pressedKey != keyCode) return;
        pressedKey = 0;
        pendingKey = 0;

        // Ends the runRepeat loop once its current sleep finishes.
        if (repeatTask != null) repeatTask.stopped = true;
        repeatThread = null;

        System.gc();
    }

    public static void runRepeat(ColorPickerCanvas cpc, LoopState task) throws Exception {
        try {
            boolean initialDelay = false;
            int ctr = 0;

            // The key is applied once at once, then after repeatStartDelay, then every
            // repeatInterval. The first ten steps change the value by 1 and later steps by 10.
            // Values wrap, so 250 plus 10 becomes 0 and not 4. Any exception, including an
            // interrupt, ends the loop silently.
            while (pendingKey != 0 && (!task.stopped)) {
                if (pendingKey == LEFT) {
                    cpc.rgb[cpc.selectedChannel] -= (ctr++ < 10) ? 1 : 10;
                    if (cpc.rgb[cpc.selectedChannel] < 0)
                        cpc.rgb[cpc.selectedChannel] = 255;
                    cpc.drawPicker(false);
                } else if (pendingKey == RIGHT) {
                    cpc.rgb[cpc.selectedChannel] += (ctr++ < 10) ? 1 : 10;
                    if (cpc.rgb[cpc.selectedChannel] > 255)
                        cpc.rgb[cpc.selectedChannel] = 0;
                    cpc.drawPicker(false);
                } else if (pendingKey == UP) {
                    cpc.selectedChannel--;
                    if (cpc.selectedChannel < 0)
                        cpc.selectedChannel = 2;
                    cpc.drawPicker(true);
                } else if (pendingKey == DOWN) {
                    cpc.selectedChannel++;
                    if (cpc.selectedChannel > 2)
                        cpc.selectedChannel = 0;
                    cpc.drawPicker(true);
                }

                if (initialDelay) Thread.sleep(Settings.repeatInterval);
                else {
                    Thread.sleep(Settings.repeatStartDelay);
                    initialDelay = true;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Each press gets a new LoopState, which keyReleased marks as stopped.
     */
    private void startRepeat(int keyCode) {
        pendingKey = keyCode;

        repeatTask = new LoopState();

        repeatThread = new Thread() {
            public final void run() {
                try {
                    runRepeat(self, repeatTask);
                } catch (Exception ex) {
                }
            }
        };

        repeatThread.start();
        Thread.yield();
    }

    public final void keyPressed(int keyCode) {
        pressedKey = keyCode;
        int game = -1;

        try {
            game = getGameAction(keyCode);
        } catch (Exception ex) {
        }

        int ka = KeyUtil.mapGameAction(game);
        KeyUtil.normalizeKey(KeyUtil.translateKey(this, KeyUtil.normalizeKey(keyCode)));

        // Only the four direction game actions start a repeat; any other key has no effect here.
        if (ka == LEFT ||
                ka == RIGHT ||
                ka == UP ||
                ka == DOWN) {
            startRepeat(ka);
        }
    }

    /**
     * Called from the static initializer so that no key is pending when the class loads.
     */
    public static void cinitclone() {
        pendingKey = 0;
    }
}
