/*
 * Opens the main menu's sixth item and checks that it shows the trial text with the buy button;
 * pressing fire there must take the emulator off the WPT MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BuyTest {
    @Test
    public void job11BuyNowShowsTheTrialTextAndItsButtonLeavesTheGame() {
        Game.toMainMenu();
        GameCanvas canvas = GameCanvas.instance;
        Game.mainMenu(6);
        Game.waitFor(() -> Game.screen() == canvas.messageScreen);
        Game.idle();
        assertTrue(MessageScreen.showBuy);
        assertEquals(TrialEndScreen.trialMessage, BaseScreen.tablePanel.text);
        Game.press(Game.FIRE);
        Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != WPT.instance);
    }
}
