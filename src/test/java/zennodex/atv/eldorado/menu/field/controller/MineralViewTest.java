/*
 * Reads the mineral view of a map-1 battle and sets mineralCur by hand. It calls levelUp until it
 * refuses at level 8, then calls updateMineral to check the refill step and its cap at mineralMax.
 * The view keeps level, store size and price between calls, so each levelUp builds on the ones
 * before.
 */
package zennodex.atv.eldorado.menu.field.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.BattleJobsTest.STRONG;
import static zennodex.atv.eldorado.BattleJobsTest.battle;
import static zennodex.atv.eldorado.ScreenJobsTest.OK;
import static zennodex.atv.eldorado.ScreenJobsTest.record;
import static zennodex.atv.eldorado.ScreenJobsTest.switchKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;

/**
 * The mineral store: it refills by its speed up to its size; a level-up costs the current price
 * and raises both the size and the price by a tenth of the first size, up to level 8.
 */
@RunWith(RobolectricTestRunner.class)
public class MineralViewTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void levelUpsSpendThePriceAndGrowStoreAndPriceUpToLevelEight() throws Exception {
        game.start(record("3001301", 12, "99999999,3", "49:30:30:0", 1, STRONG, 1));
        switchKey(game, OK);
        MineralView minerals = battle(game, 1).fieldController.mineralView;
        // The first size is 340 and the first price 34, a tenth of it.
        assertEquals(340, minerals.mineralMax);
        assertEquals(34, minerals.curCost);

        minerals.mineralCur = 33;
        // 33 is below the price of 34, so the level stays and nothing is spent.
        assertFalse(minerals.levelUp());
        assertEquals(1, minerals.curLevel);
        assertEquals(33f, minerals.mineralCur, 0);

        minerals.mineralCur = 1000;
        // Seven level-ups cost 34, 68, ... 238, together 34 * 28 = 952, which leaves 48 of 1000;
        // the store ends at 578 and the price at 272.
        for (int level = 2; level <= 8; level++) {
            assertTrue(minerals.levelUp());
            assertEquals(level, minerals.curLevel);
        }
        // At level 8 levelUp refuses even with minerals to spare.
        assertFalse(minerals.levelUp());
        assertEquals(8, minerals.curLevel);
        assertEquals(340 + 7 * 34, minerals.mineralMax);
        assertEquals(8 * 34, minerals.curCost);
        assertEquals(1000 - 34 * (1 + 2 + 3 + 4 + 5 + 6 + 7), minerals.mineralCur, 0);

        // Refill: the speed per update, never past the store.
        minerals.updateMineral();
        // 48 grows to 51, a refill of 3 per update.
        assertEquals(51f, minerals.mineralCur, 0.001f);
        // One below full plus a refill of 3 would pass the store, so the result is capped at
        // mineralMax.
        minerals.mineralCur = minerals.mineralMax - 1;
        minerals.updateMineral();
        assertEquals(minerals.mineralMax, minerals.mineralCur, 0);
    }
}
