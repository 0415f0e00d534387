/*
 * Ends the game from the main menu, so it runs alone in its class's JVM. The countdown set
 * beforehand must come back as the saved remaining time, and the MIDlet must no longer be current.
 */
package kitchen;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void rightSoftKeyOnMainMenuSavesTrialTimeAndEnds() {
        KitchenGameCanvas canvas = Game.start();
        canvas.countdown = 1234;
        Game.mainMenu();
        Game.press(Game.RIGHT_SOFT);
        assertEquals(1234, new PersistentStore().loadRemainTime());
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
