/*
 * Checks the rules beneath the game screens, called directly with the MIDlet running: the save
 * record, base-95 and little-endian encodings, key translation in each mode, text wrapping and the
 * list, text and label widgets. It also covers the seat and stake events and sound playback. Tests
 * that change shared static state restore it in a finally block, because every test class shares
 * one launch in its JVM.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the jobs: the save record, encodings, key modes, text wrapping and widgets. */
public class RulesTest {
    @BeforeClass
    public static void launch() {
        Game.start();
    }

    @Test
    public void job15SaveRecordRoundTripsAndDefaultsStandWhenMissingOrShort() throws Exception {
        // Every saved field gets a non-default value, so the reload proves each one is read back.
        SaveData.coins = 4321;
        SaveData.soundOn = false;
        SaveData.hintsOn = false;
        SaveData.vibrationOn = true;
        SaveData.difficulty = 5;
        SaveData.level = 3;
        SaveData.playerName = "ANNA";
        SaveData.save();
        SaveData.coins = 0;
        SaveData.playerName = "";
        SaveData.load();
        assertEquals(4321, SaveData.coins);
        assertFalse(SaveData.soundOn || SaveData.hintsOn);
        assertTrue(SaveData.vibrationOn);
        assertEquals(5, SaveData.difficulty);
        assertEquals(3, SaveData.level);
        assertEquals("ANNA", SaveData.playerName);

        // A 5-byte record is too short to read, so load falls back to the defaults.
        StoreUtil.saveRecord("myinfo", new byte[5], 5);
        SaveData.load();
        assertDefaults();
        RecordStore.deleteRecordStore("myinfo");
        // With no record at all the defaults apply too; sound is set off first to show that load
        // resets it.
        SaveData.soundOn = false;
        SaveData.load();
        assertDefaults();
    }

    private static void assertDefaults() {
        assertEquals(1500, SaveData.coins);
        assertTrue(SaveData.soundOn && SaveData.hintsOn);
        assertFalse(SaveData.vibrationOn);
        assertEquals(6, SaveData.level);
        assertEquals(StringTable.getString(7), SaveData.playerName);
    }

    @Test
    public void saveCapsTheCoinsAndKeepsTheOldRecordForANameTooLong() throws Exception {
        SaveData.playerName = "BOB";
        // Saving caps the coins at 99999000000000, in memory as well as in the record.
        SaveData.coins = Long.MAX_VALUE;
        SaveData.save();
        assertEquals(99999000000000L, SaveData.coins);
        assertEquals(99999000000000L, StoreUtil.readLong(StoreUtil.loadRecord("myinfo"), 0));
        // An 86-character name doesn't fit the record, so the save leaves the earlier record,
        // still named BOB.
        SaveData.playerName = new String(new char[86]).replace('\0', 'X');
        SaveData.save();
        byte[] record = StoreUtil.loadRecord("myinfo");
        assertEquals("BOB", StoreUtil.readString(record, 15, record[14]));
    }

    @Test
    public void base95IsLeastSignificantFirstAndLongsAreLittleEndian() {
        // Each digit is its character minus 33, least significant first: '#' is 2 and '"' is 1,
        // giving 2 + 1 × 95 = 97.
        assertEquals(97, StoreUtil.readBase95("#\"".toCharArray(), 0, 2));
        char[] digits = new char[10];
        // Eight digits written from offset 2 read back unchanged.
        StoreUtil.writeBase95(digits, 2, 1234567890123L, 8);
        assertEquals(1234567890123L, StoreUtil.readBase95(digits, 2, 8));
        byte[] bytes = new byte[9];
        // writeLong returns the 8 bytes it wrote and stores the lowest byte first: 0x08 at the
        // start offset and 0x01 seven bytes on.
        assertEquals(8, StoreUtil.writeLong(bytes, 1, 0x0102030405060708L));
        assertEquals(8, bytes[1]);
        assertEquals(1, bytes[8]);
        assertEquals(0x0102030405060708L, StoreUtil.readLong(bytes, 1));
        // The sign survives the round trip, as all 64 bits are stored.
        StoreUtil.writeLong(bytes, 0, -2L);
        assertEquals(-2L, StoreUtil.readLong(bytes, 0));
    }

    @Test
    public void keyCodesMapByMode() {
        try {
            // menus: the joystick and soft keys become the game's codes
            WPT.playing = false;
            // In menus, up maps to 1, down to 6, left to 2 and right to 5. Fire, '*' and the left
            // soft key become 8, the right soft key 35, and the '2' key acts as up.
            assertEquals(1, KeyCodeMapper.translateKey(-1));
            assertEquals(6, KeyCodeMapper.translateKey(-2));
            assertEquals(2, KeyCodeMapper.translateKey(-3));
            assertEquals(5, KeyCodeMapper.translateKey(-4));
            assertEquals(8, KeyCodeMapper.translateKey(-5));
            assertEquals(8, KeyCodeMapper.translateKey(42));
            assertEquals(8, KeyCodeMapper.translateKey(-6));
            assertEquals(35, KeyCodeMapper.translateKey(-7));
            assertEquals(1, KeyCodeMapper.translateKey(50));
            // at the table digits stay digits, so 2 and 8 pick options; its menu moves again
            WPT.playing = true;
            // At the table, digits pass through unchanged and up and down become '2' and '8', but
            // left stays 2.
            assertEquals(50, KeyCodeMapper.translateKey(50));
            assertEquals(50, KeyCodeMapper.translateKey(-1));
            assertEquals(56, KeyCodeMapper.translateKey(-2));
            assertEquals(2, KeyCodeMapper.translateKey(-3));
            assertEquals(8, KeyCodeMapper.translateKey(-5));
            // With the in-game menu open, the joystick maps as in menus again.
            GameScreen.showingMenu = true;
            assertEquals(1, KeyCodeMapper.translateKey(-1));
            // with the soft keys swapped
            WPT.playing = false;
            // With running false the soft keys trade codes: left becomes 35 and right 8.
            WPT.running = false;
            assertEquals(35, KeyCodeMapper.translateKey(-6));
            assertEquals(8, KeyCodeMapper.translateKey(-7));
        } finally {
            WPT.playing = false;
            WPT.running = true;
            GameScreen.showingMenu = false;
        }
    }

    @Test
    public void wrappedTextDrawsAsTallAsItMeasuresAndTheSeparatorBreaks() {
        FontRenderer font = GameCanvas.instance.darkFont;
        // Each line takes its font height plus the 2-pixel spacing. The last line has no gap after
        // it, so the two lines of "A|B" take 2 × line - 2.
        int line = font.lineHeight() + 2;
        assertEquals(2 * line - 2, font.wrappedTextHeight("A|B", 100, 1, 2));
        String text = StringTable.getString(60);
        int measured = font.wrappedTextHeight(text, 100, 1, 2);
        assertTrue(measured > 5 * line);
        Image image = Image.createImage(128, 160);
        // drawWrappedText returns the full height it measures, whatever the scroll offset, here 0
        // and -40.
        assertEquals(measured, font.drawWrappedText(image.getGraphics(), text, 0, 0, 100, 160, 0, 1, 2));
        assertEquals(measured, font.drawWrappedText(image.getGraphics(), text, 0, 0, 100, 160, -40, 1, 2));
    }

    @Test
    public void centredTextWithACharacterLimitIsCentredOnTheCharactersItDraws() {
        FontRenderer font = GameCanvas.instance.lightFont;
        Image limited = Image.createImage(128, 20);
        Image whole = Image.createImage(128, 20);
        // A limit of 4 draws only ABCD, centred on their width, which is pixel for pixel what
        // drawing "ABCD" with a limit of 0 (the whole string) gives.
        font.drawSpacedString(limited.getGraphics(), "ABCDEFGH", 64, 5, 1, 4, 1);
        font.drawSpacedString(whole.getGraphics(), "ABCD", 64, 5, 1, 0, 1);
        int[] drawn = new int[128 * 20];
        int[] expected = new int[128 * 20];
        limited.getRGB(drawn, 0, 128, 0, 0, 128, 20);
        whole.getRGB(expected, 0, 128, 0, 0, 128, 20);
        assertArrayEquals(expected, drawn);
    }

    @Test
    public void scrollListMovesWithinItsItemsAndScrollsItsWindow() {
        ScrollList list = new ScrollList();
        list.setLayout(0, 0, 50, 10, 2, 10, 0);
        // An empty list returns -2 for cancel (35) and -1 for select (8), as nothing can be
        // chosen.
        assertEquals(-2, list.handleKey(35));
        assertEquals(-1, list.handleKey(8));
        for (int i = 0; i < 4; i++) {
            list.addItem(String.valueOf(i));
        }
        // Down returns -1 while only moving. Two rows fit the window here, so selecting index 2
        // scrolls the top row to 1.
        assertEquals(-1, list.handleKey(6));
        assertEquals(-1, list.handleKey(6));
        assertEquals(2, list.selectedIndex);
        assertEquals(1, list.topIndex);
        list.handleKey(6);
        list.handleKey(6);
        // Down stops at the last item rather than wrapping.
        assertEquals(3, list.selectedIndex);
        for (int i = 0; i < 4; i++) {
            list.handleKey(1);
        }
        assertEquals(0, list.topIndex);
        // Select returns the chosen index, here 0 after moving back up.
        assertEquals(0, list.handleKey(8));
        assertEquals(-2, list.handleKey(35));
    }

    @Test
    public void scrollTextScrollsHalfAViewAndStopsAtBothEnds() {
        ScrollText text = new ScrollText();
        text.setup(StringTable.getString(60), 0, 0, 100, 40, 1, 2, GameCanvas.instance.darkFont);
        // Forty pixels can't show the whole help text, so the thumb is shorter than the view.
        assertTrue(text.thumbHeight < text.height);
        // Up at the top returns false as nothing moves; each down moves half the view, 20 pixels.
        assertFalse(text.handleKey(1));
        assertTrue(text.handleKey(6));
        assertEquals(-20, text.scrollOffset);
        for (int i = 0; i < 40; i++) {
            text.handleKey(6);
        }
        // Scrolling stops where the text's end meets the view's bottom: height minus totalHeight.
        assertEquals(text.height - text.totalHeight, text.scrollOffset);
        assertFalse(text.handleKey(6));
        for (int i = 0; i < 40; i++) {
            text.handleKey(1);
        }
        assertEquals(0, text.scrollOffset);
        text.setup("OK", 0, 0, 100, 40, 1, 2, GameCanvas.instance.darkFont);
        // A text that fits its view never scrolls.
        assertFalse(text.handleKey(6));
    }

    @Test
    public void dualLabelLeftAndRightChooseASideOnlyWhenThereAreTwo() {
        DualLabel label = new DualLabel();
        // With two sides, right returns false and left and fire are taken; with a single label,
        // right is taken too.
        label.layoutSplit("On", "Off", 50, 0, true);
        assertFalse(label.handleKey(5));
        assertTrue(label.handleKey(2));
        assertTrue(label.handleKey(8));
        label.layoutSplit("OK", null, 50, 0, true);
        assertTrue(label.handleKey(5));
    }

    @Test
    public void eventsCarryTheDealerPastOpenSeatsAndTheStakeInBase95() {
        // Empties the shared queue first, so what it holds can't mix with the records built here.
        EventQueue.flushAll();
        PokerHand seat = GameScreen.instance.seats[4];
        seat.status = 's';
        seat.sex = 1;
        seat.chips = 777;
        seat.name = "AB";
        GameScreen.instance.dealerSeat = 3;
        EventQueue queue = new EventQueue();
        // The seat event has code 42 and type 4. From data index 3, each open seat takes one 'o',
        // so seats 0..3 fill indices 3 to 6. Seat 4's block then has its status at 7, sex + 33 at
        // 8, chips as eight base-95 digits at 9..16, name length + 33 at 17 and the name from 18.
        queue.sendSeats(0);
        EventRecord status = queue.records[0];
        assertEquals(42, status.getCode());
        assertEquals(4, status.getType());
        // seats 0..3 are open: one char each, then seat 4's block
        char[] data = status.data;
        assertEquals('o', data[3]);
        assertEquals('s', data[7]);
        assertEquals(1, data[8] - 33);
        assertEquals(777, StoreUtil.readBase95(data, 9, 8));
        assertEquals(2, data[17] - 33);
        assertEquals("AB", new String(data, 18, 2));

        // The stake event has code 43 and the given type 6, with the amount as eight base-95
        // digits from index 3.
        queue.sendAction(6, 123456789L);
        EventRecord stake = queue.records[1];
        assertEquals(43, stake.getCode());
        assertEquals(6, stake.getType());
        assertEquals(123456789L, StoreUtil.readBase95(stake.data, 3, 8));
        assertEquals(2, queue.count);
    }

    @Test
    public void job16SoundsLoadAndPlayOnlyWhileSoundIsOn() {
        // Every loaded sound starts with "MThd", the header of a standard MIDI file.
        for (int i = 0; i < SoundPlayer.soundFiles.length; i++) {
            assertEquals("MThd", new String(SoundPlayer.soundData[i], 0, 4));
        }
        boolean was = SaveData.soundOn;
        try {
            // With sound off, playSound leaves the current sound index where it was.
            SaveData.soundOn = false;
            int before = SoundPlayer.currentIndex;
            GameCanvas.instance.playSound(3);
            assertEquals(before, SoundPlayer.currentIndex);
            SaveData.soundOn = true;
            GameCanvas.instance.playSound(3);
            assertEquals(3, SoundPlayer.currentIndex);
            // a sound whose player can't be made leaves the next one free to play
            byte[] popup = SoundPlayer.soundData[1];
            // With its data removed, sound 1 can't get a player; sound 0 must still play
            // afterwards, which shows the failure left nothing blocking.
            SoundPlayer.soundData[1] = null;
            GameCanvas.instance.playSound(1);
            SoundPlayer.soundData[1] = popup;
            GameCanvas.instance.playSound(0);
            assertEquals(0, SoundPlayer.currentIndex);
            assertNotNull(SoundPlayer.currentPlayer);
        } finally {
            // Restores the setting the test found, as the static state is shared with the other
            // tests.
            SaveData.soundOn = was;
        }
    }
}
