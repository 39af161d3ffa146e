/*
 * Checks a first start with no stored record: the game asks the server for a new id, uses it as
 * the user's name as well, saves a record that begins with the id twice, and logs the synopsis
 * menu.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.rgui.server.ServerController;

/**
 * Job 1: a new user starts, signs up with the server and reaches the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void newUserSignsUpAndReachesTheIntro() throws Exception {
        game.start(null);

        assertEquals("SynopsisMenu", game.menu());
        String id = ServerController.userInfo.id;
        assertEquals(id, ServerController.userInfo.name);
        assertTrue(game.server.log.stream().anyMatch(l -> l.startsWith("get_new_id.php")));
        // The record begins "id||id||" because the new user's name is the id itself.
        assertTrue(game.server.getRecord(id).startsWith(id + "||" + id + "||"));
        assertTrue(game.server.log.stream().anyMatch(l -> l.contains("ETC=menu >17_synopsis")));
    }
}
