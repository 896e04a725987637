/*
 * Base vertical menu over BaseScreen. items, itemY and disabled are parallel arrays read through
 * the 1-based selected index, so row n uses index n - 1. tick calls onUpdate, then animateTo,
 * which slides the rows between their itemY positions and the selected row and repaints each
 * frame. Subclasses override onUpdate, drawHelp and paintItemsAt per currentScreen. The two static
 * buffers are shared by all menus and hold at most 10 rows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Menu extends BaseScreen {

/**  Index of the currently highlighted menu item (1-based). */
    public int selected = 1;
/**  Set to true when a menu item is confirmed (select key pressed). */
    public boolean fired = false;
/**  Menu item labels. */
    public String[] items;
/**  Y positions (pixels) for each menu item row. */
    public int[] itemY;
/**  Per-item enabled/disabled flags. */
    public boolean[] disabled;
/**  Sub-state of the menu; GameScreen uses 0 for the table, 1 for its menu and 2 for the stake panel. */
    public int state;

	
	/**
	 * Selects the first enabled row; if every row is disabled, the previous selection is kept.
	 */
	public void reset() {
		for (int i = 0; i < disabled.length; i++) {
			if (!disabled[i]) {
				selected = i + 1;
				break;
			}
		}
		super.reset();
	}	

	public void tick() {
		onUpdate();
		animateTo(GameScreen.instance.bufferGraphics, false);
	}
	
	public void onExit() {
		animateTo(GameScreen.instance.bufferGraphics, true);
		// Going back to sub-screen 0 highlights the row whose number equals the sub-screen being
		// left, e.g. leaving sub-screen 1 selects row 1.
		if (pendingScreen == 0) {
			selected = currentScreen;
		}
		else {
			selected = 1;
		}
	}

	public void drawBackground(final Graphics g) {
		// Anchor 20 is TOP | LEFT, so the buffered game image is placed at the screen corner.
		g.drawImage(GameScreen.instance.bufferImage, 0, 0, 20);
		drawHelp(g);
	}

	public final void animateTo(final Graphics g, final boolean z) {
		if (currentScreen < itemY.length) {
			int length;
			if ((length = itemY.length) > 0) {
				int[] animCurrent = Menu.animCurrent;
				for(int i = 0; i < length; animCurrent[i] = itemY[i], i++);
				int[] animTarget = Menu.animTarget;
				// animCurrent holds the real row positions and animTarget starts every row at the
				// selected row's y; z false spreads the rows out from the selected one, and z true
				// gathers them into it.
				for(int i = 0; i < length; animTarget[i] = animCurrent[selected - 1], i++);
				int[] array = z ? animTarget : animCurrent;
				int[] array2 = z ? animCurrent : animTarget;
				boolean b;
				do{
					b = true ;
					// Each row moves by twice its distance (in rows) from the selected one.
					for (int i = 0; i < length; i++) {
						// With itemY {61, 77, 93, 109} and row 1 selected, row 4 moves 48 pixels
						// at 6 per frame and row 2 moves 16 at 2, so both arrive after 8 frames;
						// any overshoot is clamped.
						if (array2[i] < array[i]) {
							array2[i] += (((selected - 1 - i > 0) ? (selected - 1 - i) : -(selected - 1 - i)) << 1);
							b = false;
							if (array2[i] > array[i]) {
								array2[i] = array[i];
							}
						}
						else if (array2[i] > array[i]) {
							array2[i] -= (((selected - 1 - i > 0) ? (selected - 1 - i) : -(selected - 1 - i)) << 1);
							b = false;
							if (array2[i] < array[i]) {
								array2[i] = array[i];
							}
						}
					}
					paintItemsAt(g, array2);
					((BaseCanvas)GameCanvas.instance).repaintWithDelay(60);
				}while (!b);
			}
			else {
				paintItems(GameScreen.instance.bufferGraphics);
				((BaseCanvas)GameCanvas.instance).repaintAndWait();
			}
		}
		else {
			paintItems(GameScreen.instance.bufferGraphics);
			((BaseCanvas)GameCanvas.instance).repaintAndWait();
		}
	}

	public final void paintItems(Graphics g) {
		if (currentScreen < itemY.length) {
			paintItemsAt(g, itemY);
		}
		else {
			paintItemsAt(g, null);
		}
	}

	public void paintItemsAt(final Graphics g, final int[] itemPosistions) {
		clearScreen(g);
		// Loops over items.length, so itemPosistions and disabled need at least that many entries;
		// disabled rows are a lighter gray than enabled ones, and fonts of 13 pixels or more use
		// titleFont with a 3-pixel inset, smaller ones lightFont with 2.
		for (int i = 0; i < items.length; i ++) {
			final int j = itemPosistions[i];
			g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
			if (disabled[i]) {
				g.setColor(0xCCCCCC);
			} else {
				g.setColor(0x999999);
			}
			g.fillRect(0, j, WPT.screenWidth, TrialEndScreen.fontSize);
			if (TrialEndScreen.fontSize >= 13) {
				GameCanvas.instance.titleFont.drawString(g, items[i], 18, j+3, 1);
			}
			else {
				GameCanvas.instance.lightFont.drawString(g, items[i], 18, j+2, 1);
			}
		}
		drawFooter(g);
		paintFrame(g);
	}

	public final void paintPanel(final Graphics g, final int x, final int y, final int width, final int height) {
		drawWindow(g, x, y, width, height, 3);
	}
	
	public final void drawWindow(final Graphics g, final int x, final int y, int width, int height, int border) {
		super.drawWindow(g, x, y, width, height, border);
		// The selected row's label is then drawn again at the row for currentScreen, on top of the
		// window.
		paintRowAt(g, currentScreen);
	}

	public final void paintTitle(final Graphics g, final String title, final int x, final int y, int width, int height) {
		paintTitleWithSpacing(g, title, x, y, width, height, 3);
	}

	public final void paintTitleWithSpacing(final Graphics g, final String title, final int left, final int top, final int width, final int height, final int gap) {
		// Calls the base drawWindow directly, skipping this class's override, so only the given
		// title is drawn in the row.
		super.drawWindow(g, left, top, width, height, gap);
		paintRow(g, title, currentScreen);
	}

	public final void paintRow(final Graphics g, String row, final int index) {
		g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
		// index is 1-based, like selected.
		final int j = itemY[index - 1];
		g.setColor(0);
		g.fillRoundRect(5, j, WPT.screenWidth, TrialEndScreen.fontSize, 5, 5);
		if (TrialEndScreen.fontSize >= 13) {
			GameCanvas.instance.titleFont.drawString(g, row, 18, j+3, 1);
		}
		else {
			GameCanvas.instance.lightFont.drawString(g, row, 18, j+2, 1);
		}
	}

	public final void paintRowAt(final Graphics g, final int index) {
		paintRow(g, items[selected - 1], index);
	}

	/**
	 * Cancel on sub-screen 0 opens the main menu, elsewhere it returns to sub-screen 0. Only the
	 * select key makes this return true.
	 */
	public final boolean handleKey(final int keyCode) {
		if (((BaseCanvas)GameCanvas.instance).isCancelKey(keyCode)) {
			if (currentScreen == 0) {
				((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.mainMenu);
			}
			else {
				switchTo(0);
			}
		}
		else {
			if (((BaseCanvas)GameCanvas.instance).isSelectKey(keyCode)) {
				if (currentScreen != 0) {
					switchTo(0);
				}
				return true;
			}
		}
		return false;
	}

	public final void navigate(final int keyCode) {
		if (currentScreen < items.length) {
			moveSelection(keyCode, 1, items.length);
		}
		return;
	}

	public final void moveSelection(final int keyCode, final int min, final int max) {
		// fired is cleared on every call, so it is true only for the key that was FIRE. UP and
		// DOWN wrap between min and max and skip disabled rows, e.g. from row 1 of four, UP goes
		// to 4, or to 3 if 4 is disabled; at least one row in that range must be enabled for the
		// skip loops to end.
		this.fired = false;
		switch (((BaseCanvas)GameCanvas.instance).getGameAction(keyCode)) { 
		case Canvas.UP:
			--selected;
			if (selected < min) {
				selected = max;
			}
			while (disabled[selected - 1]) {
				--selected;
				if (selected < min) {
					selected = max;
				}
			}
			break;
		default:
			break;
		case Canvas.DOWN:
			++selected;
			if (selected > max) {
				selected = min;
			}
			while (disabled[selected - 1]) {
				++selected;
				if (selected > max) {
					selected = min;
				}
			}
			break;
		case Canvas.FIRE:
			fired = true;
			break;
		}
	}

	public void drawHelp(final Graphics g) {
		if (currentScreen < items.length && items.length > 0) {
			g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
			final int j = itemY[selected - 1];
			g.setColor(0);
			g.fillRect(0, j, WPT.screenWidth, TrialEndScreen.fontSize);
			if (TrialEndScreen.fontSize >= 13) {
				GameCanvas.instance.titleFont.drawString(g, items[selected - 1], 18, j+3, 1);
			}
			else {
				GameCanvas.instance.lightFont.drawString(g, items[selected - 1], 18, j+2, 1);
			}
		}
	}

public static int[] animTarget = new int[10];
public static int[] animCurrent = new int[10];
}
