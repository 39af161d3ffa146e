/*
 * Shows one enemy character's picture and attack value on a board view. setEnemy swaps the image
 * texture by the design's number and writes apStart into the red text, or a fixed label when
 * CharManager.isTroll reports that number.
 */
package zennodex.atv.eldorado.menu.field;

import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class NewEnemyBoard extends View {

	public View img;
	public TextView tvAp;

	public NewEnemyBoard(String bodyFileName, float x, float y, int wd, int ht, MainController mainController) {
		super(bodyFileName, x, y, wd, ht, mainController);

		img = new View(19, 73, 230, 132, mainController);
		addView(img);

		tvAp = new TextView(114, 209, 102, 27, mainController);
		tvAp.setTextColor(191, 2, 2);
		addView(tvAp);
	}

	public void setEnemy(CharDesign design) {
		int imgHandle = textureManager.loadImage("image/menu/4_field_enemy/ga_enemy" + design.num + ".png");
		img.setHandle(imgHandle);
		
		String txtAp = design.apStart + "";
		if (CharManager.isTroll(design.num))
			txtAp = "원샷원킬";

		tvAp.setText(txtAp, 23);
	}
}
