/*
 * Main menu of the trial build with nine item rows. onKey lets the Menu base class move the
 * selection and animates a black highlight band growing under the new item; on a fired item it
 * opens the play, player, options or message screens, shows the trial text with a buy option, or
 * asks before exiting through MessageScreen2. The static helpers draw the left and right soft-key
 * labels near the screen bottom.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrialEndScreen extends Menu {
  public int scrollPos;
  public static int fontSize = 13;
  public static String trialMessage = "Thank you for playing the free trial of \'World Poker Tour\'! Now you can purchase the full version by clicking BUY below.";

  public TrialEndScreen() {
    if(WPT.screenHeight < 176) {
      // fontSize is static, so a short screen shrinks the band and the text for every use.
      fontSize = 9;
    }

    super.items = GameCanvas.instance.mainMenuItemsWithBuy;
    // Rows sit 16 pixels apart from y 26; selected counts from 1, so row n uses itemY[n - 1].
    itemY = new int[]{26, 42, 58, 74, 90, 106, 122, 138, 154};
    disabled = new boolean[itemY.length];
  }

  public final void onExit() {
    animateTo(GameScreen.instance.bufferGraphics, true);
  }

  public final void paintFrame(Graphics g) {
    paintOkButton(g);
    paintCancelButton(g);
  }

  public static void drawButton(Graphics g, String string, boolean leftSide) {
    drawButtonWithFont(g, string, GameCanvas.instance.lightFont, leftSide);
  }

  public static void drawButtonWithFont(Graphics g, String string, FontRenderer font, boolean leftSide) {
    // The label top sits the cap image's height plus 6 pixels above the screen bottom, and higher
    // still by the overlay's height when GameScreen has one.
    int y = WPT.screenHeight - Images.leftImage.getHeight() - 2 - 4;
    if(GameScreen.instance != null && GameScreen.instance.overlayImage != null) {
      y -= GameScreen.instance.overlayImage.getHeight();
    }

    g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
    FontRenderer f2 = font;
    g.setColor(0);
    int textWidth = f2.stringWidth(string, 1, 0) + 2;
    if(leftSide) {
      Image image = Images.leftImage;
      int x = 3 + image.getWidth();
      g.drawImage(image, 3, y, 0);
      g.fillRect(x, y, textWidth, image.getHeight());
      g.drawLine(x + textWidth, y + 1, x + textWidth, y + image.getHeight() - 2);
      // Centres the text on the cap: a 14-pixel cap and a 10-pixel line height give an offset of 3
      // pixels, the +1 included.
      f2.drawString(g, string, x, y + (image.getHeight() - f2.lineHeight() >> 1) + 1, 1);
      return;
    }

    Image image = Images.rightImage;
    // Right-hand labels end 4 pixels from the right edge, where the closing line is drawn, with
    // the cap image just left of the box.
    int x = WPT.screenWidth - textWidth - 3 - 1;
    g.drawImage(image, x - image.getWidth(), y, 0);
    g.fillRect(x, y, textWidth, image.getHeight());
    g.drawLine(x + textWidth, y + 1, x + textWidth, y + image.getHeight() - 2);
    f2.drawString(g, string, x, y + (image.getHeight() - f2.lineHeight() >> 1) + 1, 1);
  }

  public static void paintOkButton(Graphics g) {
    drawButton(g, StringTable.getString(9), true);
  }

  public static void paintCancelButton(Graphics g) {
    drawButton(g, StringTable.getString(81), false);
  }

  public final void drawHelp(Graphics g) {
    g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
    int y = itemY[selected - 1];
    g.setColor(0);
    // The band's bottom is fixed at y + fontSize and it grows upward with scrollPos, reaching full
    // height when scrollPos equals fontSize.
    g.fillRect(0, y + fontSize - scrollPos, WPT.screenWidth, scrollPos);
    if(scrollPos == fontSize) {
      g.drawImage(GameScreen.instance.bannerImage, 0, y + fontSize - GameScreen.instance.bannerImage.getHeight(), 20);
    }

    if(fontSize >= 13) {
      y += 3;
      GameCanvas.instance.titleFont.drawString(g, super.items[selected - 1], 18, y, 1);
    } else {
      y += 2;
      GameCanvas.instance.lightFont.drawString(g, super.items[selected - 1], 18, y, 1);
    }
  }

  public final void reset() {
    // Clearing WPT.playing makes translateKey use its menu mapping.
    WPT.playing = false;
    scrollPos = fontSize;
  }

  public final void onKey(int keyCode) {
    int previous = selected;
    navigate(keyCode);
    if(previous != selected) {
      // Grows the band one pixel per repaint with 60 ms delays, about 780 ms at fontSize 13.
      scrollPos = 0;
      while(scrollPos < fontSize) {
        ++scrollPos;
        ((BaseCanvas)GameCanvas.instance).repaintWithDelay(60);
      }
    }

    if(fired) {
      scrollPos = fontSize;
      switch(selected) {
      case 1:
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.playMenu);
        break;
      case 2:
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.playerMenu);
        break;
      case 3:
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.optionsScreen);
        break;
      case 4:
        GameCanvas.instance.messageScreen.setText(GameCanvas.instance.mainMenuItems[3], StringTable.getString(60));
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.messageScreen);
        break;
      case 5:
        GameCanvas.instance.messageScreen.setText(GameCanvas.instance.mainMenuItems[4], new StringBuffer().append(StringTable.getString(61)).append(StringTable.getString(62)).append(GameCanvas.instance.versionText).append(StringTable.getString(63)).toString());
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.messageScreen);
        break;
      case 6:
        GameCanvas.instance.messageScreen.setText("Trial Version", trialMessage);
        MessageScreen.showBuy = true;
        ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.messageScreen);
        break;
      case 7:
        // Exit goes through MessageScreen2.show, which sets no next screen, so confirming ends
        // with the application exiting.
        if(MessagePopup.instance.askCountdown(StringTable.getString(64), StringTable.getString(9), StringTable.getString(65), -1L)) {
          showPurchaseAlert();
        }
      }

    } else {
      if(((BaseCanvas)GameCanvas.instance).isCancelKey(keyCode) && MessagePopup.instance.askCountdown(StringTable.getString(64), StringTable.getString(9), StringTable.getString(65), -1L)) {
        showPurchaseAlert();
      }

    }
  }

  public static void showPurchaseAlert() {
    MessageScreen2.show(StringTable.getString(66));
  }
}
