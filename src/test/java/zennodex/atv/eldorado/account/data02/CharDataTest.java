/*
 * Builds CharData objects directly, once the game has loaded its design data, and checks evolution
 * along the chain from define.json: the level it needs, the resulting card and cap, and the
 * chain's end. It then checks branches put into Define.branchEvolMap and the sell prices by star
 * and level.
 */
package zennodex.atv.eldorado.account.data02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.character.EvolInfo;
import zennodex.rgui.define.Define;

/**
 * A character's evolution along its define.json chain and, past the chain's end, its branch; the
 * evolution and sell prices.
 */
@RunWith(RobolectricTestRunner.class)
public class CharDataTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        // branchEvolMap is static, so the branches put here are cleared to keep them out of later
        // tests.
        Define.branchEvolMap.clear();
        game.stop();
    }

    @Test
    public void evolvesAtLevelStarPlusThreeTimesTenAlongTheChainThenByBranchAndSellsByStarAndLevel() throws Exception {
        game.start(record("4000601", 12, 100000, 500, 1, "1:1:1:1:1:10:1:30", "2:20:20:0", 5));

        // Chain 2 > 49 > 50 > 68; a 1-star evolves at level 40, once its cap has been raised to 40.
        assertFalse(new CharData("2", 20, 20, 0).enableEvol());
        // One level short, so evolution returns false.
        assertFalse(new CharData("2", 39, 40, 0).evolution());
        CharData pip = new CharData("2", 40, 40, 0);
        assertEquals(5000, pip.evolCost);
        assertTrue(pip.evolution());
        // The result is the next card in the chain at level 1, with a cap of 30.
        assertEquals("49:1:30:0", pip.toString());
        CharData third = new CharData("50", 60, 60, 0);
        assertTrue(third.evolution());
        // The third card evolves at level 60 into 68, which starts at level 1 with a cap of 50.
        assertEquals("68:1:50:0", third.toString());

        // 68 ends its chain and has no branch.
        CharData last = new CharData("68", 70, 70, 0);
        assertTrue(last.enableEvol());
        assertTrue(last.isMaxEvol());
        assertFalse(last.evolution());
        // A failed evolution leaves the card unchanged.
        assertEquals("68:70:70:0", last.toString());

        // A branch of charBranchEvol continues it, picked by its cumulative odds; a disabled one
        // does not.
        Define.branchEvolMap.put(68, new EvolInfo(new JSONObject("{\"enable\":true,\"preNum\":68,\"nextNums\":[66,46],\"probs\":[0,100]}")));
        assertFalse(last.isMaxEvol());
        assertTrue(last.evolution());
        assertEquals("46:1:50:0", last.toString());
        Define.branchEvolMap.put(68, new EvolInfo(new JSONObject("{\"enable\":false,\"preNum\":68,\"nextNums\":[46],\"probs\":[100]}")));
        // A disabled branch is ignored, and 68 is again at its chain's end.
        assertTrue(new CharData("68", 70, 70, 0).isMaxEvol());

        // Sell prices grow from star * star * 100 at level 0 to four times that at (star + 1) * 10.
        assertEquals(100 + 15, new CharData("2", 1, 20, 0).sellCost);
        // 2 stars: 400 rising to 1600 at level 30, so 40 a level; level 10 gives 800.
        assertEquals(400 + 40 * 10, new CharData("49", 10, 30, 0).sellCost);
        // 3 stars: (3600 - 900) / 40 is 67 after the integer division.
        assertEquals(900 + 67 * 40, new CharData("50", 40, 40, 0).sellCost);
        // 6400 is four times 1600, the full price of a 4-star at level 50, which is (4 + 1) * 10.
        assertEquals(6400, new CharData("68", 50, 50, 0).sellCost);
    }
}
