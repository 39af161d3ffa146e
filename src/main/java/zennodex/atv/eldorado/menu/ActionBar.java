/*
 * Top bar view holding a title, a back button, a close button and a menu button that opens a
 * hidden pop-up menu. The constructor lays out the buttons and then builds the menu. The menu
 * reads the menu button's position, so that button must exist first. The back and close buttons
 * both call mainController.onBack.
 */
package zennodex.atv.eldorado.menu;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;
import zennodex.rgui.view.menu.MenuItem;
import zennodex.rgui.view.menu.MenuView;
import zennodex.rgui.view.text.TextView;

public class ActionBar extends View {

    public TextView title;

    public View btnPrev;
    public View btnExit;
    public View vNoti;
    public View vEvent;
    public View btnMenu;
    public MenuView menuView;
    public MenuItem btnName;
    public MenuItem btnPass;
    public MenuItem btnRanking;

    public ActionBar(String filename, float x, float y, int width, int height, MainController mainController) {
        super(filename, x, y, width, height, mainController);

        title = new TextView(x, y, width, height, mainController);
        addView(title);

        btnPrev = new View("ic_keyboard_arrow_left_white_48dp.png", 0, 0, 98, 98, mainController);
        btnPrev.setAct(new Act(null) {
            @Override
            public void run() {
                super.run();
                mainController.onBack();
            }
        });
        addView(btnPrev);

        int btnW = 70;
        int btnH = btnW;

        // The 70-pixel square buttons are centred vertically. With a height of 98 the padding is
        // 14, so the close button sits at virtualRight - 84, 14 pixels from the top.
        int paddingX = ((height - btnW)) / 2;
        int paddingY = paddingX;
        int btnX = (int) (virtualRight - btnW - paddingX);
        int btnY = paddingY;

        btnExit = new View("btn_close.png", btnX, btnY, btnW, btnH, mainController);
        btnExit.setAct(new Act(null) {
            @Override
            public void run() {
                super.run();
                mainController.onBack();
            }
        });
        addView(btnExit);

        // Reusing the top padding as x puts the menu button at the left edge, inset by the same 14
        // pixels when the height is 98.
        btnX = btnY;

        btnMenu = new View("btn_menu.png", btnX, btnY, btnW, btnH, mainController);
        btnMenu.setAct(new Act(null) {
            @Override
            public void run() {
                super.run();
                showMenu();
            }
        });
        addView(btnMenu);

        createMenu();
    }

    public void createMenu() {
        int w = 300;
        int h = w;
        // The 300 by 300 menu opens from the menu button's corner and stays hidden until showMenu
        // is called.
        menuView = new MenuView(btnMenu.virtualX, btnMenu.virtualY, w, h, mainController);
        menuView.setVisible(false);

        menuView.setColor(Color.WHITE);
        addView(menuView);
    }

    public void hideMenu() {
        menuView.setVisible(false);
    }

    public void showMenu() {
        // Each call installs a fresh pop animation, then starts it and makes the menu visible.
        menuView.setAnimation(mainController.animationController.popAnimation());
        menuView.startAni(true);
        menuView.setVisible(true);
    }

    public void setTitle(int resourceString) {
        // The string resource is shown at text size 40.
        title.setText(resourceString, 40);
    }
}
