/*
 * Provides a toggleable start-up item box that charges or refunds the user's ruby when it is
 * selected or deselected. setData supplies the StartUpData whose ruby cost select uses, so it must
 * be called before select. The check overlay's visibility mirrors the selected flag after each
 * toggle.
 */
package zennodex.atv.eldorado.menu.field;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class CheckBoxStart extends View {

    public int idx;
    public StartUpData data;
    public TextView tvUpValue;
    public TextView tvRuby;
    boolean bSelect = false;
    public View check;

    public CheckBoxStart(String path, float x, float y, int w, int h, MainController mainController) {
        super(path, x, y, w, h, mainController);

        tvUpValue = new TextView(113, 70, 62, 34, mainController);
        this.addView(tvUpValue);

        tvRuby = new TextView(66, 163, 83, 33, mainController);
        this.addView(tvRuby);

        // The check mark is added through addUpperFocus rather than addView and stays hidden until
        // the box is selected.
        check = new View("ga_itembt_check.png", 8, -8, 52, 50, mainController);
        check.setVisible(false);
        addUpperFocus(check);
    }

    public void setData(int idx, StartUpData data) {
        this.idx = idx;
        this.data = data;
    }

    public void setUpValue(String upValue) {
        tvUpValue.setText(upValue, 21);
    }

    public void setRuby(String ruby) {
        tvRuby.setText(""+ruby, 18);
    }

    public void select() {
        // Deselecting refunds the same data.ruby that selecting deducted, so the user's balance
        // returns to its earlier value.
        if(bSelect) {
            ServerController.userInfo.increaseRuby(data.ruby);
            bSelect = false;
        } else {
            // If the balance cannot cover data.ruby, a message is shown and bSelect stays false,
            // so the check stays hidden.
            if( !ServerController.userInfo.enableMinusRuby(data.ruby) ) {
                menuController.showMessage(R.string.ruby_not_enough);
            } else {
                ServerController.userInfo.decreaseRuby(data.ruby);
                bSelect = true;
            }
        }
        check.setVisible(bSelect);
    }
}
