/**
 * Holds the player profile in static fields and keeps it in the single record "myinfo". Its layout
 * is 8 bytes of coins (least significant first), then one byte each for the sound, vibration and
 * hints flags, difficulty, level, mode and name length, then the name bytes; load and save must
 * keep this order. If reading fails for any reason, load uses defaults (1500 coins, sound and
 * hints on, level 6, empty name), then always forces mode 2 and may take string 7 as the name.
 * setCoins, spend and addCoins save at once, and save caps coins at 99999000000000. checkLowCoins
 * tops coins up to 1500 with a notice, or shows string 10.
 */
public final class SaveData {
    public static String playerName;
    public static long coins;
    public static boolean soundOn;
    public static boolean vibrationOn;
    public static boolean hintsOn;
    public static byte difficulty;
    public static byte level;
    public static byte mode;

    public SaveData() {
        super();
    }

    public static void load() {
        try {
            byte[] data = StoreUtil.loadRecord("myinfo");
            SaveData.coins = StoreUtil.readLong(data, 0);
            SaveData.soundOn = data[8] != 0 ? true : false;
            SaveData.vibrationOn = data[9] != 0 ? true : false;
            SaveData.hintsOn = data[10] != 0 ? true : false;
            SaveData.difficulty = data[11];
            SaveData.level = data[12];
            SaveData.mode = data[13];
            SaveData.playerName = StoreUtil.readString(data, 15, ((int)data[14]));
            System.out.println(new StringBuffer().append("Load done ").append(SaveData.soundOn).toString());
        }
        catch(Exception e) {
            e.printStackTrace();
            SaveData.coins = 1500;
            SaveData.soundOn = true;
            SaveData.vibrationOn = false;
            SaveData.hintsOn = true;
            SaveData.difficulty = 0;
            SaveData.level = 6;
            SaveData.playerName = "";
        }

        SaveData.mode = 2;
        if((SaveData.playerName == null || SaveData.playerName.length() == 0) && Images.useDefaultName) {
            SaveData.playerName = StringTable.getString(7);
        }
    }

    public static void save() {
        if(SaveData.coins > 99999000000000L) {
            SaveData.coins = 99999000000000L;
        }

        try {
            byte[] buffer = new byte[100];
            int offset = 0;
            offset += StoreUtil.writeLong(buffer, offset, SaveData.coins);
            buffer[offset++] = ((byte)(SaveData.soundOn ? 1 : 0));
            buffer[offset++] = ((byte)(SaveData.vibrationOn ? 1 : 0));
            buffer[offset++] = ((byte)(SaveData.hintsOn ? 1 : 0));
            buffer[offset++] = SaveData.difficulty;
            buffer[offset++] = SaveData.level;
            buffer[offset++] = SaveData.mode;
            buffer[offset++] = ((byte)SaveData.playerName.length());
            StoreUtil.saveRecord("myinfo", buffer, offset + StoreUtil.writeAscii(buffer, offset, SaveData.playerName));
            System.out.println(new StringBuffer().append("Save done ").append(SaveData.soundOn).toString());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static void autoSave() {
        SaveData.save();
    }

    public static long getCoins() {
        return SaveData.coins;
    }

    public static void setCoins(long amount) {
        SaveData.coins = amount;
        SaveData.autoSave();
    }

    // Returns the amount spent, or -1 if there are not enough coins.
    public static long spend(long amount) {
        if(SaveData.coins >= amount) {
            SaveData.coins -= amount;
            SaveData.autoSave();
            return amount;
        }

        return -1;
    }

    public static void addCoins(long amount) {
        SaveData.coins += amount;
        SaveData.autoSave();
    }

    public static void checkLowCoins() {
        if(SaveData.coins < 1500) {
            SaveData.setCoins(1500);
            if(Images.variant != 1) {
                MessagePopup.instance.ask(new StringBuffer().append(StringTable.getString(8)).append(1500).toString(), StringTable.getString(9), null, -1);
            }
            else {
                MessagePopup.instance.ask(new StringBuffer().append(StringTable.getString(8)).append(1500).append("$").toString(), StringTable.getString(9), null, -1);
            }
        }
        else {
            MessagePopup.instance.ask(StringTable.getString(10), StringTable.getString(9), null, -1);
        }
    }
}
