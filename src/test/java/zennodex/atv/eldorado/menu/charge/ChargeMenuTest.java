/*
 * Opens the charge menu for a user stored on the driver's fake server, shows the gold popup for
 * two packages from Define.chargeDesigns and confirms each with OK. The first buy is checked on
 * the shared user data and on the logged save request. The second buy's refusal is checked on the
 * shown message and on unchanged balances. At the end the server's record must hold the balances
 * left by the first buy alone.
 */
package zennodex.atv.eldorado.menu.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ShopJobsTest.chars;
import static zennodex.atv.eldorado.ShopJobsTest.logged;
import static zennodex.atv.eldorado.ShopJobsTest.open;
import static zennodex.atv.eldorado.ShopJobsTest.record;
import static zennodex.atv.eldorado.ShopJobsTest.shown;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * Gold bought with ruby: the package's gold for its ruby, and the refusal when the ruby runs short.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeMenuTest {

    /**
     * Key code the driver sends to confirm a popup.
     */
    static final int OK = 23;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void goldPackagesCostTheirRuby() throws Exception {
        String id = game.server.putUser(record("1000941", "hero", 5000, 140, chars(1)));
        open(game, id, 3);
        ChargeMenu charge = game.menus().chargeMenu;

        charge.showGoldPop(Define.chargeDesigns.get(2));            // 12000 gold for 100 ruby
        game.key(OK);
        // 5000 + 12000 = 17000 gold and 140 - 100 = 40 ruby.
        assertEquals(17000, ServerController.userInfo.data01.gold);
        assertEquals(40, ServerController.userInfo.data01.ruby);
        assertTrue(logged(game, "save_UserInfo_after_PAY.php", "RUBY=-100"));

        charge.showGoldPop(Define.chargeDesigns.get(1));            // 5500 gold for 50 ruby
        game.key(OK);
        // 40 ruby is short of the 50 asked, so the buy is refused before any balance or request
        // changes.
        assertTrue(shown(game, R.string.ruby_not_enough));
        assertEquals(17000, ServerController.userInfo.data01.gold);
        assertEquals(40, ServerController.userInfo.data01.ruby);
        assertFalse(logged(game, "save_UserInfo_after_PAY.php", "RUBY=-50"));
        // The server's copy still reads 17000 gold and 40 ruby after the id, so the refused buy
        // stored nothing.
        assertTrue(game.server.getRecord(id).contains("||" + id + ",17000,40,"));
    }
}
