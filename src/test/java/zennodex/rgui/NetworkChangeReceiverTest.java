package zennodex.rgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.rgui.define.Define;

/**
 * A connectivity broadcast without a network raises the network popup, only with the network
 * check on.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void lostConnectionShowsTheNetworkPopupWhenTheCheckIsOn() throws Exception {
        game.start(null);
        ConnectivityManager cm = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        game.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        game.run(200);
        assertEquals("-", game.pop());

        Define.checkNetworkState = true;
        game.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        game.run(200);
        assertSame(game.menus().networkPop, game.menus().popMenu.curView);
    }
}
