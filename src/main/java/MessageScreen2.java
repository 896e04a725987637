/*
 * Full-screen message built from two images. show opens it with no next screen; tick computes the
 * layout around the screen centre, runs timed fills (stepping scrollX leftward by 4 each when
 * scrolling is set), sleeps 300 ms, then opens nextScreen or exits the application. drawBackground
 * paints from the layout fields that tick sets.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageScreen2 extends BaseScreen {
  public int width;
  public int height;
  public int centerX;
  public int centerY;
  public int rightEdge;
  public int leftEdge;
  public int barY;
  public int barHeightOffset;
  public Image leftFrame;
  public Image barImage;
  public String message;
  public static final Font messageFont = Font.getFont(64, 0, 8);
  /**
   * width is still 0 when this initializer runs, so scrollX starts at 0 until tick sets it.
   */
  public int scrollX = this.width;
  public BaseScreen nextScreen;
  public static boolean scrolling;

  private MessageScreen2(BaseScreen next, String msg) {
    try {
      this.leftFrame = Image.createImage("/mf0.png");
      this.barImage = Image.createImage("/mf1.png");
    } catch (Exception e) {
    }

    this.message = msg;
    this.nextScreen = next;
  }

  public static void show(String msg) {
    scrolling = false;
    ((BaseCanvas)GameCanvas.instance).setScreen(new MessageScreen2(null, msg));
  }

  public final void tick() {
    this.width = ((BaseCanvas)GameCanvas.instance).getWidth();
    this.height = WPT.screenHeight;
    this.centerX = this.width >> 1;
    this.centerY = this.height >> 1;
    // Centres the 22-pixel bar band vertically: with a height of 176, centerY is 88 and barY is
    // 77.
    this.barY = this.centerY - 11;
    this.leftEdge = this.centerX - (this.barImage.getWidth() >> 1);
    this.rightEdge = this.leftEdge + this.barImage.getWidth() - 10;
    // How far the bar image extends below the 22-pixel band.
    this.barHeightOffset = this.barImage.getHeight() - 22;
    this.scrollX = this.width;
    if(scrolling) {
      // Steps scrollX from the screen width down to minus centerX by 4; with a width of 176 that
      // is 176, 172 ... -88, which makes 67 timed fills.
      for(this.scrollX = this.width; this.scrollX >= -this.centerX; this.scrollX -= 4) {
        ((BaseCanvas)GameCanvas.instance).fillScreenTimed(18, 0);
      }
    } else {
      ((BaseCanvas)GameCanvas.instance).fillScreenTimed(30, 0);
      ((BaseCanvas)GameCanvas.instance).fillScreenTimed(1900, 0);
    }

    ((BaseCanvas)GameCanvas.instance).sleepMillis(300L);
    // show always passes a null next screen, so a screen opened through it ends by exiting the
    // application.
    if(this.nextScreen != null) {
      ((BaseCanvas)GameCanvas.instance).setScreen(this.nextScreen);
    } else {
      ((BaseCanvas)GameCanvas.instance).exitApp();
    }

    scrolling = false;
  }

  public final void drawBackground(Graphics g) {
    g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
    g.setColor(0);
    g.fillRect(0, 0, WPT.screenWidth, WPT.screenHeight);
    // Undoes any translation left on the Graphics so the centred coordinates below are absolute.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(0, 0, this.width, this.height);
    g.drawImage(this.leftFrame, this.centerX, this.centerY, 3);
    if(this.message != null) {
      g.setColor(16777215);
      g.setFont(messageFont);
      // Anchor 33 is horizontal centre plus bottom, so the text ends a quarter of centerY above
      // the screen bottom.
      g.drawString(this.message, this.centerX, this.height - (this.centerY >> 2), 33);
      GameCanvas.instance.lightFont.drawSpacedString(g, StringTable.getString(67), this.centerX, 20, 1, 0, 1);
      if(this.scrollX == Integer.MIN_VALUE) {
        g.setClip(0, this.centerY >> 2, this.width, this.height - (this.centerY >> 2));
        g.drawImage(this.barImage, this.centerX, (this.centerY >> 2) - (22 + this.barHeightOffset), 17);
      }
    }

    if(scrolling) {
      g.setClip(0, this.barY, this.width, 22);
      // While scrollX is at or right of leftEdge, the centred bar shows only from scrollX+22 to
      // rightEdge, and the image's first 24 columns are drawn at scrollX, so the bar's left end
      // travels leftward and uncovers the bar behind it.
      if(this.scrollX >= this.leftEdge) {
        g.clipRect(this.scrollX + 22, this.barY, this.rightEdge - (this.scrollX + 22), 22);
        g.drawImage(this.barImage, this.centerX, this.barY, 17);
        g.setClip(0, this.barY, this.width, 22);
        g.clipRect(this.scrollX, this.barY, 24, 22);
        g.drawImage(this.barImage, this.scrollX, this.barY, 20);
      } else if(this.scrollX != Integer.MIN_VALUE) {
        if(this.leftEdge - this.scrollX < this.centerX) {
          g.drawImage(this.barImage, this.centerX, this.barY, 17);
          if(this.barHeightOffset == 0) {
            this.scrollX -= this.centerX;
          } else {
            g.setColor(16777215);
            // The white lines sit at centerX ± (leftEdge - scrollX), so the lower part of the bar
            // opens outward from the centre as scrollX keeps falling.
            g.setClip(this.centerX - (this.leftEdge - this.scrollX), this.barY + 22, 1 + (this.leftEdge - this.scrollX << 1), this.barHeightOffset);
            g.fillRect(this.centerX - (this.leftEdge - this.scrollX), this.barY + 22, 1, this.barHeightOffset);
            g.fillRect(this.centerX + (this.leftEdge - this.scrollX), this.barY + 22, 1, this.barHeightOffset);
            g.drawImage(this.barImage, this.centerX, this.barY, 17);
            return;
          }
        }
      } else {
        g.drawImage(this.barImage, this.centerX, this.barY, 17);
      }
    } else {
      g.setClip(0, this.barY, this.width, 22 + this.barHeightOffset);
      g.drawImage(this.barImage, this.centerX, this.barY, 17);
    }

  }
}
