/*
 * Builds a fixed-layout PvP popup with a title, an opponent line that setPvpUser fills, and a
 * boxed current-score row whose value setScore fills. Both setters write into title02 and tvScore,
 * which the constructor creates, so they work only on a constructed popup.
 */
package zennodex.atv.eldorado.menu.field;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class PvpPop extends View {

	public TextView tvScore;
	public TextView title02;

	public PvpPop(int t, float x, float y, int w, int h,
			MainController mainController) {
		super(t, x, y, w, h, mainController);
		TextView title01 = new TextView(145, 9, 326, 56, mainController);
		title01.setText(R.string.pvp_title, 30);
		addView(title01);

		title02 = new TextView(0, 153, 616, 116, mainController);
		title02.setTextColor(103, 43, 14);
		addView(title02);

		View box = new View("po_s3_box.png", 98, 338, 421, 53,
				mainController);
		addView(box);

		TextView tv1 = new TextView(105, 340, 298, 48, mainController);
		tv1.setTextColor(103, 43, 14);
		tv1.setText(R.string.pvp_cur_score, 28);
		addView(tv1);

		tvScore = new TextView(376, 340, 133, 48, mainController);
		tvScore.setTextColor(190, 112, 0);
		addView(tvScore);
	}

	/**
	 * Joins name, level in parentheses and a localized suffix, e.g. name "Hero" at level 12 gives
	 * "Hero(Lv:12) " followed by the suffix; info and info.data01 must be non-null.
	 */
	public void setPvpUser(UserInfo info) {
		String str = info.name + "(Lv:" + info.data01.level + ") "
				+ resources.getString(R.string.pvp_user_name);

		title02.setText(str, 30);
	}

	/**
	 * The score goes through UtilFunc.formatLength before display, at size 28 to match the label
	 * beside it.
	 */
	public void setScore(long score) {
		String str = UtilFunc.formatLength(score);
		tvScore.setText(str, 28);
	}
}
