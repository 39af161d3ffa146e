/*
 * Checks how CalDefine.getCombinedChar merges a material character into a main one, and how the
 * level menu refuses materials and charges gold. Characters are written as colon-separated strings
 * of four fields, split into CharData and compared through toString, so each assertion reads as a
 * before and after. The test first calls the combine rule directly, then drives the real level
 * menu through GameDriver keys, and checks that a refused combine leaves both the gold and the
 * character list untouched.
 */
package zennodex.atv.eldorado.menu.level;

import static org.junit.Assert.assertEquals;
import static zennodex.atv.eldorado.RankingPvpJobsTest.lastMessage;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.rgui.server.ServerController;

/**
 * Combining: the material's exp by star and level, spent level by level up to the cap, the cap
 * raised by 5 by the same character below its evolution level; the materials refused and the cost.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelMenuTest {

    static final int OK = 23, RIGHT = 22;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        // Each test builds its own GameDriver, and stopping it in @After ends it even when an
        // assertion has failed.
        game.stop();
    }

    String combined(String main, String sub) {
        // Both arguments are split on ':' into the CharData fields, and the result's toString
        // gives back the same colon format, so expected values can be written as plain strings.
        return CalDefine.getCombinedChar(new CharData(main.split(":")), new CharData(sub.split(":"))).toString();
    }

    @Test
    public void theMaterialsExpRaisesLevelsUpToTheCapAndTheSameCharacterRaisesTheCap() throws Exception {
        // The character list sets the order used below: index 0 is the capped 2 that is chosen for
        // the menu, and the last entry is the level-3 2 used as material.
        game.start(record("4000701", 12, 250, 500, 2, "1:1:1:1:1:10:1:30", "2:20:20:0,57:5:20:0,49:4:30:0,2:3:20:0", 5));
        game.key(OK);

        // A level 1 1-star gives 1000 exp: level 10 needs 550 of 1060, level 11 needs 600.
        assertEquals("2:11:20:510", combined("2:10:20:60", "57:1:20:0"));
        // A level 10 3-star gives 9000 + 24000 / 40 * 10; what is left at the cap is lost.
        assertEquals("2:20:20:0", combined("2:19:20:0", "66:10:40:0"));
        // The same character adds 5 to the cap while it is below the evolution level (40 here).
        assertEquals("2:20:25:1000", combined("2:20:20:0", "2:1:20:0"));
        // At level 40 with cap 40 the cap has reached the evolution level, so the same character
        // adds nothing and the main character comes back unchanged.
        assertEquals("2:40:40:0", combined("2:40:40:0", "2:1:20:0"));

        // The chosen 2 (in the team, at its cap) with the other member, a 49 and another 2.
        MenuController mc = game.menus();
        MenuParam param = new MenuParam();
        param.put("selectChar", ServerController.userInfo.data02.charList.get(0));
        param.put("bSelect", true);
        mc.startMenu(mc.curMenu, mc.levelMenu, param);
        // Confirming before any material is picked gives the select message.
        game.key(OK);
        assertEquals(game.activity.getString(R.string.level_msg_select), lastMessage(game));
        // Moving right and confirming picks a material of another character, which is refused
        // because the chosen 2 is already at its cap of 20.
        game.keys(RIGHT, OK);
        assertEquals(game.activity.getString(R.string.level_msg_max_level), lastMessage(game));

        // The other 2, level 3: 1900 exp, 300 gold; 250 is not enough and nothing changes.
        game.key(RIGHT);
        // The level-3 2 gives 1900 exp and lifts the cap from 20 to 25, so the main 2 reaches
        // level 21 with 850 left; level 20 therefore took 1050.
        assertEquals("2:21:25:850", mc.levelMenu.resultBoard.afterChar.toString());
        assertEquals(300, mc.levelMenu.resultBoard.cost);
        // Two presses are needed to reach the payment step, and it fails on 250 gold against the
        // 300 cost.
        game.keys(OK, OK);
        assertEquals(game.activity.getString(R.string.gold_not_enough), lastMessage(game));
        assertEquals(250, ServerController.userInfo.data01.gold);
        // The list is exactly as it was loaded, so no material was consumed by the refused
        // combine.
        assertEquals("[2:20:20:0, 57:5:20:0, 49:4:30:0, 2:3:20:0]", ServerController.userInfo.data02.charList.toString());
    }
}
