/*
 * End-to-end checks on the one game this JVM runs: launch, title keys, shots against the recipe,
 * lives running out into game over, and the help and about screens. The tests share one canvas and
 * run in no fixed order, so each first forces the state it needs with changeState or Game's
 * helpers.
 */
package kitchen;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
    KitchenGameCanvas canvas;

    @Before
    public void start() {
        canvas = Game.start();
    }

    @Test
    public void launchReachesTitleWithImagesAndMusic() {
        // Game.start waited for the title.
        for (int i = 0; i < 22; i++) {
            assertNotNull("image " + i, canvas.images[i]);
        }
        // 400 is MMAPI's Player.STARTED, so the music is playing.
        assertEquals(400, canvas.music.player.getState());
    }

    @Test
    public void titleFireOpensMenuAndRightSoftKeyStartsRound() {
        canvas.changeState(3);
        Game.press(Game.FIRE);
        assertEquals(4, canvas.state);
        canvas.changeState(3);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(5, canvas.state);
        // A round starts with 5 lives and a score of 0.
        assertEquals(5, canvas.lives);
        assertEquals(0, canvas.score);
    }

    @Test
    public void shotsAdvanceTheRecipeAndScoreIt() throws Exception {
        Game.startRound();
        assertEquals(8, canvas.sequence[0]);
        Game.shoot(8, true);
        // A matching dish moves rowIndex on but adds no score.
        Game.until(() -> canvas.rowIndex == 1);
        assertEquals(0, canvas.score);

        int length = canvas.rowLength;
        // Jumping to the last place means the next matching shot completes the row. The score then
        // rises by rowLength * 10 (40 for a row of 4), and no life is lost.
        canvas.rowIndex = length - 1;
        Game.shoot(6, true);
        Game.until(() -> canvas.completedRows == 1);
        assertEquals(length * 10, canvas.score);
        assertEquals(5, canvas.lives);
    }

    @Test
    public void wrongItemOrMissCostsALifeAndTheLastEndsTheGame() throws Exception {
        Game.startRound();
        // An image one past the expected one is wrong, so it costs a life and scores nothing.
        Game.shoot(canvas.sequence[canvas.rowIndex] + 1, true);
        Game.until(() -> canvas.lives == 4);
        assertEquals(0, canvas.score);

        // Dishes far above the shot's row give a miss, which also costs a life; play stays in
        // state 5.
        Game.shoot(8, false);
        Game.until(() -> canvas.lives == 3);
        assertEquals(5, canvas.state);

        // With one life left, the next miss passes through state 6 and back to the title, state 3.
        canvas.lives = 1;
        Game.shoot(8, false);
        Game.awaitState(6);
        Game.awaitState(3);
    }

    @Test
    public void helpAndAboutPageAndReturnToMenu() {
        Game.mainMenu();
        Game.press(Game.DOWN, Game.FIRE);
        assertEquals(7, canvas.state);
        // The help text is laid out on the game's thread, so the test waits for a second page
        // before scrolling.
        Game.until(() -> canvas.hasNextPage());
        Game.press(Game.DOWN);
        // Each down or up moves scrollOffset by one.
        assertEquals(1, canvas.scrollOffset);
        Game.press(Game.UP);
        assertEquals(0, canvas.scrollOffset);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(4, canvas.state);

        // Item 5 opens about (state 8). Right soft key returns to the menu from both help and
        // about.
        canvas.menuIndex = 5;
        Game.press(Game.FIRE);
        assertEquals(8, canvas.state);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(4, canvas.state);
    }
}
