/*
 * Checks QuestHandler's progress counting, the claim-all reward key and the weekly reset against
 * the quest string stored by the stub server. quest() reads that stored comma list, so every
 * assertion sees what was saved rather than local state. The steps share one user and one handler:
 * progress comes first, then claims, then a reset made by the server, and finally the server's
 * timeOffsetMs is moved into and then past the Monday window.
 */
package zennodex.atv.eldorado.menu.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ShopJobsTest.avoidQuestReset;
import static zennodex.atv.eldorado.ShopJobsTest.chars;
import static zennodex.atv.eldorado.ShopJobsTest.logged;
import static zennodex.atv.eldorado.ShopJobsTest.openFromMain;
import static zennodex.atv.eldorado.ShopJobsTest.record;
import static zennodex.atv.eldorado.ShopJobsTest.shown;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

import stubs.server.GameServer;
import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * Quests: progress counted by checkArrive (added or set, a mission reached at its count), RED
 * claiming every reached reward once, and the weekly reset (questInitTime: Monday 00:00-00:05).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestHandlerTest {

    static final int OK = 23, RED = 89;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    String quest(String id, int i) {
        // Each mission takes two fields, its progress and then its state; the assertions below
        // show the state going 0 when unreached, 1 when reached and 2 when claimed.
        String[] f = game.server.getQuest(id).split(",");
        return f[2 * i] + "," + f[2 * i + 1];
    }

    @Test
    public void progressRewardsAndTheWeeklyReset() throws Exception {
        String id = game.server.putUser(record("1000951", "hero", 5000, 100, chars(1)));
        avoidQuestReset(game);
        game.start(game.server.getRecord(id));
        game.key(OK);
        QuestHandler quests = game.main.questHandler;

        quests.checkArrive(1L, QuestHandler.QUEST_NUM.MISSILE_FIRE);    // 3 missiles for 300 gold
        quests.checkArrive(1L, QuestHandler.QUEST_NUM.MISSILE_FIRE);
        // Two fires out of three give count 2, still unreached.
        assertEquals("2,0", quest(id, 5));
        quests.checkArrive(1L, QuestHandler.QUEST_NUM.MISSILE_FIRE);
        // The third fire reaches the count and sets the state to 1.
        assertEquals("3,1", quest(id, 5));
        quests.checkArrive(4L, QuestHandler.QUEST_NUM.USER_LEVEL, false); // set, not added: 5 ruby
        quests.checkArrive(4L, QuestHandler.QUEST_NUM.USER_LEVEL, false);
        // Setting 4 twice leaves 4, where adding would have given 8.
        assertEquals("4,1", quest(id, 0));
        quests.checkArrive(0L, QuestHandler.QUEST_NUM.GACHA_CNT);
        // Adding 0 leaves the gacha mission at 0 and unreached.
        assertEquals("0,0", quest(id, 9));

        openFromMain(game, 4);
        assertEquals("QuestMenu", game.menu());
        game.key(RED);
        // One RED press claims both reached missions, 5000 + 300 gold and 100 + 5 ruby, and marks
        // each as state 2.
        assertEquals(5300, ServerController.userInfo.data01.gold);
        assertEquals(105, ServerController.userInfo.data01.ruby);
        assertEquals("3,2", quest(id, 5));
        assertEquals("4,2", quest(id, 0));
        assertTrue(logged(game, "save_UserInfo_after_PAY.php", "RUBY=5"));
        // A second press finds no reached, unclaimed mission, so the gold stays put.
        game.key(RED);
        assertTrue(shown(game, R.string.quest_reward_empty));
        assertEquals(5300, ServerController.userInfo.data01.gold);

        quests.checkArrive(1L, QuestHandler.QUEST_NUM.UPGRADE_CNT);     // 500 gold
        // refreshQuest brings the new progress into the menu before the keys are sent.
        game.menus().questMenu.refreshQuest();
        game.key(OK);                                               // its missions
        game.server.resetQuestsWeekly();
        game.key(OK);                                               // claimed after a reset: all reached, then the new week
        assertTrue(shown(game, R.string.quest_reward_init));
        assertEquals(5800, ServerController.userInfo.data01.gold);
        // After the claim, 5300 + 500 = 5800, and the handler holds a count of 0 followed by the
        // initial quest data.
        assertEquals("0|" + Define.questInitData, quests.makeData());

        ZonedDateTime now = ZonedDateTime.now(GameServer.ZONE);
        // This is next Monday at 00:02 in the server's zone, inside the 00:00-00:05 window.
        ZonedDateTime monday = now.with(TemporalAdjusters.next(DayOfWeek.MONDAY)).withHour(0).withMinute(2).withSecond(0);
        // The offset moves the server's clock to that moment without any waiting.
        game.server.timeOffsetMs = monday.toInstant().toEpochMilli() - now.toInstant().toEpochMilli();
        assertTrue(quests.isInitTime());                            // inside the window
        assertEquals("0|" + Define.questInitData, quests.makeData());
        assertTrue(shown(game, R.string.quest_Initializing));

        // Ten minutes later the clock reads 00:12, past the window.
        game.server.timeOffsetMs += 10 * 60000L;                    // after it, the server has reset
        assertFalse(quests.isInitTime());
        StringBuilder data = new StringBuilder();
        // The first call fills data with the server's reset data and returns true, and the second
        // call returns false.
        assertTrue(quests.getQuest(data));
        assertEquals(Define.questInitData, data.toString());
        assertFalse(quests.getQuest(new StringBuilder()));
    }
}
