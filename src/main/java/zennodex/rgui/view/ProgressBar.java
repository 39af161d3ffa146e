/*
 * Draws a framed bar whose inner bar image is inset nine units on each side and stretched
 * horizontally to show a value.
 */
package zennodex.rgui.view;

import zennodex.rgui.MainController;

public class ProgressBar extends View
{
	public View bar;

	public ProgressBar(int defaultImageID, float x, float y, int width, int height, MainController mainController)
	{
		super(defaultImageID, x, y, width, height, mainController);
		initBar();
	}

	public ProgressBar(String path, float x, float y, int width, int height, MainController mainController)
	{
		super(path, x, y, width, height, mainController);
		initBar();
	}

	public void initBar()
	{
		int padding = 9;
		// A 200 by 40 frame gives a 182 by 22 bar placed at 9, 9.
		int barW = this.virtualWidth - padding * 2;
		int barH = this.virtualHeight - padding * 2;
		this.bar = new View("mm_timebar_bar.png", padding, padding, barW, barH, this.mainController);
		this.addView(this.bar);
	}

	public void setBarPivot(int pivot)
	{
	}

	public void setBarScalePivot(float x, float y)
	{
		this.bar.setScalePivot(x, y);
	}

	public void setValue(float val)
	{
		// The value is the bar's horizontal scale, so 0.5 draws half its width, anchored at the
		// pivot from setBarScalePivot().
		this.bar.setScaleX(val);
	}
}
