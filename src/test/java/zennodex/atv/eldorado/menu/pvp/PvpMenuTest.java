/*
 * Exercises the PvP menu: how it derives the accumulated score from a ranking list string, and the
 * three ways Start is refused. accScore reopens the menu with a listData param and reads the
 * accScore it puts into nextParam, so each call sees a freshly initialised menu. The second test
 * walks the real key path from the main menu to the PvP menu and toggles the stub server's pvpOpen
 * and pvpOpponents flags between presses, checking the message shown and that the count, the gold
 * and the server log stay unchanged.
 */
package zennodex.atv.eldorado.menu.pvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static zennodex.atv.eldorado.RankingPvpJobsTest.lastMessage;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;
import static zennodex.atv.eldorado.RankingPvpJobsTest.sent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.rgui.server.ServerController;

/**
 * The PvP screen: the accumulated score read off the server's list, and Start refused when PvP is
 * closed, when the server answers `no` for an opponent, and when neither a ticket nor the gold is
 * there.
 */
@RunWith(RobolectricTestRunner.class)
public class PvpMenuTest {

    static final int OK = 23, RIGHT = 22;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    long accScore(String listData) {
        MenuController mc = game.menus();
        MenuParam param = new MenuParam();
        param.put("listData", listData);
        // When the PvP menu is already current it is destroyed and re-initialised in place, rather
        // than being started from itself.
        if (mc.curMenu == mc.pvpMenu) {
            mc.pvpMenu.destroy();
            mc.pvpMenu.init(param);
        } else {
            mc.startMenu(mc.curMenu, mc.pvpMenu, param);
        }
        // Entries are ':'-separated and each holds a rank, an id, a name, a level and a score; the
        // value returned is the score on the player's own entry.
        return (Long) mc.pvpMenu.nextParam.get("accScore");
    }

    @Test
    public void theAccumulatedScoreIsTheOwnEntryLastOfSixOrMoreElseFoundById() throws Exception {
        game.start(record("4000401", 12, 100000, 500, 1, "1:1:1:1:1:10:1:30", "2:20:20:0", 5));
        game.key(OK);
        String top = "1,4000402,a,10,900:2,4000403,b,10,800:3,4000404,c,10,700:4,4000405,d,10,600:5,4000406,e,10,500";
        // Here the player's entry comes last, after six others, so its score of 250 is taken.
        assertEquals(250, accScore(top + ":6,4000407,f,10,400:9,4000401,me,12,250"));
        // With fewer than six entries, the player's 120 is found by its id 4000401.
        assertEquals(120, accScore("1,4000402,a,10,900:2,4000401,me,12,120:3,4000404,c,10,700"));
        // A list without the player's id gives 0, and so does an empty one.
        assertEquals(0, accScore(top));
        assertEquals(0, accScore(""));
    }

    @Test
    public void startIsRefusedWhenClosedWithoutOpponentAndWithoutTicketOrGold() throws Exception {
        // The opponent's name holds "no": still an opponent.
        game.server.putUser(record("4000410", 11, 1000, 10, 1, "1:1:1:1:1:1:1:30", "57:1:20:0", 5).replace("||4000410n||", "||nora||"));
        game.start(record("4000411", 12, 300, 500, 1, "1:1:1:1:1:10:1:30", "2:20:20:0", 1));
        // This key path leads from the main menu to the PvP menu, which the next assertion
        // confirms.
        game.keys(OK, OK, 19, RIGHT, OK, RIGHT);
        assertEquals("PvpMenu", game.menu());

        game.server.pvpOpen = false;
        game.key(OK);
        assertEquals(game.activity.getString(R.string.pvp_no_entry), lastMessage(game));

        game.server.pvpOpen = true;
        game.server.pvpOpponents = false;
        game.key(OK);
        assertEquals(game.activity.getString(R.string.pvp_not_found_user), lastMessage(game));
        // The refused start spends no pvp count and sends no pvp update.
        assertEquals(1, ServerController.userInfo.data01.pvpCnt);
        assertFalse(sent(game, "update_user.php", "ETC=pvp"));

        // The ticket goes first; then entry costs 500 gold, and 300 is not enough.
        game.server.pvpOpponents = true;
        // With the count at 0 no ticket can be used, so the next OK opens the gold spend prompt.
        ServerController.userInfo.data01.setPvpCnt(0);
        game.key(OK);
        assertEquals("SpendPop", game.pop());
        game.key(OK);
        assertEquals(game.activity.getString(R.string.gold_not_enough), lastMessage(game));
        assertEquals("PvpMenu", game.menu());
        // After the refused spend, the gold stays at 300 and the PvP menu stays current.
        assertEquals(300, ServerController.userInfo.data01.gold);
    }
}
