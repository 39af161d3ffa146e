package zennodex.rgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;

/**
 * The network error path of the start: no answer to the server check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainControllerTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void noAnswerAtStartShowsTheNetworkDialogAndOkEnds() throws Exception {
        game.server.checking = "";
        game.start(null);

        TextView title = game.dialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(game.activity.getString(zennodex.atv.eldorado.R.string.str_network_error_title), title.getText().toString());
        assertEquals(1, game.server.log.size());
        game.key(23);
        assertTrue(game.activity.isFinishing());
    }
}
