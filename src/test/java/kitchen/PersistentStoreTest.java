/*
 * Checks PersistentStore's static name-keyed settings and its pay-record and remaining-time
 * accessors. The record stores are in memory, so they start empty in each JVM.
 */
package kitchen;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersistentStoreTest {
    @BeforeClass
    public static void start() {
        // The record stores are MicroEmulator's, so the game runs.
        Game.start();
    }

    @Test
    public void missingSettingsReadEmptyAndRewritesKeepOneRecord() throws Exception {
        // A key never written reads as "", as true and as 0, so boolean settings default to on.
        assertEquals("", PersistentStore.getSetting("nothing"));
        assertTrue(PersistentStore.getBoolSetting("nothing"));
        assertEquals(0, PersistentStore.getIntSetting("nothing"));

        PersistentStore.setIntSetting("level", 3);
        // The record count after the first write shows that rewriting a key replaces its record
        // instead of adding another.
        int records = RecordStore.openRecordStore("Settings", true).getNumRecords();
        PersistentStore.setIntSetting("level", 7);
        assertEquals(records, RecordStore.openRecordStore("Settings", true).getNumRecords());
        assertEquals(7, PersistentStore.getIntSetting("level"));
        PersistentStore.setBoolSetting("flag", false);
        assertFalse(PersistentStore.getBoolSetting("flag"));
    }

    @Test
    public void payRecordAndRemainingTimeReadMinusOneUntilSaved() {
        PersistentStore store = new PersistentStore();
        // -1 means never saved. This holds only because no earlier code in this JVM saved these
        // values.
        assertEquals(-1, store.loadPayRecode());
        assertEquals(-1, store.loadRemainTime());
        store.savePayRecode(1);
        store.saveRemainTime(42);
        // Of two saves, the later one is what loads.
        store.saveRemainTime(41);
        assertEquals(1, store.loadPayRecode());
        assertEquals(41, store.loadRemainTime());
    }
}
