/*
 * Writes one set of values into a record store on its own thread. Seven fields go in order to
 * positions 1 to 7 through RecordIo, and the store is created if absent and handed to
 * GameApp.closeStore in every case. Any exception is kept for getError rather than thrown.
 */
import javax.microedition.rms.RecordStore;

final class RecordSaveThread extends Thread {
    private String storeName;
    private String url;
    String nickname;
    String email;
    String flag;
    String region;
    String extra;
    byte[] payload;
    private Exception error;

    public RecordSaveThread (String storeName, String url,
        String nickname, String email, String flag, String region, String extra, byte[] payload)
    {
        this.storeName = storeName;
        this.url = url;
        this.nickname = nickname;
        this.email = email;
        this.flag = flag;
        this.region = region;
        this.extra = extra;
        this.payload = payload;
    }

    public void run() {
        // A flag of "0" skips the whole write, so the store is not even opened.
        if ("0".equals(flag)) {
            return;
        }

        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(storeName, true);

            Thread.yield();

            RecordIo.writeField(store, 1, url);
            RecordIo.writeField(store, 2, nickname);
            RecordIo.writeField(store, 3, email);
            RecordIo.writeField(store, 4, flag);
            RecordIo.writeField(store, 5, region);
            RecordIo.writeField(store, 6, extra);

            Thread.yield();

            RecordIo.writeField(store, 7, payload);

            // release
            payload = null;
        } catch (Exception exception) {
            this.error = exception;
        } finally {
            GameApp.closeStore(store);
        }
    }

    /**
     * Null unless run failed; meaningful only once the thread has finished.
     */
    public Exception getError() {
        return error;
    }
}
