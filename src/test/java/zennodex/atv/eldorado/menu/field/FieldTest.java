/*
 * Runs map-1 battles through the driver and works on the Field directly. The first test adds enemy
 * units, fires a meteor strike and steps the driver in 33 ms frames until the strike's flag drops,
 * then checks the damage; it then starts a mirrored weapon's effect and asks the resource manager
 * for a motion name. The second test fells our tower, waits for gameEnd and checks that keys are
 * ignored. It then waits for the result menu, checks what the loss left in the user data and
 * follows the retry button back to stage 1.
 */
package zennodex.atv.eldorado.menu.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.BattleJobsTest.NUM_1;
import static zennodex.atv.eldorado.BattleJobsTest.STRONG;
import static zennodex.atv.eldorado.BattleJobsTest.battle;
import static zennodex.atv.eldorado.ScreenJobsTest.OK;
import static zennodex.atv.eldorado.ScreenJobsTest.move;
import static zennodex.atv.eldorado.ScreenJobsTest.record;
import static zennodex.atv.eldorado.ScreenJobsTest.switchKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.effect.Effect;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * The field: a meteor strike hits every enemy unit for the map's meteor damage and spares the
 * tower; a mirrored weapon's effect; a fallen tower stops the battle, and ours loses it.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void aMeteorStrikeHitsEveryEnemyUnitButNotTheTower() throws Exception {
        game.start(record("3001501", 12, "99999999,3", "49:30:30:0", 1, STRONG, 1));
        switchKey(game, OK);
        Field field = battle(game, 1).field;
        // Adds two enemy units to yourList; the count asserted below expects three non-tower units
        // in all.
        field.createYour(1);
        field.createYour(44);
        ArrayList<Char> enemies = new ArrayList<>();
        for (Char c : field.yourList) {
            if (c.isTower()) continue;
            // Giving every unit 10000 hp keeps it alive through the strike, so the hp left can be
            // compared exactly.
            c.curHp = c.maxHp = 10000;
            c.halfHp = 5000;
            enemies.add(c);
        }
        assertEquals(3, enemies.size());

        field.meteorStrike();
        // Runs at most 90 frames, about 3 s, and stops early once bStartMeteor drops; the next
        // assert fails if the strike never finished.
        for (int i = 0; i < 90 && field.bStartMeteor; i++) game.run(33);
        assertFalse(field.bStartMeteor);
        // Map 1 with meteor shop level 10: 500 * 2^2 * 1.9.
        for (Char c : enemies) assertEquals(10000 - 3800, c.curHp);
        assertEquals(10, field.yourTower.curHp);

        // A mirrored weapon's effect is mirrored too; a beattack frame is no attack frame.
        Weapon weapon = new Weapon(Define.weaponMap.get("body"), 0, 0, enemies.get(0));
        weapon.setSymmetry(true);
        field.effectController.startEffect(weapon);
        ArrayList<Effect> effects = field.effectController.effectList;
        assertTrue(effects.get(effects.size() - 1).isSymmetry());
        // The name holds "beattack", which contains "attack", so the motion must come out as the
        // whole "beattack" and not as an attack frame.
        assertEquals("beattack", field.charResManager.findMotionName("ally_2_beattack_1.png"));
    }

    @Test
    public void ourTowerFallingStopsTheBattleAndTheResultIsALossWithRetry() throws Exception {
        game.start(record("3001502", 12, "99999999,3", "49:29:30:0", 1, STRONG, 1));
        switchKey(game, OK);
        FieldMenu fm = battle(game, 1);
        // 100 minerals covers the first slot's cost of 75, so NUM_1 sends that slot's unit.
        fm.fieldController.mineralView.mineralCur = 100;
        move(game, NUM_1);
        Char unit = fm.field.ourList.get(1);

        // Hitting the tower for its full current hp brings it to zero.
        fm.field.ourTower.beaten(fm.field.ourTower.curHp, false);
        for (int i = 0; i < 60 && !fm.field.gameEnd; i++) game.run(33);
        assertTrue(fm.field.gameEnd);
        // The sent unit is put back to waiting when the battle ends.
        assertEquals(Char.CHAR_STATE_WAIT, unit.curState);
        // Keys do nothing once the battle is over.
        fm.fieldController.mineralView.mineralCur = 1000;
        fm.fieldController.charViews.get(0).stopGage();
        move(game, NUM_1);
        assertEquals(2, fm.field.ourList.size());

        for (int i = 0; i < 120 && !game.menu().equals("ResultMenu"); i++) game.run(33);
        assertEquals("ResultMenu", game.menu());
        assertFalse(game.menus().resultMenu.win);
        assertEquals(50000, ServerController.userInfo.data01.gold);
        assertEquals("T", ServerController.userInfo.data03.stageList.get(0));
        assertEquals(2, ServerController.userInfo.data02.charList.get(0).exp);
        // After a loss, focus starts on the retry button, and OK starts FieldMenu again on the
        // same stage.
        assertEquals("TextView \"" + game.activity.getString(R.string.result_btn_retry) + "\"", game.focus());
        switchKey(game, OK);
        assertEquals("FieldMenu", game.menu());
        assertEquals(1, fm.stageDesign.stageNum);
    }
}
