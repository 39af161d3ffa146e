/*
 * Shows the character drawn from a gacha: setData loads the body image by character id and fills
 * the star, name, level, experience and stat texts. setData first calls destroy, which clears the
 * previous texts and restores the single-image layout, so one instance can be reused for each
 * result. setDouble switches to a two-image layout for the double event. It reads charData, so
 * setData must run first.
 */
package zennodex.atv.eldorado.menu.gacha;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class GachaResult extends View {

	public View imgResultChar;
	public View imgResultChar02;
	public View imgStar;
	public TextView textName;
	public TextView textLevel01;
	public TextView tvExp;
	public RectView expBar;

	public TextView titleAp;
	public TextView titleHp;

	public TextView textCurMineral;
	public TextView textCurAp;
	public TextView textCurHp;

	public CharData charData;

	/**
	 * Starting X of imgResultChar, restored by destroy after setDouble moves the image to
	 * eventDoubleX01.
	 */
	public float oriImgX = 3.0f;

	/**
	 * X positions of the first and second image in the double layout.
	 */
	public float eventDoubleX01 = -30;
	public float eventDoubleX02 = 40;

	public GachaResult(int handle, float x, float y, int width, int height,
			MainController mainController) {
		super(handle, x, y, width, height, mainController);

		addView(new View("cc_cover.jpg", 217, 124, 226, 116, mainController));

		imgResultChar = new View(-1, 4, 68, 158, 105, mainController);
		// Scale 1.3 is the single-image size; setDouble drops it to 1 and destroy restores it.
		imgResultChar.setScale(1.3f, imgResultChar.centerX, imgResultChar.centerY);
		addView(imgResultChar);

		imgResultChar02 = new View(-1, eventDoubleX02, 68, 158, 105, mainController);
		imgResultChar02.setVisible(false);
		addView(imgResultChar02);

		imgStar = new View(-1, 35, 194, 91, 20, mainController);
		addView(imgStar);

		textName = new TextView(4, 220, 158, 30, mainController);
		addView(textName);

		textLevel01 = new TextView(181, 75, 141, 32, mainController);
		textLevel01.setAlign(Paint.Align.CENTER);
		addView(textLevel01);

		tvExp = new TextView(341, 79, 100, 24, mainController);
		tvExp.setTextColor(103, 43, 14);
		expBar = new RectView(341, 79, 100, 24, mainController);
		expBar.setColor(Color.rgb(255, 178, 0));
		addView(expBar);
		addView(tvExp);

		titleAp = new TextView(240, 166, 69, 32, mainController);
		titleAp.setTextColor(103, 43, 14);
		titleAp.setAlign(Paint.Align.RIGHT);
		titleAp.setText(R.string.char_ap, 22);
		addView(titleAp);

		titleHp = new TextView(240, 206, 69, 32, mainController);
		titleHp.setTextColor(103, 43, 14);
		titleHp.setAlign(Paint.Align.RIGHT);
		titleHp.setText(R.string.char_hp, 22);
		addView(titleHp);

		textCurMineral = new TextView(369, 126, 69, 32, mainController);
		textCurMineral.setTextColor(191, 2, 2);
		addView(textCurMineral);

		textCurAp = new TextView(369, 166, 69, 32,
				mainController);
		textCurAp.setTextColor(191, 2, 2);
		addView(textCurAp);

		textCurHp = new TextView(369, 206, 69, 32, mainController);
		textCurHp.setTextColor(191, 2, 2);
		addView(textCurHp);

	}

	public void setData(CharData charData) {
		destroy();
		this.charData = charData;

		// 캐릭터 이미지 세팅
		String fileName = "image/menu/97_char_body/co_ch"+charData.id+".png";
		// The body image is loaded from a path built from the id rather than looked up in
		// handleMap, e.g. id 12 gives co_ch12.png under 97_char_body.
		int img = textureManager.loadImage(fileName);
		imgResultChar.setHandle(img);

		// 별 세팅
		imgStar.setHandle(TextureManager.handleMap.get("mm_chstar"+charData.charDesign.star+".png"));

		textName.setText(charData.charDesign.getName(), 22);

		textLevel01.setText("Lv." + charData.curLvl, Color.parseColor("#672b0e"), "/" + charData.maxLvl, Color.rgb(191,2,2), 28);

		// Example: exp 30 of maxExp 120 gives rate 0.25, the text "25%" and a bar scaled to a
		// quarter of its width; because this is float division, a maxExp of zero yields Infinity
		// or NaN instead of throwing.
		float rate = (float)charData.exp/(float)charData.maxExp;
		tvExp.setText(((int)(100*rate))+"%", 18);
		expBar.setScaleX(rate);

		textCurMineral.setText(charData.cost+"", 22);
		textCurAp.setText(charData.ap+"", 22);
		textCurHp.setText(charData.hp+"", 22);
	}

	/**
	 * Shrinks the first image to scale 1, moves it left and shows a second copy of the same
	 * character at eventDoubleX02.
	 */
	public void setDouble() {
		imgResultChar.setScale(1f);
		imgResultChar.setVirtualPositionX(eventDoubleX01);

		String fileName = "image/menu/97_char_body/co_ch"+charData.id+".png";
		int img = textureManager.loadImage(fileName);

		imgResultChar02.setHandle(img);
		imgResultChar02.setVisible(true);
	}

	@Override
	public void destroy() {
		imgResultChar.destroy();
		textName.destroy();
		textLevel01.destroy();
		tvExp.destroy();

		textCurMineral.destroy();
		textCurAp.destroy();
		textCurHp.destroy();

		imgResultChar.setScale(1.3f);
		imgResultChar.setVirtualPositionX(oriImgX);
		imgResultChar02.setVisible(false);
	}
}
