/*
 * Shows a character's level and mineral value before and after a level change, with old values in
 * brown on the left and new values in red on the right. setData fills all four texts from the two
 * levels and the character's data.
 */
package zennodex.atv.eldorado.menu.result;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class LevelBoard extends View {

    public TextView beforeLevel, afterLevel, beforeMineral, afterMineral;

    public LevelBoard(String _filename, float _x, float _y, int _width, int _height, MainController _mainController) {
        super(_filename, _x, _y, _width, _height, _mainController);

        beforeLevel = new TextView(33, 12, 64, 21, _mainController);
        beforeLevel.setTextColor(103, 43, 14);
        addView(beforeLevel);

        afterLevel = new TextView(116, 12, 64, 21, _mainController);
        afterLevel.setTextColor(191, 2, 2);
        addView(afterLevel);

        beforeMineral = new TextView(33, 41, 64, 21, _mainController);
        beforeMineral.setTextColor(103, 43, 14);
        addView(beforeMineral);

        afterMineral = new TextView(116, 41, 64, 21, _mainController);
        afterMineral.setTextColor(191, 2, 2);
        addView(afterMineral);

    }

    public void setData(int nowLvl, int afterLvl, CharData charData) {
        beforeLevel.setText(nowLvl+"", 18);
        afterLevel.setText(afterLvl+"", 18);

        // Both mineral values use the same formula and differ only in the level passed in; the
        // character's id and maximum level stay fixed.
        int nowMineral = CalDefine.getCharMineral(charData.intID, nowLvl, charData.maxLvl);
        int afterMineral = CalDefine.getCharMineral(charData.intID, afterLvl, charData.maxLvl);

        beforeMineral.setText(nowMineral+"", 18);
        // this. is required because the local int afterMineral shadows the TextView field of the
        // same name.
        this.afterMineral.setText(afterMineral+"", 18);
    }
}
