/*
 * Base modal dialog with a title, a hidden second title, a text body and one or two buttons.
 * createCommon() builds these controls and collects the buttons in btnList; the setters for title,
 * body and actions need it called first, since they use the fields it creates. destroy() releases
 * whichever child controls were created.
 */
package zennodex.rgui.view;

import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class PopView extends View
{
	public TextView tvTitle;         //제목을 적는 타이틀 텍스트
	public TextView tvTitle2;
	public TextBox body;
	public TextView btnOk, btnCancel;
	public View     view;
	public ArrayList<View> btnList, btnList02;
	/**
	 * Changed only through setCancelable().
	 */
	public Boolean cancelable = true;

	public PopView(String path, float x, float y, int width, int height, MainController mainController)
	{
		super(path, x, y, width, height, mainController);
		init();
	}

	public PopView(int defaultImageID, float x, float y, int width, int height, MainController mainController)
	{
		super(defaultImageID, x, y, width, height, mainController);
		init();
	}

	public PopView(float x, float y, int width, int height, MainController mainController)
	{
		super("po_bg.png", x, y, width, height, mainController);
		init();
	}

	public void init()
	{
		this.btnList = new ArrayList<View>();
		this.btnList02 = new ArrayList<View>();
	}

	public void createCommon(boolean twoBt)
	{
		// Screen coordinates minus the popup's origin place each control relative to the popup.
		this.tvTitle = new TextView(-1, 415 - virtualX, 249 - virtualY, 451, 71, this.mainController);
		this.tvTitle.setTextColor(0xFF000000);
		this.addView(this.tvTitle);

		this.tvTitle2 = new TextView(-1, 415 - virtualX, 280 - virtualY, 451, 71, this.mainController);
		this.tvTitle2.setTextColor(0xFF000000);
		this.tvTitle2.setVisible(false);
		this.addView(this.tvTitle2);

		// The body spans the popup's full width, starting 108 units down.
		this.body = new TextBox(-1, 0, 108, this.virtualWidth, 108, this.mainController);
		this.addView(this.body);

		if (twoBt)
		{
			this.btnOk = new TextView("mm_mainbt.png", 415 - virtualX, 413 - virtualY, 216, 71, this.mainController);
			this.btnOk.setText(R.string.str_pop_ok, 32);
			this.btnOk.setFocusBorder("mm_mainbt_focus.png");
			this.addView(this.btnOk);

			this.btnCancel = new TextView("mm_mainbt.png", 650 - virtualX, 413 - virtualY, 216, 71, this.mainController);
			this.btnCancel.setText(R.string.str_pop_cancel, 30);
			this.btnCancel.setFocusBorder("mm_mainbt_focus.png");
			this.addView(this.btnCancel);
		}
		else
		{
			// The single-button layout uses fixed positions inside the popup rather than screen
			// coordinates.
			this.btnOk = new TextView("mm_mainbt.png", 174, 240, 216, 71, this.mainController);
			this.btnOk.setText(R.string.str_pop_ok, 32);
			this.btnOk.setFocusBorder("mm_mainbt_focus.png");
			this.addView(this.btnOk);
		}

		btnList.add(this.btnOk);
		// The cancel button is listed only when the two-button layout created it.
		if(btnCancel != null)
			btnList.add(this.btnCancel);
	}

	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	public void setTitle(int id, int size)
	{
		this.tvTitle.setText(id, size);
	}

	public void setTitle(String title, int size)
	{
		this.tvTitle.setText(title, size);
	}

	public void setBody(int id, int size)
	{
		// Resolves the string resource, then uses the same path as plain text.
		setBody(this.resources.getString(id), size);
	}

	public void setBody(String str, int size)
	{
		this.body.setText(str, size, 0xFF000000);
		this.body.setTextColor(0xFF000000);
	}

	public void setOk(Act act)
	{
		this.btnOk.setAct(act);
	}

	public void setCancel(Act act)
	{
		// A null action hides the cancel button instead of wiring it; the two-button layout must
		// exist.
		if(act == null)
			this.btnCancel.setVisible(false);
		else
			this.btnCancel.setAct(act);
	}

	@Override
	public void destroy()
	{
		if(tvTitle != null)
			tvTitle.destroy();
		if(tvTitle2 != null)
			tvTitle2.destroy();
		if(body != null)
			body.destroy();
		if(btnCancel != null)
			btnCancel.destroy();
		if(btnOk != null)
			btnOk.destroy();
		if(view != null)
			view.destroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The listed keys lead to no action here; every key returns false.
		if   (Define.curKeyMap.OK == keyCode
				||Define.curKeyMap.UP == keyCode
				||Define.curKeyMap.DOWN == keyCode
				||Define.curKeyMap.LEFT == keyCode
				||Define.curKeyMap.RIGHT == keyCode
				||Define.curKeyMap.BLUE == keyCode
				||Define.curKeyMap.RED == keyCode
				||Define.curKeyMap.BACK == keyCode
				||Define.curKeyMap.EXIT == keyCode)
		{
		}
		return false;
	}
}
