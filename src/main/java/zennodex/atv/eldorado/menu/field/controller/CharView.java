/*
 * Shows one unit button in the field's control bar, with the unit's face, its mineral cost and a
 * cooldown gauge. setChar must run before sendOut or the gauge methods, because it builds the
 * images, cost text and gauge. sendOut checks the cooldown, the unit cap and the mineral stock in
 * that order, then spawns the unit through Field.createOur and starts the gauge. update advances
 * the gauge until it fills, and then the cost display returns. In auto mode the failure messages
 * are suppressed.
 */
package zennodex.atv.eldorado.menu.field.controller;

import android.graphics.Color;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class CharView extends View {

	public ControlView controlView;
	public Field field;
	public FieldMenu fieldMenu;

	public TextView tvCost;
	public RoundRectView gageBack;
	public RoundRectView gageYellow;

	public TextView tvNumber;

	public String pathCharFace = "image/menu/98_char_face/";

	public View imgChar, imgMineral, imgBensiBuf;
	public CharData charData;
	public CharDesign design;
	public int cost;
	/**
	 * totalGage and curGage are measured in gauge steps; curGage grows by gageSpeed on each update
	 * while bGage is set.
	 */
	public float totalGage;
	public float curGage;
	public float gageSpeed = 1;
	/**
	 * Screen position the gauge coordinates in createGage are measured from.
	 */
	float viewX = 375;
	float viewY = 596;

	public TextView btnNum;
	public String[] bensiBufImgArr = { "co_ch60_spicon.png",
			"co_ch61_spicon.png", "co_ch62_spicon.png" };

	/**
	 * True while the cooldown gauge runs; sendOut refuses to spawn while it is set.
	 */
	public boolean bGage = false;

	/**
	 * This constructor links the view to the field and creates btnNum, leaving tvNumber null.
	 */
	public CharView(String str, float x, float y, int w, int h,
			ControlView cv) {
		super(str, x, y, w, h, cv.mainController);

		fieldMenu = cv.fieldMenu;

		field = fieldMenu.field;
		controlView = cv;

		btnNum = new TextView("ga_nbbox.png", 0, 0, 26, 26, mainController);
	}

	/**
	 * This constructor only creates tvNumber; fieldMenu, field and controlView stay null, so
	 * sendOut cannot run on such an instance.
	 */
	public CharView(String str, float x, float y, int w, int h,
			MainController mainController) {
		super(str, x, y, w, h, mainController);

		tvNumber = new TextView(0, 0, 150, 111, mainController);
		tvNumber.setTextColor(Color.BLACK);
		addView(tvNumber);
	}

	public void setChar(CharData data) {
		charData = data;
		
		design = Define.charDesigns.get(data.id);

		setHandle(TextureManager.handleMap.get("ga_unitsbt.png"));

		String imgPath = "ga_ally_" + data.id + ".jpg";
		int handle = textureManager.loadImage(pathCharFace + imgPath);
		imgChar = new View(handle, 13, 13, 124, 71, mainController);
		addView(imgChar);

		cost = data.cost;

		tvCost = new TextView(62, 84, 45, 18, mainController);
		tvCost.setShadow(Color.BLACK);
		tvCost.setText(cost + "", 15);
		addView(tvCost);

		imgMineral = new View("ga_mineralnum.png", 43, 84, 14, 18,
				mainController);
		addView(imgMineral);

		createGage();

		// Only one constructor creates each of tvNumber and btnNum, so these null checks pick the
		// parts belonging to the way this view was built.
		if (tvNumber != null)
			tvNumber.setVisible(false);

		if (btnNum != null)
			imgChar.addView(btnNum);

		imgBensiBuf = new View(93, -12, 72, 55, mainController);
		imgBensiBuf.setVisible(false);
		addUpperFocus(imgBensiBuf);
	}

	/**
	 * Only types 2 to 4 have an icon, taken from bensiBufImgArr[type - 2], e.g. type 3 loads the
	 * second icon. Other types return early and leave any earlier icon in place. setChar must have
	 * created imgBensiBuf first.
	 */
	public void setBensiBuf(int type) {

		if (type < 2 || type > 4)
			return;

		String path = bensiBufImgArr[type - 2];
		int imgHandle = textureManager.loadImage(pathCharFace + path);
		imgBensiBuf.setHandle(imgHandle);
		imgBensiBuf.setVisible(true);
	}

	public void setBtnNum(int num) {
		btnNum.setText(num + "", 16);
	}

	/**
	 * Returns true only when a unit was created, which AutoController uses to stop after one send
	 * per update.
	 */
	public boolean sendOut() {
		// The cheat flag skips every check, the mineral cost and the cooldown.
		if (fieldMenu.cheatUnlimited) {
			field.createOur(charData);
			return true;
		}

		if (bGage) {
			if (!fieldMenu.autoController.isAuto) {
				menuController.showMessageNow(R.string.field_msg_char_charging);
			}
			return false;
		}
		if (controlView.charFull()) {
			if (!fieldMenu.autoController.isAuto) {
				menuController.showMessageNow(R.string.field_msg_char_full);
			}
			return false;
		}

		// spendMineral is checked last, after the cooldown and cap checks, so minerals are only
		// requested when those checks have passed.
		if (!controlView.mineralView.spendMineral(cost)) {
			if (!fieldMenu.autoController.isAuto) {
				menuController.showMessageNow(R.string.field_msg_char_mineral);
			}
			return false;
		}

		if (charData == null)
			return false;

		startGage();
		field.createOur(charData);
		return true;
	}

	public void createGage() {
		// With gageSpeed 1 the cooldown lasts totalGage updates, e.g. totalGage 90: curGage climbs
		// to 89, and the 90th update sees 89 + 1 >= 90 and stops the gauge.
		totalGage = CalDefine.getCharNeedTime(charData);
		curGage = 0;

		// Subtracting the view origin turns the screen point 390,684 into the offset 15,88 inside
		// this button.
		float x = 390 - viewX;
		float y = 684 - viewY;
		gageBack = new RoundRectView(x, y, 120, 11, mainController);
		gageBack.setColor(Color.BLACK);
		gageBack.setVisible(false);
		addView(gageBack);

		// The yellow bar starts with the back bar's exact bounds; updateGage then scales it
		// horizontally to show progress.
		gageYellow = new RoundRectView(gageBack.virtualX,
				gageBack.virtualY, gageBack.virtualWidth,
				gageBack.virtualHeight, mainController);
		gageYellow.setColor(Color.rgb(255, 178, 0));
		gageYellow.setVisible(false);
		addView(gageYellow);
	}

	public void startGage() {
		imgMineral.setVisible(false);
		tvCost.setVisible(false);
		gageBack.setVisible(true);
		gageYellow.setVisible(true);
		bGage = true;
	}

	public void stopGage() {
		imgMineral.setVisible(true);
		tvCost.setVisible(true);
		gageBack.setVisible(false);
		gageYellow.setVisible(false);
		bGage = false;
	}

	@Override
	public void update() {
		updateGage();
	}

	public void updateGage() {
		if (!bGage)
			return;

		// When the next step would reach the total, the gauge resets and scale returns to 1 for
		// the next run before stopGage shows the cost again.
		if (curGage + gageSpeed >= totalGage) {
			curGage = 0;
			gageYellow.setScale(1);
			stopGage();
		} else {
			curGage += gageSpeed;
			// Fill ratio between 0 and 1, e.g. 45 of 90 gives 0.5.
			float scale = curGage / totalGage;
			gageYellow.setScaleX(scale);
		}
	}

	/**
	 * Each child is null-checked because setChar may never have run and only one constructor
	 * creates tvNumber.
	 */
	@Override
	public void destroy() {

		if (imgChar != null) {
			imgChar.destroy();
		}

		if (tvCost != null) {
			tvCost.destroy();
		}

		if (gageBack != null) {
			gageBack.destroy();
		}

		if (gageYellow != null) {
			gageYellow.destroy();
		}

		if (tvNumber != null) {
			tvNumber.destroy();
		}

		if (imgBensiBuf != null) {
			imgBensiBuf.destroy();
		}
	}
}
