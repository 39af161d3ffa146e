/*
 * A pop-up that shows a title, a right-aligned cost label, a cost image and a formatted amount.
 * Child positions are written as screen coordinates minus the pop-up's own virtualX and virtualY,
 * which makes them local. Each setter changes one part; the warning title variant also records the
 * warning flag, which destroy clears.
 */
package zennodex.atv.eldorado.menu.team;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class SpendPop extends PopView {

	public TextView tvCostText;
	public View imgCost;
	public TextView tvValue;

	public long value;
	
	public boolean warning;

	public SpendPop(float virtualX, float virtualY, int startWidth, int startHeight,
			MainController mainController) {
		super(virtualX, virtualY, startWidth, startHeight, mainController);

		this.createCommon(true);

		this.tvTitle.setTextColor(Color.BLACK);
		this.addView(this.tvTitle);

		int textY = 337;
		this.tvCostText = new TextView(415-virtualX, textY-virtualY, 200, 43, mainController);
		this.tvCostText.setTextColor(103, 43, 14);
		this.tvCostText.setAlign(Paint.Align.RIGHT);
		this.addView(this.tvCostText);
		
		// Created with -1 and no image. setImg supplies the texture later, looking up the handle
		// name through TextureManager.handleMap.
		this.imgCost = new View(-1, 620-virtualX, 333-virtualY, 163, 52, this.mainController);
		this.addView(this.imgCost);

		this.tvValue = new TextView(671-virtualX, textY-virtualY, 99, 43, mainController);
		
		this.addView(this.tvValue);

	}

	public void setImg(String handleName)
	{
		this.imgCost.setHandle(TextureManager.handleMap.get(handleName));
	}
	public void setTitle(String title)
	{
		this.tvTitle.setText(title, 30);
	}
	/**
	 * Switches to a red two-line title: the first line moves to y 50 and tvTitle2 is made visible.
	 */
	public void setTitle(boolean bWarning, String title1, String title2)
	{
		this.warning = bWarning;
		
		this.tvTitle.setTextColor(Color.RED);
		this.tvTitle.setText(title1, 30);
		this.tvTitle.setVirtualPositionY(50);

		this.tvTitle2.setText(title2, 30);
		this.tvTitle2.setVisible(true);
	}
	public void setTitle(int rId)
	{
		this.tvTitle.setText(rId, 30);
	}
	public void setValue(long value)
	{
		// Keeps the raw amount, while the label shows the UtilFunc.formatLength text.
		this.value = value;

		String str = UtilFunc.formatLength(value);
		this.tvValue.setText(str, 25);
	}
	public void setCostText(int rId)
	{
		this.tvCostText.setText(rId, 25);
	}

	@Override
	public void destroy() {
		
		this.tvTitle.destroy();
		this.tvCostText.destroy();
		this.tvValue.destroy();
		
		this.warning = false;
	}

}
