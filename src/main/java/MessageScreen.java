import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends BaseScreen {
    public String title;
    public String message;
    public static boolean showBuy = false;

    public MessageScreen() {
        super();
    }

    public static boolean inGame = false;

    /**
     * Clears showBuy and inGame, so callers must set those flags after this call. The message goes
     * into the scrolling table panel, and tick draws the title in the title bar.
     */
    public final void setText(String title, String message) {
        MessageScreen.showBuy = false;
        MessageScreen.inGame = false;
        this.title = title;
        this.message = message;
        BaseScreen.tablePanel.setup(this.message, 10, 48, WPT.screenWidth - 25, WPT.screenHeight - 68 - 10 - 6, 1, 4, GameCanvas.instance.darkFont);
    }

    public final void tick() {
        super.tick();
        Graphics g = GameScreen.instance.bufferGraphics;
        BaseScreen.clearScreen(g);
        BaseScreen.drawFooter(g);
        BaseScreen.drawTitleBar(g, this.title, 26);
        int windowStyle = 2;
        // Window style 4 marks the in-game variant; otherwise style 2 is used.
        if(MessageScreen.inGame) {
            windowStyle = 4;
        }

        this.drawWindow(g, 5, 36, WPT.screenWidth - 10, WPT.screenHeight - 43 - 10, windowStyle);
        if(MessageScreen.showBuy) {
            TrialEndScreen.drawButton(g, "buy", true);
        }

        ((BaseCanvas)GameCanvas.instance).repaintAndWait();
    }

    public final void drawBackground(Graphics g) {
        super.drawBackground(g);
        BaseScreen.tablePanel.paint(g);
    }

    public final void onKey(int keyCode) {
        // The panel sees every key first, for scrolling. Cancel then returns to mainMenu, or in
        // game shows the purchase alert.
        BaseScreen.tablePanel.handleKey(keyCode);
        if(!MessageScreen.inGame) {
            if(((BaseCanvas)GameCanvas.instance).isCancelKey(keyCode)) {
                ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.mainMenu);
            }
        }
        else {
            if(!((BaseCanvas)GameCanvas.instance).isCancelKey(keyCode)) {
            }
            else {
                TrialEndScreen.showPurchaseAlert();
            }
        }

        // The purchase starts only on a select key while showBuy is set.
        if(!MessageScreen.showBuy) {
            return;
        }

        if(!((BaseCanvas)GameCanvas.instance).isSelectKey(keyCode)) {
            return;
        }

        WPT.instance.BuyTrial();
    }
}
