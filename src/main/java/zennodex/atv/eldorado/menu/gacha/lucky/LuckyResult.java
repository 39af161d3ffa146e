/*
 * Popup shown after a lucky gacha draw, with a fixed title and a large text box for the amount
 * passed to setData.
 */
package zennodex.atv.eldorado.menu.gacha.lucky;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class LuckyResult extends PopView {

    public TextView tvLuckyTitle;
    public TextBox tvRuby;

    public LuckyResult(String title, float x, float y, int width, int height, MainController mainController) {
        super(title, x, y, width, height, mainController);

        tvLuckyTitle = new TextView(0, 47, 488, 43, mainController);
        tvLuckyTitle.setTextColor(255, 255, 255);
        tvLuckyTitle.setText(R.string.gacha_lucky_result_title, 30);
        addView(tvLuckyTitle);

        tvRuby = new TextBox(263, 130, 202, 146, mainController);
        tvRuby.setTextColor(191, 2, 2);
        addView(tvRuby);
    }

    /**
     * Puts the amount in place of $n in the result string, e.g. 50 becomes "50", drawn at size 40.
     */
    public void setData(int ruby) {
        String str = resources.getString(R.string.gacha_lucky_result_ruby).replace("$n", ruby+"");
        tvRuby.setText(str, 40);
    }
}
