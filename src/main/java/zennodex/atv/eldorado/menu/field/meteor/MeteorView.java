/*
 * Meteor button showing a remaining count in a child text view. countDown lowers the count, and at
 * zero disable swaps in a dimmed texture and stops further countdowns.
 */
package zennodex.atv.eldorado.menu.field.meteor;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MeteorView extends View{

	public int num;
	public TextView tvNum;
	
	
	

	public MeteorView(String handleKey, float x, float y, int width,
			int height, MainController mainController) {
		super(handleKey, x, y, width, height, mainController);
		
		tvNum=new TextView("ga_meteorbt_num.png", 306-x, 42-y, 30, 30, mainController);
		// num is still its default 0 here, so the label reads 0 until setNum is called.
		tvNum.setText(num+"", 18);
		addView(tvNum);
		
		enableMeteor=true;
		
	}

	public boolean enableMeteor;
	public void disable(){
		num=0;
		tvNum.setText(num+"", 18);
		super.setHandle(TextureManager.handleMap.get("ga_meteorbt_dim.png"));
		enableMeteor=false;
	}
	
	public void setNum(int num) {
		this.num=num;
		tvNum.setText(num+"", 18);
	}

	public void countDown() {
		// Once disabled, further calls leave num at 0 instead of letting it go negative.
		if(enableMeteor==false)return;
		
		num--;
		tvNum.setText(num+"", 18);
		if(num<=0)
			disable();
	}

	
	
}
