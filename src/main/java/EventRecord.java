/**
 * Stamps code, type and flags into the first three chars of the caller's array, or of a shared
 * 3-char array on null.
 */
public final class EventRecord {
  public char[] data;
  public char[] defaults = new char[3];

  public final void set(int code, int type, int flags, char[] data) {
    if(data == null) {
      data = this.defaults;
    }

    data[0] = (char)code;
    data[1] = (char)type;
    data[2] = (char)flags;
    this.data = data;
  }

  public final int getCode() {
    return this.data[0];
  }

  public final int getType() {
    return this.data[1];
  }
}
