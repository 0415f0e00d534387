/*
 * Menu checks on the shared game: the main menu wraps, the ranking opens from it, and the in-game
 * menu sits over a round and returns to it. Finished rounds must land in the saved top-ten table,
 * highest first. One test uses MenuRenderer on its own, away from the game.
 */
package kitchen;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    KitchenGameCanvas canvas;

    @Before
    public void start() {
        canvas = Game.start();
    }

    @Test
    public void mainMenuWrapsAndOpensTheRanking() {
        // Down, fire and back on the main menu are in GameTest's help test.
        Game.mainMenu();
        Game.press(Game.UP);
        // Up from the first item wraps to index 5, the last of six.
        assertEquals(5, canvas.menuIndex);
        // From 5, three downs wrap to 0, then go to 1 and 2. Item 2 opens the ranking, state 9.
        Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals(9, canvas.state);
        // The ranking is drawn by the menu, so no text has been wrapped for paging yet.
        Game.press(Game.DOWN, Game.RIGHT_SOFT);
        assertEquals(4, canvas.state);
    }

    @Test
    public void inGameMenuOpensScreensAndResumesPlay() {
        Game.startRound();
        Game.press(Game.RIGHT_SOFT);
        // In a round, right soft key opens the in-game menu (state 12). Help opened from there
        // returns to it, not to the main menu.
        assertEquals(12, canvas.state);
        canvas.menuIndex = 0;
        Game.press(Game.FIRE);
        assertEquals(7, canvas.state);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(12, canvas.state);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(5, canvas.state);
    }

    @Test
    public void roundsEndIntoTheRankingHighestFirst() throws Exception {
        endRound(30);
        endRound(50);
        assertEquals(50, canvas.menu.scores[0]);
        assertEquals(30, canvas.menu.scores[1]);
        assertEquals(0, canvas.menu.scores[2]);

        // Null fonts are fine here, because the constructor and the score methods only store them.
        MenuRenderer reloaded = new MenuRenderer(176, 208, 193, null, null, null);
        reloaded.loadScores("Kitchen");
        // The table saved under "Kitchen" reads back equal to the one in memory.
        assertArrayEquals(canvas.menu.scores, reloaded.scores);
    }

    @Test
    public void scoreBelowAFullTableChangesNothing() {
        MenuRenderer table = new MenuRenderer(176, 208, 193, null, null, null);
        for (int score = 100; score > 0; score -= 10) {
            // Each score is lower than the last, so it goes to the first empty slot.
            table.addScore("Full", score, 0);
        }
        int[] full = table.scores.clone();
        assertEquals(100, full[0]);
        assertEquals(10, full[9]);
        // 5 beats no kept score, so nothing moves.
        table.addScore("Full", 5, 0);
        assertArrayEquals(full, table.scores);

        table.addScore("Full", 55, 0);
        assertArrayEquals(new int[] {100, 90, 80, 70, 60, 55, 50, 40, 30, 20}, table.scores);
    }

    void endRound(int score) throws Exception {
        Game.startRound();
        canvas.score = score;
        canvas.lives = 1;
        // With one life left, a miss ends the game, and the round's score enters the table before
        // the title returns.
        Game.shoot(8, false);
        Game.awaitState(3);
    }
}
