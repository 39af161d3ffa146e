/*
 * Plays the ranking wave battle and the PvP battle end to end through GameDriver, pressing Android
 * key codes and letting game time pass with run. Each test builds a stored user with record, walks
 * from the opening screens to the battle, and then checks two things against each other: the user
 * data held in ServerController.userInfo and the requests the stub server logged. The helpers sent
 * and lastParam read that log, and lastMessage reads the message queue. The last test sets the
 * opponent creator's fields directly to check its per-frame spawn limit.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.server.GameServer;
import zennodex.atv.eldorado.account.data01.Data01;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.field.enemy.PvpEnemyCreator;
import zennodex.atv.eldorado.menu.field.enemy.PvpGage;
import zennodex.atv.eldorado.menu.message.MessageView;
import zennodex.atv.eldorado.menu.ranking.RankingMenu;
import zennodex.rgui.server.ServerController;

/**
 * Jobs 20 and 21: the ranking wave battle and the PvP battle, from the map's top row (level 10 and
 * up) to their results and back to their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingPvpJobsTest {

    /**
     * Android KeyEvent codes: 23 is the D-pad centre, 19 up, 22 right, and 8 to 10 the digit keys
     * 1 to 3.
     */
    static final int OK = 23, UP = 19, RIGHT = 22, NUM_1 = 8, NUM_2 = 9, NUM_3 = 10;

    /**
     * JUnit makes a new instance for every test method, so each test gets its own driver, and stop
     * releases it afterwards.
     */
    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * A get_user_data record: attendance already claimed today, stages 1-30 cleared with A, the
     * first `select` characters of `chars` in the team.
     */
    public static String record(String id, int level, long gold, long ruby, int select, String upgrades, String chars, int pvpCnt) {
        // Today's date in the server's zone, as yyyyMMdd, so the record counts attendance as
        // already claimed.
        String today = LocalDate.now(GameServer.ZONE).format(DateTimeFormatter.BASIC_ISO_DATE);
        StringBuilder sel = new StringBuilder();
        // Five colon-separated team slots; the first select slots hold i + 1 and the rest 0, so
        // select 2 gives "1:2:0:0:0".
        for (int i = 0; i < 5; i++) sel.append(i > 0 ? ":" : "").append(i < select ? i + 1 : 0);
        StringBuilder stages = new StringBuilder();
        // 200 comma-separated stage states: indexes 0 to 29 are "A", index 30 is "T" and the rest
        // "X".
        for (int i = 0; i < 200; i++) stages.append(i > 0 ? "," : "").append(i < 30 ? "A" : i == 30 ? "T" : "X");
        // Sections are joined with "||"; the name is the id plus "n", and pvpCnt is the last value
        // of the comma list, before the characters section.
        return id + "||" + id + "n||none||||" + id + "," + gold + "," + ruby + ",en,US,1,1,1," + level + ",0.0,0," + today
                + ",1,1500000000000," + sel + "," + upgrades + ",0:0:0:0:0," + pvpCnt + "||" + chars + "||" + stages + "||0||US";
    }

    /** Whether the server got a request to path carrying each of the given name=value params. */
    public static boolean sent(GameDriver game, String path, String... params) {
        // Iterates while holding the log's own monitor, so a writer that locks the same list
        // cannot change it mid-loop.
        synchronized (game.server.log) {
            for (String line : game.server.log) {
                // Matching is by prefix, so the path must be written exactly as the log starts,
                // folder included, as in "PvP/put_score_to_server_pvp.php".
                if (!line.startsWith(path)) continue;
                boolean all = true;
                // The added trailing space and the required leading space make each param match a
                // whole token, so "WAVE=2" does not match "WAVE=20"; with no params, all stays
                // true and any request to the path counts.
                for (String p : params) all &= (line + " ").contains(" " + p + " ");
                if (all) return true;
            }
        }
        return false;
    }

    /** The value of name in the last request to path. */
    public static String lastParam(GameDriver game, String path, String name) {
        // Stays null when no request to path carried the param.
        String value = null;
        synchronized (game.server.log) {
            for (String line : game.server.log) {
                if (!line.startsWith(path)) continue;
                // Every match overwrites value, so the last request wins; the value runs only up
                // to the next space.
                for (String token : line.split(" ")) if (token.startsWith(name + "=")) value = token.substring(name.length() + 1);
            }
        }
        return value;
    }

    /** The message queued last (messages show one after another, two seconds each). */
    public static String lastMessage(GameDriver game) {
        List<MessageView> queue = game.menus().messageHandler.msgList;
        // Returns "-" when nothing is queued.
        return queue.isEmpty() ? "-" : queue.get(queue.size() - 1).tvMsg.text;
    }

    @Test
    public void rankingWaveBattleEndsOnItsResultAndBackOnTheList() throws Exception {
        // A level 12 user with two team members and 5 PvP entries; level 10 or more opens the
        // map's top row.
        game.start(record("4000001", 12, 100000, 500, 2, "10:10:10:9:1:10:10:30", "2:20:20:0,57:20:20:0", 5));
        // OK through the opening screens to the map, then UP to its top row, where the ranking
        // button takes the first place.
        game.keys(OK, OK, UP, OK);
        assertEquals("RankingMenu", game.menu());
        // Entering the ranking screen fetches both the top 50 and the player's own wave score.
        assertTrue(sent(game, "get_rank50_from_server.php"));
        assertTrue(sent(game, "get_scorewave_from_server.php", "HOST_ID=4000001"));

        game.keys(RIGHT, OK);
        assertEquals("FieldMenu", game.menu());
        assertTrue(FieldMenu.isRanking());
        FieldMenu field = game.menus().fieldMenu;
        game.run(3000);
        // Keys 1 and 2 are pressed until wave 2 begins; the bound of 25 rounds makes a stalled
        // battle fail the assertion instead of looping forever.
        for (int i = 0; i < 25 && field.rankingWave < 2; i++) {
            game.keys(NUM_1, NUM_2);
        }
        assertEquals(2, field.rankingWave);

        // The enemy fort takes no damage: the wave battle ends when our tower falls.
        Data01 user = ServerController.userInfo.data01;
        long gold = user.gold, ruby = user.ruby;
        // Passing the tower's full curHp takes it straight to zero.
        field.field.ourTower.beaten(field.field.ourTower.curHp, false);
        game.run(4000);
        assertEquals("ResultMenu", game.menu());
        long score = (Long) game.menus().resultMenu.preParam.get("score");
        // Wave 1's six goblins of design 44 score 440 each, and clearing wave 1 adds 1 * 1 * 20.
        assertTrue(score >= 6 * 440 + 20 && (score - 20) % 440 == 0);
        assertEquals(gold + 480, user.gold);
        assertEquals(ruby + 2, user.ruby);
        // The new score also becomes the user's maxScore.
        assertEquals(score, user.maxScore);
        assertTrue(sent(game, "put_scorewave_to_server.php", "WAVE=2", "SCORE=" + score));

        // Back on the list, the reloaded top 50 begins with this user's row (rank 1, id, name,
        // level 12, score), and dataMy holds its rank.
        game.key(OK);
        assertEquals("RankingMenu", game.menu());
        RankingMenu ranking = game.menus().rankingMenu;
        assertTrue(ranking.data50.startsWith("1,4000001,4000001n,12," + score));
        assertEquals("1", ranking.dataMy);
    }

    @Test
    public void pvpBattleAgainstTheServersOpponentWithTheTicketThenWithGold() throws Exception {
        // The opponent is stored on the server before start, so the PvP request can return it.
        game.server.putUser(record("4000010", 11, 1000, 10, 1, "1:1:1:1:1:1:1:30", "57:1:20:0", 5));
        // The player has a three-member team and a single PvP entry (pvpCnt 1).
        game.start(record("4000002", 12, 100000, 500, 3, "10:10:10:9:1:10:10:30", "68:50:50:0,50:40:40:0,2:20:20:0", 1));
        game.keys(OK, OK, UP, RIGHT, OK);
        assertEquals("PvpMenu", game.menu());

        game.keys(RIGHT, OK);
        assertEquals("FieldMenu", game.menu());
        assertTrue(FieldMenu.isPVP());
        FieldMenu field = game.menus().fieldMenu;
        assertEquals("4000010n", field.pvpUser.name);
        assertEquals("57:1:20:0", field.pvpUser.data02.charList.get(0).toString());
        // The one entry is used up as the battle starts, which leaves none for the second round.
        assertEquals(0, ServerController.userInfo.data01.pvpCnt);
        // The opponent request carries the player's level and id.
        assertTrue(sent(game, "PvP/get_user_info_for_pvp.php", "LEVEL=12", "HOST_ID=4000002"));

        game.run(3000);
        // Up to 60 rounds of summoning keys, stopping as soon as the battle screen is left.
        for (int i = 0; i < 60 && game.menu().equals("FieldMenu"); i++) {
            game.keys(NUM_1, NUM_2, NUM_3);
        }
        assertEquals("ResultMenu", game.menu());
        assertTrue(game.menus().resultMenu.win);
        long score = Long.parseLong(lastParam(game, "PvP/put_score_to_server_pvp.php", "SCORE"));
        assertTrue(score >= 65 && score <= 100);
        // Each point of score pays 10 gold; a score of 80, for example, gives 100000 + 800.
        assertEquals(100000 + score * 10, ServerController.userInfo.data01.gold);

        game.key(OK);
        assertEquals("PvpMenu", game.menu());
        // No ticket left: Start offers entry for define.json's pvpCost in gold.
        game.keys(RIGHT, OK);
        assertEquals("SpendPop", game.pop());
        game.key(OK);
        assertEquals("FieldMenu", game.menu());
        // The gold entry costs 500 here, charged on top of the winnings.
        assertEquals(100000 + score * 10 - 500, ServerController.userInfo.data01.gold);
    }

    @Test
    public void pvpOpponentSendsNoUnitPastItsCapInOneFrame() throws Exception {
        // An opponent with three team members, so three gages can be ready at once.
        game.server.putUser(record("4000011", 11, 1000, 10, 3, "1:1:1:1:1:1:1:30", "57:1:20:0,2:1:20:0,50:1:20:0", 5));
        game.start(record("4000003", 12, 100000, 500, 1, "10:10:10:9:1:10:10:30", "2:20:20:0", 1));
        game.keys(OK, OK, UP, RIGHT, OK, RIGHT, OK);
        Field field = game.menus().fieldMenu.field;
        PvpEnemyCreator creator = (PvpEnemyCreator) field.enemyCreator;
        // One below the cap, all three gages ready, mineral for all three.
        creator.charMax = field.yourList.size();
        creator.mineralCur = creator.mineralMax = creator.charMineralMax * 10;
        for (PvpGage gage : creator.gageList) gage.curCnt = gage.total;
        creator.update();
        // After one update, yourList has grown by exactly one even though three gages are full and
        // there is mineral for all three.
        assertEquals(creator.charMax, field.yourList.size() - 1);
    }
}
