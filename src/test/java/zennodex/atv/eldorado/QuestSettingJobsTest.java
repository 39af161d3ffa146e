/*
 * Plays the quest, settings and cheat flows end to end through GameDriver, checking both the
 * client's ServerController.userInfo and what the GameServer stored or logged. Users are built
 * with ShopJobsTest.record and chars and stored on the server, then opened either by open at a
 * main-menu entry or by game.start followed by openFromMain. avoidQuestReset is called before
 * opening where quest progress must survive. quest reads one quest's pair out of the server's
 * get_quest string.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ShopJobsTest.avoidQuestReset;
import static zennodex.atv.eldorado.ShopJobsTest.chars;
import static zennodex.atv.eldorado.ShopJobsTest.logged;
import static zennodex.atv.eldorado.ShopJobsTest.open;
import static zennodex.atv.eldorado.ShopJobsTest.openFromMain;
import static zennodex.atv.eldorado.ShopJobsTest.record;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.menu.setting.PurchaseHistory;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * Jobs 28 to 30 from the start: quests (progress from play, OK and RED claims), the settings
 * screen, and the cheat keys of a build whose versionName is listed in cheatVersion.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestSettingJobsTest {

    /**
     * Android key codes: DPAD_CENTER 23, the four D-pad arrows 19 to 22, and BACK 4.
     */
    static final int OK = 23, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, BACK = 4;
    /**
     * RED, BLUE and NUM_1 hold the same values as in BattleJobsTest.
     */
    static final int RED = 89, GREEN = 86, YELLOW = 85, BLUE = 90, NUM_1 = 8, NUM_5 = 12;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /** The status and arrive pair of quest i in a get_quest string. */
    static String quest(String data, int i) {
        // Quest i takes fields 2i and 2i + 1 of the comma list, so quest 7 is fields 14 and 15; a
        // shorter string throws an index error.
        String[] f = data.split(",");
        return f[2 * i] + "," + f[2 * i + 1];
    }

    @Test
    public void upgradeReachesItsQuestAndOkClaimsIt() throws Exception {
        String id = game.server.putUser(record("1000911", "hero", 5000, 500, chars(1)));
        avoidQuestReset(game);
        // Opens the user at main-menu entry 1, which the next assertion shows is the upgrade menu.
        open(game, id, 1);
        assertEquals("UpgradeMenu", game.menu());
        game.keys(OK, OK);                          // buy the first upgrade
        // Buying the first upgrade sets quest 7's pair on the server to 1,1.
        assertEquals("1,1", quest(game.server.getQuest(id), 7));
        long gold = ServerController.userInfo.data01.gold;

        game.key(BACK);
        openFromMain(game, 4);
        assertEquals("QuestMenu", game.menu());
        game.keys(OK, OK);                          // the reached quest comes first; claim its mission
        // Claiming pays 500 gold, and the server's pair for quest 7 moves from 1,1 to 1,2.
        assertEquals(gold + 500, ServerController.userInfo.data01.gold);
        assertEquals("1,2", quest(game.server.getQuest(id), 7));

        game.key(RED);                              // nothing left to claim
        assertEquals(gold + 500, ServerController.userInfo.data01.gold);
        assertEquals("QuestMenu", game.menu());
    }

    @Test
    public void settingsRenameHistorySwitchesNoticesAndReset() throws Exception {
        // A stored notice makes NoticeView pop up after the start.
        game.server.addNotice("7", "SIMPLE", "0", "n.png", "n.png");
        String id = game.server.putUser(record("1000912", "1000912", 5000, 500, chars(1)));
        game.server.putUser(record("1000913", "Taken", 5000, 500, chars(1)));
        // Bonus points, a rank score and a PvP score are set so the reset can be seen to clear
        // them.
        game.server.setBonusPoint(id, 70);
        game.server.setRankScore(id, 3, 900);
        game.server.setPvpScore(id, 40);
        game.start(game.server.getRecord(id));
        // The first OK leads to the notice popup; the second closes it.
        game.key(OK);
        assertEquals("NoticeView", game.pop());
        game.key(OK);
        // Ten payment records feed the history: 9 fit on the first page, so the tenth goes to a
        // second page.
        for (int i = 0; i < 10; i++) {
            game.main.serverController.updatePayment("Ruby " + i, 100, "1100", "ruby_100",
                    "{\"purchaseToken\":\"token\",\"orderId\":\"GPA.1\"}");
        }
        openFromMain(game, 5);
        assertEquals("SettingMenu", game.menu());

        game.key(OK);
        // "Taken" already belongs to user 1000913, so the rename is refused and the name stays as
        // it was.
        game.type("Taken");
        assertEquals("1000912", ServerController.userInfo.name);
        game.key(OK);
        game.type("Newbie");
        assertEquals("SpendPop", game.pop());       // the first rename is free
        game.key(OK);
        assertEquals("Newbie", ServerController.userInfo.name);
        // The ruby balance stays at 500, so the free rename cost nothing.
        assertEquals(500, ServerController.userInfo.data01.ruby);
        // The server record starts with id||name, so the new name was saved on the server.
        assertTrue(game.server.getRecord(id).startsWith(id + "||Newbie||"));
        assertTrue(logged(game, "put_ranking_name.php", "USER_NAME=Newbie"));

        game.keys(RIGHT, OK);                       // purchase history, 10 entries on 2 pages
        PurchaseHistory history = game.menus().settingMenu.purchaseHistory;
        assertEquals("PurchaseHistory", game.pop());
        assertEquals(9, history.viewList.size());
        game.key(DOWN);
        assertEquals(1, history.curPage);
        assertEquals(1, history.viewList.size());
        game.key(UP);
        assertEquals(0, history.curPage);
        game.key(BACK);
        assertEquals("-", game.pop());

        game.keys(RIGHT, OK);                       // BGM off and on
        // bgm is kept as a string, "2" for off and "1" for on, and the player stops and starts
        // with it.
        assertEquals("2", ServerController.userInfo.data01.bgm);
        assertFalse(game.main.soundController.player.isPlaying());
        game.key(OK);
        assertEquals("1", ServerController.userInfo.data01.bgm);
        assertTrue(game.main.soundController.player.isPlaying());
        game.keys(RIGHT, OK);                       // HP bar off
        assertEquals("2", ServerController.userInfo.data01.hpBar);
        // The saved record now carries the changed switch value.
        assertTrue(game.server.getRecord(id).contains(",ko,KR,1,1,2,"));

        game.keys(RIGHT, RIGHT, OK);                // notices again
        assertEquals("NoticeView", game.pop());
        game.key(OK);

        // LEFT reaches the reset entry, and two OKs open and confirm it.
        game.keys(LEFT, OK, OK);                    // reset the account
        assertEquals("SynopsisMenu", game.menu());
        assertEquals(1, ServerController.userInfo.data01.level);
        // After the reset, the record's name is the id again and its data starts fresh; the bonus
        // points, rank score and PvP score set above are cleared.
        assertTrue(game.server.getRecord(id).startsWith(id + "||" + id + "||"));
        assertTrue(game.server.getRecord(id).contains("||" + id + ",10000,100,"));
        assertEquals(0, game.server.getBonusPoint(id));
        assertEquals("0,0", game.server.getScoreWave(id));
        assertEquals(null, game.server.getPvpScore(id));
        assertTrue(logged(game, "init_quest_user.php", id));
    }

    @Test
    public void cheatKeysWorkOnlyInAListedVersion() throws Exception {
        String id = game.server.putUser(record("1000914", "hero", 5000, 500, chars(6)));
        game.start(game.server.getRecord(id));
        game.key(OK);
        // With no listed version, RED does nothing and gold stays at 5000.
        game.key(RED);
        assertEquals(5000, ServerController.userInfo.data01.gold);

        // The served define.json lists no cheat version and the stand-in serves that file as it
        // is, so the game's own check is run on a list holding this build's versionName.
        Define.checkCheatVersion(new JSONArray("[\"" + Define.versionName + "\"]"));
        game.key(RED);
        // One RED raises gold from 5000 to 15000 and sets both ruby and the server's bonus points
        // to 1000.
        assertEquals(15000, ServerController.userInfo.data01.gold);
        assertEquals(1000, ServerController.userInfo.data01.ruby);
        assertEquals(1000, game.server.getBonusPoint(id));
        game.key(BLUE);
        assertEquals(6, ServerController.userInfo.data01.level);
        // GREEN, then 1 and 5, then OK sets 15 as the stage to try.
        game.keys(GREEN, NUM_1, NUM_5, OK);
        assertEquals(15, ServerController.userInfo.getTryStageNum());

        openFromMain(game, 0);
        assertEquals("TeamMenu", game.menu());
        int maxLvl = ServerController.userInfo.data02.charList.get(0).maxLvl;
        game.key(BLUE);
        // On TeamMenu, BLUE raises the first character's level cap by 5.
        assertEquals(maxLvl + 5, ServerController.userInfo.data02.charList.get(0).maxLvl);

        game.key(BACK);
        openFromMain(game, 1);
        assertEquals("UpgradeMenu", game.menu());
        game.key(BLUE);
        // On UpgradeMenu, BLUE changes the upgrade levels, checked in the string that makeData
        // builds.
        assertTrue(ServerController.userInfo.data01.makeData().contains(",2:1:1:1:1:10:1:30,"));

        game.keys(BACK, OK, OK, OK, OK);            // map, stage, start items, battle
        game.run(1500);
        assertEquals("FieldMenu", game.menu());
        // GREEN during battle ends it as a win; after 3 seconds of frames the result is showing
        // and update_user.php logs the cheat win in its ETC text.
        game.key(GREEN);
        game.run(3000);
        assertEquals("ResultMenu", game.menu());
        assertTrue(logged(game, "update_user.php", "ETC=치트키:승리"));
    }
}
