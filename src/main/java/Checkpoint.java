/**
 * Holds one entry's status, sex, chip count and name; reset empties it and sets status 111, which
 * isOpen reports as open.
 */
public class Checkpoint {
    public char status;
    public char sex;
    public long chips;
    public String name;

    public Checkpoint() {
        super();
    }

    public final void reset() {
        this.chips = 0L;
        this.sex = 0;
        this.name = "";
        this.status = 111;
    }

    public final boolean isOpen() {
        if(this.status == 111) {
            return true;
        }

        return false;
    }
}
