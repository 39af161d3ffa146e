/*
 * Starts a map-1 battle and reads both towers' hp and attack. It then hits the enemy tower through
 * beaten, first with the field's missile damage and then with its full hp. Once the tower is dead
 * the driver is stepped until the menu queues a delayed act. A late missile changes neither hp nor
 * state and queues no second act, so the battle's end runs only once.
 */
package zennodex.atv.eldorado.menu.field.tower;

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
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

/**
 * The towers: hp and missile power from the upgrades (ours) or the stage (theirs); a missile
 * never fells a tower; a fallen tower takes no further hit, so it ends the battle once.
 */
@RunWith(RobolectricTestRunner.class)
public class TowerTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void towersFollowUpgradesOrStageMissilesLeaveOneHpAndAFallenTowerIsHitNoMore() throws Exception {
        game.start(record("3001401", 12, "99999999,3", "49:30:30:0", 1, STRONG, 1));
        switchKey(game, OK);
        FieldMenu fm = battle(game, 1);
        OurTower ours = fm.field.ourTower;
        YourTower theirs = fm.field.yourTower;
        assertEquals(4090, ours.maxHp);
        assertEquals(991, ours.ap);
        assertEquals(10, theirs.maxHp);

        Weapon missile = ours.createWeapon(null);
        // Against a tower of 10 hp the missile does 9, so one hit leaves exactly 1 hp.
        assertEquals(9, fm.field.getMissileAp(theirs, missile));
        theirs.beaten(fm.field.getMissileAp(theirs, missile), false);
        assertEquals(1, theirs.curHp);
        assertFalse(theirs.isDead());

        // A hit for the full current hp fells it.
        theirs.beaten(theirs.curHp, false);
        assertTrue(theirs.isDead());
        // Steps at most 90 frames until the fallen tower queues its delayed act.
        for (int i = 0; i < 90 && fm.delayActList.isEmpty(); i++) game.run(33);
        assertEquals(1, fm.delayActList.size());
        // A missile still on its way lands on the fallen tower.
        int state = theirs.curState;
        theirs.beaten(fm.field.getMissileAp(theirs, missile), false);
        // Hp stays at 0 rather than going negative, and the state does not change.
        assertEquals(0, theirs.curHp);
        assertEquals(state, theirs.curState);
        // Another 600 ms adds nothing, so the end is queued only once.
        game.run(600);
        assertEquals(1, fm.delayActList.size());
    }
}
