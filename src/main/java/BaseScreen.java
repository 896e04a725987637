/*
 * Base for screens that hold a sub-state number and change it later rather than at once: switchTo
 * records pendingScreen and requests a frame, then runQueue calls onExit, makes the pending value
 * current and runs tick, which calls onUpdate. runQueue then passes each queued event record to
 * onItem and empties the queue. Subclasses react by overriding onKey, onItem, onUpdate and onExit,
 * while the static helpers draw the shared panels, title bar, player summary and footer.
 */
import javax.microedition.lcdui.Graphics;

public class BaseScreen {
 /**
  * -1 means no change is waiting; runQueue applies any other value and puts this back to -1.
  */
 public int pendingScreen = -1;
 public int currentScreen = 0;

 public void onUpdate() { }

 public void onKey(int keyCode) { }

 public static void clearScreen(Graphics g) {
  g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
  g.setColor(0x00FFFFFF);
  g.fillRect(0, 0, WPT.screenWidth, WPT.screenHeight);
 }

 public void tick() {
  this.onUpdate();
 }

 public void reset() {

  this.pendingScreen = -1;
  this.currentScreen = 0;

 }

 /**
  * Keys are cleared first so no press carries into the new state, and that state only starts in
  * runQueue, after the requested frame.
  */
 public void switchTo(int screenId) {
  ((BaseCanvas) GameCanvas.instance).clearKeys();
  this.pendingScreen = screenId;
  ((BaseCanvas) GameCanvas.instance).requestFrames(1);
 }

 /**
  * Black rounded box with a white fill inset by 2, which leaves a 2px border top and left and 3px
  * right and bottom; (5,5,100,54) fills white from (7,7) at 95x49.
  */
 public static void drawPanel(Graphics g, int x, int y, int w, int h) {
  g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
  g.setColor(0);
  g.fillRoundRect(x, y, w, h, 8, 8);
  g.setColor(0x00FFFFFF);
  g.fillRoundRect(x + 2, y + 2, w - 5, h - 5, 7, 7);
 }

 public void onExit() { }

 public static DualLabel headerPanel = new DualLabel();
 public static ScrollList hudPanel = new ScrollList();
 public static ScrollText tablePanel = new ScrollText();

 public static void drawTriesLeft(Graphics g, int y) {
  GameCanvas.instance.infoFont.drawSpacedString(g, "You Have " + SaveData.mode + " tries left.", WPT.screenWidth >> 1, y, 1, 0, 1);
 }

 public static void drawFooter(Graphics g) {

  g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
  g.drawImage(GameScreen.instance.frameImage, WPT.screenWidth - GameScreen.instance.frameImage.getWidth(), 0, 20);
  g.drawImage(GameScreen.instance.backdropImage, WPT.screenWidth - GameScreen.instance.backdropImage.getWidth(), GameScreen.instance.frameImage.getHeight(), 20);
  g.setColor(0);
  // A black strip 4px taller than the overlay runs along the bottom, and the overlay is centred in
  // it 2px above the edge, since the subtraction runs before >> 1.
  g.fillRect(0, WPT.screenHeight - GameScreen.instance.overlayImage.getHeight() - 4, WPT.screenWidth, GameScreen.instance.overlayImage.getHeight() + 4);
  g.drawImage(GameScreen.instance.overlayImage, WPT.screenWidth - GameScreen.instance.overlayImage.getWidth() >> 1, WPT.screenHeight - 2 - GameScreen.instance.overlayImage.getHeight(), 0);

 }

 public final void runQueue() {
  // The screen change is applied before the queued events, so those events reach onItem in the new
  // state.
  if (this.pendingScreen != -1) {
   this.onExit();
   this.currentScreen = this.pendingScreen;
   this.pendingScreen = -1;
   this.tick();
  }

  if (GameCanvas.instance.eventQueue != null) {
   // Each of the count records is handled under the array lock, and the queue is reset before that
   // lock is released.
   synchronized (GameCanvas.instance.eventQueue.records) {
    EventRecord[] snapshot = GameCanvas.instance.eventQueue.records;
    for (int i = 0; i < GameCanvas.instance.eventQueue.count; ++i) {
     this.onItem(snapshot[i]);
     ((BaseCanvas) GameCanvas.instance).processKeys();
    }
    GameCanvas.instance.eventQueue.reset();
   }

  }
 }

 public void drawBackground(Graphics g) {
  g.drawImage(GameScreen.instance.bufferImage, 0, 0, 20);
 }

 public void onItem(EventRecord p) { }

 public void paintFrame(Graphics g) {
  TrialEndScreen.paintOkButton(g);
  drawBackButton(g);
 }

 private static void drawBackButton(Graphics g) {
  TrialEndScreen.drawButton(g, StringTable.getString(13), false);
 }

 // flags: 1 = OK button, 2 = back button, 4 = cancel button
 public void drawWindow(Graphics g, int x, int y, int w, int h, int flags) {
  drawPanel(g, x, y, w, h);

  g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);

  if ((flags & 1) != 0) {
   TrialEndScreen.paintOkButton(g);
  }

  if ((flags & 2) != 0) {
   drawBackButton(g);
  }

  if ((flags & 4) != 0) {
   TrialEndScreen.paintCancelButton(g);
  }

 }

 /**
  * Below 176px width the bar is one panel; wider screens join a tab at (5,21) to a main bar from
  * x=61, with the icon at (51,5). At width 176, innerW is 166 and the bar ends at 171, 5px from
  * the edge. The title is drawn at screenWidth - 8, y 9.
  */
 public static void drawTitleBar(Graphics g, String title, int height) {
  int innerW = WPT.screenWidth - 10;
  g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
  if (WPT.screenWidth < 176) {
   drawPanel(g, 5, 5, innerW, height);
  } else {
   g.setColor(0);
   g.fillRoundRect(5, 21, 65, height - 16, 8, 8);
   g.fillRoundRect(61, 5, innerW - 56 - 0, height, 8, 8);
   g.setColor(0x00FFFFFF);
   g.fillRoundRect(7, 23, 60, height - 16 - 5, 7, 7);
   g.fillRoundRect(63, 7, innerW - 56 - 5 - 0, height - 5, 7, 7);
   g.drawImage(GameScreen.instance.iconsImage, 51, 5, 20);
  }

  GameCanvas.instance.titleFont.drawAlignedString(g, title, WPT.screenWidth - 8, 9, 1, 0, 2, 0);
 }

 public final void drawResult(Graphics g, String title) {

  drawTitleBar(g, title, 54);

  GameCanvas.instance.infoFont.drawSpacedString(g, StringTable.getString(1) + SaveData.playerName,
   WPT.screenWidth - 11, 23, 1, 15, 2
  );

  GameCanvas.instance.infoFont.drawSpacedString(g, StringTable.getString(2) + (SaveData.difficulty == 0 ? StringTable.getString(3) : StringTable.getString(4)),
   WPT.screenWidth - 11, 31, 1, 15, 2
  );

  if (Images.currencyMode == 1) {
   GameCanvas.instance.infoFont.drawSpacedString(g, StringTable.getString(5) + SaveData.coins + "$",
    WPT.screenWidth - 11, 39, 1, 0, 2
   );
  } else {
   GameCanvas.instance.infoFont.drawSpacedString(g, StringTable.getString(5) + SaveData.coins,
    WPT.screenWidth - 11, 39, 1, 0, 2
   );
  }

  drawTriesLeft(g, 47);

 }

}
