/*
 * Builds a fixed-layout popup shown before a ranking run, with a title, a large caption and a
 * boxed row showing the player's best score. Every value is set once in the constructor, and
 * nothing updates it afterwards.
 */
package zennodex.atv.eldorado.menu.field;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class RankingPop extends View {

	public RankingPop(int t, float x, float y, int w, int h,
			MainController mainController) {
		super(t, x, y, w, h, mainController);

		TextView title01 = new TextView(145, 9, 326, 56, mainController);
		title01.setText(R.string.ranking_start_title_01, 30);
		addView(title01);

		TextView title02 = new TextView(95, 153, 426, 116, mainController);
		title02.setTextColor(103, 43, 14);
		title02.setText(R.string.ranking_start_title_02, 90);
		addView(title02);

		View box = new View("po_s3_box.png", 98, 338, 421, 53,
				mainController);
		addView(box);

		TextView tv1 = new TextView(105, 340, 298, 48, mainController);
		tv1.setTextColor(103, 43, 14);
		tv1.setText(R.string.ranking_start_title_03, 28);
		addView(tv1);

		TextView tvScore = new TextView(376, 340, 133, 48, mainController);
		tvScore.setTextColor(190, 112, 0);
		addView(tvScore);

		// The high score is read from the shared ServerController.userInfo at construction time,
		// so the popup shows the value loaded when it was built; userInfo and its data01 must
		// already be set, or this throws NullPointerException.
		String high = UtilFunc.formatLength(ServerController.userInfo.data01.maxScore);
		tvScore.setText(high, 28);
	}
}
