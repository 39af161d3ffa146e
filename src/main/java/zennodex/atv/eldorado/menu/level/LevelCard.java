/*
 * Builds one character card for the level screen. The card shows the star rating, name, current
 * and maximum level, an experience percentage with a filled bar, and the character's body image,
 * all as child views placed relative to the card. A hidden selection label sits in the upper focus
 * layer and is toggled by setSelect. setExp reads charData again each call, so it can refresh the
 * experience display, and destroy releases each child view.
 */
package zennodex.atv.eldorado.menu.level;

import android.graphics.Color;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class LevelCard extends View {

    public View img;
    public CharData charData;

    public TextView tvSelect;
    public TextView tvName;
    public TextView tvLevel;
    public TextView tvExp;
    public RectView expBar;

    public LevelCard(CharData charData, float x, float y, int width, int height, MainController mainController) {
        super("lu_characterCard.png", x, y, width, height, mainController);
        this.charData = charData;

        tvSelect = new TextView(-12, -7, 51, 59, mainController);
        tvSelect.setShadow(Color.BLACK);
        tvSelect.setText(R.string.team_select, 18);
        tvSelect.setVisible(false);
        addUpperFocus(tvSelect);

        // The star count from the character design picks one of the numbered star images.
        View imgStar = new View("mm_chstar" + charData.charDesign.star + ".png", 58, 8, 91, 20, mainController);
        addView(imgStar);

        tvName = new TextView(16, 38, 174, 26, mainController);
        tvName.setTextColor(103, 43, 14);
        tvName.setShadow(Color.WHITE);

        tvName.setText(charData.charDesign.getName(), 21);
        addView(tvName);

        tvLevel = new TextView(25, 169, 91, 22, mainController);
        tvLevel.setShadow(Color.WHITE);
        // Level and maximum share one text in two colours, for example "Lv.12" in brown followed
        // by "/30" in red.
        tvLevel.setText("Lv." + charData.curLvl, Color.parseColor("#672b0e"), "/" + charData.maxLvl, Color.parseColor("#bf0202"), 20);
        addView(tvLevel);

        tvExp = new TextView(123, 173, 61, 14, mainController);
        tvExp.setTextColor(103, 43, 14);

        // Same box as tvExp; setExp scales the bar horizontally by the fill fraction.
        expBar = new RectView(123, 173, 61, 14, mainController);

        expBar.setColor(Color.parseColor("#ffb200"));
        addView(expBar);

        setExp();

        addView(tvExp);

        String imgName = "co_ch" + charData.id + ".png";
        int imgHandle = textureManager.loadImage("image/menu/97_char_body/" + imgName);
        img = new View(imgHandle, 24, 64, 158, 105, mainController);
        addView(img);
    }

    public void setSelectImg(int img) {
        tvSelect.setHandle(img);
    }

    public void setSelect(boolean select) {
        tvSelect.setVisible(select);
    }

    public void setExp() {
        // Example: exp 30 of maxExp 120 gives 0.25, shown as "25%" with a quarter bar; the int
        // cast truncates, so 0.999 shows "99%". At maximum level both are overwritten with "MAX"
        // and a full bar.
        float per = (float) charData.exp / (float) charData.maxExp;
        tvExp.setText((int)(per * 100) + "%", 12);
        expBar.setScaleX(per);
        if(charData.curLvl == charData.maxLvl) {
            tvExp.setText("MAX", 12);
            expBar.setScaleX(1);
        }
    }

    @Override
    public void destroy() {
        img.destroy();
        tvSelect.destroy();
        tvName.destroy();
        tvLevel.destroy();
        tvExp.destroy();
        expBar.destroy();
    }
}
