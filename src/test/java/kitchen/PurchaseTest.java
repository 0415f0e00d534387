package kitchen;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

/** The trial runs out once; the purchase follows it, refused first, then allowed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    @Test
    public void a_trialBudgetRunsOutIntoThePurchaseForm() {
        KitchenGameCanvas canvas = Game.start();
        Game.startRound();
        // A countdown of 5 runs out almost at once. The form then appears, and 0 is saved as the
        // remaining time.
        canvas.countdown = 5;
        Game.until(() -> Game.current() == Game.midlet.loader);
        assertEquals(0, new PersistentStore().loadRemainTime());
    }

    @Test
    public void b_refusedBuyLeavesItUnpaid() {
        Loader loader = Game.midlet.loader;
        // Calls the form's listener directly, as pressing buy would.
        loader.commandAction(loader.buyCommand, loader);
        assertEquals(-1, new PersistentStore().loadPayRecode());
        assertSame(loader, Game.current());
    }

    @Test
    public void c_sentBuyRecordsThePurchaseAndPlayGoesOn() {
        // Static and never reset, so sends stay allowed for the rest of this JVM.
        Connection.sendAllowed = true;
        Loader loader = Game.midlet.loader;
        loader.commandAction(loader.buyCommand, loader);
        assertEquals(1, new PersistentStore().loadPayRecode());
        Game.until(() -> Game.current() == Game.canvas);
        // lastSent keeps the address and text that SmsSender set on the message.
        assertEquals("sms://900000", Connection.lastSent.address);
        assertEquals("SUYOUR_APP_ID", Connection.lastSent.text);
        // The countdown keeps falling below zero while the canvas stays current, so once paid, the
        // form is not shown again.
        Game.until(() -> Game.canvas.countdown < -3);
        assertSame(Game.canvas, Game.current());
    }
}
