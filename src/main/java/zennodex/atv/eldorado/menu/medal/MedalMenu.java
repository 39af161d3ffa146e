/*
 * Shows the medal screen for one map as a horizontally scrolling row of BonusView pages, one per
 * five stages, with a previous button below that returns to the stage menu. init must store mapNum
 * before createScroll runs, because the button's act and startPrev both read it. Remote keys move
 * focus through the button handler, and LEFT and RIGHT also scroll the row so it follows the
 * focused page. scrollMedal is never passed to addDraw, so update and draw call it explicitly.
 */
package zennodex.atv.eldorado.menu.medal;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MedalMenu extends Menu
{
	public View		 btnPrev;
	
	public ScrollView	 scrollMedal;
	
	public int mapNum;
	
	public float scaleDisX;
	
	public MedalMenu(MainController _mainController)
	{
		super(_mainController);
		dirName 			= "5_medal";
	}
	
	@Override
	public void init(MenuParam _param)
	{
		super.init(_param);
		
		mapNum = (Integer) _param.get("mapNum");
		
		createBase();
		createScroll();
		createUserView();
		
 	}
	
	public void createScroll()
	{
		// Page stride in screen units, which scroll multiplies by the direction.
		scaleDisX = Define.scaleX*874f;
		
		// A single row holds one page per five stages, so a STAGE_MAX of 20 gives 4 pages, and any
		// remainder is dropped by the integer division.
		View[][] views = new View[1][Define.STAGE_MAX/5];
		
		scrollMedal = new ScrollView(-1, 212f, 177f, 857, 411, mainController);
		scrollMedal.init(ScrollView.TYPE_SCROLL_HORIZONTAL,	874f, 0, 1);
		
		for(int i=0; i < views[0].length; i++)
		{
			// Each page is placed 874 units after the previous one, matching the stride given to
			// scrollMedal.init.
			BonusView bonusView = new BonusView(i, 874f*i, 0, 856, 411,mainController);
			bonusView.setFocusBorder("mv_bt_focus.png");
			
			scrollMedal.addItem(bonusView);
			
			views[0][i] = bonusView;
		}
		
		ButtonGroup group = btnHandler.createGroup(views);
		
		focusOn(scrollMedal.itemList.get(0));
		
		// Create PrevBtn
		btnPrev		= new View("co_leftbt_direction.png", 532, 629, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		Act act = new Act(thisMenu)
		{
			@Override
			public void run()
			{
				super.run();
				
				startPrev();
			}
		};
		
		act.putTag("mapNum", mapNum);
		
		btnPrev.setAct(act);		

		// The label position is made relative to the button by subtracting the button's virtual
		// position from the target screen coordinates.
		TextView tvPrev = new TextView(597-btnPrev.virtualX, 629-btnPrev.virtualY, 151, 71, mainController);
		tvPrev.setText(R.string.btn_prev, 26);
		btnPrev.addView(tvPrev);
		
		super.addDraw(btnPrev);
		
		View[][] views2 = new View[][] {
											{ btnPrev },
									   };
									   
		ButtonGroup group2 = btnHandler.createGroup(views2);
		
		// Linking the page row above the button row lets UP and DOWN move focus between a page and
		// the previous button.
		btnHandler.linkGroupVer(group, group2);
		
	}
	
	public void startPrev()
	{
		nextParam.put("mapNum", mapNum);
		
		// Passing mapNum back lets the stage menu open on the same map.
		menuController.startMenu(thisMenu, menuController.stageMenu, nextParam);
	}
	
	public void scroll(int dir) {
		float dis = scaleDisX*dir;
		
		BonusView item = (BonusView) scrollMedal.getStartItem();
		// The negated distance moves the row against dir, starting from the first visible item's
		// x.
		scrollMedal.setDistanceX(item.x, -dis, true);
	}	
	
	// Background image and title
	public void createBase()
	{
			addDraw(new View("co_bg1.jpg", 0, 0, 1280, 720, mainController));
			
			TextView tvGuide = new TextView(481f, 70f, 318, 39, mainController);
			tvGuide.setText(R.string.medal_title, 28);
			
			addDraw(tvGuide);			
	}
	
	@Override
	public void update()
	{
		super.update();
		
		scrollMedal.update();

	}

	@Override
	public void draw(float[] _matrix)
	{
		super.draw(_matrix);
		
		scrollMedal.draw(_matrix);
		// Focus is drawn last so its border stays on top of the pages.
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
		// BACK activates this hidden button, so the back key reaches the same startPrev as the
		// previous button.
		btnHiddenBack.setAct(new Act(){
			
			@Override
			public void run()
			{
				super.run();
				
				startPrev();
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
	
	public void scrollRight()
	{
		// When focus is on the previous button, nothing scrolls.
		if(btnHandler.curGroup.curBtn instanceof BonusView == false)
			return;
		
		BonusView bonusView = (BonusView) btnHandler.curGroup.curBtn;
		scrollMedal.scrollRight(bonusView);
	}
	
	public void scrollLeft()
	{
		if(btnHandler.curGroup.curBtn instanceof BonusView == false)
			return;
		
		BonusView bonusView = (BonusView) btnHandler.curGroup.curBtn;
		scrollMedal.scrollLeft(bonusView);
	}
	
	@Override
	public void onKeyDown(int _keyCode, KeyEvent _event)
	{
		Log.i("KeyListener", "keyCode"+_keyCode);
		
			if(Define.curKeyMap.OK == _keyCode)
			{
				btnHandler.select();
			}
			else if(Define.curKeyMap.UP == _keyCode)
			{
				btnHandler.up();
			}
			else if(Define.curKeyMap.DOWN == _keyCode)
			{
				btnHandler.down();
			}
			else if(Define.curKeyMap.LEFT == _keyCode)
			{
				// Focus moves first so that scrollLeft sees the newly focused page.
				btnHandler.left();
				scrollLeft();
			}
			else if(Define.curKeyMap.RIGHT == _keyCode)
			{
				btnHandler.right();
				scrollRight();
			}
			else if(Define.curKeyMap.RED == _keyCode || Define.curKeyMap.GREEN == _keyCode || Define.curKeyMap.YELLOW == _keyCode || Define.curKeyMap.BLUE == _keyCode)
			{
				
			}
			else if(Define.curKeyMap.BACK == _keyCode)
			{
				// click hidden back
				btnHiddenBack.activate();
			}		
			else if(Define.curKeyMap.EXIT == _keyCode)
			{
				menuController.showFinish();
			}
	}	
	
}
