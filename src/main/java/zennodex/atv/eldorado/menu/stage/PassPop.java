/*
 * Builds a purchase popup showing a price in yellow text over a background image, with OK and
 * Cancel buttons. OK runs the shared popup action and then asks the main controller's billing
 * helper to buy Define.passDesign. Cancel only runs the shared popup action.
 */
package zennodex.atv.eldorado.menu.stage;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class PassPop extends PopView{
    public TextView tvPrice;

    public PassPop(String img_name, String price, float x, float y, int width, int height, MainController mMainController) {
        super(img_name, x, y, width, height, mMainController);

        tvPrice = new TextView(165 , 153, 476, 57, mMainController);
        tvPrice.setTextColor(249,235,18);
        tvPrice.setText(price,28);
        addView(tvPrice);

        // Positions are written in screen coordinates and made popup-relative by subtracting the
        // popup's origin; for the popup StageMenu opens at (238, 25), OK lands at (172, 573).
        btnOk = new TextView("mm_mainbt.png",410-x, 598-y, 216, 71, mMainController);
        btnOk.setText(R.string.str_pop_ok,32);
        btnOk.setFocusBorder("mm_mainbt_focus.png");

        btnOk.setAct(new PopAct(mMainController){
            @Override
            public void run() {
                super.run();
                mainController.iabHelper.buyItem(Define.passDesign);
            }
        });
        addView(btnOk);

        btnCancel = new TextView("mm_mainbt.png",655-x, 598-y, 216, 71, mMainController);
        btnCancel.setText(R.string.str_pop_cancel,30);
        btnCancel.setFocusBorder("mm_mainbt_focus.png");
        btnCancel.setAct(new PopAct(mMainController){
            @Override
            public void run() {
                super.run();
            }
        });

        addView(btnCancel);

        // OK is added before Cancel.
        btnList.add(btnOk);
        btnList.add(btnCancel);
    }
}
