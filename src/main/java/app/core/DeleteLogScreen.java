/*
 * Screen that deletes the selected entry of the shown panel on its own thread and shows each
 * removed path in a scrolling log. When the deletion ends, the panel is reloaded and shown, and
 * any key then returns to the main canvas.
 */
package app.core;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Deletes the selected entry of the shown panel, a folder with all it holds, and logs each removed
 * path; when it ends the panel is reloaded and a key returns to the main screen.
 */
public final class DeleteLogScreen extends Canvas implements ProgressListener {
    public MainCanvas canvas;
    public TextScroller log = new TextScroller(MainCanvas.screenWidth, MainCanvas.screenHeight, MainCanvas.font);
    public boolean done = false;

    public DeleteLogScreen(MainCanvas canvas) {
        this.canvas = canvas;
        setFullScreenMode(true);
        // The path is read here, before the thread starts, so the entry is fixed even if the
        // selection changes later.
        final String path = KeyUtil.itemPath(canvas.items, canvas.selectedIndex);
        new Thread() {
            public final void run() {
                delete(path);
            }
        }.start();
    }

    private void delete(String path) {
        if (path.endsWith("/")) {
            // The flag array is never set here, so the deletion runs to its end or its first
            // error.
            FileHandler.deleteTree(path, this, new boolean[1]);
        } else {
            FileHandler file = new FileHandler();
            try {
                file.open(path);
                file.deleteFile();
                printLine(path, 0x00FFFFFF);
            } catch (Exception e) {
                printLine(e.toString(), 0x00FF8080);
            }
            file.close();
        }
        // Reloads so the panel no longer lists the removed entry.
        canvas.panel.reload();
        canvas.showPanel(canvas.activePanel);
        printLine(Messages.deleteDone, 0x00FFFFFF);
        done = true;
    }

    public final void printLine(String text, int color) {
        log.drawText(text, color);
        repaint();
    }

    /**
     * Keys do nothing until done is set at the end of delete.
     */
    public final void keyPressed(int keyCode) {
        if (done) Display.getDisplay(MiniCommander.instance).setCurrent(canvas);
    }

    public final void paint(Graphics g) {
        g.drawImage(log.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
