/*
 * Checks MenuController's endings outside normal play: a saved network-finish flag reported once
 * and cleared at the next start, a network popup that only closes, a switch to the menu already
 * shown, and a popup destroyed before a new one is shown.
 */
package zennodex.atv.eldorado.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennodex.atv.eldorado.GameDriver;
import zennodex.rgui.FileHandler;

/**
 * The network popup's two endings, the PATH_NETWORK_FINISH report, a switch to the current menu
 * and a pop destroyed while shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuControllerTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * Counts update_user.php requests whose ETC value is the network-finish report, holding the
     * log's lock while it streams.
     */
    long reports() {
        synchronized (game.server.log) {
            return game.server.log.stream().filter(l -> l.startsWith("update_user.php") && l.contains("ETC=이전에 네트워크 오류 종료 ")).count();
        }
    }

    @Test
    public void aNetworkFinishIsReportedOnceOnTheNextStart() throws Exception {
        FileHandler files = new FileHandler(RuntimeEnvironment.getApplication());
        // The flag is saved before start, as a run that ended on the network popup leaves it.
        files.saveValue(FileHandler.PATH_NETWORK_FINISH, "true");
        game.start(null);

        assertEquals(1, reports());
        // After reporting, the flag is saved as an empty string, so the next start does not report
        // it again.
        assertEquals("", files.loadValue(FileHandler.PATH_NETWORK_FINISH));
    }

    @Test
    public void aNetworkPopupThatDoesNotFinishOnlyCloses() throws Exception {
        game.start(null);
        MenuController menus = game.menus();
        // false opens the popup without ending the app on OK.
        menus.showNetworkError(false);
        game.run(100);
        assertSame(menus.networkPop, menus.popMenu.curView);

        // 23 is OK: it closes the popup, clears networkPop and writes no flag.
        game.key(23);
        assertEquals("-", game.pop());
        assertNull(menus.networkPop);
        assertFalse(game.activity.isFinishing());
        assertEquals("", new FileHandler(game.activity).loadValue(FileHandler.PATH_NETWORK_FINISH));
    }

    @Test
    public void aSwitchToTheCurrentMenuFreesKeysAndADestroyedPopIsNotShownAgain() throws Exception {
        game.start(null);
        MenuController menus = game.menus();
        // Switching from the current menu to itself must not leave keys blocked.
        menus.startMenu(menus.curMenu, menus.curMenu, null);
        assertFalse(menus.bKeyBlock);

        menus.showPop("first");
        // After destroy, showPop must show the new text and not the destroyed popup.
        menus.popMenu.destroy();
        menus.showPop("second");
        assertEquals("second", menus.popMenu.curView.body.text);
    }
}
