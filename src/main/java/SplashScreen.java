/*
 * Start-up sequence. tick shows the logo, loads the background and footer, builds the menu, game
 * and name screens plus the event queue, loads saved data, composes a title frame, then blinks the
 * subtitle until a key arrives, and finally switches to mainMenu. drawBackground picks what to
 * paint from which image fields are still non-null, so tick moves the display from logo to
 * background to composed frame by nulling fields in that order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
  public boolean running = false;
  public boolean blinkOn = true;
  public Image logoImage;
  public int logoX;
  public int logoY;
  public Image backgroundImage;
  public Image footerImage;
  public Image frameBuffer;

  public final void tick() {
    try {
      // versionText is string 55 followed by the application property whose key is string 56.
      GameCanvas.instance.versionText = new StringBuffer().append(StringTable.getString(55)).append(((BaseCanvas)GameCanvas.instance).midlet.getAppProperty(StringTable.getString(56))).toString();
      this.logoImage = Image.createImage("/logo.png");
      // Shift binds looser than minus, so this is (height - logo height) / 2; a 60-pixel logo on a
      // 176-pixel screen sits at 58.
      this.logoY = WPT.screenHeight - this.logoImage.getHeight() >> 1;
      this.logoX = WPT.screenWidth - this.logoImage.getWidth() >> 1;
      ((BaseCanvas)GameCanvas.instance).fillScreenTimed(1500, 16777215);
      // Dropping the logo lets drawBackground fall through to the background branch.
      this.logoImage = null;
      this.footerImage = Image.createImage("/075.png");
      this.backgroundImage = Image.createImage("/061.png");
      this.logoY = WPT.screenHeight - this.backgroundImage.getHeight() >> 1;
      ((BaseCanvas)GameCanvas.instance).fillScreenAndWait(500);
      ((BaseCanvas)GameCanvas.instance).repaintAndWait();
      GameCanvas.instance.mainMenu = new TrialEndScreen();
      GameCanvas.instance.playMenu = new MainMenu();
      GameCanvas.instance.playerMenu = new MainMenu2();
      GameCanvas.instance.optionsScreen = new BetScreen();
      ((BaseCanvas)GameCanvas.instance).repaintAndWait();
      GameCanvas.instance.messageScreen = new MessageScreen();
      GameCanvas.instance.gameScreen = new GameScreen();
      GameCanvas.instance.nameEntryScreen = new NameEntryScreen();
      GameCanvas.instance.eventQueue = new EventQueue();
      ((BaseCanvas)GameCanvas.instance).repaintAndWait();
      SaveData.load();
      GameCanvas.instance.playSound(4);

      try {
        // Bakes background and footer into one screen-sized off-screen image, which
        // gameScreen.loadImages also receives; any failure here is ignored and start-up goes on.
        this.frameBuffer = Image.createImage(WPT.screenWidth, WPT.screenHeight);
        Graphics g = this.frameBuffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, WPT.screenWidth, WPT.screenHeight);
        g.drawImage(this.backgroundImage, 0, 0, 0);
        g.fillRect(0, WPT.screenHeight - 2 - this.footerImage.getHeight(), WPT.screenWidth, this.footerImage.getHeight() + 2);
        g.drawImage(this.footerImage, WPT.screenWidth - this.footerImage.getWidth() >> 1, WPT.screenHeight - this.footerImage.getHeight() - 1, 0);
        // From here the frameBuffer branch of drawBackground is used; footerImage stays loaded
        // because that branch reads its height.
        this.backgroundImage = null;
        System.gc();
        GameCanvas.instance.gameScreen.loadImages(this.frameBuffer);
      } catch (Exception e) {
      }

      this.running = true;
      ((BaseCanvas)GameCanvas.instance).clearKeys();

      // onKey clears running whatever the key, which ends this loop; each pass toggles blinkOn, so
      // the subtitle shows on alternate passes.
      while(this.running) {
        this.blinkOn = !this.blinkOn;
        ((BaseCanvas)GameCanvas.instance).repaintWithDelay(1000);
        ((BaseCanvas)GameCanvas.instance).processKeys();
      }
    } catch (Exception e) {
      // The finally block still runs, so even a failed load moves on to mainMenu.
      return;
    } finally {
      ((BaseCanvas)GameCanvas.instance).fillScreenAndWait(10066329);
      ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.mainMenu);
      this.backgroundImage = null;
      this.footerImage = null;
    }

  }

  public final void drawBackground(Graphics g) {
    g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
    if(this.logoImage != null) {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, WPT.screenWidth, WPT.screenHeight);
      g.drawImage(this.logoImage, this.logoX, this.logoY, 20);
    } else if(this.backgroundImage != null) {
      g.setColor(0);
      g.fillRect(0, 0, WPT.screenWidth, WPT.screenHeight);
      g.drawImage(this.backgroundImage, 0, 0, 20);
      g.fillRect(0, WPT.screenHeight - 2 - this.footerImage.getHeight(), WPT.screenWidth, this.footerImage.getHeight() + 2);
      g.drawImage(this.footerImage, WPT.screenWidth - this.footerImage.getWidth() >> 1, WPT.screenHeight - this.footerImage.getHeight() - 1, 0);
    } else if(this.frameBuffer != null) {
      g.drawImage(this.frameBuffer, 0, 0, 20);
      GameCanvas.instance.titleFont.drawSpacedString(g, GameCanvas.instance.versionText, WPT.screenWidth - 5, WPT.screenHeight - this.footerImage.getHeight() - 4 - GameCanvas.instance.titleFont.lineHeight(), 1, 0, 2);
    }

    if(this.running) {
      if(this.blinkOn) {
        // Placed at two-thirds of the screen height less 5: a height of 176 gives 58 * 2 - 5 =
        // 111.
        GameCanvas.instance.titleFont.drawSpacedString(g, GameCanvas.instance.subtitleText, WPT.screenWidth >> 1, WPT.screenHeight / 3 * 2 - 5, 1, 0, 1);
      }

    }
  }

  public final void onKey(int keyCode) {
    this.running = false;
  }
}
