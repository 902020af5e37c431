/*
 * Keeps launch and trial bookkeeping in a single string record. parse splits the string into
 * fields, serialize joins them back and saves, and the static helpers cache the last stored string
 * in value. The store, loaded flag and value are static, so all instances share one record.
 * getRecord loads or creates the record once and then answers from the cache.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreData{

    int launchCount;
    int trialCount;
    String playerId;
    private String level;
    int unlocked;
    int stage;
    private String tag;
    String serialized;

    /**
     * Open only during a load or a save. closeStore sets it back to null, which saveRecord uses to
     * decide whether to open and close around its write.
     */
    private static RecordStore store;
    private static boolean loaded = false;

    private static String value;

    private static void openStore(){
        try{
            store = RecordStore.openRecordStore("Enranpture", true);

            // After the first load, opening only reattaches the store for a write; the record is
            // not read again.
            if(loaded)
                return;

            // If empty store, write initial values
            if(store.getNumRecords() == 0){
                // A new store gets the default string as its first record, which setRecord(1, ...)
                // later replaces. If adding fails, the store is closed, yet loaded is still set
                // below.
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(ostream);

                try{
                    byte[] data;
                    try{
                        value = "0@0/0*0%0&1#0";
                        out.writeUTF(value);
                        data = ostream.toByteArray();

                        out.close();
                    }
                    catch (IOException ioException){
                        throw new RecordStoreException();
                    }
                    store.addRecord(data, 0, data.length);
                }
                catch (RecordStoreException recordStoreException){
                    closeStore();
                }
            }
            // Read bytes from all records
            else{
                byte[] data = store.getRecord(1);
                if(data != null){
                    try{
                        ByteArrayInputStream istream = new ByteArrayInputStream(data);
                        DataInputStream in = new DataInputStream(istream);
                        value = in.readUTF();
                        in.close();
                        // An empty stored string is replaced by the default and written back while
                        // the store is open.
                        if(value.equals("")){
                            value = "0@0/0*0%0&1#0";
                            saveRecord(value);
                        }
                    }
                    catch (IOException ioException){}
                }
            }

            loaded = true;
        }
        catch (RecordStoreException exception){
            return;
        }
    }

    private static void closeStore(){
        if(store != null){
            try{
                store.closeRecordStore();
            }
            catch (RecordStoreException rse){}

            store = null;
        }
    }

    private static void saveRecord(String val){
        try{
            byte[] data;
            try{
                // Write value to output stream
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(ostream);
                out.writeUTF(val);
                data = ostream.toByteArray();
                out.close(); 
            }
            catch (IOException ioException){
                throw new RecordStoreException();
            }

            if(store == null){
                openStore();
                store.setRecord(1, data, 0, data.length);
                closeStore();
            }
            else
                store.setRecord(1, data, 0, data.length);

        }
        catch (RecordStoreException recordStoreException){}

        // The cache takes the new string even when the write failed, so getRecord returns it
        // either way.
        value = val;
    }

    static String getRecord(){
        if(!loaded){
            openStore();
            closeStore();
        }
        return value;
    }

    // Derive fields from a string
    final void parse(String scoreRecord){
        // Fill fields from string
        launchCount = Integer.parseInt(scoreRecord.substring(0, scoreRecord.indexOf('@')));
        // Every delimiter must be present and in order: @ / * % & #. A missing one or a non-number
        // in a numeric field throws, and parse does not catch it.
        trialCount  = Integer.parseInt(scoreRecord.substring(scoreRecord.indexOf('@') + 1, scoreRecord.indexOf('/')));
        playerId = scoreRecord.substring(scoreRecord.indexOf('/') + 1, scoreRecord.indexOf('*'));
        level = scoreRecord.substring(scoreRecord.indexOf('*') + 1, scoreRecord.indexOf('%'));
        unlocked = Integer.parseInt(scoreRecord.substring(scoreRecord.indexOf('%') + 1, scoreRecord.indexOf('&')));
        stage = Integer.parseInt(scoreRecord.substring(scoreRecord.indexOf('&') + 1, scoreRecord.indexOf('#')));
        tag = scoreRecord.substring(scoreRecord.indexOf('#') + 1, scoreRecord.length());
    }

    // Make a string based on the data
    final void serialize(){
        // Layout is launchCount@trialCount/playerId*level%unlocked&stage#tag. The default
        // 0@0/0*0%0&1#0 parses to launch 0, trials 0, playerId 0, level 0, unlocked 0, stage 1 and
        // tag 0.
        serialized = launchCount + "@" + trialCount + "/" + playerId + "*" + level + "%" + unlocked + "&" + stage + "#" + tag;

        // Write the record when serialize is called
        saveRecord(serialized);
    }
}
