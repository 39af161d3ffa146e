/*
 * Checks the CalDefine formulas and CharData's derived stats against fixed numbers for one user
 * started with the STRONG upgrades. begin starts a game before every test, so the formulas can
 * read ServerController.userInfo, and keeps the array that getMedalBonus returns. The tests write
 * 1 into slots of that array, and the values computed afterwards change, so the formulas read the
 * same array the test holds. Every expected value below follows from the record's upgrades and the
 * stage designs in Define.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.BattleJobsTest.STRONG;
import static zennodex.atv.eldorado.ScreenJobsTest.record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * The battle and result formulas: unit cost, cooldown, attack and hp by level, star and medals;
 * tower hp and missile power by upgrade and stage; meteor damage; minerals; stage exp and gold.
 */
@RunWith(RobolectricTestRunner.class)
public class CalDefineTest {

    GameDriver game = new GameDriver();
    /**
     * Filled in begin; writing 1 into a slot turns that medal's bonus on for the calculations that
     * follow.
     */
    float[] medals;

    @Before
    public void begin() throws Exception {
        // Upgrades: mineral speed and store 10, missile 9, tower hp 20, meteor shop 10.
        game.start(record("3001101", 12, "99999999,3", "2:20:20:0", 1, STRONG, 1));
        // The tests change entries of this array and expect the formulas to see the changes.
        medals = ServerController.userInfo.getMedalBonus();
    }

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void unitsCostAndChargeByLevelAndStarAndGrowWithLevelAndMedals() {
        // Star 2, level 30 of 30: cost 15 + 2 * 30, charge 1.4 frames per mineral.
        CharData unit = new CharData("49", 30, 30, 0);
        // The charge time follows from the cost: 75 * 1.4 = 105 frames.
        assertEquals(75, unit.cost);
        assertEquals(105f, CalDefine.getCharNeedTime(unit), 0);
        assertEquals(3000, unit.ap);
        assertEquals(4500, unit.hp);
        // Level 1 costs the start price and hits with apStart.
        CharData fresh = new CharData("49", 1, 30, 0);
        assertEquals(15, fresh.cost);
        assertEquals(1500, fresh.ap);
        assertEquals(150, fresh.hp);
        // Awakened (level cap 50 = 20 + 3 * 10): half the cost.
        assertEquals(37, new CharData("49", 30, 50, 0).cost);
        // ally_68 (star 4) charges twice as long.
        CharData khan = new CharData("68", 1, 50, 0);
        assertEquals(25, khan.cost);
        assertEquals(40f, CalDefine.getCharNeedTime(khan), 0);

        // Medals: a quarter off the cost, half the charge, a quarter more attack and hp.
        medals[9] = 1;
        medals[11] = 1;
        medals[5] = 1;
        medals[6] = 1;
        CharData medalled = new CharData("49", 30, 30, 0);
        // Cost 75 * 0.75 = 56.25 is kept as 56; charge 56 * 1.4 = 78.4, halved to 39.2 and kept as
        // 39; attack 3000 * 1.25 = 3750 and hp 4500 * 1.25 = 5625.
        assertEquals(56, medalled.cost);
        assertEquals(39f, CalDefine.getCharNeedTime(medalled), 0);
        assertEquals(3750, medalled.ap);
        assertEquals(5625, medalled.hp);
    }

    @Test
    public void towersMissileMeteorAndMineralsFollowUpgradesStageAndMedals() {
        assertEquals(100, CalDefine.getTowerHpOur(1));
        assertEquals(4090, CalDefine.getTowerHpOur(20));
        assertEquals(991, CalDefine.getMissilePower(ServerController.userInfo));
        assertEquals(459, CalDefine.getMissileMaxFrame(ServerController.userInfo));
        FieldMenu.gameMode = FieldMenu.GAME_MODE_STAGE;
        assertEquals(10, CalDefine.getTowerHpYour(Define.stageDesigns.get(0)));
        assertEquals(2410 * 4, CalDefine.getTowerHpYour(Define.stageDesigns.get(24)));
        // The enemy tower's hp is a per-stage base times a multiplier that grows with the stage: 4
        // at stage 25 and 35 at stage 100.
        assertEquals(29710 * 35, CalDefine.getTowerHpYour(Define.stageDesigns.get(99)));
        // 500 * (map + 1)^2, raised 10% per meteor shop level above 1.
        assertEquals(3800, CalDefine.getMeteorAp(1));
        assertEquals(340f, CalDefine.getMineralMax(ServerController.userInfo), 0);
        assertEquals(3f, CalDefine.getMineralSpeed(ServerController.userInfo), 0.001f);

        // These three medal slots raise tower hp, missile power and mineral speed by half: 4090 *
        // 1.5 = 6135, 991 * 1.5 = 1486.5 kept as 1486, and 3 * 1.5 = 4.5.
        medals[4] = 1;
        medals[3] = 1;
        medals[0] = 1;
        assertEquals(6135, CalDefine.getTowerHpOur(20));
        assertEquals(1486, CalDefine.getMissilePower(ServerController.userInfo));
        assertEquals(4.5f, CalDefine.getMineralSpeed(ServerController.userInfo), 0.001f);
    }

    @Test
    public void stagesPayExpAndGoldByStageAndOutcome() {
        // Exp: (stage^2 / 12 + 1) / 2 on a win, none on a loss; a level needs level^2 + 3.
        assertEquals(4.5f, CalDefine.getUserExp(true, 10), 0);
        assertEquals(0f, CalDefine.getUserExp(false, 10), 0);
        // 10^2 + 3 = 103.
        assertEquals(103, CalDefine.getMaxExp(10));
        assertEquals(117, CalDefine.getWinCharExp(10));
        assertEquals(2, CalDefine.getFailCharExp());
        // Gold: 300 + 30 per stage, doubled when won, a fifth otherwise; medal set 7 adds 25%.
        assertEquals(1200, CalDefine.getResultGold(10, true, 0));
        assertEquals(120, CalDefine.getResultGold(10, false, 0));
        medals[7] = 1;
        assertEquals(1500, CalDefine.getResultGold(10, true, 0));
        // A quick clear always gets a grade 0-3, 1 being A.
        int grade = CalDefine.getMedal(0, 30000);
        // Only the range of the grade is asserted.
        assertTrue(grade >= 0 && grade <= 3);
        // Grade 1 maps to A and grade 0 to D, so letter order does not follow number order.
        assertEquals("A", CalDefine.getMedalStr(1));
        assertEquals("D", CalDefine.getMedalStr(0));
    }
}
