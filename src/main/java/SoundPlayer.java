import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
 public static final String[] soundFiles = new String[]{
   "bet.mid", "popup.mid", "turnalert.mid", "win.mid", "open.mid",
 };
 /**
  * Buffer sizes match soundFiles by index, so both arrays must keep the same order and length.
  */
 public static int[] soundSizes = new int[]{164, 180, 174, 769, 2622};

 public static int currentIndex = -1;
 /**
  * Starts at -2 and stop() sets -3. Neither is a valid index, so the next play of any sound passes
  * the repeat check.
  */
 private static int lastRequested = -2;
 public static byte[][] soundData = new byte[soundFiles.length][];
 public static SoundPlayer instance = new SoundPlayer();
 public static Player currentPlayer;

 static {
  loadAllSounds();
 }

 private static void loadAllSounds() {
  for (int i = 0; i < soundFiles.length; ++i) {
   try {
    String res = soundFiles[i];
    InputStream is = instance.getClass().getResourceAsStream(res);
    soundData[i] = new byte[soundSizes[i]];
    // read may return fewer bytes than asked, so it is repeated until the buffer or the stream ends
    int read = 0;
    int n;
    while (read < soundSizes[i] && (n = is.read(soundData[i], read, soundSizes[i] - read)) > 0) {
     read += n;
    }
    is.close();
   } catch (Exception e) {
    e.printStackTrace();
   }
  }

 }

 private static void createPlayer(int index) {
  try {
   // The old player is dropped and collected before a new one is built, to free memory first.
   currentPlayer = null;
   System.gc();
   ByteArrayInputStream bais;
   currentPlayer = Manager.createPlayer(bais = new ByteArrayInputStream(soundData[index]), "audio/midi");
   bais.close();
  } catch (Exception e) {
   // no player was made, so the next play has none to stop
   currentIndex = -1;
  }

 }

 public static void play(int index) {
  // Plays the sound once.
  playLoop(index, 1);
 }

 private static void playLoop(int index, int loopCount) {
  if (index < 0) {
   return;
  }
  // the same sound is not restarted until stop() resets this
  if (lastRequested == index) {
   return;
  }
  lastRequested = index;

  try {
   // The running player is stopped and closed before another is created.
   if (currentIndex >= 0) {
    currentPlayer.stop();
    currentPlayer.deallocate();
    currentPlayer.close();
    currentIndex = -1;
   }

   currentIndex = index;
   createPlayer(index);
   currentPlayer.prefetch();
   currentPlayer.setLoopCount(loopCount);
   currentPlayer.start();
  } catch (Exception e) {
   e.printStackTrace();
  }

 }

 public static void stop() {
  try {
   if (currentIndex >= 0) {
    currentPlayer.stop();
    currentPlayer.deallocate();
    currentPlayer.close();
    currentIndex = -1;
    lastRequested = -3;
   }
  } catch (Exception e) {
  }

 }
}
