/*
 * Preview panel comparing the selected character's level, ap and hp with the result of merging in
 * the focused card, plus the gold cost. The constructor fixes mainData and creates the empty value
 * labels. setData fills them for each focused card, and LevelMenu then reads mainData, subData,
 * afterChar and cost when a merge is confirmed.
 */
package zennodex.atv.eldorado.menu.level;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ResultBoard extends View {
	public CharData mainData;
	public CharData subData;
	public CharData afterChar;

	public View mainChar;
	public View subChar;

	public TextView title;
	public TextView lvlTitle;
	public TextView lvlCur;
	public TextView lvlAfter;
	public TextView apTitle;
	public TextView apCur;
	public TextView apAfter;
	public TextView hpTitle;
	public TextView hpCur;
	public TextView hpAfter;
	public TextView tvCost;

	public long cost;

	public ResultBoard(CharData selectChar, float left, float top, int width, int height, MainController mainController) {
		super("lu_resultbg.png", left, top, width, height, mainController);

		mainData = selectChar;
		
		String charStr = "co_ch" + mainData.id + ".png";
		int charHandle = textureManager.loadImage("image/menu/97_char_body/" + charStr);
		// Child x positions are offset by the board's own left. With LevelMenu's left of 731,
		// mainChar sits at -500 and subChar at -210, which places both images left of the board
		// over the merge area.
		mainChar = new View(charHandle, 231 - left, 21, 158, 105, mainController);
		// Scaling by 1.3 about the top centre grows the image downward and sideways while keeping
		// its top edge fixed.
		mainChar.setScale(1.3f, mainChar.centerX, mainChar.top);
		addView(mainChar);

		subChar = new View(-1, 521 - left, 21, 158, 105, mainController);
		subChar.setScale(1.3f, subChar.centerX, subChar.top);
		addView(subChar);

		title = new TextView(135, 6, 61, 30, mainController);
		title.setTextColor(255, 178, 0);
		title.setText(R.string.level_board_title, 22);
		addView(title);

		lvlTitle = new TextView(27, 50, 72, 27, mainController);
		lvlTitle.setText(R.string.level_board_level, 20);
		addView(lvlTitle);

		lvlCur = new TextView(104, 50, 86, 27, mainController);
		lvlCur.setTextColor(103, 43, 14);
		addView(lvlCur);

		lvlAfter = new TextView(217, 50, 86, 27, mainController);
		lvlAfter.setTextColor(191, 2, 2);
		addView(lvlAfter);

		apTitle = new TextView(27, 82, 72, 27, mainController);
		apTitle.setText(R.string.level_board_ap, 20);
		addView(apTitle);

		apCur = new TextView(104, 82, 86, 27, mainController);
		apCur.setTextColor(103, 43, 14);
		addView(apCur);

		apAfter = new TextView(217, 82, 86, 27, mainController);
		apAfter.setTextColor(191, 2, 2);
		addView(apAfter);

		hpTitle = new TextView(27, 114, 72, 27, mainController);
		hpTitle.setText(R.string.level_board_hp, 20);
		addView(hpTitle);

		hpCur = new TextView(104, 114, 86, 27, mainController);
		hpCur.setTextColor(103, 43, 14);
		addView(hpCur);

		hpAfter = new TextView(217, 114, 86, 27, mainController);
		hpAfter.setTextColor(191, 2, 2);
		addView(hpAfter);

		tvCost = new TextView(151, 151, 90, 30, mainController);
		tvCost.setTextColor(255, 178, 0);
		addView(tvCost);

	}

	public void setData(final LevelCard card) {
		subData = card.charData;
		subChar.setHandle(card.img.imgHandle);

		// afterChar is a separate result from CalDefine; mainData is left untouched until
		// LevelMenu.levelUp copies afterChar into it.
		afterChar = CalDefine.getCombinedChar(mainData, subData);

		String curStr = "Lv." + mainData.curLvl + "/" + mainData.maxLvl;
		lvlCur.setText(curStr, getLvlFont(curStr));

		String afterStr = "Lv." + afterChar.curLvl + "/" + afterChar.maxLvl;
		lvlAfter.setText(afterStr, getLvlFont(afterStr));

		apCur.setText(mainData.ap + "", 20);
		apAfter.setText(afterChar.ap + "", 20);

		hpCur.setText(mainData.hp + "", 20);
		hpAfter.setText(afterChar.hp + "", 20);

		// The cost depends only on the consumed character's level; for example, a level 7 card
		// costs 700 gold.
		cost = card.charData.curLvl * 100;
		tvCost.setText(UtilFunc.formatLength(cost), 24);

	}

	/**
	 * Long level strings get a smaller font. For example, "Lv.10/100" has nine characters and gets
	 * 18, while "Lv.5/30" has seven and keeps 20.
	 */
	public int getLvlFont(String str) {
		if (str.length() > 8)
			return 18;
		return 20;
	}
}
