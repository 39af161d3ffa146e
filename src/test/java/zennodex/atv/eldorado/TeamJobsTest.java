/*
 * Plays the team jobs from the main menu's top row: the card menu (evolve, select, sell), level-up
 * by combining and the upgrades. Each test starts from a record built by RankingPvpJobsTest.record
 * and moves with remote keys. It checks gold, ruby and the character list through
 * ServerController.userInfo, and checks the requests through sent.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;
import static zennodex.atv.eldorado.RankingPvpJobsTest.sent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.account.data01.Data01;
import zennodex.rgui.server.ServerController;

/**
 * Jobs 22, 23 and 24: the team's card menu, level-up by combining, and the upgrades, from the main
 * menu's top row.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    /**
     * Android key codes for the remote keys.
     */
    static final int OK = 23, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, BACK = 4;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * The character list in stored form, one card per entry: card number, level, level cap and a
     * fourth value.
     */
    String chars() {
        return ServerController.userInfo.data02.charList.toString();
    }

    @Test
    public void teamCardMenuEvolvesSelectsAndSells() throws Exception {
        game.start(record("4000101", 12, 100000, 500, 2, "1:1:1:1:1:10:1:30", "2:40:40:0,49:10:30:0,57:5:20:0,2:3:20:0,66:1:40:0", 5));
        game.keys(OK, UP, OK);
        assertEquals("TeamMenu", game.menu());
        // The team first, then the rest by star, highest first.
        assertEquals("[2:40:40:0, 49:10:30:0, 66:1:40:0, 57:5:20:0, 2:3:20:0]", chars());

        // Card 1 is at its top level, 40: Evolve for 5000 gold into 49, which is in the team already.
        game.keys(OK, DOWN, DOWN);
        assertEquals("TextView \"Evolve\"", game.focus());
        game.keys(OK, OK);
        game.run(1500);
        Data01 user = ServerController.userInfo.data01;
        // The evolution costs 5000, so 100000 gold becomes 95000.
        assertEquals(95000, user.gold);
        // The evolved card starts again at level 1 with a cap of 30. The list is re-sorted, so the
        // team cards come first.
        assertEquals("[49:10:30:0, 66:1:40:0, 49:1:30:0, 57:5:20:0, 2:3:20:0]", chars());
        assertEquals(1, ServerController.userInfo.getSelectCnt());

        // OK on the result, then Select on the 3-star card 66.
        game.keys(OK, RIGHT, OK, UP, UP);
        assertEquals("TextView \"Select\"", game.focus());
        game.key(OK);
        assertEquals(2, ServerController.userInfo.getSelectCnt());
        // A second 49 is refused.
        game.keys(RIGHT, OK, OK);
        // Selecting a card number that is already in the team is refused, and the count stays at
        // 2.
        assertEquals("The same character is already in the team.", game.message());
        assertEquals(2, ServerController.userInfo.getSelectCnt());

        // Sell the 1-star 57 at level 5: 100 + (400 - 100) / 20 * 5.
        game.keys(RIGHT, OK, DOWN, OK);
        assertEquals("SpendPop", game.pop());
        game.key(OK);
        // (400 - 100) / 20 is 15 a level; times 5 is 75, plus 100 gives 175, so 95000 gold becomes
        // 95175.
        assertEquals(95175, user.gold);
        assertEquals("[49:10:30:0, 66:1:40:0, 49:1:30:0, 2:3:20:0]", chars());

        game.key(BACK);
        assertEquals("MainMenu", game.menu());
        // The server's record already holds the list left after the sale by the time BACK returns
        // to the main menu.
        assertTrue(game.server.getRecord("4000101").contains(",1:2:0:0:0,1:1:1:1:1:10:1:30,0:0:0:0:0,5||49:10:30:0,66:1:40:0,49:1:30:0,2:3:20:0||"));
    }

    @Test
    public void levelUpCombinesTheMaterialIntoTheChosenCharacter() throws Exception {
        game.start(record("4000102", 12, 100000, 500, 1, "1:1:1:1:1:10:1:30", "49:1:30:0,2:3:20:0", 5));
        game.keys(OK, UP, OK, OK, DOWN, DOWN);
        assertEquals("TextView \"Level Up\"", game.focus());
        game.key(OK);
        assertEquals("LevelMenu", game.menu());

        // The only material, 1-star 2 at level 3, gives 1000 + 300 * 3 exp for 3 * 100 gold.
        game.key(OK);
        assertEquals("SpendPop", game.pop());
        game.key(OK);
        game.run(3500);
        // 3 times 100 gold is 300, so 100000 gold becomes 99700.
        assertEquals(99700, ServerController.userInfo.data01.gold);
        assertEquals("[49:8:30:150]", chars());
        // One put_char_combine.php request carries both cards, the result and the new list.
        assertTrue(sent(game, "put_char_combine.php", "MAIN_CHAR=49:1:30:0", "SUB_CHAR=2:3:20:0", "RESULT=49:8:30:150", "CHAR_LIST=49:8:30:150"));

        // No material left: OK goes back to the team.
        game.key(OK);
        assertEquals("TeamMenu", game.menu());
    }

    @Test
    public void upgradesTakeGoldOrRubyWithinTheirLimits() throws Exception {
        game.start(record("4000103", 12, 100000, 500, 1, "1:1:1:1:1:10:1:30", "2:5:20:0", 5));
        game.keys(OK, UP, RIGHT, OK);
        assertEquals("UpgradeMenu", game.menu());
        Data01 user = ServerController.userInfo.data01;

        // Mineral speed, level 1 to 2, for 2000 gold.
        game.keys(OK, OK);
        // 100000 gold minus 2000 is 98000, and the first upgrade level goes from 1 to 2.
        assertEquals(98000, user.gold);
        assertEquals("2:1:1:1:1:10:1:30", user.upgradeLevel.toString());
        // The whole data field is sent again, with the new gold and upgrade levels.
        assertTrue(sent(game, "update_user.php", "DATA1=4000103,98000,500,en,US,1,1,1,12,0.0,0,"
                + user.attendanceDate + ",1,1500000000000,1:0:0:0:0,2:1:1:1:1:10:1:30,0:0:0:0:0,5"));

        // The field size (card 6) waits for level 80.
        game.key(OK);
        // Five RIGHT presses move from card 1 to card 6.
        for (int i = 0; i < 5; i++) game.key(RIGHT);
        game.key(OK);
        assertEquals("This upgrade opens at level 80.", game.message());

        // Meteor power, level 1 to 2, for 2 ruby.
        game.keys(RIGHT, OK, OK);
        // Paid in ruby: 500 - 2 is 498, and the seventh upgrade level goes from 1 to 2.
        assertEquals(498, user.ruby);
        assertEquals("2:1:1:1:1:10:2:30", user.upgradeLevel.toString());
        assertTrue(sent(game, "save_UserInfo_after_PAY.php", "RUBY=-2"));
    }
}
