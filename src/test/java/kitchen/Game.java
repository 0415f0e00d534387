/*
 * Shared test helpers. start boots MicroEmulator headless, with in-memory record stores and the
 * system class loader, and keeps the MIDlet and canvas in static fields; later calls reuse them.
 * Keys go straight to canvas.keyPressed on the test thread, and the game's own thread moves things
 * on. Checks therefore wait through until, which polls every 20 ms and fails after 30 s. The scene
 * helpers force state 3 with changeState before pressing keys.
 */
package kitchen;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once in this JVM, headless, as MicroEmulator runs it, drives it with the default
 * device's key codes and waits on it by polling. Surefire gives each test class a JVM of its own.
 */
class Game {
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static MainMIDlet midlet;
    static KitchenGameCanvas canvas;

    interface Check {
        boolean holds();
    }

    static synchronized KitchenGameCanvas start() {
        if (midlet == null) {
            // With memory record stores, every JVM starts with no saved settings.
            // PersistentStoreTest and PurchaseTest depend on that.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "kitchen.MainMIDlet"});
            midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.canvas;
            // State 3 is the title, which later helpers start from.
            awaitState(3);
        }
        return canvas;
    }

    static void until(Check check) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!check.holds()) {
            // Fails the test with "timed out" once 30 s pass and the check still does not hold.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void awaitState(int state) {
        until(() -> canvas.state == state);
    }

    static void press(int... keys) {
        for (int key : keys) {
            // Called directly, so tests can assert the resulting state right after press returns.
            canvas.keyPressed(key);
        }
    }

    static Object current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** The main menu, with its first item selected. */
    static void mainMenu() {
        canvas.changeState(3);
        canvas.menuIndex = 0;
        press(FIRE);
        awaitState(4);
    }

    /** A new round from the title, once its intro is over and its recipe is set. */
    static void startRound() {
        canvas.changeState(3);
        press(RIGHT_SOFT);
        awaitState(5);
        // The intro and the recipe setup finish on the game's thread, so this waits for both
        // flags.
        until(() -> canvas.introDone && canvas.rowReady);
    }

    /**
     * Fires a shot at the default height after putting every dish in the column in the given
     * image, either stacked 10 px apart across the shot's row, so that one of them is there
     * whenever it arrives, or all far above it. The caller waits for the outcome.
     */
    static void shoot(int image, boolean across) throws Exception {
        // Placing the dishes and firing only start once no shot is in flight.
        until(() -> !canvas.shooting);
        // dishes is not reachable from the test, so reflection reads the same sprite objects the
        // game moves.
        Field field = KitchenGameCanvas.class.getDeclaredField("dishes");
        field.setAccessible(true);
        SpriteSheet[] dishes = (SpriteSheet[]) field.get(canvas);
        for (int k = 0; k < dishes.length; k++) {
            dishes[k].frameIndex = image;
            // Example: with playerY 150, dish 0 sits at 144, dish 1 at 134, and dish k at 144 -
            // 10k. The far-above position is always y 10.
            dishes[k].posY = across ? canvas.playerY - 6 - 10 * k : 10;
        }
        press(FIRE);
    }
}
