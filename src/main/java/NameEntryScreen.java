/*
 * Two-step player setup. In state 1 the player edits a six-letter name with a boxed cursor, and
 * select saves it and moves to state 2, where select saves the chosen sex and returns to
 * playerMenu. tick loads the saved name and sex into nameChars and isMale first, and the sex is
 * stored in SaveData.difficulty as 5 for female and 0 for male.
 */
import javax.microedition.lcdui.Graphics;

public final class NameEntryScreen extends BaseScreen {
  public int state = 1;
  public int startX;
  public int baseY;
  public int cursorPos = 0;
  public int nameLength = 6;
  public FontRenderer font;
  public char[] nameChars = new char[this.nameLength];
  public int charSpacing = 2;
  public boolean showLeftArrow = true;
  public boolean showRightArrow = true;
  public int sexX;
  public int sexY;
  public boolean isMale = true;

  public final void tick() {
    this.startX = 20;
    this.baseY = 46;
    this.sexX = 20;
    this.sexY = this.baseY + 20;
    this.font = GameCanvas.instance.panelFont;
    this.setName(SaveData.playerName);
    ((BaseCanvas)GameCanvas.instance).fillScreen(16777215);
    ((BaseCanvas)GameCanvas.instance).repaintWithDelay(100);
    this.state = 1;
    this.setSex(SaveData.difficulty);
    ((BaseCanvas)GameCanvas.instance).fillScreen(16777215);
    ((BaseCanvas)GameCanvas.instance).repaintWithDelay(100);
  }

  private boolean commitName() {
    String name;
    // Leading and trailing spaces are dropped, so 'ANN   ' saves as 'ANN', and an all-space name
    // is refused.
    if((name = (new String(this.nameChars)).trim()).length() > 0) {
      SaveData.playerName = name;
      SaveData.save();
      return true;
    } else {
      return false;
    }
  }

  private void setName(String string) {
    char[] chars = string.toCharArray();

    // Positions past the end of the string throw and are filled with spaces, so 'ANN' becomes 'ANN
    // ' and longer names are cut to six.
    for(int i = 0; i < this.nameChars.length; ++i) {
      try {
        this.nameChars[i] = chars[i];
      } catch (Exception e) {
        this.nameChars[i] = 32;
      }
    }

  }

  public final void drawBackground(Graphics g) {
    g.setClip(0, 0, BaseCanvas.gameWidth, BaseCanvas.gameHeight);
    g.setColor(16777215);
    g.fillRect(0, 0, BaseCanvas.gameWidth, BaseCanvas.gameHeight);
    BaseScreen.drawFooter(g);
    BaseScreen.drawTitleBar(g, StringTable.getString(85), 26);
    BaseScreen.drawPanel(g, 5, this.baseY - 10, WPT.screenWidth - 10, 55);
    this.drawName(g);
    this.drawSex(g);
    super.paintFrame(g);
  }

  public final void onKey(int keyCode) {
    switch(this.state) {
    case 1:
      switch(keyCode) {
      case 0:
      case 3:
      case 4:
      default:
        break;
      case 1:
        this.changeChar(this.cursorPos, false);
        break;
      case 2:
        // Cursor moves stay within 0 to nameChars.length - 1.
        if(this.cursorPos > 0) {
          --this.cursorPos;
        }
        break;
      case 5:
        if(this.cursorPos < this.nameChars.length - 1) {
          ++this.cursorPos;
        }
        break;
      case 6:
        this.changeChar(this.cursorPos, true);
      }

      // Select and cancel are checked after the switch for every key, whichever case ran.
      if(((BaseCanvas)GameCanvas.instance).isSelectKey(keyCode)) {
        if(this.commitName()) {
          this.state = 2;
          ((BaseCanvas)GameCanvas.instance).repaintAndWait();
        } else {
          // An empty name keeps the screen in state 1 and only shows a popup.
          MessagePopup.instance.ask(StringTable.getString(16), StringTable.getString(8), null, 10000L);
        }
      }

      // Cancel leaves without saving the name.
      if(((BaseCanvas)GameCanvas.instance).isCancelKey(keyCode)) {
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.playerMenu);
      }

      ((BaseCanvas)GameCanvas.instance).repaintAndWait();
      break;
    case 2:
      switch(keyCode) {
      // Key 1 picks female and 6 picks male; other keys leave isMale as it is.
      case 1:
        this.isMale = false;
        break;
      case 6:
        this.isMale = true;
      }

      if(((BaseCanvas)GameCanvas.instance).isSelectKey(keyCode)) {
        this.saveSex();
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.playerMenu);
      }

      // Cancel goes back to name editing; the sex chosen so far stays in isMale but is not saved.
      if(((BaseCanvas)GameCanvas.instance).isCancelKey(keyCode)) {
        this.state = 1;
      }

      ((BaseCanvas)GameCanvas.instance).repaintAndWait();
    }

  }

  /**
   * Cycles a letter through space and A to Z: forward, 'Y' becomes 'Z', then space, then 'A';
   * backward, 'A' becomes space, then 'Z'.
   */
  private void changeChar(int charIndex, boolean direction) {
    if(direction) {
      // Any code from 90 up, such as a lowercase letter from a saved name, jumps to space; lower
      // codes step up by one until they join the cycle.
      if(this.nameChars[charIndex] >= 90) {
        this.nameChars[charIndex] = 32;
      } else if(this.nameChars[charIndex] == 32) {
        this.nameChars[charIndex] = 65;
      } else {
        ++this.nameChars[charIndex];
      }
    } else if(this.nameChars[charIndex] == 65) {
      this.nameChars[charIndex] = 32;
    } else if(this.nameChars[charIndex] == 32) {
      this.nameChars[charIndex] = 90;
    } else {
      --this.nameChars[charIndex];
    }

  }

  private void drawName(Graphics g) {
    int i = 0;

    for(int index = 0; index < this.nameChars.length; ++index) {
      // Each step advances by the width drawChar returns plus charSpacing; drawCursor repeats that
      // sum with charWidth to place its box.
      i += this.font.drawChar(g, this.nameChars[index], this.startX + i, this.baseY);
      i += this.charSpacing;
    }

    if(this.state == 1) {
      this.drawCursor(g, this.cursorPos);
    }

  }

  private void drawCursor(Graphics g, int index) {
    g.setClip(0, 0, BaseCanvas.gameWidth, BaseCanvas.gameHeight);
    g.setColor(0, 0, 255);
    int w = this.font.charWidth(this.nameChars[index]) + 3;
    int h = this.font.lineHeight() + 3;
    int offset = 0;

    for(int i = 0; i < index; ++i) {
      offset += this.font.charWidth(this.nameChars[i]);
      offset += this.charSpacing;
    }

    // The box starts 2 pixels left of and above the glyph and is 3 pixels wider and taller than
    // it.
    g.drawRect(this.startX + offset - 2, this.baseY - 2, w, h);
    int arrowX = this.startX + offset - 3 + (w >> 1);
    int arrowY = this.baseY - 1;
    if(this.showLeftArrow) {
      // Each arrow is a 3×2 cut of panelImage: its top-left corner above the box, and the part 3
      // pixels in, drawn at arrowX - 3, below it.
      g.setClip(arrowX, arrowY - 4, 3, 2);
      g.drawImage(GameScreen.instance.panelImage, arrowX, arrowY - 4, 20);
    }

    if(this.showRightArrow) {
      g.setClip(arrowX, arrowY + h + 1, 3, 2);
      g.drawImage(GameScreen.instance.panelImage, arrowX - 3, arrowY + h + 1, 20);
    }

  }

  private void saveSex() {
    if(!this.isMale) {
      SaveData.difficulty = 5;
    } else {
      SaveData.difficulty = 0;
    }

    SaveData.save();
  }

  private void setSex(byte difficulty) {
    if(difficulty == 5) {
      this.isMale = false;
    } else {
      this.isMale = true;
    }

  }

  private void drawSex(Graphics g) {
    String female = "Sex Female";
    String male = "Sex Male";
    String string = this.isMale?male:female;
    int maleWidth = this.font.stringWidth(male, 1, 0);
    int femaleWidth = this.font.stringWidth(female, 1, 0);
    // Uses the wider of the two labels so the box keeps its size when the choice flips.
    int width = maleWidth > femaleWidth?maleWidth:femaleWidth;
    int arrowX = (width >> 1) + this.sexX;
    int y = this.sexY;
    int lineHeight = this.font.lineHeight() + 1;
    this.font.drawSpacedString(g, string, this.sexX + (width >> 1), this.sexY + 1, 1, 0, 1);
    if(this.state == 2) {
      g.setColor(10, 120, 190);
      g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
      g.drawRect(this.sexX - 3, this.sexY - 2, width + 6, lineHeight + 2);
      // Only one arrow is drawn: above the box while male, below it while female.
      if(this.isMale) {
        g.setClip(arrowX, y - 4 - 2, 3, 2);
        g.drawImage(GameScreen.instance.panelImage, arrowX, y - 4 - 2, 20);
      } else {
        g.setClip(arrowX, y + lineHeight + 1 + 2, 3, 2);
        g.drawImage(GameScreen.instance.panelImage, arrowX - 3, y + lineHeight + 1 + 2, 20);
      }
    }

  }
}
