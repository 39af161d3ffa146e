/*
 * An Act owned by the pop menu whose run, once a subclass calls super.run(), hides the current pop
 * through the menu controller.
 */
package zennodex.atv.eldorado.menu.pop;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;

public abstract class PopAct extends Act {
    public MainController mainController;
    public PopAct(MainController mainController){
        super(mainController.menuController.popMenu);
        this.mainController = mainController;
    }

    @Override
    public void run() {
        super.run();
        mainController.menuController.hidePop();
    }
}
