/*
 * Plays the field automatically while isAuto is set. Each update queues a missile attempt, then
 * tries to send out one unit, and only if none went out tries a mineral level-up. Each action that
 * succeeds moves focus to the control that acted, through FieldMenu.focusBtn. setAuto switches the
 * mode and shows a start or stop message.
 */
package zennodex.atv.eldorado.menu.field.auto;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.field.controller.CharView;
import zennodex.atv.eldorado.menu.field.controller.ControlView;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;

public class AutoController {

    public FieldMenu fieldMenu;
    public MainController mainController;

    public ControlView controlView;
    public MenuController menuController;

    public boolean isAuto;

    public AutoController(FieldMenu fieldMenu) {
        super();
        this.fieldMenu = fieldMenu;

        mainController = fieldMenu.mainController;
        controlView = fieldMenu.fieldController;
        menuController = fieldMenu.menuController;
    }

    public void update() {
        if (!isAuto)
            return;

        fireMissile();

        boolean bSend = false;
        // At most one unit goes out per update, because the loop stops at the first CharView whose
        // sendOut succeeds, checked in list order. The bound comes from fieldMenu.charList, but
        // the index goes into controlView.charViews, so charViews must be at least as long.
        for (int i = 0; i < fieldMenu.charList.size(); i++) {
            CharView charView = controlView.charViews.get(i);
            if (!charView.sendOut())
                continue;

            fieldMenu.focusBtn(charView);

            bSend = true;
            break;
        }

        // The level-up is tried only on updates where no unit was sent, so sending units takes
        // priority over spending on levels.
        if (!bSend) {
            if (controlView.mineralView.levelUp()) {
                fieldMenu.focusBtn(controlView.mineralView);
            }
        }
    }

    /**
     * The missile check is not run here; it is added to menuController's events and runs when
     * those events are processed.
     */
    public void fireMissile() {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();

                if (controlView.missileView.fire()) {
                    fieldMenu.focusBtn(controlView.missileView);
                }
            }
        };

        menuController.addEvent(act);
    }

    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
        if (isAuto) {
            menuController.showMessage(R.string.auto_start);
        } else {
            menuController.showMessage(R.string.auto_stop);
        }
    }
}
