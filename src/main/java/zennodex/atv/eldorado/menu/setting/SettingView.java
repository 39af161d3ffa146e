/*
 * A settings card made of a focusable background holding a title, an icon, a description box and
 * ON/OFF labels. The ON and OFF labels sit at the same position, and only one is visible at a
 * time. setData fills the card from a SettingDesign, looking up the icon texture by name in
 * TextureManager.handleMap. switchBtn later swaps which label shows.
 */
package zennodex.atv.eldorado.menu.setting;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class SettingView extends View{

	public SettingDesign design;
	public TextView tvTitle;
	public View img;
	public TextBox des;
	public TextView btnOn;
	public TextView btnOff;
	public SettingView(String imgName, float x, float y, int width, int height, MainController mc) {
		super(imgName, x, y, width, height, mc);
		setFocusBorder("st_bt_focus.png");

		tvTitle = new TextView(30, 23, 229, 38, mc);
		addView(tvTitle);

		img = new View(30, 126, 229, 151, mc);
		addView(img);

		des = new TextBox(15, 290, 259, 65, mc);
		des.setTextColor(255, 216, 129);
		des.setShadow(0xFF000000);
		addView(des);

		// Both labels start hidden, so cards whose design state is "0" never show either one.
		btnOn = new TextView("st_onoffbox.png", 57, 322, 175, 44, mc);
		btnOn.setVisible(false);
		btnOn.setTextColor(103, 43, 14);
		btnOn.setText("ON" , 28);
		addView(btnOn);

		btnOff = new TextView("st_onoffbox2.png", 57, 322, 175, 44, mc);
		btnOff.setVisible(false);
		btnOff.setTextColor(103, 43, 14);
		btnOff.setText("OFF" , 28);
		addView(btnOff);
	}

	public void setData(SettingDesign sd){
		design = sd;
		tvTitle.setText(sd.title, 28);
		img.setHandle(TextureManager.handleMap.get(sd.imgName));
		des.setText(sd.des, 22);
		// "0" marks an item without an on/off switch
		if(!sd.isSwitch.equals("0")){
			// "1" shows ON; any other non-"0" value, such as "2", shows OFF.
			boolean isOn = sd.isSwitch.equals("1");
			btnOn.setVisible(isOn);
			btnOff.setVisible(!isOn);
		}
	}

	/**
	 * Replaces only the description, leaving the title and switch untouched.
	 */
	public void setDes(String s){
		des.setText(s, 22);
	}

	public void switchBtn(boolean isOn){
		btnOn.setVisible(isOn);
		btnOff.setVisible(!isOn);
	}
}
