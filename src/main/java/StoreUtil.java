/*
 * Helpers for the storage record and simple encodings. saveRecord and loadRecord keep exactly one
 * record per store, readLong and writeLong use 8 bytes with the least significant first,
 * writeAscii and readString move names in and out of byte buffers, and the base-95 pair packs
 * numbers into printable chars.
 */
import javax.microedition.rms.RecordStore;

public final class StoreUtil {
    /**
     * Keeps only the low 8 bits of each char and returns the count written; the buffer must have
     * room or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static int writeAscii(byte[] buffer, int offset, String text) {
        int index;
        for(index = 0; index < text.length(); ++index) {
            buffer[offset + index] = ((byte)text.charAt(index));
        }

        return text.length();
    }

    public static String readString(byte[] buffer, int offset, int length) {
        // Decodes with the platform default encoding.
        return new String(buffer, offset, length);
    }

    // Base-95 digits are stored as printable characters starting at '!', least significant first.
    public static long readBase95(char[] chars, int offset, int length) {
        // Example: chars '"' then '#' give 1 + 2 × 95 = 191.
        long value = 0;
        long multiplier = 1;
        int index;
        for(index = 0; index < length; value += multiplier * ((long)(chars[index + offset] - '!')), multiplier *= 95, ++index) {
        }

        return value;
    }

    /**
     * Always writes exactly length digits and drops any higher ones, so 191 with length 2 gives
     * '"' then '#'.
     */
    public static int writeBase95(char[] chars, int offset, long value, int length) {
        long remaining = value;
        int index;
        for(index = 0; index < length; index = index + 1) {
            chars[index + offset] = ((char)(((int)(remaining % 95)) + '!'));
            remaining /= 95;
        }

        return length;
    }

    public static void saveRecord(String name, byte[] data, int length) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // Only one record is kept: an existing store is deleted and recreated.
        if(store.getNumRecords() > 0) {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
            store = RecordStore.openRecordStore(name, true);
        }

        try {
            // The store is closed even if adding fails, and the exception goes to the caller.
            store.addRecord(data, 0, length);
        } finally {
            store.closeRecordStore();
        }
    }

    public static byte[] loadRecord(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            // Reads the last record added; after saveRecord recreates the store, its single record
            // has ID 1.
            int recordId = store.getNextRecordID() - 1;
            return store.getRecord(recordId);
        } finally {
            store.closeRecordStore();
        }
    }

    public static long readLong(byte[] buffer, int offset) {
        // The & 255 masks stop sign extension; for 1500, bytes 220 and 5 give 220 | 5 << 8 = 1500.
        long b0 = ((long)(buffer[offset] & 255));
        long b1 = ((long)(buffer[offset + 1] & 255));
        long b2 = ((long)(buffer[offset + 2] & 255));
        long b3 = ((long)(buffer[offset + 3] & 255));
        long b4 = ((long)(buffer[offset + 4] & 255));
        long b5 = ((long)(buffer[offset + 5] & 255));
        long b6 = ((long)(buffer[offset + 6] & 255));
        return b0 | b1 << 8 | b2 << 16 | b3 << 24 | b4 << 32 | b5 << 40 | b6 << 48 | ((long)((buffer[offset + 7] & 255))) << 56;
    }

    public static int writeLong(byte[] buffer, int offset, long value) {
        // The byte cast keeps only the low 8 bits, so >>> and >> give the same bytes; the return
        // value is the 8 bytes written.
        buffer[offset + 7] = ((byte)(((int)(value >>> 56))));
        buffer[offset + 6] = ((byte)(((int)(value >> 48))));
        buffer[offset + 5] = ((byte)(((int)(value >> 40))));
        buffer[offset + 4] = ((byte)(((int)(value >> 32))));
        buffer[offset + 3] = ((byte)(((int)(value >> 24))));
        buffer[offset + 2] = ((byte)(((int)(value >> 16))));
        buffer[offset + 1] = ((byte)(((int)(value >> 8))));
        buffer[offset] = ((byte)(((int)value)));
        return 8;
    }

    public static int copyChars(char[] target, int targetOffset, char[] source, int sourceOffset, int count) {
        // Limits count to the room left in both arrays, and returns the number actually copied.
        count = Math.min(count, Math.min(target.length - targetOffset, source.length - sourceOffset));
        System.arraycopy(source, sourceOffset, target, targetOffset, count);
        return count;
    }
}
