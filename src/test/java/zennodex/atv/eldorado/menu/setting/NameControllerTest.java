/*
 * Tests NameController's name rules and the rename flow on the settings menu. checkWrongWord is
 * called directly for the local character and word checks; then the keyboard flow types names into
 * the text field, where an over-long name is refused before any server request and a taken name is
 * refused by the server's duplicate check. The cost is read from the current SpendPop, and later
 * renames run against the same user, so the ruby balance carries over from step to step.
 */
package zennodex.atv.eldorado.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ShopJobsTest.chars;
import static zennodex.atv.eldorado.ShopJobsTest.logged;
import static zennodex.atv.eldorado.ShopJobsTest.open;
import static zennodex.atv.eldorado.ShopJobsTest.record;
import static zennodex.atv.eldorado.ShopJobsTest.shown;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * Renaming: the local checks (letters, digits and Hangul only, spaces dropped, not empty,
 * ExceptionName, ExceptionNameContains, nameMaxLength through the text field), the server's
 * duplicate check, and the cost (free while the name is still the id, then nameChangeRuby).
 */
@RunWith(RobolectricTestRunner.class)
public class NameControllerTest {

    static final int OK = 23;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    long cost() {
        // Works only while the pop menu's current view is a SpendPop; any other view throws
        // ClassCastException.
        return ((SpendPop) game.menus().popMenu.curView).value;
    }

    @Test
    public void namesAreCheckedAndTheSecondRenameCosts() throws Exception {
        // A second user holds the name Taken, giving the duplicate check something to match.
        game.server.putUser(record("1000962", "Taken", 5000, 100, chars(1)));
        // The name equals the id, so the first rename is free, and 15 ruby covers one paid rename
        // of 10 but not two.
        String id = game.server.putUser(record("1000961", "1000961", 5000, 15, chars(1)));
        open(game, id, 5);
        NameController names = game.menus().settingMenu.nameController;

        // The space is dropped, leaving only letters and digits.
        assertTrue(names.checkWrongWord("Hero 7"));
        assertTrue(names.checkWrongWord("용사"));
        // A lone space becomes empty and is refused.
        assertFalse(names.checkWrongWord(" "));
        assertFalse(names.checkWrongWord("hero!"));
        assertFalse(names.checkWrongWord("myadmin"));              // ExceptionName: admin, null, error
        Define.exceptionNameContains = new ArrayList<>(Arrays.asList("gm"));
        // The list is replaced with a single entry; since magic fails and good passes, an entry
        // matches when the name holds each of its letters.
        assertFalse(names.checkWrongWord("magic"));                // holds both g and m
        assertTrue(names.checkWrongWord("good"));

        game.key(OK);
        game.type("ABCDEFGHI");                                     // one over nameMaxLength
        assertTrue(shown(game, R.string.setting_wrong_name));
        // No overlap request was logged, so the length check ran before any server call.
        assertFalse(logged(game, "ChangeName/check_overlap_name.php", "NAME=ABCDEFGHI"));
        game.key(OK);
        game.type("taken");
        // Lower-case taken is refused against Taken, so the duplicate check here ignores case.
        assertTrue(shown(game, R.string.setting_duplicate_name));
        assertEquals("-", game.pop());

        game.key(OK);
        game.type("ABCDEFGH");
        // The name still equals the id, so this rename costs 0.
        assertEquals(0, cost());
        game.key(OK);
        assertEquals("ABCDEFGH", ServerController.userInfo.name);
        game.key(OK);
        game.type("Second");
        // The name no longer equals the id, so the cost is nameChangeRuby, 10.
        assertEquals(10, cost());
        game.key(OK);
        assertEquals("Second", ServerController.userInfo.name);
        // 15 - 10 = 5 ruby left.
        assertEquals(5, ServerController.userInfo.data01.ruby);
        assertTrue(logged(game, "save_UserInfo_after_PAY.php", "RUBY=-10"));
        game.key(OK);
        game.type("Third");
        game.key(OK);
        assertTrue(shown(game, R.string.ruby_not_enough));
        // 5 ruby falls short of 10, so the name stays Second both locally and in the server's
        // record.
        assertEquals("Second", ServerController.userInfo.name);
        assertTrue(game.server.getRecord(id).startsWith(id + "||Second||"));
    }
}
