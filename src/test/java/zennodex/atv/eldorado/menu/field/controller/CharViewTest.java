/*
 * Takes the first unit slot of a map-1 battle and calls sendOut directly, setting the mineral
 * store's mineralCur and the controller's maxCharCnt by hand to reach each case. Each refusal is
 * checked on the shown message, on the minerals left unspent and on ourList's size. The accepted
 * send is checked on the cost taken, one more unit and the slot's charge starting. update() is
 * then called once per frame to measure how long the charge lasts.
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
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.field.FieldMenu;

/**
 * A unit slot: refused while charging, with the field full or short of minerals, in that order;
 * otherwise it spends its cost, sends the unit and charges for its need time.
 */
@RunWith(RobolectricTestRunner.class)
public class CharViewTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void aSlotIsRefusedWhenShortOfMineralsChargingOrFullAndElseSpendsItsCost() throws Exception {
        game.start(record("3001201", 12, "99999999,3", "49:30:30:0", 1, STRONG, 1));
        switchKey(game, OK);
        FieldMenu fm = battle(game, 1);
        ControlView cv = fm.fieldController;
        CharView slot = cv.charViews.get(0);
        MineralView minerals = cv.mineralView;
        String noMinerals = game.activity.getString(R.string.field_msg_char_mineral);

        // Cost 75: 74 minerals are not enough and nothing is spent.
        assertEquals(75, slot.cost);
        // 74 is one short of the cost of 75.
        minerals.mineralCur = 74;
        assertFalse(slot.sendOut());
        assertEquals(noMinerals, game.message());
        assertEquals(74f, minerals.mineralCur, 0);
        // Only the unit the battle starts with is in ourList.
        assertEquals(1, fm.field.ourList.size());

        minerals.mineralCur = 100;
        assertTrue(slot.sendOut());
        // 100 - 75 = 25 left, and the new unit makes ourList 2 long.
        assertEquals(25f, minerals.mineralCur, 0);
        assertEquals(2, fm.field.ourList.size());
        assertTrue(slot.bGage);

        // Charging: refused before the minerals are looked at.
        minerals.mineralCur = 0;
        assertFalse(slot.sendOut());
        assertEquals(game.activity.getString(R.string.field_msg_char_charging), game.message());
        // One update takes one gage unit: after 104 of the 105 the slot is still charging, and the
        // 105th ends it.
        assertEquals(105f, slot.totalGage, 0);
        for (int i = 0; i < 104; i++) slot.update();
        assertTrue(slot.bGage);
        slot.update();
        assertFalse(slot.bGage);

        // Full: as many units out as upgrade 5 allows.
        cv.maxCharCnt = 1;
        minerals.mineralCur = 100;
        assertFalse(slot.sendOut());
        assertEquals(game.activity.getString(R.string.field_msg_char_full), game.message());
        assertEquals(100f, minerals.mineralCur, 0);
        assertEquals(2, fm.field.ourList.size());

        // A slot without a unit sends nothing.
        cv.maxCharCnt = 15;
        assertFalse(cv.charViews.get(4).sendOut());
        assertEquals(2, fm.field.ourList.size());
    }
}
