/*
 * Strip shown at the start of the merge animation, with the faces of the main and the consumed
 * character over two frame images. setData is called once per merge and swaps both face textures;
 * a handle of -1 means no face is loaded.
 */
package zennodex.atv.eldorado.menu.level;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

public class LevelSocket extends View {
	
	public View mainFace;
	public View subFace;

	public LevelSocket(float left, float top, int width, int height, MainController mainController) {
		super("lu_slot.png", left, top, width, height, mainController);
		
		int sepImg = textureManager.loadImage("image/menu/7_team/ga_unitsbt.png");
		addView(new View(sepImg, 114, 3, 150, 111, mainController));
		addView(new View(sepImg, 536, 3, 150, 111, mainController));
		
		mainFace = new View(-1, 127, 16, 124, 71, mainController);
		addView(mainFace);
		
		subFace = new View(-1, 549, 16, 124, 71, mainController);
		addView(subFace);
	}
	
	
	/**
	 * Releases any face loaded by an earlier merge before loading the new ones, so repeated merges
	 * do not stack textures.
	 */
	public void setData(CharData mainData, CharData subData) {
		if (mainFace.curHandle != -1)
			mainFace.destroy();
		if (subFace.curHandle != -1)
			subFace.destroy();
		
		String mainFile = "image/menu/98_char_face/ga_" + mainData.charDesign.filename + ".jpg";
		String subFile = "image/menu/98_char_face/ga_" + subData.charDesign.filename + ".jpg";
		
		int mainHandle = textureManager.loadImage(mainFile);
		int subHandle = textureManager.loadImage(subFile);
		
		mainFace.setHandle(mainHandle);
		subFace.setHandle(subHandle);
	}

}
