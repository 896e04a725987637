/*
 * Options menu with three on/off settings: on sub-state 0 the item list is navigated, and choosing
 * item 1, 2 or 3 opens a two-way toggle for sound, hints or vibration whose key input is written
 * straight into SaveData. Leaving a toggle with select saves the settings and leaving with cancel
 * reloads them, through the expanded flag that onUpdate reads after each switch.
 */
import javax.microedition.lcdui.Graphics;

public final class BetScreen extends Menu {
 public int rowHeight = WPT.screenHeight < 200 ? 25 : 60;
 /**
  * Set true by cancel and false by select just before returning to sub-state 0, so the onUpdate
  * run by that switch reloads or saves the toggles.
  */
 public static boolean expanded = false;

 public BetScreen() {
  this.items = GameCanvas.instance.optionsItems;
  this.itemY = new int[]{61, 77, 93, 109};
  this.disabled = new boolean[this.itemY.length];
 }

 public final void onUpdate() {
  if (!expanded) {
   SaveData.save();
  } else {
   SaveData.load();
  }

  switch (currentScreen) {
   case 1:
    // The toggle is centred on the chosen row: for item 2 with rowHeight 25, y is 77 + 12 = 89.
    headerPanel.layoutSplit(StringTable.getString(68), StringTable.getString(69), 55, this.itemY[currentScreen - 1] + (rowHeight >> 1), SaveData.soundOn);
    break;
   case 2:
    headerPanel.layoutSplit(StringTable.getString(68), StringTable.getString(69), 55, this.itemY[currentScreen - 1] + (rowHeight >> 1), SaveData.hintsOn);
    break;
   case 3:
    headerPanel.layoutSplit(StringTable.getString(70), StringTable.getString(71), 55, this.itemY[currentScreen - 1] + (rowHeight >> 1), SaveData.vibrationOn);
    break;
  }

 }

 public final void paintItemsAt(Graphics g, int[] itemPositions) {

  this.items = GameCanvas.instance.optionsItems;
  switch (currentScreen) {
   case 0:

    super.paintItemsAt(g, itemPositions);
    break;

   case 1:
   case 2:
   case 3:
    // In a toggle sub-state only the chosen item is drawn, boxed at x 5, 104 wide and rowHeight
    // tall.
    this.paintTitle(g, this.items[this.currentScreen - 1], 5, this.itemY[this.currentScreen - 1], 104, this.rowHeight);
   default:

  }

  this.drawResult(g, GameCanvas.instance.mainMenuItems[2]);
 }

 public final void drawHelp(Graphics g) {

  switch (currentScreen) {
   case 0:
    super.drawHelp(g);
    break;
   case 1:
   case 2:
   case 3:
    headerPanel.paint(g);
    break;
  }
 }

 public final void onKey(int keyCode) {

  switch (currentScreen) {
   case 0:
    this.navigate(keyCode);
    if (this.fired) {
     // Item 4 goes back to the main menu. Choosing the screen already shown does nothing.
     if (this.selected == 4) {
      ((BaseCanvas) GameCanvas.instance).setScreen(GameCanvas.instance.mainMenu);
      break;
     } else if (this.selected != this.currentScreen) {
      this.switchTo(this.selected);
      break;
     }
    }
    break;
   case 1:
    // handleKey returns the toggle's state, which is stored at once; a later cancel reloads the
    // saved value.
    SaveData.soundOn = headerPanel.handleKey(keyCode);
    break;
   case 2:
    SaveData.hintsOn = headerPanel.handleKey(keyCode);
    break;

   case 3:
    SaveData.vibrationOn = headerPanel.handleKey(keyCode);
    break;
  }

  // Checked in every sub-state after the switch above; in sub-state 0, cancel leaves for the main
  // menu.
  if (((BaseCanvas) GameCanvas.instance).isCancelKey(keyCode)) {
   expanded = true;
   if (this.currentScreen == 0) {
    ((BaseCanvas) GameCanvas.instance).setScreen(GameCanvas.instance.mainMenu);
    return;
   }

   this.switchTo(0);
   return;
  }

  if (((BaseCanvas) GameCanvas.instance).isSelectKey(keyCode)) {
   expanded = false;
   if (this.currentScreen != 0) { this.switchTo(0); }

  }

 }
}
