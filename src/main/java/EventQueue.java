/**
 * Queues outgoing game events in 40 preallocated EventRecord slots. sendDeck, sendSeats and
 * sendAction pack their fields into char arrays whose first three chars EventRecord.set fills with
 * code, type and flags, and each add asks the canvas for one frame. start and halt toggle the
 * session, and each clears the static seats and the queue; start also picks the dealer seat.
 */
public final class EventQueue {
  public EventRecord[] records;
  public int count;
  public static PokerHand[] seats;
  public boolean active = false;

  public EventQueue() {
    this.records = new EventRecord[40];

    for(int i = 0; i < 40; ++i) {
      this.records[i] = new EventRecord();
    }

    this.count = 0;
  }

  public static void flushAll() {
    // Requires seats to hold at least six non-null entries.
    for(int i = 0; i < 6; ++i) {
      seats[i].reset();
    }
  }

  private void add(int code, int type, int flags, char[] data) {
    synchronized(this.records) {
      // Post-increment: the record at the old count is filled, so slots go 0, 1, 2 and so on until
      // reset sets count back to 0.
      this.records[this.count++].set(code, type, flags, data);
      ((BaseCanvas)GameCanvas.instance).requestFrames(1);
    }
  }

  public final void reset() {
    this.count = 0;
  }

  private void clear() {
    flushAll();
    this.reset();
  }

  public final void start() {
    if(!this.active) {
      this.active = true;
      this.clear();
      // nextInt() % 6 lies in -5..5, so abs gives a seat from 0 to 5; for example -14 % 6 is -2,
      // giving seat 2.
      GameScreen.instance.dealerSeat = Math.abs(GameScreen.instance.random.nextInt() % 6);
    }

  }

  private void stopSession() {
    if(this.active) {
      this.active = false;
      this.clear();
      ((BaseCanvas)GameCanvas.instance).setScreen(GameCanvas.instance.playMenu);
    }

  }

  public final void sendDeck(char[] data) {
    add(40, 0, 0, data);
  }

  public final void sendSeats(int value) {
    GameScreen.instance.seatDealer();
    char[] buf = new char[200];
    // the first three slots are filled in by EventRecord.set
    int pos = 3;

    for(int i = 0; i < 6; ++i) {
      buf[pos++] = seats[i].status;
      if(!seats[i].isOpen()) {
        // Values are offset by 33 to stay printable. A closed slot takes 11 chars plus its name,
        // so a 5-char name uses 16.
        buf[pos++] = (char)(seats[i].sex + 33);
        pos += StoreUtil.writeBase95(buf, pos, seats[i].chips, 8);
        char[] bytes = seats[i].name.toCharArray();
        buf[pos++] = (char)(bytes.length + 33);
        pos += StoreUtil.copyChars(buf, pos, bytes, 0, bytes.length);
      }
    }

    this.add(42, GameScreen.instance.dealerSeat, value, buf);
  }

  public final void sendAction(int action, long amount) {
    char[] data;
    // Eleven chars: the three header slots plus the eight base-95 digits of amount, written from
    // index 3.
    StoreUtil.writeBase95(data = new char[11], 3, amount, 8);
    this.add(43, action, 0, data);
  }

  public final void halt() {
    this.stopSession();
  }
}
