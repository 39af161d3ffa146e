/*
 * Builds and drives the field screen's bottom control bar: a missile button, a mineral button, one
 * button per selected character, a pause button, and a text showing the unit count against an
 * upgrade-given limit. Each button's Act runs when the button is selected. It either calls into
 * that button's own view (fire, levelUp, sendOut) or opens the pause popup. update passes the
 * per-frame tick to the missile, mineral and character views until the field reports that the game
 * has ended.
 */
package zennodex.atv.eldorado.menu.field.controller;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ControlView extends View {

	public FieldMenu fieldMenu;
	public Field field;
	
	public MissileView missileView;
	public MineralView mineralView;
	
	public TextView tvCharCnt;
	
	public int maxCharCnt;
	
	public ArrayList<CharView> charViews;
	
	public View btnPause;
	
	/**
	 * The menu controller's fieldMenu and its field must already exist, since every button's Act
	 * and the later checks read them.
	 */
	public ControlView(String name, float left, float top, int width, int height, MainController controller) {
		super(name, left, top, width, height, controller);
	
		fieldMenu = controller.menuController.fieldMenu;
		field = fieldMenu.field;
		
		// The button row's screen y of 591 is shifted by this view's top; the pause button gets
		// the same shift at 626.
		float y = 591f - top;
		missileView = new MissileView(20, y, 157, 121, this);
		missileView.setFocusBorder( "ga_bottombt_focus.png" );
		missileView.setFocusAlways( true );
		missileView.setSelectAni( false );
		// Selecting fires the missile; MissileView.fire itself refuses while its gauge is still
		// filling.
		missileView.setAct( new Act(fieldMenu){
			public void run() {
				super.run();
				missileView.fire();
			}
		});
		addView(missileView);
		
		
		mineralView = new MineralView(187, y, 157, 121, controller);
		mineralView.setFocusBorder( "ga_bottombt_focus.png" );
		mineralView.setFocusAlways( true );
		mineralView.setSelectAni( false );
		// Selecting tries a mining level-up, which succeeds only if enough mineral is stored.
		mineralView.setAct( new Act(curMenu){
			public void run() {
				super.run();
				mineralView.levelUp();
			}
		});
		addView(mineralView);
		
		btnPause = new View("ga_pausebt.png", 1180, 626 - top, 80, 81, controller);
		btnPause.setFocusBorder( "ga_pausebt_focus.png" );
		btnPause.setFocusAlways( true );
		btnPause.setAct( new Act(curMenu){
			public void run() {
				super.run();
				showExit();
			}
		});
		// Grows the pause button by 10% around its centre while it has focus, and restores it when
		// focus leaves.
		btnPause.setOnFocusAct(new Act(curMenu){
			public void run() {
				super.run();
				view.setScale(1.1f, view.centerX, view.centerY);
			}
		});
		btnPause.setOffFocusAct(new Act(curMenu){
			public void run() {
				super.run();
				view.setScale(1, view.centerX, view.centerY);
			}
		});
		addView(btnPause);
		
		// Character slots are created before the count text, and createCharCount starts the
		// display at 0 over the limit.
		createChar();
		createCharCount();
	}
	
	/**
	 * Pause popup: OK leaves the field for the main menu; cancel does nothing beyond PopAct's base
	 * run.
	 */
	public void showExit() {
		PopAct okAct = new PopAct(mainController){
			public void run() {
				super.run();
				menuController.startMenu(fieldMenu, menuController.mainMenu, null);
			}
		};
		
		PopAct cancelAct = new PopAct(mainController){
			public void run() {
				super.run();
			}
		};
		menuController.showPop(R.string.field_pop_pause, okAct, cancelAct);
	}
	
	public void createCharCount() {
		// The limit is the level of the field-max upgrade itself, so level 5 allows 5 units.
		maxCharCnt = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_FIELD_MAX);
		tvCharCnt = new TextView(1032, 556 - virtualY, 104, 21, mainController);
		addView(tvCharCnt);
		setCnt(0);
	}
	
	public void setCnt(int cnt) {
		tvCharCnt.setText( cnt + "/" + maxCharCnt, 18 );
	}
	
	/**
	 * Lists the buttons in screen order: missile, mineral, one per loaded character, then pause.
	 * With 2 characters the array has 5 entries and pause sits at index 4; empty locked slots are
	 * left out.
	 */
	public View[] getBtns() { 
		View[] views = new View[fieldMenu.charList.size() + 3];
		views[0] = missileView; 
		views[1] = mineralView;
		for(int i=0; i<fieldMenu.charList.size(); ++i) {
			views[i+2] = charViews.get(i);
		}
		views[fieldMenu.charList.size()+2] = btnPause;
		return views;
	}
	
	/**
	 * The stored mineral is truncated before comparing, so 49.7 stored against a cost of 50 gives
	 * 49 - 50 = -1 and returns false.
	 */
	public boolean enoughMineral(int cost) {
		int left = (int)mineralView.mineralCur - cost;
		if(left >= 0) return true;
		return false;
	}
	
	
	
	/**
	 * With a limit of 5 and 6 entries in ourList, cnt is 5 and the field counts as full.
	 */
	public boolean charFull() {
		int cnt = field.ourList.size() - 1; // 탱크를 빼주야함
		if(cnt >= maxCharCnt) return true;
		return false;
	}
	
	public void createChar() {
		// Slots start at x 375 and step 156 to the right, each 150 wide, so slot 2 sits at 687
		// before the virtual offset is removed.
		float baseX = 375 - virtualX;
		float baseY = 596 - virtualY;
		float gap = 156;
		
		charViews = new ArrayList<CharView>();
		
		// Every slot up to SELECT_CHAR_MAX starts as a locked button. Only the first
		// charList.size() slots are configured below, so charList must not be longer than
		// SELECT_CHAR_MAX.
		for(int i=0; i<Define.SELECT_CHAR_MAX; ++i) {
			CharView charView = new CharView("ga_unitsbt_lock.png", baseX + gap * i, baseY, 150, 111, this);
			addView(charView);
			
			charViews.add( charView );
		}
		
		for(int i=0; i<fieldMenu.charList.size(); ++i) {
			CharData data = fieldMenu.charList.get(i);
			final CharView charView = charViews.get(i);
			charView.setChar( data );
			// Button numbers start at 1.
			charView.setBtnNum(i+1);
			charView.setFocusAlways( true );
			charView.setSelectAni( false );
			charView.setFocusBorder( "ga_unitsbt_focus.png" );
			charView.setAct( new Act(curMenu){
				public void run() {
					super.run();
					((CharView)view).sendOut();
				}
			});
			charView.setOnFocusAct(new Act(curMenu){
				public void run() {
					super.run();
					CharView cv = (CharView)view;
					// Scales the character image around its bottom centre, so it grows upward.
					cv.imgChar.setScale(1.1f, cv.imgChar.centerX, cv.imgChar.bottom);
				}
			});
			charView.setOffFocusAct(new Act(curMenu){
				public void run() {
					super.run();
					CharView cv = (CharView)view;
					cv.imgChar.setScale(1, cv.imgChar.centerX, cv.imgChar.bottom);
				}
			});
			addView(charView);
		}
		
		
		
		// 버프 적용
		final int charSize = fieldMenu.charList.size();
		// The buff is skipped when its value is 1; otherwise it goes only to characters whose
		// design file passes CharManager.isEcho.
		final int bensi = ServerController.userInfo.getBensiBuf();
		if(bensi != 1) {
			
			for(int i=0; i<charSize; ++i) {
				final CharView charView = charViews.get(i);
				String path = charView.charData.charDesign.filename;
				if(CharManager.isEcho( path )) {
					charView.setBensiBuf(bensi);
				}
			}
		}
		
		
	}
	
	@Override
	public void update() {
		// Once the game has ended, the gauge, mineral gain and character views stop updating.
		if(field.gameEnd) return;
		
		missileView.update();
		mineralView.update();
		updateChars();
	}
	
	public void updateChars() {
		for(int i=0; i<charViews.size(); ++i) {
			charViews.get(i).update();
		}
	}
	
}
