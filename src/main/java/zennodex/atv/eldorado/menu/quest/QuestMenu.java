/*
 * Runs the quest screen, which has two modes: a horizontal scroll of quest cards and, once a card
 * is selected, a scroll of that quest's mission cards. init builds the backgrounds and labels, the
 * Prev/Start button row and then the quest scroll. Selecting a quest builds a new mission scroll,
 * and showMission switches which set of views is visible. curScroll holds the active scroll, and
 * update, draw and left/right scrolling all go through it. Remote keys move focus through
 * btnHandler groups, and the RED key claims every reward and saves quest data to the server.
 */
package zennodex.atv.eldorado.menu.quest;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class QuestMenu extends Menu{
	
	public QuestHandler questHandler;
	
	public View bg01, btnPrev, btnStart;
	public TextView title, initDate, title02, tvCount, btnGetAll;
	public View bg02;
	public ScrollView scrollQuest;
	public ScrollView scrollMission;
	
	/**
	 * Either scrollQuest or scrollMission; neither is registered with addDraw, so this menu
	 * updates and draws it itself.
	 */
	public ScrollView curScroll;
	
	public ButtonGroup menuBtnGroup;
	public ButtonGroup questGroup;
	public ButtonGroup missionGroup;
	
	/**
	 * True while mission cards are shown; startPrev and the RED key use it to decide whether to
	 * return to the quest list first.
	 */
	public boolean isMissionMenu;

	public QuestMenu(MainController mainController) {
		super(mainController);
		dirName = "16_quest";
	}

	@Override
	public void init(MenuParam menuParam) {
		super.init(menuParam);
		
		isMissionMenu = false;
		
		questHandler = mainController.questHandler;
		// Order matters: createBase makes title02 and tvCount, which createMissionScroll writes
		// into, and createBtns makes menuBtnGroup, which the quest scroll links under.
		createBase();
		createBtns();
		createQuestScroll();
		createUserView();
	}
	
	public void createBtns() {
		// 이전 ---------------------------------------------------------------------------
		btnPrev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setAct(new Act(thisMenu){
			public void run() {
				super.run();
				startPrev();
			}
		});
		TextView btnPrevText = new TextView(65, 0, 151, 71, mainController);
		btnPrevText.setText(R.string.btn_prev, 26);
		btnPrev.addView(btnPrevText);
		addDraw(btnPrev);
		
		// 시작 -----------------------------------------------------------------------
		btnStart = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
		btnStart.setFocusBorder("co_rightbt_focus.png");
		btnStart.setAct(new Act(thisMenu){
			public void run() {
				super.run();
				menuController.startMenu(thisMenu, menuController.mapMenu, null);
			}
		});
		TextView btnStartText = new TextView(0, 0, 151, 71, mainController);
		btnStartText.setText(R.string.main_btn_start, 26);
		btnStart.addView(btnStartText);
		addDraw(btnStart);
		View ivStartIcon = new View("mm_startIcon.png", 141, 12, 46, 51, mainController);
		btnStart.addView(ivStartIcon);
		
		// A single row, so left/right moves between Prev and Start and up/down passes to the
		// linked card group.
		View[][] btns = {
				{btnPrev, btnStart},
		};
		menuBtnGroup = btnHandler.createGroup(btns);
	}
	
	public void createQuestScroll() {
		ArrayList<Quest> list = sort(questHandler.questList);
		
		// One row with a column per card, so left/right walks the cards in sorted order.
		View[][] btns = new View[1][list.size()];
		// Width works out to (int)(223 + 996.5 - 60.5) = 1159, and each card sits at x = 234*i,
		// e.g. the third card at 468.
		scrollQuest = new ScrollView(-1, 60.5f, 246, (int)(223 + 996.5 - 60.5f), 350, mainController);
		scrollQuest.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 234, 0, 5);
		for(int i = 0; i < list.size(); i++) {
			QuestView questView = new QuestView(234*i, 0, 223, 350, mainController);
			questView.setData(list.get(i));
			questView.setAct(new Act(thisMenu) {
				public void run() {
					super.run();
					// view is the card this Act is bound to; reading its quest at run time picks
					// up any data refreshQuest has put there since.
					Quest quest = ((QuestView)view).quest;
					
					createMissionScroll(quest);
					showMission(true);
				}
			});
			btns[0][i] = questView;
			scrollQuest.addItem(questView);
		}
		questGroup = btnHandler.createGroup(btns);
		btnHandler.setCurGroup(questGroup);
		focusOn(questGroup.getCur());
		btnHandler.linkGroupVer(questGroup, menuBtnGroup);
		
		curScroll = scrollQuest;
	}
	
	/**
	 * Stable partition that keeps relative order: quests with arrivals come first. For example,
	 * arrive counts A=0, B=2, C=0, D=1 give B, D, A, C.
	 */
	public ArrayList<Quest> sort(ArrayList<Quest> list) {
		ArrayList<Quest> arrList = new ArrayList<Quest>();
		ArrayList<Quest> noArriveList = new ArrayList<Quest>();
		for(int i = 0; i < list.size(); i++) {
			Quest quest = list.get(i);
			if(quest.getArriveCnt() != 0)
				arrList.add(quest);
			else
				noArriveList.add(quest);
		}
		
		arrList.addAll(noArriveList);
		return arrList;
	}
	
	public void refreshQuest() {
		ArrayList<Quest> list = sort(questHandler.questList);
		for(int i = 0; i < list.size(); i++) {
			// Reuses the existing cards by index, so the quest list must hold the same number of
			// quests as when createQuestScroll built them.
			QuestView qv = (QuestView) scrollQuest.itemList.get(i);
			qv.setData(list.get(i));
		}
		
		curScroll = scrollQuest;
		btnHandler.setCurGroup(questGroup);
		focusOn(questGroup.getCur());	
		btnHandler.linkGroupVer(questGroup, menuBtnGroup);
	}
	
	public void createMissionScroll(Quest quest) {
		// Releases the previous quest's mission cards and group before building new ones; on the
		// first call scrollMission is null and nothing happens.
		destroyScroll(scrollMission, missionGroup);
		
		String title02String = resources.getString(R.string.quest)+"  >  "+quest.title;
		title02.setText(title02String, 25);
		String countString = resources.getString(R.string.quest_cur_cnt);
		// The quest_cur_cnt string holds the placeholder "cnt", which is replaced by quest.status.
		tvCount.setText(countString.replace("cnt", ""+quest.status), 20);
		
		// At most five cards set the visible width. The gap term is (int)(294 - 283.5) = 10, so
		// five missions give 223*5 + 10*4 = 1155, centred at virtualCenterX - 577.
		int maxItem = quest.missionSize>5? 5 : quest.missionSize;
		int w = 223*maxItem + (int)(294-(60.5f+223))*(maxItem-1);
		float x = Define.virtualCenterX - w/2;
		
		View[][] btns = new View[1][quest.missionSize];
		scrollMission = new ScrollView(-1, x, 246, w, 350, mainController);
		scrollMission.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 234, 0, 5);
		for(int i = 0; i < quest.missionSize; i++) {
			Quest.QuestMission questMission = quest.questMissions.get(i);
			MissionView mv = new MissionView(234*i, 0, 223, 350, mainController);
			mv.setData(questMission);
			
			btns[0][i] = mv;
			scrollMission.addItem(mv);
		}
		
		missionGroup = btnHandler.createGroup(btns);
		btnHandler.setCurGroup(missionGroup);
		focusOn(missionGroup.getCur());
		
		btnHandler.linkGroupVer(missionGroup, menuBtnGroup);
	}
	
	public void destroyScroll(ScrollView scrollView, ButtonGroup buttonGroup) {
		// Returns early when nothing has been built yet.
		if(scrollView == null)
			return;
		
		removeDraw(scrollView);
		for(int i = 0; i < scrollView.itemList.size(); i++) {
			// Every item is cast to MissionView, so this is only meant for the mission scroll.
			MissionView mv = (MissionView) scrollView.itemList.get(i);
			mv.destroy();
		}
		scrollView.itemList.clear();
		// Drops the old group so focus navigation can no longer reach destroyed cards.
		btnHandler.groupList.remove(buttonGroup);
	}
	
	/**
	 * Quest-list views and mission views are mutually exclusive; curScroll follows so that update
	 * and draw use the visible scroll.
	 */
	public void showMission(boolean bShow) {
		isMissionMenu = bShow;
		
		title.setVisible(!bShow);
		initDate.setVisible(!bShow);
		bg01.setVisible(!bShow);
		scrollQuest.setVisible(!bShow);
		btnGetAll.setVisible(!bShow);
		
		title02.setVisible(bShow);
		bg02.setVisible(bShow);
		scrollMission.setVisible(bShow);
		tvCount.setVisible(bShow);
		
		if(bShow)
			curScroll = scrollMission;
		else
			curScroll = scrollQuest;
	}
	
	public void createBase() {
		// 퀘스트 배경 --------------------------------------------------------------------------
		bg01 = new View("co_bg1.jpg", 0, 0, 1280, 720, mainController);
		addDraw(bg01);

		// 퀘스트 타이틀
		title = new TextView(481, 70, 318, 39, mainController);
		title.setText(R.string.quest_title, 28);
		addDraw(title);
		
		// 시작 날짜
		initDate = new TextView("ac_subbox.png", 386, 148, 508, 31, mainController);
		initDate.setText(R.string.quest_init_date, 16);
		addDraw(initDate);
		
		btnGetAll = new TextView("ac_keyguide_skb.png", 1042, 657, 187, 32, mainController);
		String btnString = "    "+resources.getString(R.string.quest_get_all);
		btnGetAll.setText(btnString, 20);
		btnGetAll.setTextColor(0xffffffff);
		addDraw(btnGetAll);
		
		// 미션 배경 --------------------------------------------------------------------------
		int mission_bg = textureManager.loadImage("image/menu/8_levelup/lu_bg.jpg");
		bg02 = new View(mission_bg, 0, 0, 1280, 720, mainController);
		View bg02_deco = new View("ac_smbg.jpg", 339, 0, 604, 200, mainController);
		bg02.addView(bg02_deco);
		bg02.setVisible(false);
		addDraw(bg02);
		
		title02 = new TextView(427, 130, 425, 46, mainController);
		addDraw(title02);
		
		tvCount = new TextView(539, 202, 202, 28, mainController);
		tvCount.setTextColor(0x5a, 0x31, 0x1a);
		addDraw(tvCount);
	}
	
	@Override
	public void update() {
		super.update();
		
		curScroll.update();
	}
	
	@Override
	public void draw(float[] matrix) {
		super.draw(matrix);
		
		// Drawn after the menu's own views and before drawFocus, so the focus border stays on top
		// of the cards.
		curScroll.draw(matrix);
		drawFocus();
	}
	
	@Override 
	public void check() {
		super.check();
		
	}
	
	/**
	 * The BACK key activates btnHiddenBack, so BACK behaves exactly like the Prev button.
	 */
	public boolean setOnBack() {
		btnHiddenBack.setAct(new Act(){
			public void run() {
				super.run();
				startPrev();
			}
		});
		
		return false;
	}
	
	public void startPrev() {
		// From mission view, Prev goes back to the quest list and refreshes it, because counts may
		// have changed; only from the quest list does it leave for the main menu.
		if(isMissionMenu) {
			showMission(false);
			refreshQuest();
		} else
			menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}
	
	@Override
	public void loadTextures() {
		super.loadTextures();

	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	public void scrollRight() {
		View view = btnHandler.curGroup.curBtn;
		// Prev and Start are plain Views, so focus on the button row never scrolls the cards.
		if(!(view instanceof QuestView) && !(view instanceof MissionView))
			return;
		
		curScroll.scrollRight(view);
	}
	
	public void scrollLeft() {
		View view = btnHandler.curGroup.curBtn;
		if(!(view instanceof QuestView) && !(view instanceof MissionView))
			return;
		
		curScroll.scrollLeft(view);
	}
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		Log.i("KeyListener", "keyCode"+keyCode);
		
        if(Define.curKeyMap.OK == keyCode) {
        	// 뷰 select
        	btnHandler.select();
        } else if(Define.curKeyMap.UP == keyCode) {
        	// 위로 포커스 이동
        	btnHandler.up();
        } else if(Define.curKeyMap.DOWN == keyCode) {
        	// 아래로 포커스 이동
        	btnHandler.down();
        } else if(Define.curKeyMap.LEFT == keyCode) {
        	// 왼쪽으로 포커스 이동
        	btnHandler.left();
        	// Focus moves first so the scroll is adjusted to the newly focused card.
        	scrollLeft();
        } else if(Define.curKeyMap.RIGHT == keyCode) {
        	// 오른쪽으로 포커스 이동
        	btnHandler.right();
        	scrollRight();
        } else if(Define.curKeyMap.RED == keyCode) {
        	// RED
        	mainController.questHandler.getRewardAll();
        	// After claiming rewards, the screen always returns to the quest list so that
        	// refreshed counts and re-sorted cards are shown.
        	if(isMissionMenu)
        		showMission(false);
        	menuController.questMenu.refreshQuest();
        	
    		// 퀘스트 데이터 저장
    		try {
    			serverController.putQuest(questHandler.makeData());
    		} catch(NetworkError e) {
    			// On a failed save, the network error is shown and handling stops here.
    			menuController.showNetworkError(true);
    			return;
    		}
        	
        } else if(Define.curKeyMap.GREEN == keyCode) {
        	// GREEN
        } else if(Define.curKeyMap.YELLOW == keyCode) {
        	// YELLOW
        } else if(Define.curKeyMap.BLUE == keyCode) {
        	// BLUE
        } else if(Define.curKeyMap.BACK == keyCode) {
        	// BACK
        	btnHiddenBack.activate();
        } else if(Define.curKeyMap.EXIT == keyCode) {
        	// EXIT
        	menuController.showFinish();
        }
	}

	
}
