/*
 * Opens the music screen (main menu item 3, state 13). Each fire must switch both the player (400
 * being Player.STARTED) and the stored music setting.
 */
package kitchen;

import static org.junit.Assert.*;

import org.junit.Test;

public class MusicTest {
    @Test
    public void musicScreenTurnsMusicOffAndOnAndKeepsIt() {
        KitchenGameCanvas canvas = Game.start();
        Game.mainMenu();
        canvas.menuIndex = 3;
        Game.press(Game.FIRE);
        assertEquals(13, canvas.state);

        Game.press(Game.FIRE);
        assertNotEquals(400, canvas.music.player.getState());
        assertFalse(new PersistentStore().isMusicOn());

        Game.press(Game.FIRE);
        assertEquals(400, canvas.music.player.getState());
        assertTrue(new PersistentStore().isMusicOn());
    }
}
