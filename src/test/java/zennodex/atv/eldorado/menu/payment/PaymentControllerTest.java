/*
 * Drives PaymentController against the stub server and billing held by GameDriver to check the
 * monthly payment limit and a purchase the store never completes. Two recorded payments of 1100
 * make up this month's total, and checkPayment compares that total plus a package price with the
 * server's payMonthLimit; afterwards Define.monthPaymentLimit reads the same 3300. Later steps
 * reuse the same controller and main menu, so their order matters: first the over-limit event
 * popup, then a limit of -1 so purchases reach billing, then the re-offer decided by the server's
 * clock offset.
 */
package zennodex.atv.eldorado.menu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ShopJobsTest.chars;
import static zennodex.atv.eldorado.ShopJobsTest.logged;
import static zennodex.atv.eldorado.ShopJobsTest.record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.menu.charge.PaymentDesign;
import zennodex.atv.eldorado.menu.main.MainMenu;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * Ruby packages: the month payment limit (this month's payments plus the package against the
 * server's limit, the over-limit popup, the event offer coming back after it) and the unpaid
 * purchase: the store gives no buy intent, so nothing is granted and the next purchase can start.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentControllerTest {

    /**
     * OK and BACK are key codes sent through the driver, and DAY is one day in milliseconds, used
     * to move the server clock.
     */
    static final int OK = 23, BACK = 4;
    static final long DAY = 24 * 3600 * 1000L;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    void paid(String name) throws Exception {
        // Records a 1100 payment under the given name on the server, adding to the month's total
        // that checkPayment reads.
        game.main.serverController.updatePayment(name, 100, "1100", "ruby_100",
                "{\"purchaseToken\":\"token\",\"orderId\":\"GPA.1\"}");
    }

    @Test
    public void monthLimitAndUnpaidPurchase() throws Exception {
        String id = game.server.putUser(record("1000931", "hero", 5000, 100, chars(1)));
        game.server.payMonthLimit = 3300;
        game.start(game.server.getRecord(id));
        game.key(OK);
        PaymentController payment = game.main.paymentController;
        PaymentDesign ruby100 = Define.paymentDesigns.get(0);      // 1100 won
        PaymentDesign ruby500 = Define.paymentDesigns.get(1);      // 5500 won

        paid("Ruby A");
        paid("Ruby B");
        assertTrue(payment.checkPayment(ruby100));                 // 2200 + 1100 = the limit
        assertEquals(3300, Define.monthPaymentLimit);
        // 5500 on top of 2200 exceeds 3300, so the check fails and shows the PopView asserted
        // next.
        assertFalse(payment.checkPayment(ruby500));
        assertEquals("PopView", game.pop());
        game.key(OK);

        game.server.payMonthLimit = 2500;                           // the event offer over the limit
        game.menus().mainMenu.design = Define.eventPaymentFirst;
        payment.startPayment(Define.eventPaymentFirst);
        // With a limit of 2500 the event offer is refused before any buy request reaches billing,
        // and the main menu records the failure in its flag.
        assertTrue(game.billing.buyRequests.isEmpty());
        assertTrue(game.menus().mainMenu.bEventPaymentFail);
        game.key(OK);                                               // closing it offers the event again
        // Gives the game time to run, so the offer shown again after the close can appear.
        game.run(300);
        assertEquals("EventPaymentPop", game.pop());
        game.key(BACK);

        // With -1 the limit check lets the purchase through to billing.
        game.server.payMonthLimit = -1;
        // Counts the logged PopView lines before the purchase; exactly one more afterwards shows
        // that the progress popup was logged once.
        long pops = pops();
        payment.startPayment(ruby100);
        game.run(300);
        assertEquals(Arrays.asList("ruby_100"), game.billing.buyRequests);
        assertEquals(pops + 1, pops());                             // the progress popup came and went
        // The store gives no buy intent, so no popup is left open, curItem is cleared, and neither
        // ruby nor bp changes.
        assertEquals("-", game.pop());
        assertNull(game.main.iabHelper.curItem);
        assertEquals(100, ServerController.userInfo.data01.ruby);
        assertEquals(0, ServerController.userInfo.data01.bp);
        // The history still holds only the two payments recorded above; the unpaid purchase added
        // nothing.
        assertEquals(2, game.server.getPayHistory(id).split("\\|").length);
        assertFalse(logged(game, "update_user.php", "ETC=결제"));

        // A second start reaches billing again, which shows that the cleared curItem no longer
        // blocks a new purchase.
        payment.startPayment(ruby100);
        game.run(300);
        assertEquals(Arrays.asList("ruby_100", "ruby_100"), game.billing.buyRequests);

        MainMenu main = game.menus().mainMenu;                      // the offer after a payment
        // Setting prob to 100 leaves the time offset as the only thing that varies between the two
        // calls below.
        Define.eventPaymentRe.prob = 100;
        game.server.timeOffsetMs = 20 * DAY;
        // The flag is cleared before each call so that checkEventPayment evaluates again.
        main.bCheckEventPayment = false;
        main.checkEventPayment();
        // Twenty days on there is no offer, while twenty-three days on the re-offer design
        // appears, so the cut-off lies between the two.
        assertEquals("-", game.pop());
        game.server.timeOffsetMs = 23 * DAY;
        main.bCheckEventPayment = false;
        main.checkEventPayment();
        assertEquals("EventPaymentPop", game.pop());
        assertEquals(Define.eventPaymentRe, main.design);
    }

    long pops() {
        // Locks the log while streaming it so that no line is added in the middle of the count.
        synchronized (game.server.log) {
            return game.server.log.stream().filter(l -> l.startsWith("update_user.php") && l.contains("ETC=pop PopView")).count();
        }
    }
}
