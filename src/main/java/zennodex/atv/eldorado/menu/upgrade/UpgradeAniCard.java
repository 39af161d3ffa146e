/*
 * Shows the result of an upgrade as a boxed card with the item's title, its icon, and its old and
 * new level side by side, all copied from an UpgradeCard by setData.
 */
package zennodex.atv.eldorado.menu.upgrade;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class UpgradeAniCard extends View {
    public View img;
    public TextView tvTitle, tvPre, tvCur;

    public UpgradeAniCard(float x, float y, int w, int h, MainController mainController) {
        super("uc_box.png", x, y, w, h, mainController);

        tvTitle = new TextView(39.0f, 32.0f, 410, 36, mainController);
        this.addView(tvTitle);

        img = new View(-1, 167.0f, 71.0f, 155, 157, mainController);
        this.addView(img);

        tvPre = new TextView(121.0f, 235.0f, 97, 32, mainController);
        tvPre.setTextColor(103, 43, 14);
        this.addView(tvPre);

        tvCur = new TextView(270.0f, 235.0f, 97, 32, mainController);
        tvCur.setTextColor(191, 2, 2);
        this.addView(tvCur);
    }

    public void setData(UpgradeCard card) {
        tvTitle.setText(card.tvTitle.text, 24);
        img.setHandle(card.img.imgHandle);
        // The card is read after its level has risen, so the old level is curLevel - 1; a card now
        // at 5 shows Lv.4 and then Lv.5.
        tvPre.setText("Lv." + (card.curLevel - 1), 24);
        tvCur.setText("Lv." + card.curLevel, 24);
    }
}
