/**
 * Folds raw key codes onto the number-key codes and then onto small action codes, using one table
 * during play and another in menus, and records recent keys as text.
 */
public final class KeyCodeMapper {
  public static String keyHistory = "";
  public static int keyCounter = 0;

  // Maps device key codes to the game's action codes, depending on the current input mode.
  public static int translateKey(int key) {
    // keyHistory keeps at most four codes, because the fifth call empties it before appending, so
    // it then holds only that key.
    ++keyCounter;
    if(keyCounter == 5) {
      keyCounter = 0;
      keyHistory = "";
    }

    keyHistory = new StringBuffer().append(keyHistory).append("").append(key).toString();
    if(key == -1) {
      key = 50;
    }

    if(key == -2) {
      key = 56;
    }

    if(key == -3) {
      key = 52;
    }

    if(key == -4) {
      key = 54;
    }

    if(key == -5) {
      key = 53;
    }

    if(key == 42) {
      key = 8;
    }

    // During play 50 and 56 pass through unchanged; elsewhere they become 1 and 6, the codes
    // NameEntryScreen uses to step letters and pick the sex.
    if(WPT.playing && !GameScreen.showingMenu) {
      if(key == 52) {
        key = 2;
      }

      if(key == 54) {
        key = 5;
      }

      if(key == 53) {
        key = 8;
      }

      if(key == -5) {
        key = 8;
      }
    } else {
      if(key == -5) {
        key = 8;
      }

      if(key == 52) {
        key = 2;
      }

      if(key == 54) {
        key = 5;
      }

      if(key == 50) {
        key = 1;
      }

      if(key == 56) {
        key = 6;
      }

      if(key == 53) {
        key = 8;
      }
    }

    if(!WPT.running) {
      if(key == 35) {
        key = 8;
      }

      if(key == 8) {
        key = 35;
      }

      if(key == -6) {
        key = 35;
      }

      if(key == -7) {
        key = 8;
      }
    } else {
      if(key == -6) {
        key = 8;
      }

      if(key == -7) {
        key = 35;
      }
    }

    return key;
  }
}
