/*
 * Confirmation popup for a lucky gacha step, built on SpendPop. It hides the inherited title and
 * shows its own title, plus a description box whose text setRubyDes fills with the step's min and
 * max.
 */
package zennodex.atv.eldorado.menu.gacha.lucky;

import android.graphics.Color;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class LuckyPop extends SpendPop {

    public View desBgImg;
    public TextView tvLuckyTitle, tvLuckyDes;

    public LuckyPop(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);

        tvTitle.setVisible(false);

        desBgImg = new View("po_luckychancebox.png", 42, 79, 459, 133, mainController);
        addViewFirst(desBgImg);

        tvLuckyTitle = new TextView(51, 33, 461, 40, mainController);
        tvLuckyTitle.setTextColor(Color.BLACK);
        tvLuckyTitle.setText(R.string.gacha_lucky_pop_title, 25);
        addView(tvLuckyTitle);


        tvLuckyDes = new TextView(56, 100, 451, 40, mainController);
        tvLuckyDes.setTextColor(191, 2, 2);
        addView(tvLuckyDes);


    }

    /**
     * Replaces the $min and $max placeholders in the resource string, e.g. min 10 and max 100 put
     * those two numbers into the text.
     */
    public void setRubyDes(int min, int max) {

        String str = resources.getString(R.string.gacha_lucky_pop_des).replace("$min", ""+min).replace("$max", ""+max);
        tvLuckyDes.setText(str, 30);
    }
}
