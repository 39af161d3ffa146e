/*
 * Shows a purchase confirmation popup for one PaymentDesign, with a masked numeric password field
 * and OK and Cancel buttons. setData fills the title and cost text and stores the design. OK later
 * passes that design to the payment controller, so setData must run before OK is pressed. Key
 * presses reach putPassChar and delPassChar through onKeyDown. Those two methods keep passStr and
 * starStr the same length and move focus down to the buttons once the entry is full.
 */
package zennodex.atv.eldorado.menu.charge;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.pop.PopMenu;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class PaymentPop extends PopView {

    public TextView tvTitle;
    public TextView tvCost;
    public TextView tvTax;
    public TextView tvPass;
    public TextBox tbDes01, tbDes02;

    public TextView btnOk, btnCancel;

    public String passStr = "";
    public String starStr = "";
    public PaymentDesign design;

    public PopMenu popMenu;

    public PaymentPop(float x, float y, int w, int h, MainController mainController) {
        super("ch_ktpopup.png", x, y, w, h, mainController);

        passStr = "";
        // Kept so the password methods can move focus through the popup menu's button handler.
        popMenu = mainController.menuController.popMenu;

        tvTitle = new TextView(220, 16, 240, 43, mainController);
        this.addView(tvTitle);

        tvCost = new TextView(86, 103, 214, 43, mainController);
        tvCost.setTextColor(103, 43, 14);
        this.addView(tvCost);

        tvTax = new TextView(317, 103, 214, 43, mainController);
        tvTax.setTextColor(103, 43, 14);
        tvTax.setText(Define.paymentStrList.get(0), 25);
        this.addView(tvTax);

        tbDes01 = new TextBox(-1, 86, 154, 445, 80, mainController);
        tbDes01.setText(Define.paymentStrList.get(1), 23, Color.rgb(103, 43, 14));
        this.addView(tbDes01);

        tbDes02 = new TextBox(-1, 86, 229, 445, 90, mainController);
        tbDes02.setText(Define.paymentStrList.get(2), 20, Color.rgb(191, 2, 2));
        this.addView(tbDes02);

        tvPass = new TextView("pass_back.png", 182, 325, 250, 50, mainController);
        tvPass.setFocusBorder("mm_mainbt_focus.png");
        this.addView(tvPass);

        btnOk = new TextView("mm_mainbt.png", 83, 386, 216, 71, mainController);
        btnOk.setText(R.string.str_pop_ok, 26);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        PopAct okAct = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                mainController.paymentController.startPayment(PaymentPop.this.design);
            }
        };
        btnOk.setAct(okAct);
        this.addView(btnOk);

        btnCancel = new TextView("mm_mainbt.png", 317, 386, 216, 71, mainController);
        btnCancel.setText(R.string.str_pop_cancel, 26);
        btnCancel.setFocusBorder("mm_mainbt_focus.png");
        btnCancel.setAct(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
        this.addView(btnCancel);

        // The password field and the two buttons go into separate lists inherited from PopView,
        // which is where btnHandler.down() moves focus between them.
        btnList.add(tvPass);

        btnList02.add(btnOk);
        btnList02.add(btnCancel);
    }

    public void setData(PaymentDesign design) {
        this.design = design;
        // The title shows the ruby amount after the multiplier, because PaymentDesign has already
        // scaled it.
        String msg = resources.getString(R.string.ruby) + " " + design.ruby + resources.getString(R.string.kr_count) + " " + resources.getString(R.string.buy);
        tvTitle.setText(msg, 34);
        msg = resources.getString(R.string.charge_payment_cost) + " " + UtilFunc.formatLength(design.cost) + "원";
        tvCost.setText(msg, 25);
    }

    public void putPassChar(String ch) {
        // With three digits entered, the fourth is still appended and focus moves down to the
        // buttons. Once four are stored, further digits are dropped and only focus moves. For
        // example, typing 1,2,3,4,5 stores "1234".
        if(passStr.length() == 3) {
            popMenu.btnHandler.down();
        } else if(passStr.length() > 3) {
            popMenu.btnHandler.down();
            return;
        }
        passStr += ch;
        // starStr holds one asterisk per digit, so the field never shows the digits. Both strings
        // must grow and shrink together.
        starStr += "*";
        tvPass.setText(starStr, 24);
    }

    public void delPassChar() {
        // Deleting from an empty field acts as Back on the current menu instead of editing.
        if(passStr.isEmpty()) {
            mainController.menuController.curMenu.setOnBack();
            return;
        }
        passStr = passStr.substring(0, passStr.length()-1);
        starStr = starStr.substring(0, starStr.length()-1);
        tvPass.setText(starStr, 24);
    }

    @Override
    public void destroy() {
        // Clears the masked text and releases the title, cost and password views.
        starStr = "";
        tvTitle.destroy();
        tvCost.destroy();
        tvPass.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener","keyCode" + keyCode);
        // Keys mapped to navigation, OK, colour, Back or Exit fall through to return false so
        // other handlers get them. Only the remaining keys are checked for digit or star input.
        if(Define.curKeyMap.OK != keyCode &&
                Define.curKeyMap.UP != keyCode &&
                Define.curKeyMap.DOWN != keyCode &&
                Define.curKeyMap.LEFT != keyCode &&
                Define.curKeyMap.RIGHT != keyCode &&
                Define.curKeyMap.BLUE != keyCode &&
                Define.curKeyMap.RED != keyCode &&
                Define.curKeyMap.BACK != keyCode &&
                Define.curKeyMap.EXIT != keyCode ) {

            if(Define.curKeyMap.isNumber(keyCode)) {
                // The digit is the key's offset from NUM_00. For example, a number key three codes
                // above NUM_00 appends "3".
                putPassChar("" + (keyCode - Define.curKeyMap.NUM_00));
                return true;
            }

            // The star key acts as backspace for the password.
            if(Define.curKeyMap.CHAR_STAR == keyCode) {
                delPassChar();
                return true;
            }
        }
        // Returning false signals that this popup did not consume the key.
        return false;
    }
}
