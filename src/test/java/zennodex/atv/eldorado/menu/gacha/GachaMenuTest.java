/*
 * Sets the fake server's gacha events before the user is stored, opens the gacha menu and draws
 * cards through the popup helper. Each draw is checked on ruby, BP and the character list in the
 * shared user data, and on the server's own bonus points and record. The second test gives the
 * user 29 characters and checks that a double draw is refused. It then draws the free card and
 * moves gachaTime around gachaFreeDelay to test the free timer. The third test stops the server
 * before opening the menu.
 */
package zennodex.atv.eldorado.menu.gacha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ShopJobsTest.chars;
import static zennodex.atv.eldorado.ShopJobsTest.logged;
import static zennodex.atv.eldorado.ShopJobsTest.open;
import static zennodex.atv.eldorado.ShopJobsTest.openFromMain;
import static zennodex.atv.eldorado.ShopJobsTest.record;
import static zennodex.atv.eldorado.ShopJobsTest.shown;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * The gacha's rules: what each card costs (ruby, BP, the half-BP event), the refusals when the
 * currency runs short, the server events (fixed star, double draw, BP after a draw), the free
 * draw's delay and the storage-full refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class GachaMenuTest {

    /**
     * Key code the driver sends to confirm a popup.
     */
    static final int OK = 23;

    GameDriver game = new GameDriver();
    /**
     * Set by each test once the menu is open; card() reads its scroll view.
     */
    GachaMenu gacha;

    @After
    public void stop() {
        game.stop();
    }

    GachaCard card(int i) {
        return (GachaCard) gacha.scrollView.itemList.get(i);
    }

    /** Opens the card's popup, OK, lets the draw play out and closes its result. */
    void draw(int i, long ms) {
        gacha.showGachaPop(card(i), card(i).gachaData.cost);
        game.key(OK);
        game.run(ms);
        gacha.endAni();
    }

    int size() {
        return ServerController.userInfo.data02.charList.size();
    }

    @Test
    public void cardsChargeTheirCurrencyWithTheServerEvents() throws Exception {
        // The events are set before the user is stored and the menu opened: half-price BP, 5 BP
        // after card 1, a double draw on card 1, and at least two 4-star results from card 4.
        game.server.gachaHalfBp = 0.5f;
        game.server.gachaGetBp = new int[]{0, 5};
        game.server.gachaDouble[1] = true;
        game.server.gachaStar[4] = 4;
        game.server.gachaStarNum[4] = 2;
        String id = game.server.putUser(record("1000921", "hero", 5000, 110, chars(1)));
        game.server.setBonusPoint(id, 60);
        open(game, id, 2);
        gacha = game.menus().gachaMenu;
        assertEquals(50, card(5).gachaData.cost);
        assertEquals(150, card(6).gachaData.cost);

        // 110 - 10 = 100 ruby and 1 + 2 = 3 characters; the double draw adds two of the same
        // character, and 60 + 5 = 65 BP on both sides.
        draw(1, 2000);                              // 10 ruby, two of the same, 5 BP after it
        assertEquals(100, ServerController.userInfo.data01.ruby);
        assertEquals(3, size());
        assertEquals(ServerController.userInfo.data02.charList.get(1).id, ServerController.userInfo.data02.charList.get(2).id);
        assertEquals(65, ServerController.userInfo.data01.bp);
        assertEquals(65, game.server.getBonusPoint(id));

        // 100 - 100 = 0 ruby and 3 + 6 = 9 characters; subList(3, 9) picks the six new ones.
        draw(4, 3000);                              // 100 ruby, six, at least two 4-star
        assertEquals(0, ServerController.userInfo.data01.ruby);
        List<CharData> six = ServerController.userInfo.data02.charList.subList(3, 9);
        assertEquals(9, size());
        assertTrue(six.stream().filter(c -> c.charDesign.star == 4).count() >= 2);

        // 65 - 50 = 15 BP, and the deletion is logged with the 50 taken.
        draw(5, 2000);                              // 50 BP at half price
        assertEquals(15, ServerController.userInfo.data01.bp);
        assertEquals(15, game.server.getBonusPoint(id));
        assertTrue(logged(game, "BonusPoint/del_bonus_point.php", "DEL_POINT=50"));
        assertEquals(10, size());

        // 150 BP is more than the 15 left, and card 1's 10 ruby is more than the 0 left, so both
        // are refused and nothing changes.
        gacha.showGachaPop(card(6), card(6).gachaData.cost);
        game.key(OK);
        assertTrue(shown(game, R.string.bp_not_enough));
        gacha.showGachaPop(card(1), card(1).gachaData.cost);
        game.key(OK);
        assertTrue(shown(game, R.string.ruby_not_enough));
        assertEquals(10, size());
        assertEquals(15, ServerController.userInfo.data01.bp);
        // The server's record holds 5000 gold and 0 ruby after the id.
        assertTrue(game.server.getRecord(id).contains("||" + id + ",5000,0,"));
    }

    @Test
    public void freeDrawWaitsItsDelayAndFullStorageRefuses() throws Exception {
        game.server.gachaDouble[1] = true;
        // The size of 30 after one draw shows the user starts with 29 characters, one place short
        // of a double draw.
        String id = game.server.putUser(record("1000922", "hero", 5000, 500, chars(29)));
        open(game, id, 2);
        gacha = game.menus().gachaMenu;
        assertTrue(gacha.bEnableFree);

        gacha.showGachaPop(card(1), card(1).gachaData.cost);   // a double draw needs two places
        assertTrue(shown(game, R.string.gacha_msg_char_full));
        // "-" means no popup is open after the refusal.
        assertEquals("-", game.pop());

        // The server time taken before the draw lets the stamp on gachaTime be checked as no
        // earlier.
        long before = Long.parseLong(game.main.serverController.requestServerTime()[0]);
        draw(0, 2000);                              // the free card fills the 30th place
        assertEquals(30, size());
        assertEquals(500, ServerController.userInfo.data01.ruby);
        assertFalse(gacha.bEnableFree);
        assertTrue(Long.parseLong(ServerController.userInfo.data01.gachaTime) >= before);
        // Passing cost 0 opens the free card's popup, which is refused while bEnableFree is false.
        gacha.showGachaPop(card(0), 0);
        assertTrue(shown(game, R.string.gacha_msg_disable_free));
        // Removing the 30th character frees a place for the single draw at the end.
        ServerController.userInfo.data02.charList.remove(29);

        long now = Long.parseLong(game.main.serverController.requestServerTime()[0]);
        // This sets gachaTime so the delay runs out 3000 ms from now: after 1000 ms it is still
        // off, and after 3500 ms in all it is on.
        ServerController.userInfo.data01.gachaTime = (now - Define.gachaFreeDelay + 3000) + "";
        gacha.checkFreeTime();                      // 3 s still to wait
        game.run(1000);
        assertFalse(gacha.bEnableFree);
        game.run(2500);
        assertTrue(gacha.bEnableFree);
        // A gachaTime exactly one delay ago enables the free card at once, with no timer.
        ServerController.userInfo.data01.gachaTime = (now - Define.gachaFreeDelay) + "";
        gacha.checkFreeTime();
        assertTrue(gacha.bEnableFree);

        // Without the event, card 1 draws one character, which fits the one free place, so the
        // spend popup opens.
        card(1).gachaData.setEventGacha(null);      // no server event: one draw needs one place
        gacha.showGachaPop(card(1), card(1).gachaData.cost);
        assertEquals("SpendPop", game.pop());
    }

    @Test
    public void theGachaOpensOnANetworkFailureWithTheNetworkPopup() throws Exception {
        String id = game.server.putUser(record("1000923", "hero", 5000, 500, chars(1)));
        game.start(game.server.getRecord(id));
        game.key(OK);
        // The server stops after the main menu has loaded, so only the gacha's own requests fail.
        game.server.stop();
        openFromMain(game, 2);
        assertEquals("GachaMenu", game.menu());
        assertEquals(game.menus().networkPop, game.menus().popMenu.curView);
    }
}
