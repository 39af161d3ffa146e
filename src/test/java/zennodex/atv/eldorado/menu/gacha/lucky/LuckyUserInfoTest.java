/*
 * Loads the define data through CharManagerTest.loadDefine, then builds LuckyUserInfo for several
 * steps and ruby amounts and LuckyEventInfo from pipe-separated answers. Steps count from 1: step
 * n costs n * 10, its ruby range runs from half to double the cost, and putTotal sums the costs of
 * the steps before it. Step 7 is past the six steps.
 */
package zennodex.atv.eldorado.menu.gacha.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.character.CharManagerTest;

/**
 * The lucky event's steps (define.json gachaLuckyEvent: costs 10..60 ruby, six steps): the cost
 * and ruby range of the current step, the ruby put in so far, the end after the last step, and
 * event_lucky's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyUserInfoTest {

    @Test
    public void stepsCostMoreUntilTheLastIsDone() throws Exception {
        // Costs come from the loaded define data, so this must run before any LuckyUserInfo is
        // built.
        CharManagerTest.loadDefine();

        LuckyUserInfo first = new LuckyUserInfo(1, 0);
        assertEquals(10, first.curCost);
        assertEquals(5, first.getMin());
        assertEquals(20, first.getMax());
        assertEquals(0, first.putTotal);
        assertFalse(first.isFinish());

        // putTotal follows the step and not the second argument: it is 10 + 20 = 30 here, not 40.
        LuckyUserInfo third = new LuckyUserInfo(3, 40);
        assertEquals(30, third.curCost);
        assertEquals(15, third.getMin());
        assertEquals(60, third.getMax());
        assertEquals(10 + 20, third.putTotal);

        LuckyUserInfo last = new LuckyUserInfo(6, 100);
        assertFalse(last.isFinish());
        assertEquals(60, last.curCost);

        // Step 7 is past the sixth, so the event is finished, the cost drops to 0 and putTotal is
        // all six costs, 210.
        LuckyUserInfo done = new LuckyUserInfo(7, 300);
        assertTrue(done.isFinish());
        assertEquals(0, done.curCost);
        assertEquals(10 + 20 + 30 + 40 + 50 + 60, done.putTotal);

        // A first field of "yes" enables the event, and the third field is taken as endDate as
        // given.
        assertTrue(new LuckyEventInfo("yes|2024-06-10|2024-06-16").enable);
        assertEquals("2024-06-16", new LuckyEventInfo("yes|2024-06-10|2024-06-16").endDate);
        assertFalse(new LuckyEventInfo("no|-|-").enable);
    }
}
