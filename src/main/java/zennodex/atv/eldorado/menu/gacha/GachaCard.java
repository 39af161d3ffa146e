/*
 * Renders one gacha shop card from a GachaData. setData picks the background, title and center
 * textures from TextureManager.handleMap, builds the star-range text, and shows either a free
 * label or the cost. It also switches on the event badges, which the constructor builds hidden.
 * The constructor must therefore run before setData or either set...Event method. idx is the
 * card's slot and chooses the BP-sale cover image.
 */
package zennodex.atv.eldorado.menu.gacha;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class GachaCard extends View {

	public TextView tvTitle;
	public TextView tvFree;
	public TextView tvDes;
	public TextView tvCost, tvEventBp;

	public View img;
	public View eventDouble, eventFixedStar, vEventBp, imgBpHalf;

	public GachaData gachaData;
	public int idx, eventBp;

	public GachaCard(float x, float y, int width, int height, MainController mainController) {
		super(-1, x, y, width, height, mainController);

		tvTitle = new TextView(31, 9, 228, 86, mainController);
		addView(tvTitle);

		tvDes = new TextView(31, 98, 228, 29, mainController);
		tvDes.setTextColor(191, 2, 2);
		addView(tvDes);

		img = new View(-1, 31, 130, 228, 190, mainController);
		addView(img);

		tvCost = new TextView(129, 346, 80, 35, mainController);
		addView(tvCost);

		eventDouble = new View("cp_event_choneplusone.png", 165, -45, 137, 88, mainController);
		eventDouble.setVisible(false);
		addUpperFocus(eventDouble);

		eventFixedStar = new View("cp_event_5star1get.png", 165, -45, 137, 88, mainController);
		eventFixedStar.setVisible(false);
		addUpperFocus(eventFixedStar);

		// Bonus-point badge; its texture name comes from a string resource, and tvEventBp holds
		// the number drawn inside it.
		vEventBp = new View(resources.getString(R.string.cp_event_bonuspoint), 216, -50, 98, 108, mainController);
		vEventBp.setVisible(false);
		tvEventBp = new TextView(48, 47, 46, 27, mainController);
		vEventBp.addView(tvEventBp);
		addUpperFocus(vEventBp);

		imgBpHalf = new View(-1, 23, 320, 241, 70, mainController);
		imgBpHalf.setVisible(false);
		addView(imgBpHalf);

	}

	/**
	 * Stores the value, writes it into the badge text and shows the badge; setData calls this only
	 * for a non-zero value.
	 */
	public void setGetBpEvent(int getBPVal) {
		eventBp = getBPVal;
		tvEventBp.setText("" + getBPVal, 24);
		vEventBp.setVisible(true);


	}

	public void setBpHalfEvent(String imgName) {
		imgBpHalf.setHandle(TextureManager.handleMap.get(imgName));
		imgBpHalf.setVisible(true);
	}

	/**
	 * tvFree is created only inside setData for a free gacha, so call this only after such a
	 * setData.
	 */
	public void setFreeTime(String freeTimeStr) {
		tvFree.setText(freeTimeStr, 24);
	}

	public void setData(GachaData gachaData, int idx) {
		this.idx = idx;
		this.gachaData = gachaData;

		// 배경이미지 세팅
		setHandle(TextureManager.handleMap.get(gachaData.bgImg));

		// 타이틀 이미지 세팅
		tvTitle.setHandle(TextureManager.handleMap.get(gachaData.titleImg));
		tvTitle.setText(gachaData.title, 25);

		String strStar = resources.getString(R.string.gacha_star);
		String strDes = "";

		// Example: minStar 3, maxStar 5 and charCnt 2 give "(3S ~ 5S) X 2", with S the gacha_star
		// string; equal bounds print one value, and charCnt 1 drops the brackets.
		if(gachaData.minStar == gachaData.maxStar) {
			strDes = gachaData.minStar + strStar;
		} else {
			strDes = gachaData.minStar + strStar + " ~ " + gachaData.maxStar + strStar;
		}

		if(gachaData.charCnt != 1) {
			strDes = "(" + strDes + ") X " + gachaData.charCnt;
		}

		tvDes.setText(strDes, 24);

		// 중앙 이미지 세팅
		if(!gachaData.centerImg.isEmpty()) {
			img.setHandle(TextureManager.handleMap.get(gachaData.centerImg));
		}


		// Free means both bp and ruby are zero; a cover image and a new free label are laid over
		// the cost area instead of writing tvCost.
		if(gachaData.isFree()) {
			View timeCover = new View("cp_bt_timecover.jpg", 33, 337, 223, 51, mainController);
			addView(timeCover);

			tvFree = new TextView(110, 346, 119, 35, mainController);
			tvFree.setText(R.string.gacha_free, 24);
			addView(tvFree);
		} else {
			tvCost.setText(UtilFunc.formatLength(gachaData.cost), 24);
		}

		if(gachaData.event != null) {
			eventDouble.setVisible(gachaData.event.bDouble);

			// A star of -1 means no fixed-star event; otherwise the image name is built from
			// event.num, e.g. num 1 outside Korea gives "cp_event_5star1get_eng.png".
			if(gachaData.event.star != -1) {
				eventFixedStar.setVisible(true);

				String eng = "";
				if(Define.isKR()) {
					eng = "";
				} else {
					eng = "_eng";
				}
				String imgName = "cp_event_5star" + gachaData.event.num + "get"+eng+".png";

				eventFixedStar.setHandle(TextureManager.handleMap.get(imgName));
			}
		}


		// Only slots 5 and 6 have a BP-sale cover; other slots show none even when the flag is
		// set.
		if(gachaData.bEventBpHalf) {
			if(idx == 5) { setBpHalfEvent("cp_bt_bpsalecover1.png"); } else
			if(idx == 6) { setBpHalfEvent("cp_bt_bpsalecover2.png"); }
		} else {
			imgBpHalf.setVisible(false);
		}

		if (gachaData.eventBpGetVal != 0) {
			setGetBpEvent(gachaData.eventBpGetVal);
		}
	}
}
