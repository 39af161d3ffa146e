/*
 * A minimal screen that shows the common menu lifecycle. init registers images to keep and then
 * builds the layout, draw adds the focus highlight, and keys are mapped to the button handler's
 * focus moves and selection, the hidden back button and the exit confirmation popup.
 */
package zennodex.atv.eldorado.menu;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

public class MenuTemplet extends Menu
{

	public MenuTemplet(MainController mainController)
	{
		super(mainController);
		
		dirName = "MenuTemplet";
	}

	@Override
	public void init(MenuParam param)
	{
		super.init(param);
		
		setRemainImages();
		
		createBase();
	}
	
	public void createBase()
	{
		
	}

	@Override
	public void setRemainImages()
	{
		addRemainImg("");
	}

	@Override
	public void update()
	{
		super.update();
	}

	@Override
	public void draw(float[] mMatrix)
	{
		super.draw(mMatrix);
		
		drawFocus();
	}

	@Override
	public void check()
	{
		super.check();
	}

	@Override
	public boolean setOnBack()
	{
		// A new act is set on the hidden back button on each call, and false is returned. The BACK
		// key activates that button.
		btnHiddenBack.setAct(new Act() {
			@Override
			public void run()
			{
				super.run();
			}
		});
		
		return false;
	}

	@Override
	public void loadTextures()
	{
		super.loadTextures();
	}

	@Override
	public void destroy()
	{
		super.destroy();
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key code is logged before it is matched.
		Log.i("KeyListener", "keyCode"+keyCode);
		
		// Key codes are compared with Define.curKeyMap in order, and the first match wins. The
		// four color keys do nothing, and EXIT opens the controller's finish popup.
		if(Define.curKeyMap.OK == keyCode){
			btnHandler.select();
		}else if(Define.curKeyMap.UP == keyCode){
			btnHandler.up();
		}else if(Define.curKeyMap.DOWN == keyCode){
			btnHandler.down();
		}else if(Define.curKeyMap.LEFT == keyCode){
			btnHandler.left();
		}else if(Define.curKeyMap.RIGHT == keyCode){
			btnHandler.right();
		}else if(Define.curKeyMap.RED == keyCode){
			
		}else if(Define.curKeyMap.GREEN == keyCode){
			
		}else if(Define.curKeyMap.YELLOW == keyCode){
			
		}else if(Define.curKeyMap.BLUE == keyCode){
			
		}else if(Define.curKeyMap.BACK == keyCode){
			btnHiddenBack.activate();
		}
		else if(Define.curKeyMap.EXIT == keyCode){
			menuController.showFinish();
		}
	}
}
