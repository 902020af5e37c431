import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads and writes the profile store, one field a record.
 */
final class RecordIo {
    static final String PROFILE_STORE = "profile";

    private RecordIo() {
    }

    // sets record id, adding it where it doesn't exist yet (ids run 1, 2, 3...)
    static void writeField(RecordStore store, int id, byte[] data) throws RecordStoreException {
        int length = data == null ? 0 : data.length;
        if (id < store.getNextRecordID()) {
            store.setRecord(id, data, 0, length);
        } else {
            store.addRecord(data, 0, length);
        }
    }

    static void writeField(RecordStore store, int id, String value) throws RecordStoreException {
        try {
            writeField(store, id, value == null ? new byte[0] : value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            writeField(store, id, value.getBytes());
        }
    }

    // {nickname, email, region}, or null when no profile is stored
    static String[] loadProfile() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(PROFILE_STORE, false);
            return new String[] { readField(store, 2), readField(store, 3), readField(store, 5) };
        } catch (Exception exception) {
            return null;
        } finally {
            GameApp.closeStore(store);
        }
    }

    private static String readField(RecordStore store, int id) throws Exception {
        byte[] data = store.getRecord(id);
        return data == null ? "" : new String(data, "UTF-8");
    }
}
