/*
 * Draws one gold offer as a tile with an icon, the gold amount and the ruby price. setData keeps
 * the design so the tile's action can read it back when selected. Both labels are formatted
 * through UtilFunc.formatLength at size 22.
 */
package zennodex.atv.eldorado.menu.charge;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ChargeGold extends View {
    public ChargeDesign design;

    public View img;
    public TextView tvGold, tvRuby;

    public ChargeGold(float x, float y, int w, int h, MainController mainController) {
        super(TextureManager.handleMap.get("ch_goldchargebt.png"), x, y, w, h, mainController);

        img = new View("ch_goldicon1.png", 32, 18, 143, 103, mainController);
        addView(img);
        tvGold = new TextView(41, 124, 125, 25, mainController);
        addView(tvGold);
        tvRuby = new TextView(82, 164, 74, 29, mainController);
        addView(tvRuby);
    }

    public void setData(ChargeDesign design){
        this.design = design;
        tvGold.setText(UtilFunc.formatLength(design.gold), 22);
        tvRuby.setText(UtilFunc.formatLength(design.costRuby), 22);
    }
}
