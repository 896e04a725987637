/*
 * Holds one playing card's rank, suit and tint and draws it face up or face down at two sizes, the
 * tint replacing the face colour whenever it is non-zero.
 */
import javax.microedition.lcdui.Graphics;

public final class Card {
 public int rank;
 public int suit;
 public int tint;
 public int cardId;

 public final void clear() {
  this.cardId = -1;
  this.rank = 0;
  this.suit = 0;
  this.tint = 0;
 }

 /**
  * Index to rank 1..13 and suit counted from 1: index 27 gives rank 27 % 13 + 1 = 2 and suit 27 /
  * 13 + 1 = 3.
  */
 public final void setCard(int cardIndex) {
  this.cardId = cardIndex;
  this.rank = (cardIndex % 13) + 1;
  this.suit = (cardIndex / 13) + 1;
 }

 public final void drawSmall(Graphics g, int x, int y, int backColor) {

  g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
  // A backColor of 0 draws the card face down, without rank or suit.
  if (backColor == 0) {
   g.setColor(0xBBBBFF);
   g.fillRect(x, y, 10, 16);
  } else {
   if (this.tint != 0) { g.setColor(this.tint); } else { g.setColor(backColor); }
   g.fillRect(x, y, 10, 16);
   GameScreen.instance.rankSheet.drawSegment(g, x + 1, y + 1, rank - 1);
   GameScreen.instance.smallSuitSheet.drawSegment(g, x + 1, y + 7, suit - 1);
  }
 }

 public final void drawLarge(Graphics g, int x, int y, int backColor) {
  g.setClip(0, 0, WPT.screenWidth << 1, WPT.screenHeight);
  if (backColor == 0) {
   g.setColor(0xBBBBFF);
   g.fillRect(x, y, 15, 20);
   g.setColor(0x000000);
   // drawRect covers width + 1 by height + 1, so 14x19 outlines the 15x20 fill exactly.
   g.drawRect(x, y, 14, 19);
  } else {
   if (this.tint != 0) { g.setColor(tint); } else { g.setColor(backColor); }
   g.fillRect(x, y, 15, 20);
   g.setColor(0x000000);
   g.drawRect(x, y, 14, 19);
   GameScreen.instance.rankSheet.drawSegment(g, x + 3, y + 2, rank - 1);
   GameScreen.instance.suitSheet.drawSegment(g, x + 2, y + 9, suit - 1);
  }
 }
}
