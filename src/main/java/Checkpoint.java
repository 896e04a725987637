public class Checkpoint {
    public char status;
    public char phase;
    public long timestamp;
    public String label;

    public Checkpoint() {
        super();
    }

    public final void reset() {
        this.timestamp = 0L;
        this.phase = 0;
        this.label = "";
        // 111 is the value isOpen tests for, so a reset checkpoint reports open.
        this.status = 111;
    }

    public final boolean isOpen() {
        if(this.status == 111) {
            return true;
        }

        return false;
    }
}
