/*
 * Tests the upgrade menu's eight cards: their cost and currency, the maximum and level limits, and
 * the events that change them. The record's colon list gives each upgrade's current level in card
 * order, and the cards are read from the first row of btnArr. The key presses walk that row from
 * left to right, so each refusal is tied to a card position. Afterwards the menu is rebuilt with
 * destroy and init so the cards pick up the event settings changed on the server and in Define.
 */
package zennodex.atv.eldorado.menu.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.RankingPvpJobsTest.lastMessage;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data01.Data01;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * The eight upgrades: their gold or ruby cost by level, define.json's maximum levels, the user's
 * level as a limit, the level-80 items, and the unlimited-upgrade and cost events.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeMenuTest {

    static final int OK = 23, RIGHT = 22;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        // eventUpgradeMulti is static and this test sets it to 2.0, so it is put back here.
        Define.eventUpgradeMulti = 1.0;
        game.stop();
    }

    String message(int id) {
        return game.activity.getString(id);
    }

    @Test
    public void costsByLevelAndTheLimitsOfMaximumUserLevelAndLevel80() throws Exception {
        game.start(record("4000801", 12, 100000, 1, 1, "10:1:5:9:12:10:1:30", "2:5:20:0", 5));
        game.key(OK);
        MenuController mc = game.menus();
        mc.startMenu(mc.curMenu, mc.upgradeMenu, null);
        UpgradeMenu menu = mc.upgradeMenu;
        UpgradeCard[] cards = new UpgradeCard[8];
        // The cards sit in order in row 0 of btnArr.
        for (int i = 0; i < 8; i++) cards[i] = (UpgradeCard) menu.btnArr[0][i];

        // Gold: the next level times 1000; the field size, its level times 10000. Ruby: the meteor,
        // its level plus 1; the storage, its level minus 25.
        assertTrue(cards[0].isMax());
        assertEquals("MAX", cards[0].tvCost.text);
        // Card 1 is at level 1, so (1 + 1) * 1000 = 2000; card 2 is at level 5, so 6 * 1000 =
        // 6000.
        assertEquals(2000, cards[1].cost);
        assertEquals(6000, cards[2].cost);
        assertTrue(cards[3].isMax());
        // Card 5 is the field size at level 10, so 10 * 10000 = 100000.
        assertEquals(100000, cards[5].cost);
        assertTrue(cards[5].isGold());
        // Card 6 is at level 1, so 1 + 1 = 2 ruby; card 7 is at level 30, so 30 - 25 = 5.
        assertEquals(2, cards[6].cost);
        assertEquals(5, cards[7].cost);
        assertTrue(cards[7].isRuby());

        // Focus starts on card 0, which is already at its maximum.
        game.key(OK);
        assertEquals(message(R.string.msg_already_max), lastMessage(game));
        // Four steps right reach card 4, which is refused for the user's level.
        game.keys(RIGHT, RIGHT, RIGHT, RIGHT, OK);
        assertEquals(message(R.string.upgrade_need_level), lastMessage(game));
        // Card 5 needs level 80.
        game.keys(RIGHT, OK);
        assertEquals(message(R.string.upgrade_need_level_80), lastMessage(game));
        // Card 6 costs 2 ruby against the user's 1, and two presses are needed to reach the
        // payment step.
        game.keys(RIGHT, OK, OK);
        assertEquals(message(R.string.ruby_not_enough), lastMessage(game));
        Data01 user = ServerController.userInfo.data01;
        // Every level is unchanged after the refusals.
        assertEquals("10:1:5:9:12:10:1:30", user.upgradeLevel.toString());
        assertEquals(1, user.ruby);

        // The unlimited-upgrade event lifts the user-level limit; define.json's eventUpgradeMulti
        // scales every cost.
        game.server.unlimitedUpgrade = true;
        Define.eventUpgradeMulti = 2.0;
        menu.destroy();
        menu.init(null);
        cards[4] = (UpgradeCard) menu.btnArr[0][4];
        // (12 + 1) * 1000 * 2.0 = 26000.
        assertEquals(26000, cards[4].cost);
        game.keys(RIGHT, RIGHT, RIGHT, RIGHT, OK, OK);
        // 100000 - 26000 = 74000 gold, and card 4 moves from 12 to 13.
        assertEquals(74000, user.gold);
        assertEquals("10:1:5:9:13:10:1:30", user.upgradeLevel.toString());
    }
}
