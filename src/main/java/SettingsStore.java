/*
 * Stores one string in record 1 of its own record store and caches it in the static value.
 * getValue loads it once, creating the record with a default when the store is empty, then answers
 * from the cache. saveValue writes through, opening and closing the store if it is not open. The
 * default follows the name@score layout that MenuCanvas.loadScores reads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SettingsStore {
    private static RecordStore store;
    /**
     * Set once a load has opened the store, even if adding the default record failed. While it is
     * true, openStore only reopens the store.
     */
    private static boolean loaded = false;

    private static String value;

    private SettingsStore() {
    }

    private static void openStore() {
        try {
            store = RecordStore.openRecordStore("RockBola1", true);

            if (loaded) {
                return;
            }

            // If empty store, write initial values
            if (store.getNumRecords() == 0) {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(ostream);

                try {
                    byte[] data;
                    try {
                        value = "A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
                        out.writeUTF("A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0");
                        data = ostream.toByteArray();

                        out.close();
                    } catch (IOException ioException) {
                        throw new RecordStoreException();
                    }
                    store.addRecord(data, 0, data.length);
                } catch (RecordStoreException recordStoreException) {
                    closeStore();
                }
            } else // Read bytes from all records
            {
                // Only record 1 is read. An empty string is replaced by the default and saved back
                // through saveValue while the store is still open.
                byte[] data = store.getRecord(1);
                if (data != null) {
                    try {
                        ByteArrayInputStream istream = new ByteArrayInputStream(
                            data);
                        DataInputStream in = new DataInputStream(istream);
                        value = in.readUTF();
                        in.close();
                        if (value.equals("")) {
                            value = "A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
                            saveValue("A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0");
                        }
                    } catch (IOException ioException) {
                    }
                }
            }

            loaded = true;
        } catch (RecordStoreException exception) {
            System.out.println(exception);
        }
    }

    private static void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException recordStoreException) {
            }

            store = null;
        }
    }

    static void saveValue(String val) {
        try {
            // Prepare output streams
            byte[] data;
            try {
                // Write value to output stream
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(ostream);
                out.writeUTF(val);
                data = ostream.toByteArray();
                out.close();
            } catch (IOException ioException) {
                throw new RecordStoreException();
            }

            // Write data to store
            if (store == null) {
                openStore();
                store.setRecord(1, data, 0, data.length);
                closeStore();
            } else {
                store.setRecord(1, data, 0, data.length);
            }

        } catch (RecordStoreException recordStoreException) {
        }

        // The cache takes the new string even if writing failed.
        value = val;
    }

    /**
     * Until a load succeeds, each call retries opening the store.
     */
    static String getValue() {
        if (!loaded) {
            openStore();
            closeStore();
        }

        return value;
    }

}
