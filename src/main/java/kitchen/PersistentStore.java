/*
 * Keeps game data in MIDP record stores: one int each in "payRecode" and "RemainTime", key/value
 * pairs in "Settings", and numbered records in "save". In "save", record 1 holds a marker byte
 * plus state bytes, and record 2 holds the top five scores, a score count and two strings. The
 * static helpers write int or byte arrays followed by UTF strings with DataOutputStream and read
 * them back in the same order, so a reader must pass arrays of the lengths the writer used. The
 * constructor loads the scores; saveState stores the bytes gathered in the in-memory writer, then
 * drops that buffer.
 */
package kitchen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class PersistentStore {

    /**
     * Number of scores added so far, capped at 5 by addScore; stored as the sixth int of save
     * record 2.
     */
    int count=0;
    private final String storeName="payRecode";
    /**
     * First byte of save record 1 as read by loadSaveData: 1 after saveState has run, 0 if the
     * record was never written.
     */
    int mode=0;
    /**
     * Two strings stored after the numeric data in both save records 1 and 2; reloading either
     * record overwrites them.
     */
    public String savedStrings[];   
    /**
     * Top five scores in descending order; index 0 holds the highest.
     */
    public int scores[];

    ByteArrayInputStream inputBuffer;
    DataInputStream reader;
    ByteArrayOutputStream outputBuffer;
    /**
     * In-memory writer whose bytes saveState stores; saveState closes it and sets it to null.
     */
    DataOutputStream writer;
    public PersistentStore() {
        outputBuffer = new ByteArrayOutputStream();
        writer = new DataOutputStream(outputBuffer);
        mode=0;
        savedStrings = new String[2];
        savedStrings[0] = "";
        savedStrings[1] = "";
        scores = new int[5];
        // Scores and count come from save record 2 as soon as the object exists.
        loadScores();
    }

    /**
     * Returns the int in record 1 of the "payRecode" store, or -1 when the store is empty or an
     * RMS or I/O error occurs.
     */
    public int loadPayRecode() {
        int data=-1;
        try {
            RecordStore store=RecordStore.openRecordStore(storeName, true);
            if(store.getNumRecords()>0){
                byte[] buf;
                buf = store.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                DataInputStream w = new DataInputStream(bais);
                data=w.readInt();
                w.close();
                bais.close();
            }
            if (store != null)
                store.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return data;
    }
     /**
      * Same scheme as loadPayRecode for the "RemainTime" store: -1 means nothing saved or an
      * error.
      */
     public int loadRemainTime() {
        int data=-1;
        try {
            RecordStore store=RecordStore.openRecordStore("RemainTime", true);
            if(store.getNumRecords()>0){
                byte[] buf;
                buf = store.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                DataInputStream w = new DataInputStream(bais);
                data=w.readInt();
                w.close();
                bais.close();
            }
            if (store != null)
                store.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * With no stored value this reports true, because getBoolSetting treats a missing key as on.
     */
    public boolean isMusicOn(){
        return getBoolSetting("musicon");
    }
     /**
      * Stores the int as 4 big-endian bytes in record 1, replacing it if the store has any record,
      * otherwise adding it as the first record.
      */
     public void savePayRecode(int data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(data);
            dos.flush();
            byte[] bytes = baos.toByteArray();
            RecordStore store=RecordStore.openRecordStore(storeName, true);
            if(store.getNumRecords()>0){
                store.setRecord(1, bytes, 0, bytes.length);
            }
            else{
                store.addRecord(bytes, 0, bytes.length);
            }
            baos.close();
            dos.close();
            store.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Mirror of savePayRecode for the "RemainTime" store; loadRemainTime reads it back.
     */
    public void saveRemainTime(int data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(data);
            dos.flush();
            byte[] bytes = baos.toByteArray();
            RecordStore store=RecordStore.openRecordStore("RemainTime", true);
            if(store.getNumRecords()>0){
                store.setRecord(1, bytes, 0, bytes.length);
            }
            else{
                store.addRecord(bytes, 0, bytes.length);
            }
            baos.close();
            dos.close();
            store.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
      

    }

    public void setMusicOn(boolean on) {
        setBoolSetting("musicon", on);
    }

    /**
     * Adds an empty record, then fills record id with the pair. The id must be the ID the new
     * record received; setSetting passes numRecords + 1, which matches only while the store's IDs
     * run 1..n without gaps.
     */
    private static void addSetting(String key, String val, RecordStore store, int id) {
        try {
            store.addRecord(null, 0, 0);
            try {
                writeSettingRecord(key, val, store, id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (RecordStoreNotOpenException ex) {
        } catch (RecordStoreException ex) {
        }
    }

    String readText(String textName) {
        String out = "";
        
        return out;
    }

    /**
     * Inserts newScore at the first slot it equals or beats, shifts lower scores down and drops
     * the fifth. Example: [50,40,30,0,0] with 35 stops at i=2, moves 0 and 30 down, and gives
     * [50,40,35,30,0]. A score below all five changes nothing and is neither counted nor saved.
     */
    void addScore(int newScore) {

        // Five scores plus one slot for count, matching the six ints loadScores reads back.
        int newArr[] = new int[scores.length + 1];

        for (int i = 0; i < 5; i++) {
            if (newScore >= scores[i]) {
                for (int j = 4; j > i; j--) {
                    scores[j] = scores[j - 1];
                }
                scores[i] = newScore;

                for (int k = 0; k < scores.length; k++) {
                    newArr[k] = scores[k];
                }

                count ++ ;
                if(count > 5){
                    count = 5;
                }
                newArr[newArr.length - 1] = count;

                // Writes the six ints and both strings to save record 2: 24 bytes of ints, then
                // each string with its 2-byte length prefix.
                saveIntsAndStrings(2,newArr,savedStrings);
                return;
            }
        }
    }

    /**
     * Reads save record 1 into a 10255-byte buffer, then takes its first byte as mode; with no
     * record the buffer stays zero and mode becomes 0. loadSaveBytes reads exactly that many
     * bytes, so a shorter record ends the read with a caught exception, leaving the rest zero and
     * savedStrings unchanged.
     */
    public void loadSaveData(){
        byte[] buffer = new byte[10255];
        loadSaveBytes(1,buffer,savedStrings);
        inputBuffer = new ByteArrayInputStream(buffer);
        reader = new DataInputStream(inputBuffer);
        try {
             mode=reader.readByte();

        } catch (Exception ex) {
        }
    }

    /**
     * Fills infoBytes with the record's leading bytes, then reads one UTF string per infoStrings
     * slot; a null array skips that part. A missing record leaves both arrays untouched, and a
     * read error stops midway with the earlier slots already filled.
     */
    public static void loadSaveBytes(int record,byte[] infoBytes, String[] infoStrings) {
        try {
            byte[] bs = readRecord(record);
            if (bs == null)
                return;
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bs));
            if (infoBytes != null) {
                for (int i = 0; i < infoBytes.length; i++) {
                    infoBytes[i] = dataInputStream.readByte();
                }
            }
            if (infoStrings != null) {
                for (int j = 0; j < infoStrings.length; j++) {
                    infoStrings[j] = dataInputStream.readUTF();
                }
            }
            dataInputStream.close();
        } catch (Exception e) {
            System.out.println("load rms error");
        }

    }

    /**
     * Int counterpart of loadSaveBytes: each int takes four bytes, so the array length must match
     * what saveIntsAndStrings wrote or the strings are read from the wrong offset.
     */
    public static void loadSaveInts(int record,int[] infoInts, String[] infoStrings) {
        try {
            byte[] bs = readRecord(record);
            if (bs == null)
                return;
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream
                    (bs));
            if (infoInts != null) {
                for (int i = 0; i < infoInts.length; i++) {
                    infoInts[i] = dataInputStream.readInt();
                }
            }
            if (infoStrings != null) {
                for (int j = 0; j < infoStrings.length; j++) {
                    infoStrings[j] = dataInputStream.readUTF();
                }
            }
            dataInputStream.close();
        } catch (Exception e) {
            System.out.println("load rms error");
        }

    }

    /**
     * Returns null when the store has rsNum or fewer records, not only when the ID is absent;
     * writeRecord pads the store to record+1 records, so a record it wrote passes this check.
     */
    public static byte[] readRecord(int rsNum) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("save", true);
            if (recordStore.getNumRecords() <= rsNum) {
                recordStore.closeRecordStore();
                return null;
            }
            byte bytes[] = recordStore.getRecord(rsNum);
            recordStore.closeRecordStore();
            return bytes;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A key that was never set, or an RMS failure, yields "" from getSetting and so true; any
     * stored text other than "true" yields false.
     */
    public static boolean getBoolSetting(String key) {
        String value = getSetting(key);
        if (value.equals("")) {
            return true;
        } else {
            return value.equals("true");
        }
    }

    /**
     * A missing key gives 0; a stored value that is not a decimal int makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public static int getIntSetting(String key) {
        String value = getSetting(key);
        if (value.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Scans records 1..n, each holding the key and then the value as UTF strings, and returns the
     * value of the first matching key, or "" if none matches or an error occurs.
     */
    public static String getSetting(String key) {

        RecordStore store = null;
        String textVal = "";
        try {
            store = RecordStore.openRecordStore("Settings", true);
            int numRecords = store.getNumRecords();
            for (int i = 1; i <= numRecords; i++) {
                byte[] record = store.getRecord(i);
                // getRecord returns null for a record with no data, such as one that addSetting
                // has added empty but not yet filled.
                if (record != null) {
                    DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
                    String storedKey = input.readUTF();
                    if (storedKey.equals(key)) {
                        textVal = input.readUTF();
                        break;
                    }
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
        return textVal;
    }

    /**
     * Reads six ints and two strings from save record 2; with no record the array stays zero, so
     * every score is 0 and count is 0.
     */
    public void loadScores() {

        int newArr[] = new int[scores.length + 1];

        loadSaveInts(2,newArr,savedStrings);

        for (int i = 0; i < scores.length; i++) {
            scores[i] = newArr[i];
        }

        count = newArr[newArr.length - 1];
    }

    /**
     * Writes each byte in order, then each string as writeUTF output; an error in either loop is
     * ignored and whatever was written so far is saved.
     */
    public static void saveBytesAndStrings(int record,byte[] infoBytes, String[] infoStrings) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {

                if (infoBytes != null) {
                    for (int i = 0; i < infoBytes.length; i++) {
                        dataOutputStream.writeByte(infoBytes[i]);
                    }
                }
            } catch (Exception e) {
            }
            try {

                if (infoStrings != null) {
                    for (int j = 0; j < infoStrings.length; j++) {
                        dataOutputStream.writeUTF(infoStrings[j]);
                    }
                }
            } catch (Exception e) {
            }

            writeRecord(record, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            System.out.println("save error " + e.getMessage());
        }

    }

    /**
     * Same as saveBytesAndStrings, except that each int is written as four big-endian bytes.
     */
    public static void saveIntsAndStrings(int record,int[] infoInts, String[] infoStrings) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                if (infoInts != null) {
                    for (int i = 0; i < infoInts.length; i++) {
                        dataOutputStream.writeInt(infoInts[i]);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (infoStrings != null) {
                    for (int j = 0; j < infoStrings.length; j++) {
                        dataOutputStream.writeUTF(infoStrings[j]);
                    }
                }
            } catch (Exception e) {

            }
            writeRecord(record, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            System.out.println("save error " + e.getMessage());
        }

    }

    /**
     * Pads the store with empty records until it holds record+1 of them, then overwrites the
     * requested one. Example: an empty store and record 2 adds three records (IDs 1 to 3) and
     * writes ID 2. Errors are swallowed.
     */
    public static void writeRecord(int record, byte[] byteData) {
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            int numRecords = store.getNumRecords();
            if (numRecords <= record) {
                for (int i = numRecords; i <= record; ++i) {
                    store.addRecord(null, 0, 0);
                }
            }
            store.setRecord(record, byteData, 0, byteData.length);
            store.closeRecordStore();
        } catch (Exception ex) {

        }
    }

    /**
     * Booleans are stored as the text "true" or "false", which getBoolSetting compares against.
     */
    public static void setBoolSetting(String key, boolean value) {
        if (value) {
            setSetting(key, "true");
        } else {
            setSetting(key, "false");
        }
    }

    public static void setIntSetting(String key, int value) {
        setSetting(key, "" + value);
    }

    /**
     * Overwrites the record whose key matches, or else appends a new one; the store is closed on
     * both paths, including after an exception.
     */
    public static void setSetting(String key, String value) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Settings", true);
            int numRecords = recordStore.getNumRecords();
            boolean found = false;
            for (int i = 1; i <= numRecords; i++) {
                byte[] record = recordStore.getRecord(i);
                if (record != null) {
                    DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
                    String storedKey = input.readUTF();
                    if (storedKey.equals(key)) {
                        writeSettingRecord(key, value, recordStore, i);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                addSetting(key, value, recordStore, numRecords + 1);
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Record layout is the key and then the value, each as a writeUTF string with a 2-byte length
     * prefix, which getSetting and setSetting parse back in that order.
     */
    private static void writeSettingRecord(String key, String value, RecordStore store, int recordId) throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(key);
        dos.writeUTF(value);
        byte[] bytes = baos.toByteArray();
        store.setRecord(recordId, bytes, 0, bytes.length);
        dos.close();
        baos.close();
    }

    /**
     * Saves a marker byte of 1 followed by everything written to writer into save record 1,
     * together with savedStrings; loadSaveData reads that marker back as mode.
     */
    public void saveState() {

        if (outputBuffer == null) {
            return;
        }

        byte[] result = outputBuffer.toByteArray();

        // One extra byte at the front holds the marker.
        byte[] finalBuffer = new byte[result.length + 1];

        finalBuffer[0] = 1;

        for (int i = 0; i < result.length; i++) {
            finalBuffer[i + 1] = result[i];
        }

        saveBytesAndStrings(1,finalBuffer,savedStrings);

        // The buffer and writer are released and nulled, so a later call returns at the null check
        // unless they are created again.
        try {
            outputBuffer.close();
            writer.close();
            outputBuffer = null;
            writer = null;
        } catch (Exception f) {
        }

    }
}
