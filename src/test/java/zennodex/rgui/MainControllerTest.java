package zennodex.rgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.rgui.act.Act;
import zennodex.rgui.gl.MainGLSurfaceView;
import zennodex.rgui.gl.TouchEvent;

/**
 * The network error path of the start: no answer to the server check; on that start, the loading
 * view, app launch and multi-touch.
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

    @Test
    public void loadingEndsWhileRunningAndKeepsASingleFrame() throws Exception {
        game.server.checking = "";
        game.start(null);
        LoadingView loading = game.activity.glSurfaceView.mRenderer.curLoading;
        loading.start();
        Thread destroy = new Thread(loading::destroyLoading);
        destroy.setDaemon(true);
        destroy.start();
        destroy.join(3000);
        assertFalse(destroy.isAlive());

        loading.init("image/loading/loading__.png", 1, 97, 110, 70);
        assertFalse(loading.curBitmap.isRecycled());
    }

    @Test
    public void launchOfAMissingAppEndsThisOneAndNewPointersEachTouch() throws Exception {
        game.server.checking = "";
        game.start(null);
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        MainGLSurfaceView.bMultiTouch = true;
        game.activity.glSurfaceView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 2,
                new int[]{0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
        MainGLSurfaceView.bMultiTouch = false;
        for (int i = 0; i < 2; i++) {
            Act act = game.menus().eventList.get(game.menus().eventList.size() - 2 + i);
            assertEquals(i, ((TouchEvent) act.getTag("touchEvent")).pointerId);
        }

        game.main.startApp("no.such.app");
        assertTrue(game.activity.isFinishing());
    }
}
