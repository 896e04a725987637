/*
 * Menu whose four rows come from GameCanvas.instance.playMenuItems at fixed y positions.
 * Sub-screen 0 is the row list, and sub-screen 1 is a level chooser filled into
 * BaseScreen.hudPanel with levels 6 down to 2. Picking a level stores it in SaveData, saves, and
 * starts a round through GameScreen.instance.startRound.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenu extends Menu {
	/**
	 * One pixel on screens under 200 pixels tall, six otherwise; it sets the level list spacing
	 * and the panel height 26 + gap * 10.
	 */
	public int gap = WPT.screenHeight < 200 ? 1 : 6;

	
	public MainMenu() {
		super();
		super.items = GameCanvas.instance.playMenuItems;
		itemY = new int[] { 61, 77, 93, 109 };
		disabled = new boolean[itemY.length];
	}

	/**
	 * Runs the base tick; when SaveData.getCoins() is not positive and the
	 * prompt is accepted, calls SaveData.checkLowCoins() and repaints the items.
	 */
	public final void tick() {
		super.tick();
		if (SaveData.getCoins() <= 0L && MessagePopup.instance.ask(StringTable.getString(72), StringTable.getString(9), StringTable.getString(65), -1L)) {
			SaveData.checkLowCoins();
			paintItems(GameScreen.instance.bufferGraphics);
			((BaseCanvas)GameCanvas.instance).repaintAndWait();
		}
	}

	/** Fills the level list when sub-screen 1 is shown. */
	public final void onUpdate() {
		switch(currentScreen) {
		case 1:
			// The last argument is 6 - SaveData.level, e.g. level 4 gives 2, which is the position
			// of "4" in the list added below.
			BaseScreen.hudPanel.setLayout(30, itemY[currentScreen - 1] + 20, 55, 10, gap, 10, 6 - SaveData.level);
			BaseScreen.hudPanel.addItem("6");
			BaseScreen.hudPanel.addItem("5");
			BaseScreen.hudPanel.addItem("4");
			BaseScreen.hudPanel.addItem("3");
			BaseScreen.hudPanel.addItem("2");
			break;
		}
	}

	/**
	 * On sub-screen 0 draws the highlighted item; on sub-screen 1 draws
	 * the level list.
	 */
	public final void drawHelp(final Graphics g) {
		switch(currentScreen) {
		case 0:
			super.drawHelp(g);
			return;
		case 1:
			BaseScreen.hudPanel.drawItems(g);
			break;
		}
	}

	/** Draws the item rows on sub-screen 0 and the level panel on sub-screen 1. */
	public final void paintItemsAt(final Graphics g, final int[] array) {
		switch(currentScreen) {
		case 0:
			super.paintItemsAt(g, array);
			drawResult(g, GameCanvas.instance.mainMenuItems[0]);
			return;
		case 1:
			paintPanel(g, 5, itemY[currentScreen - 1], 104, 26 + gap * 10);
			break;
		}
	}

	public final void onKey(final int keyCode) {
		switch(currentScreen) {
		case 0:
			navigate(keyCode);
			if (fired) {
				// Row 1 opens the level chooser via switchTo(1), row 2 starts a round at level 6
				// without storing a level, row 3 runs the low-coin check and repaints, and row 4
				// shows the main menu.
				switch(selected) {
				case 1:
					switchTo(selected);
					break;
				case 2:
					GameCanvas.instance.eventQueue.start();
					GameScreen.instance.startRound(StringTable.getString(73), "6", true, 'L', 20L, 500L,
							1500L, 800L, 500L, 200L, 0L, 0L);
					break;
				case 3:
				{
					SaveData.checkLowCoins();
					paintItems(GameScreen.instance.bufferGraphics);
					((BaseCanvas)GameCanvas.instance).repaintAndWait();
				}
					break;
				case 4:
					((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.mainMenu);
					break;
				}
			}
			break;
		case 1:
		{
			final int d = BaseScreen.hudPanel.handleKey(keyCode);
			// -2 returns to the row list; an index of 0 or more is a chosen level, after which the
			// method returns so handleKey below does not also run.
			if (d == -2) {
				switchTo(0);
				break;
			}
			if (d > -1) {
				SaveData.level = (byte)Integer.parseInt((String)BaseScreen.hudPanel.getItem(d));
				SaveData.save();
				GameCanvas.instance.eventQueue.start();
				GameScreen.instance.startRound(StringTable.getString(73), "" + SaveData.level, false, 'L', 20L, 500L,
							1500L, 800L, 500L, 200L, 0L, 0L);
				currentScreen = 0;
				return;
			}
		}
		}
		handleKey(keyCode);
	}
}
