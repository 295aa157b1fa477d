package app.core;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Base class for game screens.
 * Subclasses implement initGame() to set up their GameEngine and onItemChosen() to handle choices.
 */
public abstract class GameScreen extends Canvas {

	/** Map screen (null = none) */
	public MainCanvas map = null;
	/** Screen to return to when user presses C/Back */
	public Canvas returnScreen = null;
	/** Background image */
	public Image  background;
	/** Drawing mode: 0, 1 or 2 */
	public int  drawMode = 0;

	public int  autoMode = 0;

	/** The game engine handling keyboard, movement, drawing */
	public GameEngine renderer = null;

	// ---- Loop state machine ----
	public static int state; // 0 = idle, otherwise the game action being repeated
	public GameScreen self = this;
	public Thread worker = null;
	public LoopState loopState = null;
	public Image buffer;
	private boolean imageReady=false;
	/** A release whose press went to the screen shown before is not passed on. */
	private int pressedKey = 0;

	static {
		Static.regClass(8);
		cinitclone();
	}

	/** Enters full-screen mode, sets up the game and loads the engine */
	public final void startGame() throws Exception {
		setFullScreenMode(true);
		initGame();
		renderer.load();
	}

	/** Subclasses implement: set up the game before the engine is loaded */
	public abstract void initGame();

	// ---- Drawing ----

	public void paint(Graphics g) {
		if(!imageReady) {
			imageReady=true;
			buffer=Image.createImage(background.getWidth(), background.getHeight());
		}
		// Draw background
		buffer.getGraphics().drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

		if (map != null) {
			Cell cell = map.panels[map.activePanel];
			if (drawMode == 0) {
				renderer.draw(buffer.getGraphics(), cell.x, 0);
			} else if (drawMode == 1) {
				renderer.draw(buffer.getGraphics(),
						cell.left + cell.x,
						cell.top + MainCanvas.font.lineHeight * (cell.lastRow - cell.firstRow));
			} else if (drawMode == 2) {
				renderer.draw(buffer.getGraphics(), -1, -1);
			}
		} else {
			if (drawMode == 0)
				renderer.draw(buffer.getGraphics(), 0, 0);
			else if (drawMode == 1)
				renderer.draw(buffer.getGraphics(), background.getWidth(), 0);
			else if (drawMode == 2)
				renderer.draw(buffer.getGraphics(), -1, -1);
		}
		if(Settings.orientation==0) {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}else {
			KeyUtil.drawTurned(g, buffer);
		}
	}

	// ---- Move / loop ----

	private void runLoop(LoopState state) throws Exception {
		try {
			boolean repeating=false;
			int repeatCount=0;
			while ((GameScreen.state != 0)){
				if(state.stopped) {
					return;
				}
				if (GameScreen.state == LEFT) {
					if (autoMode==0) {
						int step = renderer.nextAction();
						if (step == -1) {
							Display.getDisplay(MiniCommander.instance).setCurrent(map != null ? map : returnScreen);
							return;
						}
					}else {
						renderer.step();
					}
				} else if (GameScreen.state == RIGHT) {
					if (autoMode==0) {
						GameEngine.Item item = renderer.selectedItem();
						if (item.target != null)
							renderer.dismiss(true);
					}else {
						renderer.advance();
					}
				} else if (GameScreen.state == UP) {
					renderer.update();
				} else if (GameScreen.state == DOWN) {
					renderer.fire();
				}
				repaint();
				serviceRepaints();
				if(repeating)
					Thread.sleep(repeatCount++<10?Settings.startDelay:Settings.startDelay/2);
				else {
					Thread.sleep(Settings.frameDelay);
					repeating=true;
				}
			}
		} catch (Exception e) {
		}
	}

	private void startLoop(int s) {
		if (loopState != null)
			loopState.stopped = true;
		state = s;
		loopState = new LoopState();
		worker = new Thread() {
			public final void run() {
				try {
					runLoop(loopState);
				} catch (Exception ex) {
				}
			}
		};
		worker.start();
		Thread.yield();
	}

	// ---- Key handling ----

	public void keyReleased(int keyCode) {
		if (pressedKey != keyCode) return;
		pressedKey = 0;
		KeyUtil.keyLabel(KeyUtil.mapKey(this, keyCode));
		int ga;
		try {
			ga = getGameAction(keyCode);
		} catch (Exception ex) {
			ga = -1;
		}
		int action = KeyUtil.mapGameAction(ga);

		if (keyCode >= '0' && keyCode <= '9')
			return;

		if (KeyUtil.mapGameAction(action) == FIRE) {
			GameEngine.Item sel = renderer.selectedItem();
			if (sel.target == null) {
				confirmSelection();
			} else {
				renderer.dismiss(true);
				repaint();
			}
		} else {
			state = 0;
			if(loopState!=null)
				loopState.stopped=true;
			worker = null;
			System.gc();
		}
	}

	public void keyRepeated(int keyCode) {
	}

	public void keyPressed(int keyCode) {
		pressedKey = keyCode;
		int ga;
		try {
			ga = getGameAction(keyCode);
		} catch (Exception ex) {
			ga = -1;
		}
		int action = KeyUtil.mapGameAction(ga);
		String label = KeyUtil.keyLabel(KeyUtil.mapKey(this, keyCode));

		// Number keys
		if (keyCode >= '0' && keyCode <= '9') {
			int idx = keyCode - '1';
			if (idx < renderer.itemCount()) {
				int result = renderer.handleKey(idx);
				if (result == 2)
					repaint();
				else if (result == 1)
					confirmSelection();
			}
			return;
		}

		// C / Back → step back in the engine, or leave the screen
		if (label.equals("SOFT1") || label.equals("BACK") || label.equals("C")) {
			int ret = renderer.nextAction();
			if (ret != -1) {
				repaint();
			} else {
				Display.getDisplay(MiniCommander.instance).setCurrent(map != null ? map : returnScreen);
			}
			return;
		}

		// Right soft keys → confirm or dismiss the selection
		if (label.equals("SOFT2") || label.equals("SOFT3")) {
			GameEngine.Item sel = renderer.selectedItem();
			if (sel.target == null) {
				confirmSelection();
			} else {
				renderer.dismiss(true);
				repaint();
			}
			return;
		}

		// Direction keys → start the repeat loop
		if (action == LEFT || action == RIGHT || action == UP || action == DOWN) {
			startLoop(action);
			return;
		}

		// Other key labels
		if (label.equals("BACK")) {
		} else if (label.equals("C")) {
		}
	}

	/** Called when user selects an item in the item chooser */
	private void confirmSelection() {
		GameEngine.Item item = renderer.selectedItem();
		int cmd = item.id;
		String value = item.label;
		resetEngine();
		onItemChosen(cmd, value);
	}

	/** Subclass handles the chosen item */
	public abstract void onItemChosen(int command, String value);

	/** Resets the engine */
	public final void resetEngine() {
		renderer.reset();
	}

	/** Switch to a new screen from a separate thread */
	public final void showScreen(Displayable screen) {
		pendingScreen = screen;
		new Thread() {
			public final void run() {
				try {
					Display.getDisplay(MiniCommander.instance).setCurrent(pendingScreen);
				} catch (Exception e) {
				}
			}
		}.start();
		try {
			Thread.yield();
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
	}

	public Displayable pendingScreen;

	public void pointerPressed(int x, int y) {
		// Pointer support if enabled
		if (!Settings.pointerEnabled) {
			return;
		}
	}

	public static void cinitclone() {
		state = 0;
	}
}
