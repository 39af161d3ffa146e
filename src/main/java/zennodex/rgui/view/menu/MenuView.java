/*
 * Adds nothing to RectView; its colour is set through the inherited setColor calls.
 */
package zennodex.rgui.view.menu;

import zennodex.rgui.MainController;
import zennodex.rgui.view.RectView;

/**
 * Popup panel of the action bar menu, filled with one colour.
 */
public class MenuView extends RectView {

    public MenuView(float x, float y, int w, int h, MainController m) {
        super(x, y, w, h, m);
    }
}
