/*
 * Starts a ranking-mode FieldMenu through the menu controller with the mode, the ranking map and a
 * scoreWave of "0,0", then drives the field's WaveEnemyCreator with update calls. It checks wave
 * 1's design against stage 31, one full wave's spawn, the score from removing that wave's enemies
 * and the move to wave 2 once the field is clear. It then checks the designs getWaveStage builds
 * past the last stage and how harder waves scale each enemy. The creator and the menu share
 * rankingWave, overWave, rankingWaveMax, enemyCnt and curScore on the FieldMenu.
 */
package zennodex.atv.eldorado.menu.field.enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.rgui.define.Define;

/**
 * The ranking mode's waves: each wave's design, the creator sending a wave's enemies and starting
 * the next once the field is clear, and the score of kills and cleared waves.
 */
@RunWith(RobolectricTestRunner.class)
public class WaveEnemyCreatorTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void wavesFollowEverySecondStageDesignThenGrowAndScoreKillsAndClears() throws Exception {
        game.start(record("4000201", 12, 100000, 500, 1, "1:1:1:1:1:10:1:30", "2:20:20:0", 5));
        // 23 is the OK key code the other tests use.
        game.key(23);
        MenuController mc = game.menus();
        MenuParam param = new MenuParam();
        param.put("gameMode", FieldMenu.GAME_MODE_RANKING);
        param.put("mapNum", Define.MAP_NUM_RANKING);
        param.put("scoreWave", "0,0");
        mc.startMenu(mc.curMenu, mc.fieldMenu, param);
        FieldMenu field = mc.fieldMenu;
        WaveEnemyCreator creator = (WaveEnemyCreator) field.field.enemyCreator;

        // Wave 1 is stage 31's enemies, one every 50 frames.
        StageDesign stage31 = Define.stageDesigns.get(30);
        assertEquals(stage31.enemyMax, field.stageDesign.enemyMax);
        assertEquals(stage31.charStart, field.stageDesign.charStart);
        assertEquals(50, field.stageDesign.delay);
        assertEquals(1240, field.stageDesign.distance);

        // The creator sends enemyMax enemies (the first at once), then waits for a clear field.
        for (int frame = 0; frame < 6 * 51 + 10; frame++) creator.update();
        assertEquals(6, field.enemyCnt);
        assertTrue(creator.finishWave);
        ArrayList<Char> enemies = new ArrayList<>(field.field.yourList);
        // Six enemies plus the enemy tower.
        assertEquals(7, enemies.size());
        for (Char enemy : enemies) if (!enemy.isTower()) field.field.removeChar(enemy);
        // Each removal counts as a kill: 6 * 440 = 2640.
        assertEquals(6 * 44 * 10, field.curScore);
        // The creator sees the cleared field, and the run lets the next wave start: the cleared
        // wave adds 20 for 2660, enemyCnt resets, and wave 2 reads index 32, the stage after next.
        creator.update();
        game.run(100);
        assertEquals(2, field.rankingWave);
        assertEquals(6 * 440 + 1 * 1 * 20, field.curScore);
        assertEquals(0, field.enemyCnt);
        assertEquals(Define.stageDesigns.get(32).enemyMax, field.stageDesign.enemyMax);

        // Waves up to (STAGE_MAX - 30) / 2 = 35 read the designs up to the last one; later waves
        // grow by one enemy every two waves and spawn faster, down to every 4 frames.
        StageDesign last = Define.stageDesigns.get(Define.STAGE_MAX - 1);
        // getWaveStage also sets rankingWaveMax and overWave on the menu, so these asserts depend
        // on the call order.
        StageDesign wave35 = field.getWaveStage(35);
        assertFalse(field.rankingWaveMax);
        assertEquals(last.enemyMax, wave35.enemyMax);
        assertEquals(50, wave35.delay);
        // Wave 36 is the first past the designs: overWave 1, enemyMax 28 and delay 25.
        StageDesign wave36 = field.getWaveStage(36);
        assertTrue(field.rankingWaveMax);
        assertEquals(1, field.overWave);
        assertEquals(10 + 18, wave36.enemyMax);
        assertEquals(25, wave36.delay);
        assertEquals(last.charEnd, wave36.charLast);
        assertEquals(1240, wave36.distance);
        // From wave 36 to 45 enemyMax grows by 4 more to 32, and the delay bottoms out at 4.
        StageDesign wave45 = field.getWaveStage(45);
        assertEquals(10 + 22, wave45.enemyMax);
        assertEquals(4, wave45.delay);

        // Harder waves scale each enemy by 1 + overWave * 0.1, not the shared design.
        Define.waveHarderFlag = true;
        CharDesign design = Define.enemyDesigns.get(last.charEnd);
        int hp = design.hpStart, ap = design.apStart;
        // Making two units shows that the first did not scale the shared design; otherwise the
        // second would come out at 1.21 times.
        for (int i = 0; i < 2; i++) field.field.createRankingYour(last.charEnd, 1);
        assertEquals(hp, design.hpStart);
        Char enemy = field.field.yourList.get(field.field.yourList.size() - 1);
        // The scaled float is cut to int, not rounded.
        assertEquals((int) (hp * 1.1f), enemy.maxHp);
        assertEquals((int) (ap * 1.1f), enemy.ap);
    }
}
