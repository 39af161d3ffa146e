/*
 * Clears the non-tower enemies from a map-1 battle, installs a hand-made StageDesign and its enemy
 * resources on the field, then calls a new StageEnemyCreator's update once per frame. After each
 * run of updates it reads the design numbers of the enemies on the field. The counts show a new
 * enemy on every 11th update for the delay of 10. With enemyMax 3, the third enemy is the last
 * enemy, 44, and the fourth starts the count over.
 */
package zennodex.atv.eldorado.menu.field.enemy;

import static org.junit.Assert.assertEquals;
import static zennodex.atv.eldorado.BattleJobsTest.STRONG;
import static zennodex.atv.eldorado.BattleJobsTest.battle;
import static zennodex.atv.eldorado.ScreenJobsTest.OK;
import static zennodex.atv.eldorado.ScreenJobsTest.record;
import static zennodex.atv.eldorado.ScreenJobsTest.switchKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.stage.StageDesign;

/**
 * A stage's enemies: the first at once, then one every delay + 1 frames, drawn from the stage's
 * range; the enemyMax-th is the stage's last enemy unless it already came, then the count starts
 * over.
 */
@RunWith(RobolectricTestRunner.class)
public class StageEnemyCreatorTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * yourList holds units in the order they came, so the list reads as the spawn order.
     */
    List<Integer> enemies(Field field) {
        List<Integer> nums = new ArrayList<>();
        for (Char c : field.yourList) if (!c.isTower()) nums.add(c.design.num);
        return nums;
    }

    @Test
    public void enemiesComeEveryDelayWithTheLastEnemyAsTheMaxth() throws Exception {
        game.start(record("3001601", 12, "99999999,3", "49:30:30:0", 1, STRONG, 1));
        switchKey(game, OK);
        FieldMenu fm = battle(game, 1);
        Field field = fm.field;
        // Iterates over a copy because removeChar changes yourList.
        for (Char c : new ArrayList<>(field.yourList)) if (!c.isTower()) field.removeChar(c);
        StageDesign design = new StageDesign(1, 1600, 10, 3, 1, 1, 44);
        // The enemies' resources are loaded before the creator first spawns from this design.
        fm.charResManager.loadEnemy(design);
        field.stageDesign = design;
        StageEnemyCreator creator = new StageEnemyCreator(field);

        creator.update();
        assertEquals(List.of(1), enemies(field));
        // Ten updates after the first spawn nothing new has come; the eleventh, below, brings the
        // second.
        for (int i = 0; i < 10; i++) creator.update();
        assertEquals(1, enemies(field).size());
        creator.update();
        assertEquals(List.of(1, 1), enemies(field));
        for (int i = 0; i < 11; i++) creator.update();
        // The third enemy is 44, the last enemy, because enemyMax is 3.
        assertEquals(List.of(1, 1, 44), enemies(field));
        for (int i = 0; i < 11; i++) creator.update();
        // After the enemyMax-th the count restarts, so the fourth enemy comes from the stage's
        // range again.
        assertEquals(List.of(1, 1, 44, 1), enemies(field));
    }
}
