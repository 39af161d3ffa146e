/*
 * Card for the step-based lucky gacha: it reuses GachaCard's title and cost views and adds two
 * description lines and a step bar. Its setData replaces the parent's and takes the current step
 * and totals from a LuckyUserInfo. Once the user has finished every step, it shows completion text
 * and the last step image.
 */
package zennodex.atv.eldorado.menu.gacha.lucky;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.gacha.GachaCard;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class GachaCardLucky extends GachaCard {

	public View eventLucky;
	public TextView tvLuckyDes01;
	public TextView tvLuckyDes02;

	public View stepBar;

	/**
	 * One image per step, indexed by stepIdx; the last one is also shown on completion.
	 */
	public String[] stepImgArr = new String[]{
			"cp_bt4_step1.png",
			"cp_bt4_step2.png",
			"cp_bt4_step3.png",
			"cp_bt4_step4.png",
			"cp_bt4_step5.png",
			"cp_bt4_step6.png"};

	public GachaCardLucky(float x, float y, int width, int height, MainController mainController) {
		super(x, y, width, height, mainController);

		eventLucky = new View("cp_event.png", 165, -45, 137, 88, mainController);
		addUpperFocus(eventLucky);

		tvLuckyDes01 = new TextView(38, 248, 213, 34, mainController);
		tvLuckyDes01.setTextColor(255, 252, 0);
		addView(tvLuckyDes01);

		tvLuckyDes02 = new TextView(38, 289, 213, 34, mainController);
		tvLuckyDes02.setTextColor(153, 0, 0);
		tvLuckyDes02.setText(R.string.gacha_lucky_des02, 30);
		addView(tvLuckyDes02);

		stepBar = new View(51, 85, 188, 16, mainController);
		addView(stepBar);


	}

	public void setData(GachaDataLucky gachaData, LuckyUserInfo userInfo, int idx) {
		this.idx = idx;
		this.gachaData = gachaData;

		// Overwrites the shared data's cost with the user's current step cost, which stays 0 once
		// finished.
		gachaData.cost = userInfo.curCost;
		// 배경이미지 세팅
		setHandle(TextureManager.handleMap.get(gachaData.bgImg));

		// 타이틀 이미지 세팅
		tvTitle.setHandle(TextureManager.handleMap.get(gachaData.titleImg));
		tvTitle.setText(gachaData.title, 25);

		if(userInfo.isFinish()) {
			int offset = 0;
			// Outside Korea, completion text is drawn 4 points smaller, e.g. 20 instead of 24.
			if(!Define.isKR()) { offset = -4; }
			String str = resources.getString(R.string.gacha_lucky_complete_des01).replace("$n", ""+userInfo.putTotal);
			tvLuckyDes01.setText(str, 24+offset);

			str = resources.getString(R.string.gacha_lucky_complete_des02).replace("$n", ""+userInfo.getTotal);
			tvLuckyDes02.setText(str, 22+offset);

			tvCost.setText(R.string.gacha_lucky_complete, 22+offset);

			stepBar.setHandle(TextureManager.handleMap.get(stepImgArr[stepImgArr.length-1]));
		} else {
			// stepIdx must lie within minList, maxList and stepImgArr; e.g. step 3 reads index 2
			// and shows "cp_bt4_step3.png".
			int min = gachaData.minList.get(userInfo.stepIdx);
			int max = gachaData.maxList.get(userInfo.stepIdx);

			String str = resources.getString(R.string.gacha_lucky_des01).replace("$min", ""+min).replace("$max", ""+max);
			tvLuckyDes01.setText(str, 24);

			tvCost.setText(UtilFunc.formatLength(userInfo.curCost), 24);

			stepBar.setHandle(TextureManager.handleMap.get(stepImgArr[userInfo.stepIdx]));
		}


	}
}
