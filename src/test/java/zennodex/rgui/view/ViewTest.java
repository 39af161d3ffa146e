package zennodex.rgui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.MainActivity;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TouchEvent;

/**
 * Touch and scrolling of the kit's views, on the controller of a created activity (scale 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    MainController main;

    @Before
    public void create() {
        Define.scaleX = Define.scaleY = 1;
        main = Robolectric.buildActivity(MainActivity.class).setup().get().glSurfaceView.mainController;
        main.menuController.setCurMenu(main.menuController);
    }

    @Test
    public void touchMovedInsideThenReleasedReturnsToItsScale() {
        View view = new View(-1, 0, 0, 100, 100, main);
        view.setEnableDownEffect(true);
        view.onTouchDown(50, 50);
        view.onTouchMove(60, 60, null);
        for (Act act : main.menuController.eventList) act.run();
        view.onTouchUp();
        assertEquals(1f, view.scale, 0f);
    }

    @Test
    public void scrollKeepsItsWindowAndTouchesAcrossJumpsRemovalsAndEmptyDrags() {
        ScrollView scroll = new ScrollView(-1, 0, 0, 300, 100, main);
        scroll.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 100, 0, 3);
        scroll.onTouch(new TouchEvent(0, 50, 50, 0));
        scroll.onTouch(new TouchEvent(2, 80, 50, 0));

        View item = new View(-1, 0, 0, 100, 100, main);
        View button = new View(-1, 10, 10, 50, 50, main);
        button.setAct(new Act() {
        });
        item.addView(button);
        scroll.addItem(item);
        scroll.removeItem(item);
        assertFalse(scroll.touchList.contains(button));

        for (int i = 0; i < 8; i++) scroll.addItem(new View(-1, i * 100, 0, 100, 100, main));
        scroll.scrollRight(scroll.itemList.get(5), false);
        assertEquals(3, scroll.leftIdx);
        assertEquals(5, scroll.rightIdx);
    }
}
