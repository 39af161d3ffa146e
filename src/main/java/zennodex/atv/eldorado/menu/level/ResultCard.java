/*
 * Builds a card that shows a character's portrait, star rank, name, level, experience bar and
 * three stats side by side, with the base values in brown and the current values in red. The
 * constructor lays out every child view once. setData fills them from two CharData records and
 * first runs destroy on the children, so the same card can be filled again and again.
 */
package zennodex.atv.eldorado.menu.level;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ResultCard extends View
{
    public View imgResultChar;

    public View imgStar;
    public TextView textName;
    public TextView textLevel01;
    public RectView expBar;
    public TextView tvExp;
    public TextView titleAp;
    public TextView titleHp;

    public TextView textExMineral;
    public TextView textExAp;
    public TextView textExHp;
    public TextView textCurMineral;
    public TextView textCurAp;
    public TextView textCurHp;


    public ResultCard(String resFile, float left, float top, int width, int height, MainController mainController)
    {
        super(resFile, left, top, width, height, mainController);

        // Positions and sizes are fixed pixel coordinates inside the card, and the portrait is
        // then scaled 1.3 times about its own centre.
        imgResultChar = new View(-1, 4, 68, 158, 105, mainController);
        imgResultChar.setScale(1.3f, imgResultChar.centerX, imgResultChar.centerY);
        addView(imgResultChar);

        imgStar = new View(-1, 35, 194, 91, 20, mainController);
        addView(imgStar);

        textName = new TextView(4, 220, 158, 30, mainController);
        addView(textName);

        textLevel01 = new TextView(181, 75, 141, 32, mainController);
        addView(textLevel01);

        // The percentage label shares the experience bar's rectangle and is added after the bar,
        // so it follows the bar in the child order.
        tvExp = new TextView(341, 79, 100, 24, mainController);
        tvExp.setTextColor(103, 43, 14);

        expBar = new RectView(341, 79, 100, 24, mainController);
        expBar.setColor(Color.rgb(255, 178, 0));
        addView(expBar);
        addView(tvExp);

        // These are static captions for the AP and HP rows. Right alignment makes them end beside
        // the base value column, which starts at x 260.
        titleAp = new TextView(181, 160, 70, 32, mainController);
        titleAp.setTextColor(103, 43, 14);
        titleAp.setAlign(Paint.Align.RIGHT);
        titleAp.setText(R.string.char_ap, 22);
        addView(titleAp);

        titleHp = new TextView(181, 200, 70, 32, mainController);
        titleHp.setTextColor(103, 43, 14);
        titleHp.setAlign(Paint.Align.RIGHT);
        titleHp.setText(R.string.char_hp, 22);
        addView(titleHp);


        // Base values fill the first column, and the matching current values sit about 100 pixels
        // to the right at the same heights.
        textExMineral = new TextView(270, 126, 69, 32, mainController);
        textExMineral.setTextColor(103, 43, 14);
        addView(textExMineral);

        textExAp = new TextView(260, 166, 89, 32, mainController);
        textExAp.setTextColor(103, 43, 14);
        addView(textExAp);

        textExHp = new TextView(260, 206, 89, 32, mainController);
        textExHp.setTextColor(103, 43, 14);
        addView(textExHp);



        textCurMineral = new TextView(369, 126, 69, 32, mainController);
        textCurMineral.setTextColor(191, 2, 2);
        addView(textCurMineral);

        textCurAp = new TextView(359, 166, 89, 32, mainController);
        textCurAp.setTextColor(191, 2, 2);
        addView(textCurAp);

        textCurHp = new TextView(359, 206, 89, 32, mainController);
        textCurHp.setTextColor(191, 2, 2);
        addView(textCurHp);
    }

    public void setData(CharData base, CharData cur)
    {
        // Runs destroy on the children before any new handle or text is set, so each fill starts
        // from that state.
        destroy();

        // The portrait is loaded from a path built from the base character id, while the star
        // image is looked up among registered textures by star count.
        String bodyPath = "image/menu/97_char_body/co_ch" + base.id + ".png";
        imgResultChar.setHandle(textureManager.loadImage(bodyPath));

        imgStar.setHandle(TextureManager.handleMap.get("mm_chstar" + base.charDesign.star + ".png"));
        textName.setText(base.charDesign.getName(), 22);

        // The level has two coloured parts: curLvl 12 with maxLvl 30 shows 'Lv.12' in brown,
        // followed by '/30' in red.
        textLevel01.setText("Lv." + cur.curLvl + "", Color.parseColor("#672b0e"), "/" + cur.maxLvl, Color.rgb(191, 2, 2), 28);

        // The cast to float comes before the division, so integer division does not truncate the
        // ratio. For example, exp 30 of maxExp 120 gives 0.25, shown as '25%', with the bar scaled
        // to a quarter of its width.
        float expRatio = (float)cur.exp/cur.maxExp;
        tvExp.setText((int)(expRatio*100)+"%", 18);
        expBar.setScaleX(expRatio);

        // At the maximum level, 'MAX' replaces the percentage and the bar is drawn full, whatever
        // exp holds.
        if(cur.isMaxLvl())
        {
            tvExp.setText("MAX", 18);
            expBar.setScaleX(1);
        }

        // Each number's font size depends on its digit count, so longer values get smaller text in
        // the fixed-width columns.
        textExMineral.setText("" + base.cost, getFontSize(base.cost));
        textExAp.setText("" + base.ap, getFontSize(base.ap));
        textExHp.setText("" + base.hp, getFontSize(base.hp));
        textCurMineral.setText("" + cur.cost, getFontSize(cur.cost));
        textCurAp.setText("" + cur.ap, getFontSize(cur.ap));
        textCurHp.setText("" + cur.hp, getFontSize(cur.hp));
    }

    /**
     * The font shrinks as the decimal string grows: up to 5 characters get 22, 6 get 20, and 7 or
     * more get 17. A minus sign counts, so -12345 gets 20.
     */
    public int getFontSize(int num)
    {
        int length = (num+"").length();

        if(length<=5) return 22;
        if(length==6) return 20;
        if(length>=7) return 17;

        return 22;
    }

    /**
     * Destroys the portrait and every text child that setData rewrites, while imgStar, expBar and
     * the two captions are left as they are.
     */
    public void destroy()
    {
        imgResultChar.destroy();

        textName.destroy();

        textLevel01.destroy();
        tvExp.destroy();

        textExMineral.destroy();
        textExAp.destroy();
        textExHp.destroy();
        textCurMineral.destroy();
        textCurAp.destroy();
        textCurHp.destroy();
    }
}
