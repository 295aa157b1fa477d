/*
 * Shows a list of names and, when one is picked, points the controller's active panel at that
 * entry's folder, reloads it and selects the entry. It then shows that panel and puts the
 * controller back on the display.
 */
package app.core;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Display;

public final class FolderBrowserScreen extends GameScreen {

	public Vector names;
	public MainCanvas controller;

	public FolderBrowserScreen(MainCanvas controller,
			Image background, Vector names) {
		this.controller = controller;
		map = controller;
		this.background = background;
		this.names = names;

		// All fields are assigned before startGame() runs, so anything it triggers can read names
		// and controller.
		try {
			startGame();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the GameScreen.initGame method
	 */
	public final void initGame() {
		renderer = new GameEngine(this, MainCanvas.font, MainCanvas.listIcons);
		renderer.active = false;

		drawMode = 2;
		autoMode = 1;

		// Each name's item index is its position in names.
		for (int i = 0; i < names.size(); i++) {
			renderer.setItem(i, (String)names.elementAt(i));
		}

		repaint();
	}

	/**
	 * Implements the GameScreen.onItemChosen method
	 */
	public final void onItemChosen(int chosenItem, String chosenText) {
		String pathName = KeyUtil.getDirectory(chosenText);
		// Text ending in "/" names a folder, so the folder holding it is used instead.
		if (chosenText.endsWith("/")) {
			pathName = KeyUtil.getParentDirectory(chosenText);
		}
		// The root "/" is stored as an empty path.
		if (pathName.equals("/")) {
			pathName = "";
		}
		// The path must be set and the panel reloaded before select(), so the chosen entry is in
		// the new listing.
		controller.panels[controller.activePanel].path = pathName;
		controller.panels[controller.activePanel].reload();
		controller.panels[controller.activePanel].select(chosenText);
		controller.panels[controller.activePanel].update();
		controller.showPanel(controller.activePanel);

		controller.repaint();
		Display.getDisplay(MiniCommander.instance).setCurrent(controller);
	}
}
