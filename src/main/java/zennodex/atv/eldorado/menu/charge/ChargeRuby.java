/*
 * Draws one ruby package tile showing the ruby amount, price, bonus points and two event badges.
 * setImg chooses the icon separately from the tile's index. setData copies the design's values
 * into the labels and sets the badges' visibility.
 */
package zennodex.atv.eldorado.menu.charge;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ChargeRuby extends View {
    public PaymentDesign design;

    public View img, imgEventMulti, imgEventBp;
    public TextView tvRuby, tvCost, tvBP;

    public ChargeRuby(float x, float y, int w, int h, MainController mainController) {
        super(TextureManager.handleMap.get("ch_rubychargebt_ss.png"), x, y, w, h, mainController);

        // Created without a texture; setImg supplies it afterwards.
        img = new View(-1, 5, 5, 196, 156, mainController);
        addView(img);
        tvRuby = new TextView(12, 117, 95, 25, mainController);
        addView(tvRuby);
        tvCost = new TextView(51, 164, 105, 29, mainController);
        addView(tvCost);
        tvBP = new TextView(152, 97, 39, 21, mainController);
        addView(tvBP);

        // Both badges start hidden and are shown by setData when an event applies.
        imgEventMulti = new View("ch_event_oneplusone.png", 107, -17, 110, 65, mainController);
        imgEventMulti.setVisible(false);
        addUpperFocus(imgEventMulti);

        imgEventBp = new View(resources.getString(R.string.ch_event_bonus2),
                107, -18, 110, 65, mainController);
        imgEventBp.setVisible(false);
        addUpperFocus(imgEventBp);
    }

    /**
     * The file name uses num + 1, so index 0 loads "ch_rubyicon1_ss.png".
     */
    public void setImg(int num){
        img.setHandle(TextureManager.handleMap.get("ch_rubyicon"+(num+1)+"_ss.png"));
    }

    public void setData(PaymentDesign design){
        this.design = design;
        tvRuby.setText(UtilFunc.formatLength(design.ruby), 22);
        tvCost.setText(UtilFunc.formatLength(design.cost)+"원", 22);
        // A bpEventVal of 1 means no bonus; any other value shows the badge. The shown points are
        // bp times that value, so bp 10 with value 2 displays 20.
        imgEventBp.setVisible(design.bpEventVal != 1);
        tvBP.setText(UtilFunc.formatLength(design.bp * design.bpEventVal), 16);
        // Only ever shows the badge. A later call with a non-event design does not hide it again.
        if(design.isMultiEvent()){
            imgEventMulti.setVisible(true);
        }
    }
}
