/*
 * Singleton message box drawn over the game, with an optional two-way choice from DualLabel below
 * the text. Each show or ask method sets text, font and size through layoutAndRun or
 * layoutCountdown; blocking calls then repaint and process keys in 200ms steps until
 * handlePopupKey or hide clears visible or the timeout runs out, and return leftActive as the
 * answer. paintMessage draws the box while visible, and hide clears both flags and repaints.
 */
import javax.microedition.lcdui.Graphics;

public final class MessagePopup extends DualLabel {
 public static MessagePopup instance = new MessagePopup();
 public boolean visible;
 public boolean done;
 public int y;
 public int width, height;
 public int margin;
 public String text;
 public boolean wrapText;
 public FontRenderer font;
 public boolean hasSecond;

 /**
  * The layout does not block, so the popup stays visible after this returns until hide is called.
  */
 public final void show(String message) {
  showSticky(message, false);
 }

 private void showSticky(String message, boolean compactFont) {
  layoutAndRun(message, (String) null, (String) null, -1L, false, compactFont, false, true);
  ((BaseCanvas) GameCanvas.instance).repaintAndWait();
 }

 public final void showWithIndex(String message, int milliseconds, boolean compactFont) {
  showIndexed(message, milliseconds, compactFont, false);
 }

 /**
  * The fourth argument decides whether the text is wrapped; the popup is hidden after the delay.
  */
 private void showIndexed(String message, int milliseconds, boolean compactFont, boolean isPurchase) {
  layoutAndRun(message, (String) null, (String) null, -1L, false, compactFont, isPurchase, true);
  ((BaseCanvas) GameCanvas.instance).repaintWithDelay(milliseconds);
  this.hide();
 }

 /**
  * Lays out and marks the popup visible without repainting or waiting.
  */
 public final void showNoWait(String message, boolean compactFont) {
  layoutAndRun(message, (String) null, (String) null, -1L, false, compactFont, false, false);
 }

 /**
  * Blocks until a choice is made or the timeout seconds pass; returns true only if the left choice
  * is active then, and cancel makes it false.
  */
 public final boolean ask(String message, String leftText, String rightText, long timeout) {
  return layoutAndRun(message, leftText, rightText, timeout, true, false, true, true);
 }

 private boolean layoutAndRun(String message, String leftText, String rightText, long timeout, boolean blocking, boolean compactFont, boolean wrap, boolean needsFlush) {
  BaseCanvas canvas = (BaseCanvas) GameCanvas.instance;
  canvas.clearKeys();
  GameCanvas.instance.playSound(1);
  this.text = message;
  this.wrapText = wrap;
  this.font = compactFont ? GameCanvas.instance.titleFont : GameCanvas.instance.lightFont;
  this.hasSecond = leftText != null;
  // done is the value paintMessage and handlePopupKey return later.
  this.done = needsFlush;
  // timeout is in seconds; a negative value keeps waiting until the popup is closed
  long remaining = timeout * 1000L;
  this.margin = 15;
  this.width = WPT.screenWidth - (this.margin << 1);
  if (this.wrapText) {
   this.height = font.wrappedTextHeight(this.text, WPT.screenWidth - (this.margin << 1), 1, 2);
   // Text that fits on one line is not wrapped, so it is drawn centred as a single line.
   if (this.height == font.lineHeight()) { this.wrapText = false; }
   this.height += 10;
   // Centred vertically: >> binds after the subtraction, giving (screenHeight - height) / 2.
   this.y = WPT.screenHeight - this.height >> 1;
  } else {
   this.height = font.lineHeight() + 10;
   this.y = WPT.screenHeight - this.height >> 1;
  }
  if (hasSecond) {
   // With choices the box moves up 8px and the choice row is laid out at its bottom edge, where
   // drawBox adds 15px.
   y -= 8;
   layoutSplit(leftText, rightText, WPT.screenWidth >> 1, y + height, true);
  }
  visible = true;
  if (blocking) {
   // Ends when a key hides the popup, the canvas stops or time runs out; timeout 3 gives 3000ms,
   // 15 passes, and timeout 0 skips the loop.
   while (visible && remaining != 0L && canvas.active) {
    canvas.repaintWithDelay(200);
    canvas.processKeys();
    if (remaining > 0L) { remaining -= 200L; }
   }
   hide();
  }
  return leftActive;

 }

 public final boolean askCountdown(String message, String leftText, String rightText, long timeout) {
  return layoutCountdown(message, leftText, rightText, timeout, true, false, true, true);
 }

 private boolean layoutCountdown(String message, String leftText, String rightText, long timeout, boolean blocking, boolean compactFont, boolean wrap, boolean needsFlush) {
  BaseCanvas canvas = (BaseCanvas) GameCanvas.instance;
  canvas.clearKeys();
  GameCanvas.instance.playSound(1);
  this.text = message;
  this.wrapText = wrap;
  this.font = compactFont ? GameCanvas.instance.titleFont : GameCanvas.instance.lightFont;
  this.hasSecond = leftText != null;
  this.done = needsFlush;
  long remaining = timeout * 1000L;

  this.width = WPT.screenWidth;
  this.margin = 0;
  if (this.wrapText) {
   this.height = font.wrappedTextHeight(this.text, 90, 1, 2);
   if (this.height == font.lineHeight()) { this.wrapText = false; }
   this.height += 10;
   // Placed near the bottom of the game area: a single-line box 22px high gets y = gameHeight -
   // 40.
   this.y = BaseCanvas.gameHeight - this.height * 2 + 4;
  } else {
   this.height = font.lineHeight() + 10;
   this.y = BaseCanvas.gameHeight - this.height * 2 + 4;
  }
  if (hasSecond) {
   y -= 8;
   // The choices go at x 64 in the compact layout, then the box moves 6px down.
   layoutCompact(leftText, rightText, 64, y + height, true);
   y += 6;
  }
  visible = true;
  if (blocking) {
   while (visible && remaining != 0L && canvas.active) {
    canvas.repaintGame();
    canvas.processKeys();
    canvas.sleepMillis(200L);
    if (remaining > 0L) { remaining -= 200L; }
   }
   hide();
  }
  return leftActive;

 }

 public final void hide() {
  visible = false;
  done = false;
  ((BaseCanvas) GameCanvas.instance).repaintAndWait();
 }

 public final boolean paintMessage(Graphics g) {
  if (visible) {
   g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
   drawBox(g, margin, y, width, height);
   if (wrapText) {
    font.drawWrappedText(g,
     text, margin + 5, y + 5,
     WPT.screenWidth - (margin << 1),
     height - 10, 0, 1, 2
    );
   } else {
    font.drawSpacedString(g, text, WPT.screenWidth >> 1, y + 5, 1, 0, 1);
   }
  }
  return done;
 }

 /**
  * Returns done as it was before the key. Only with choices does it act: select hides and keeps
  * the current choice, and cancel sets leftActive false, then hides.
  */
 public final boolean handlePopupKey(int keyCode) {
  boolean result = done;
  if (this.visible && hasSecond) {
   super.handleKey(keyCode);
   if (((BaseCanvas) GameCanvas.instance).isSelectKey(keyCode)) { hide(); }
   if (((BaseCanvas) GameCanvas.instance).isCancelKey(keyCode)) {
    leftActive = false;
    hide();
   }
  }
  return result;
 }

 private void drawBox(Graphics g, int left, int top, int w, int h) {

  // The extra 15px makes room for the choice row painted inside the box.
  if (hasSecond) { h += 15; }
  g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
  g.setColor(0x000000);
  g.fillRoundRect(left, top, w, h, 6, 6);
  g.setColor(0x00FFFFFF);
  g.drawRoundRect(left + 1, top + 1, w - 3, h - 3, 6, 6);
  if (hasSecond) { super.paint(g); }
 }
}
