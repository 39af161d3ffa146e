/*
 * One slot on the opponent board, covered by a lock overlay until setChar hides it and shows the
 * character's mirrored face image and level label.
 */
package zennodex.atv.eldorado.menu.field.pvp;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class EnemyCharView extends View {

    public String pathCharFace = "image/menu/98_char_face/";

    public View base;
    public View img;
    public TextView level;

    public EnemyCharView(String file, float x, float y, int width, int height, MainController con) {
        super(file, x, y, width, height, con);

        base = new View("ga_unitsbt_lock.png", 0, 0, width, height, con);
        addView(base);

        img = new View(7, 10, 64, 36, con);
        addView(img);


        // Offsets the label by the slot's own y, so the y = 33 that EnemyBoard passes puts the
        // label at 58.
        float lvTop = 91 - y;
        level = new TextView(4, lvTop, 78, 18, con);
        addView(level);
    }

    public void setChar(CharData charData) {
        base.setVisible(false);
        // The face file is chosen only by the character id, as ga_ally_<id>.jpg under
        // pathCharFace.
        String fileName = "ga_ally_" + charData.id + ".jpg";
        int handle = textureManager.loadImage(pathCharFace + fileName);
        img.setHandle(handle);
        img.setSymmetry(true);
        level.setText("Lv." + charData.curLvl, 18);
    }
}
