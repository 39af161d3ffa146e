/*
 * Checks that leaving a battle screen drops that battle's delayed result. A first battle is won
 * with startResult and then left with BACK, and a second battle is entered. After more than the 2
 * s delay, the second battle is still running.
 */
package zennodex.atv.eldorado.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static zennodex.atv.eldorado.BattleJobsTest.STRONG;
import static zennodex.atv.eldorado.BattleJobsTest.battle;
import static zennodex.atv.eldorado.ScreenJobsTest.BACK;
import static zennodex.atv.eldorado.ScreenJobsTest.OK;
import static zennodex.atv.eldorado.ScreenJobsTest.record;
import static zennodex.atv.eldorado.ScreenJobsTest.switchKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.menu.field.FieldMenu;

/**
 * A screen left while a delayed act waits (a battle's result 2 s after a tower falls) drops it,
 * so the next battle on that screen is not ended by it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void aBattleLeftWithAPendingResultDoesNotEndTheNextBattle() throws Exception {
        game.start(record("3001801", 12, "99999999,3", "49:30:30:0", 1, STRONG, 1));
        switchKey(game, OK);
        FieldMenu fm = battle(game, 1);
        // Starts the won battle's result, which acts after a delay; BACK leaves the screen while
        // it is still waiting.
        fm.startResult(true);
        game.key(BACK);
        switchKey(game, OK);
        assertEquals("MainMenu", game.menu());

        battle(game, 1);
        // 2500 ms passes the 2 s delay, so a result left over from the first battle would have
        // acted by now.
        game.run(2500);
        assertEquals("FieldMenu", game.menu());
        // The first battle's field object has not been marked as ended.
        assertFalse(fm.field.gameEnd);
    }
}
