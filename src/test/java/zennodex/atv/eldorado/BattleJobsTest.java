/*
 * Drives whole stage battles through GameDriver with remote key codes and checks field state, the
 * result screen and the requests the server logged. The static helper battle opens a stage's
 * FieldMenu directly through the MenuController, and meteorView finds the meteor in its draw list.
 * result opens or re-initializes the ResultMenu with a chosen win flag and stage, with no fight.
 * The key constants and record, move and switchKey come from ScreenJobsTest, and sent comes from
 * RankingPvpJobsTest. Each test starts its own GameDriver, and stop shuts its server after every
 * test.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ScreenJobsTest.BACK;
import static zennodex.atv.eldorado.ScreenJobsTest.DOWN;
import static zennodex.atv.eldorado.ScreenJobsTest.LEFT;
import static zennodex.atv.eldorado.ScreenJobsTest.OK;
import static zennodex.atv.eldorado.ScreenJobsTest.RIGHT;
import static zennodex.atv.eldorado.ScreenJobsTest.UP;
import static zennodex.atv.eldorado.ScreenJobsTest.move;
import static zennodex.atv.eldorado.ScreenJobsTest.record;
import static zennodex.atv.eldorado.RankingPvpJobsTest.sent;
import static zennodex.atv.eldorado.ScreenJobsTest.switchKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import zennodex.atv.eldorado.account.data01.Data01;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.field.controller.ControlView;
import zennodex.atv.eldorado.menu.field.controller.MissileView;
import zennodex.atv.eldorado.menu.field.meteor.MeteorView;
import zennodex.atv.eldorado.menu.field.tower.TowerMissile;
import zennodex.atv.eldorado.menu.result.ResultMenu;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

/**
 * Jobs 17 and 18: the stage battle driven by keys, a battle won by the units and its result; then
 * the result's rules for repeat clears, bonus characters and levels.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest {

    /**
     * Raw key codes that the tests send as the RED, BLUE and 1 keys; QuestSettingJobsTest defines
     * RED, BLUE and NUM_1 with the same values.
     */
    public static final int RED = 89, BLUE = 90, NUM_1 = 8;
    /**
     * Upgrade string passed to record here and in CalDefineTest; the expected mineral, missile and
     * tower numbers in both classes depend on it.
     */
    public static final String STRONG = "10:10:10:9:20:15:10:40";

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver, while
     * statics such as ServerController.userInfo and FieldMenu.gameMode carry over.
     */
    GameDriver game = new GameDriver();

    @After
    public void stop() {
        // Stops the server that game.start launched.
        game.stop();
    }

    /** Opens the stage's battle from the current screen and presses its StartPop's Start. */
    public static FieldMenu battle(GameDriver game, int stageNum) {
        // Skips the map and stage screens: the parameters the field menu needs are built by hand
        // and the current menu is switched straight to the field.
        MenuController mc = game.menus();
        MenuParam param = new MenuParam();
        param.put("gameMode", FieldMenu.GAME_MODE_STAGE);
        // Stage s lies on map (s - 1) / STAGE_PER_MAP + 1 with integer division, so stage 1 is
        // always on map 1 and stage STAGE_PER_MAP + 1 opens map 2.
        param.put("mapNum", (stageNum - 1) / Define.STAGE_PER_MAP + 1);
        param.put("stageDesign", Define.stageDesigns.get(stageNum - 1));
        mc.startMenu(mc.curMenu, mc.fieldMenu, param);
        // Lets the field open and its StartPop show before OK presses Start.
        game.run(100);
        game.key(OK);
        // Returns the controller's single fieldMenu object, the same one the game draws and
        // updates.
        return mc.fieldMenu;
    }

    public static MeteorView meteorView(FieldMenu field) {
        // Linear search of the draw list; returns null when no MeteorView is drawn.
        for (View view : field.drawList) if (view instanceof MeteorView) return (MeteorView) view;
        return null;
    }

    String text(int id) {
        // Reads a string resource, so the assertions compare against the app's own text.
        return game.activity.getString(id);
    }

    @Test
    public void battleKeysSendUnitsLevelMineralsFireMissileAndMeteorZoomAndPause() throws Exception {
        // The four switchKey(OK) calls and the final key(OK) lead from the start into a battle
        // that has started, as bStartGame confirms.
        game.start(record("3000801", 12, "99999999,3", "49:30:30:0,2:20:20:0", 2, STRONG, 1));
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        game.key(OK);
        FieldMenu fm = game.menus().fieldMenu;
        ControlView cv = fm.fieldController;
        assertTrue(fm.bStartGame);
        assertSame(cv.charViews.get(0), fm.focusView);

        // Refused without minerals, then sent; the slot then charges.
        cv.mineralView.mineralCur = 0;
        // With mineralCur forced to 0, the send is refused with a message and ourList keeps the
        // single entry it had before any unit was sent.
        move(game, NUM_1);
        assertEquals(text(R.string.field_msg_char_mineral), game.message());
        assertEquals(1, fm.field.ourList.size());
        // A second of frames refills the minerals, so the next press can pay.
        game.run(1000);
        move(game, NUM_1);
        assertEquals(2, fm.field.ourList.size());
        assertTrue(cv.charViews.get(0).bGage);
        // The slot's gauge is now charging (bGage), so a third press is refused even though
        // minerals are available.
        move(game, NUM_1);
        assertEquals(text(R.string.field_msg_char_charging), game.message());
        assertEquals(2, fm.field.ourList.size());
        // The second slot by arrow and OK.
        move(game, RIGHT);
        // OK sends the focused slot, which is the second one after RIGHT, so ourList grows to 3.
        game.key(OK);
        assertEquals(3, fm.field.ourList.size());

        // BLUE raises the mineral level: a larger store for a larger next cost.
        game.run(300);
        move(game, BLUE);
        // The level 2 store is 374, ten percent above the level 1 store of 340 that CalDefineTest
        // expects with the same upgrades: 340 * 1.1 = 374.
        assertEquals(2, cv.mineralView.curLevel);
        assertEquals(374, cv.mineralView.mineralMax);
        assertEquals(68, cv.mineralView.curCost);

        // RED fires only with the gauge full, and starts it again.
        MissileView missile = cv.missileView;
        move(game, RED);
        assertFalse(fm.field.weaponList.stream().anyMatch(w -> w instanceof TowerMissile));
        // Forces the gauge past gageMaxFrame instead of waiting for it to fill; the 100 ms of
        // frames let the view see it as full.
        missile.curGageFrame = missile.gageMaxFrame + 1;
        game.run(100);
        move(game, RED);
        assertTrue(fm.field.weaponList.stream().anyMatch(w -> w instanceof TowerMissile));
        assertTrue(missile.bStartGage);

        // DOWN drops the one meteor; then there is none left.
        MeteorView meteor = meteorView(fm);
        move(game, DOWN);
        // The meteor count falls from one to 0 as the meteor drops.
        assertEquals(0, meteor.num);
        assertTrue(fm.field.bStartMeteor);
        // 1500 ms of frames let the meteor finish and clear bStartMeteor; the second DOWN finds
        // num at 0 and starts nothing.
        game.run(1500);
        assertFalse(fm.field.bStartMeteor);
        move(game, DOWN);
        assertFalse(fm.field.bStartMeteor);

        // UP zooms out to the whole 1600 wide field and back.
        move(game, UP);
        assertTrue(fm.zoomBtn.bZoom);
        assertEquals(0.8f, fm.field.scaleX, 0.001f);
        move(game, UP);
        assertEquals(1f, fm.field.scaleX, 0.001f);

        // BACK pauses under a popup; its Cancel resumes, its OK quits to the main menu.
        game.key(BACK);
        assertEquals("PopView", game.pop());
        // The gauge value is read once the game is paused and must not change over 300 ms of
        // frames, which shows the field is frozen.
        int gauge = missile.curGageFrame;
        game.run(300);
        assertEquals(gauge, missile.curGageFrame);
        // A second BACK closes the popup (pop() returns "-"), and the gauge advances again.
        game.key(BACK);
        assertEquals("-", game.pop());
        assertTrue(missile.curGageFrame > gauge);
        // BACK reopens the popup, and switchKey(OK) confirms quitting.
        game.key(BACK);
        switchKey(game, OK);
        assertEquals("MainMenu", game.menu());
        // The quit is logged as an update_user.php request whose ETC text records the move from
        // the field to the main menu.
        assertTrue(sent(game, "update_user.php", "ETC=menu 4_field>1_main"));
    }

    @Test
    public void unitsTakeStageFiveAndTheResultPaysLevelsGoldMedalNextStageAndABonusCharacter() throws Exception {
        String id = "3000901";
        // Level 12 needs 147 exp: 146 + 1.5 for stage 5 is a level. Character 49 is one step short
        // of its maximum level 30.
        game.start(record(id, 12, "99999999,3", "49:29:30:1450", 1, STRONG, 5).replace(",12,0.0,", ",12,146.0,"));
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        game.key(OK);
        FieldMenu fm = game.menus().fieldMenu;
        assertEquals(5, fm.stageDesign.stageNum);
        // Sends a unit every 300 ms, at most 40 times, until gameEnd; only units are used, so they
        // alone must destroy yourTower.
        for (int i = 0; i < 40 && !fm.field.gameEnd; i++) {
            move(game, NUM_1);
            game.run(300);
        }
        assertTrue(fm.field.yourTower.isDead());
        // Waits up to 120 frames of 33 ms for the field to hand over to ResultMenu.
        for (int i = 0; i < 120 && !game.menu().equals("ResultMenu"); i++) game.run(33);
        assertEquals("ResultMenu", game.menu());

        Data01 user = ServerController.userInfo.data01;
        assertTrue(game.menus().resultMenu.win);
        // Stage 5 pays (25 / 12 + 1) / 2 = (2 + 1) / 2 = 1.5 exp with integer division; 146 + 1.5
        // = 147.5 against the 147 needed leaves level 13 with 0.5.
        assertEquals(13, user.level);
        assertEquals(0.5f, user.exp, 0.001f);
        assertEquals(503, user.ruby);
        assertTrue(sent(game, "save_UserInfo_after_PAY.php", "RUBY=3"));
        // A first win on stage 5 pays (300 + 30 * 5) * 2 = 900 gold on top of the 50000 already
        // held.
        assertEquals(50000 + 900, user.gold);
        CharData unit = ServerController.userInfo.data02.charList.get(0);
        assertEquals(30, unit.curLvl);
        String medal = ServerController.userInfo.data03.stageList.get(4);
        // Only membership in A to D is checked because getMedal's grade is not fixed; the same
        // letter is then expected inside DATA3.
        assertTrue(Arrays.asList("A", "B", "C", "D").contains(medal));
        // Clearing stage 5 turns index 5, which is stage 6, to T.
        assertEquals("T", ServerController.userInfo.data03.stageList.get(5));
        CharData bonus = ServerController.userInfo.data02.charList.get(1);
        // The stage 5 bonus is a 2-star character; it becomes charList index 1 and is marked new.
        assertEquals(2, bonus.charDesign.star);
        assertTrue(bonus.isNew);
        // One update_user.php line must carry both the move from the field to the result and the
        // whole stage list: four A's, the new medal, T, then X.
        assertTrue(game.server.log.stream().anyMatch(l -> l.startsWith("update_user.php") && l.contains("ETC=menu 4_field>6_result ")
                && l.contains("DATA3=A,A,A,A," + medal + ",T,X")));

        // Focus is on Next; Home shows the new character and the reached quest on the main menu.
        assertEquals("TextView \"" + text(R.string.main_btn_start) + "\"", game.focus());
        move(game, LEFT);
        switchKey(game, OK);
        assertEquals("MainMenu", game.menu());
        assertTrue(game.menus().mainMenu.teamNoti.visible);
        assertTrue(game.menus().mainMenu.questNoti.visible);
    }

    /**
     * Opens ResultMenu with no fight; startTime 0 and endTime 1000 give a battle one second long
     * for the medal grade.
     */
    void result(boolean win, int stageNum) {
        MenuController mc = game.menus();
        MenuParam param = new MenuParam();
        param.put("win", win);
        param.put("gameMode", FieldMenu.GAME_MODE_STAGE);
        param.put("mapNum", 1);
        param.put("stageDesign", Define.stageDesigns.get(stageNum - 1));
        param.put("startTime", 0L);
        param.put("endTime", 1000L);
        // FieldMenu.gameMode is static and no field has run, so it is set to stage mode here.
        FieldMenu.gameMode = FieldMenu.GAME_MODE_STAGE;
        // When ResultMenu is already current, it is destroyed and re-initialized in place rather
        // than started from itself.
        if (mc.curMenu == mc.resultMenu) {
            mc.resultMenu.destroy();
            mc.resultMenu.init(param);
        } else {
            mc.startMenu(mc.curMenu, mc.resultMenu, param);
        }
    }

    @Test
    public void repeatClearsKeepTheBetterMedalAndPayLessBonusCharactersFollowTheStageAndLevelsCarry() throws Exception {
        // The replace turns stage 3's medal from A to C, so a repeat clear can be checked for
        // keeping or improving it; stage 5 stays T.
        game.start(record("3001001", 12, "99999999,3", "2:20:20:0", 1, STRONG, 5).replace("A,A,A,A,T", "A,A,C,A,T"));
        switchKey(game, OK);
        Data01 user = ServerController.userInfo.data01;

        // A repeat win on stage 3: a fifth of the base gold, no unlock, a C improves or stays.
        result(true, 3);
        // (300 + 30 * 3) / 5 = 78: a repeat win pays a fifth of the base instead of the doubled
        // first-clear gold.
        assertEquals(50000 + (300 + 90) / 5, user.gold);
        assertTrue(Arrays.asList("A", "B", "C").contains(ServerController.userInfo.data03.stageList.get(2)));
        // Stage 5 stays T because repeating stage 3 unlocks nothing.
        assertEquals("T", ServerController.userInfo.data03.stageList.get(4));
        assertEquals(1, ServerController.userInfo.data02.charList.size());

        // Bonus characters by stage: 2 stars at 5 and 10, stage/20+1 stars up to 79, 4 from 80,
        // character 46 at 100.
        ResultMenu rm = game.menus().resultMenu;
        // getRandChar is called directly with stage numbers; with integer division, 15 / 20 + 1 =
        // 1, 25 / 20 + 1 = 2 and 45 / 20 + 1 = 3.
        assertEquals(2, rm.getRandChar(10).star);
        assertEquals(1, rm.getRandChar(15).star);
        assertEquals(4, rm.getRandChar(20).star);
        assertEquals(2, rm.getRandChar(25).star);
        assertEquals(3, rm.getRandChar(45).star);
        assertEquals(4, rm.getRandChar(85).star);
        assertEquals(46, rm.getRandChar(100).num);

        // Exp rolls over several levels: 0.5 + 400 at level 12 (147, then 172) gives level 14
        // with 81.5.
        assertEquals(2, rm.startLevelUp(400));
        assertEquals(14, user.level);
        assertEquals(81.5f, user.exp, 0.001f);

        // A loss pays no gold and no level ruby; a level reaching a multiple of 5 pays 10 ruby.
        long gold = user.gold;
        result(false, 5);
        assertEquals(gold, user.gold);
        assertEquals("T", ServerController.userInfo.data03.stageList.get(4));
        // After a loss, focus lands on the Retry button.
        assertEquals("TextView \"" + text(R.string.result_btn_retry) + "\"", game.focus());
        // getMaxExp(14) is 14^2 + 3 = 199, and stage 4 pays (16 / 12 + 1) / 2 = 1 exp, exactly the
        // missing point, so the win reaches level 15, a multiple of 5.
        user.exp = CalDefine.getMaxExp(14) - 1;
        long ruby = user.ruby;
        result(true, 4);
        assertEquals(15, user.level);
        assertEquals(ruby + Define.levelUpBonus5, user.ruby);
    }
}
