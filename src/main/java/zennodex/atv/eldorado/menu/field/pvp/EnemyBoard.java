/*
 * Shows an opponent's name and level above a row of character slots. The constructor builds the
 * label and every slot up front, and setData later fills the label and the first slots from a
 * UserInfo, so unused slots keep their locked look.
 */
package zennodex.atv.eldorado.menu.field.pvp;

import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class EnemyBoard extends View {

    public TextView tvName;
    public ArrayList<EnemyCharView> charViews;

    public EnemyBoard(String file, float x, float y, int width, int height, MainController con) {
        super(file, x, y, width, height, con);

        tvName = new TextView(0, 6, 390, 25, con);
        addView(tvName);

        charViews = new ArrayList<EnemyCharView>();

        // Each slot is 390 * 0.2 = 78 wide and (int)(78 * 0.74) = 57 tall, and slots start every
        // 76 px from x = 4, so neighbours overlap by 2 px.
        int charWidth = (int) (390f * 0.2f);
        int charHeight = (int) (charWidth * 0.74f);
        for (int i = 0; i < Define.SELECT_CHAR_MAX; i++) {
            EnemyCharView enemyCharView = new EnemyCharView("ga_unitsbt.png", 4 + i * 76, 33, charWidth, charHeight, con);
            charViews.add(enemyCharView);
            addView(enemyCharView);
        }
    }

    public void setData(UserInfo user) {
        String strName = user.name + " (Level " + user.data01.level + ")";
        tvName.setText(strName, 18);

        // charList must hold no more entries than SELECT_CHAR_MAX, because each index is used
        // directly in charViews.
        for (int i = 0; i < user.data02.charList.size(); i++) {
            CharData charData = user.data02.charList.get(i);
            charViews.get(i).setChar(charData);
        }
    }
}
