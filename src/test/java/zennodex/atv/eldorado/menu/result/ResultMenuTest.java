/*
 * Checks the result screen's payouts for the ranking and PvP modes by feeding ResultMenu a
 * MenuParam directly instead of playing a game. show() fills the fields both modes need, sets the
 * static FieldMenu.gameMode, and reopens the menu in place when it is already current, so
 * successive calls within one test build up on the same Data01. The gold, ruby and maxScore
 * assertions therefore carry running totals from one call to the next, and the server log is
 * searched to see which score requests were sent.
 */
package zennodex.atv.eldorado.menu.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;
import static zennodex.atv.eldorado.RankingPvpJobsTest.sent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.account.data01.Data01;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * The ranking and PvP results: gold by the wave reached, the ruby bonus and the kept record on a
 * beaten record; the PvP score, gold on a win and the accumulated score sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultMenuTest {

    GameDriver game = new GameDriver();
    /**
     * Bound after start to the loaded user's Data01, which is read again after every result.
     */
    Data01 user;

    @After
    public void stop() {
        // eventPvpScore is static and the PvP test changes it, so it is put back to 1 here for
        // later tests.
        Define.eventPvpScore = 1;
        game.stop();
    }

    void start(String id) throws Exception {
        // Stages 1-30 hold A medals: medal sets 0-5 count, the gold sets 7, 18, ... do not.
        game.start(record(id, 12, 100000, 500, 1, "1:1:1:1:1:10:1:30", "2:20:20:0", 5));
        game.key(23);
        user = ServerController.userInfo.data01;
    }

    void show(int gameMode, MenuParam param) {
        MenuController mc = game.menus();
        param.put("gameMode", gameMode);
        param.put("stageDesign", new StageDesign());
        // gameMode 1 is ranking and 2 is PvP, as the ranking and pvp helpers pass them, and the
        // map number follows the mode.
        param.put("mapNum", gameMode == 1 ? Define.MAP_NUM_RANKING : Define.MAP_NUM_PVP);
        param.put("startTime", 0L);
        // The static mode is set alongside the param so that the two always agree.
        FieldMenu.gameMode = gameMode;
        if (mc.curMenu == mc.resultMenu) {
            mc.resultMenu.destroy();
            mc.resultMenu.init(param);
        } else {
            mc.startMenu(mc.curMenu, mc.resultMenu, param);
        }
    }

    void ranking(long score, int wave, String scoreWave) {
        MenuParam param = new MenuParam();
        param.put("win", false);
        param.put("endTime", 1000L);
        param.put("score", score);
        param.put("wave", wave);
        param.put("scoreWave", scoreWave);
        show(1, param);
    }

    void pvp(boolean win, long ms, int kills, int levelGap, long accScore) {
        MenuParam param = new MenuParam();
        param.put("win", win);
        param.put("endTime", ms);
        param.put("killCnt", kills);
        param.put("levelGap", levelGap);
        param.put("accScore", accScore);
        show(2, param);
    }

    @Test
    public void rankingPaysByWaveAndKeepsABeatenRecordWithItsRubyBonus() throws Exception {
        start("4000301");
        // Wave 25 maps to stage 75: 300 + 75 * 30 gold. 5000 beats the server's 3000: ruby 3
        // (waves 21-30), and the record goes to the server.
        ranking(5000, 25, "10,3000");
        // 100000 + 300 + 75 * 30 = 102550 gold, and ruby 500 + 3 = 503.
        assertEquals(102550, user.gold);
        assertEquals(503, user.ruby);
        assertEquals(5000, user.maxScore);
        assertTrue(sent(game, "put_scorewave_to_server.php", "WAVE=25", "SCORE=5000"));
        assertTrue(sent(game, "put_score_to_server.php", "SCORE=5000"));

        // Above wave 30 the bonus is 5.
        ranking(9000, 31, "25,5000");
        // Wave 31 maps to stage 93, so 300 + 93 * 30 = 3090 gold, plus 5 ruby for 508.
        assertEquals(102550 + 3090, user.gold);
        assertEquals(508, user.ruby);
        assertEquals(9000, user.maxScore);

        // Below both records: gold only, the record stays and nothing is sent.
        int sentBefore = game.server.log.size();
        ranking(100, 3, "31,9000");
        // Wave 3 maps to stage 9, so 300 + 9 * 30 = 570 gold.
        assertEquals(102550 + 3090 + 570, user.gold);
        assertEquals(508, user.ruby);
        assertEquals(9000, user.maxScore);
        // Only the lines logged after sentBefore are checked, so earlier put_score requests do not
        // count.
        assertFalse(game.server.log.subList(sentBefore, game.server.log.size()).stream().anyMatch(l -> l.startsWith("put_score")));

        // Wave 1 pays no gold and no bonus, though the first score is a record.
        ranking(440, 1, "0,0");
        assertEquals(102550 + 3090 + 570, user.gold);
        assertEquals(508, user.ruby);
        // maxScore drops from 9000 to 440, so the record is judged against the server's scoreWave
        // pair 0,0 and not against the local maxScore.
        assertEquals(440, user.maxScore);

        // A further wave with a lower score: the wave is sent with the best score, which stays.
        ranking(300, 2, "1,440");
        assertEquals(440, user.maxScore);
        assertTrue(sent(game, "put_scorewave_to_server.php", "WAVE=2", "SCORE=440"));
    }

    @Test
    public void pvpScoresTimeKillsAndLevelGapPaysOnAWinAndSendsTheTotal() throws Exception {
        start("4000302");
        // A win: 70, 9 for 25 s, 6 for 5 kills, -10 for a gap of -15 (clamped) = 75; gold 75 * 10.
        pvp(true, 25000, 5, -15, 100);
        // 75 * 10 = 750 gold on top of 100000.
        assertEquals(100750, user.gold);
        // The score sent is the accumulated 100 plus this game's 75.
        assertTrue(sent(game, "PvP/put_score_to_server_pvp.php", "SCORE=175"));

        // A loss scores 20, here doubled by define.json's eventPvpScore; no gold.
        Define.eventPvpScore = 2;
        pvp(false, 10000, 20, 5, 175);
        assertEquals(100750, user.gold);
        // The 20 doubled to 40, added to 175, gives 215.
        assertTrue(sent(game, "PvP/put_score_to_server_pvp.php", "SCORE=215"));
    }
}
