/*
 * Checks the launch and exit paths of the game through the Game helpers, in a fixed order so the
 * menu test runs on a game that is already started. The first test starts the game and confirms
 * what the splash screen loaded before a key opens the main menu. The second test takes the exit
 * entry and checks the farewell, then destroys the MIDlet and reads the saved coins back from the
 * record store.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.microemu.MIDletBridge;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING runs job01 before job12, so job12 finds the canvas that job01 started.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void job01SplashLoadsEverythingAndAnyKeyOpensTheMainMenu() {
        Game.start();
        GameCanvas canvas = GameCanvas.instance;
        assertSame(canvas, WPT.instance.canvas);
        assertEquals("Play", canvas.mainMenuItems[0]);
        assertNotNull(Images.leftImage);
        assertNotNull(canvas.lightFont);
        assertNotNull(canvas.gameScreen.bufferImage);
        // The version text is string 55 with the version appended.
        assertEquals(StringTable.getString(55) + "1.0.0", canvas.versionText);
        // 1500 is the coin count a fresh game starts with, before anything is bought.
        assertEquals(1500, SaveData.coins);
        Game.press(Game.RIGHT);
        Game.waitFor(() -> Game.screen() == canvas.mainMenu);
    }

    @Test
    public void job12ExitAsksShowsTheFarewellAndEndsTheMidlet() throws Exception {
        Game.toMainMenu();
        GameCanvas canvas = GameCanvas.instance;
        // Item 7 of the main menu is the one that asks to exit.
        Game.mainMenu(7);
        assertEquals(StringTable.getString(64), Game.answer(Game.FIRE));
        Game.waitFor(() -> Game.screen() instanceof MessageScreen2);
        assertEquals(StringTable.getString(66), ((MessageScreen2) Game.screen()).message);
        // The wait ends only once the bridge no longer reports WPT.instance as the running MIDlet.
        Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != WPT.instance);
        assertFalse(WPT.instance.started);

        // the host destroys the MIDlet: it saves and stops the game thread
        SaveData.coins = 1234;
        WPT.instance.destroyApp(true);
        assertNull(canvas.thread);
        assertEquals(1234, StoreUtil.readLong(StoreUtil.loadRecord("myinfo"), 0));
    }
}
