/*
 * Builds a remote-controlled settings screen with a background and title, prev and start buttons,
 * and a horizontally scrolling row of six SettingView cards. It also builds a purchase-history
 * popup and a hidden name-change overlay. init must run its create steps in order: createScroll
 * links its card group to menuBtnGroup from createBtns, and setName writes into btnName, which
 * createScroll assigns. Each card's Act calls one handler here. The sound and HP-bar handlers flip
 * a "1"/"2" flag in the shared ServerController.userInfo, switch the card's ON/OFF label, then
 * send the change to the server.
 */
package zennodex.atv.eldorado.menu.setting;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.NoticeView;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class SettingMenu extends Menu {
	public View btnPrev;
	public View btnStart;
	public ButtonGroup menuBtnGroup;
	public ScrollView scrollView;
	public ArrayList<SettingDesign> designs;

	public SettingView btnName;
	public SettingView btnPay;
	public SettingView btnBgm;
	public SettingView btnHP;
	public SettingView btnReset;
	public SettingView btnNotice;

	/**
	 * Rebuilt as a new PopView every time showReset runs.
	 */
	public PopView resetPop;

	public TextView nameBack;
	public TextView tvNameTip;
	/**
	 * Its visibility also serves as the "name overlay is open" flag: onKeyDown ignores left/right
	 * while it is visible and treats EXIT as back.
	 */
	public RectView backDim;
	public NameController nameController;
	public PurchaseHistory purchaseHistory;
	public SettingMenu(MainController mc) {
		super(mc);
		dirName = "11_setting";
	}

	@Override
	public void init(MenuParam menuParam) {
		super.init(menuParam);
		// Created before createChangeName, which hands nameBack to it.
		nameController = new NameController(mainController);
		createBase();
		createBtns();
		createScroll();
		createPayHistory();
		createUserView();
		createChangeName();
		// Must come after createScroll, because btnName is only assigned there.
		setName(ServerController.userInfo.name);
	}

	public void createPayHistory(){
		purchaseHistory = new PurchaseHistory("st_paydetailbg.png", 163, 40, 954, 552, mainController);
	}

	public void showPayHistory(){
		String res;
		try {
			// On a network failure the error is shown and no popup opens.
			res = serverController.getPayHistory();
		} catch (NetworkError n){
			menuController.showNetworkError(true);
			return;
		}
		// "-3" means there is no purchase history
		if(res.equals("-3")){
			purchaseHistory.createEmpty();
		} else {
			purchaseHistory.createItems(res);
		}
		// Both branches fill the same PurchaseHistory instance and then show it.
		menuController.showPop(purchaseHistory);
	}


	/**
	 * Toggles the dim layer, name box and tip together so they never disagree.
	 */
	public void showNameView(boolean isVisible){
		backDim.setVisible(isVisible);
		nameBack.setVisible(isVisible);
		tvNameTip.setVisible(isVisible);
	}

	public void hidePay(){

	}

	public void createChangeName(){
		// Full-screen 1280x720 black layer at 80% alpha, hidden until showNameView(true).
		backDim = new RectView(0, 0, 1280, 720, mainController);
		backDim.setColor(0xFF000000);
		backDim.setAlpha(0.8f);
		backDim.setVisible(false);

		nameBack = new TextView("st_namebox.png", 470, 100, 334, 65, mainController);
		nameBack.setVisible(false);
		nameController.createChangeName(nameBack);

		tvNameTip = new TextView(170, 175, 940, 34, mainController);
		tvNameTip.setVisible(false);
		tvNameTip.setTextColor("#fff000");
		String str = resources.getString(R.string.setting_name_tip);
		// Substitutes the "$n" placeholder with the length limit, so a limit of 8 puts 8 into the
		// tip text.
		str = str.replace("$n", Define.nameMaxLength + "");
		tvNameTip.setText(str, 20);
	}


	/**
	 * Overwrites the first card's description text with the current name.
	 */
	public void setName(String s){
		btnName.setDes(s);
	}



	public void createScroll(){
		designs = new ArrayList<>();
		// The fourth argument is the switch state: "0" gives a card with no ON/OFF label, while
		// BGM and HP take their current "1"/"2" values from userInfo.data01.
		designs.add(new SettingDesign(R.string.setting_item_title_01, "st_icon3.png", R.string.setting_item_body_01, "0"));
		designs.add(new SettingDesign(R.string.setting_item_title_02, "st_icon4.png", R.string.setting_item_body_02, "0"));
		designs.add(new SettingDesign(R.string.setting_item_title_03, "st_icon5.png", R.string.setting_item_body_03, ServerController.userInfo.data01.bgm));
		designs.add(new SettingDesign(R.string.setting_item_title_04, "st_icon6.png", R.string.setting_item_body_04, ServerController.userInfo.data01.hpBar));
		designs.add(new SettingDesign(R.string.setting_item_title_05, "st_icon7.png", R.string.setting_item_body_05, "0"));
		designs.add(new SettingDesign(R.string.setting_item_title_06, "st_icon8.png", R.string.setting_item_body_06, "0"));

		// Card stride in pixels: the 289-wide card plus a 14 px gap. Card i sits at x = i*303, so
		// card 5 starts at 1515, beyond the 1198-wide viewport (1239-41), hence the scrolling.
		final int SIZE = 303;
		// A single row, so left/right move between cards and linkGroupVer lets up/down reach the
		// prev/start buttons.
		View[][] btnArray = new View[1][designs.size()];
		float left = 41;
		float right = 1239;
		scrollView = new ScrollView(-1, left, 177, (int)(right - left), 408, mainController);
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, SIZE, 0, 4);
		for(int i = 0 ; i < designs.size() ; i++ ){
			SettingDesign sd = designs.get(i);
			SettingView btn = new SettingView("st_bt.png", i * SIZE, 0,289, 408, mainController);
			btn.setData(sd);

			btnArray[0][i] = btn;
			scrollView.addItem(btn);
		}

		ButtonGroup cardGroup = btnHandler.createGroup(btnArray);
		btnHandler.setCurGroup(cardGroup);
		// Focus starts on the card row, not on the bottom buttons.
		focusOn(cardGroup.getCur());
		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);

		// The index casts depend on itemList keeping addItem order. Reordering designs would
		// attach each handler to a different card.
		btnName = (SettingView) scrollView.itemList.get(0);
		btnName.setAct(new Act(thisMenu)  {
			@Override
			public void run() {
				super.run();
				nameController.showEditName();
			}
		});

		btnPay = (SettingView) scrollView.itemList.get(1);
		btnPay.setAct(new Act(thisMenu)  {
			@Override
			public void run() {
				super.run();
				showPayHistory();
			}
		});

		btnBgm = (SettingView) scrollView.itemList.get(2);
		btnBgm.setAct(new Act(thisMenu)  {
			@Override
			public void run() {
				super.run();
				switchSound();
			}
		});

		btnHP = (SettingView) scrollView.itemList.get(3);
		btnHP.setAct(new Act(thisMenu)  {
			@Override
			public void run() {
				super.run();
				switchHP();
			}
		});

		btnReset = (SettingView) scrollView.itemList.get(4);
		btnReset.setAct(new Act(thisMenu)  {
			@Override
			public void run() {
				super.run();
				showReset();
			}
		});

		btnNotice = (SettingView) scrollView.itemList.get(5);
		btnNotice.setAct(new Act(thisMenu)  {
			@Override
			public void run() {
				super.run();
				showSimpleNotices();
			}
		});
	}

	public void showReset(){
		resetPop = new PopView(359, 185, 563, 350, mainController);
		resetPop.createCommon(true);
		resetPop.setBody(R.string.setting_reset_body, 23);
		resetPop.body.setVirtualPositionY(75);

		resetPop.setOk(new PopAct(mainController){
			@Override
			public void run() {
				super.run();
				reset();
			}
		});
		// Cancel only runs the base PopAct behaviour.
		resetPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		});

		menuController.showPop(resetPop);
	}

	public void showSimpleNotices(){
		// With no simple notices a message is shown instead of an empty popup.
		if(menuController.simpleList.isEmpty()){
			menuController.showMessage(R.string.setting_empty_notice);
			return;
		}
		for(int i = 0 ; i < menuController.simpleList.size() ; i++){
			NoticeView noticeView = menuController.simpleList.get(i);
			// Each notice is queued with addPop; the no-argument showPop then opens the queue.
			menuController.addPop(noticeView);
		}
		menuController.showPop();
	}

	public void showNameRuby(String name){
		// The change costs Define.nameChangeRuby, but is free while the user's name still equals
		// Define.userName.
		long ruby = Define.nameChangeRuby;
		if(ServerController.userInfo.name.equals(Define.userName)){
			ruby = 0;
		}
		SpendPop pop = new SpendPop(359, 185, 563, 350, mainController);
		pop.setValue(ruby);
		pop.setTitle(name +resources.getString(R.string.setting_name_change_title));
		pop.setCostText(R.string.pop_need_ruby);
		pop.setImg("po_rubybar.png");

		PopAct popAct = new PopAct(mainController){
			@Override
			public void run() {
				super.run();
				String name = (String)getTag("name");
				long ruby = (Long) getTag("ruby");
				// The name changes only if the ruby could be spent.
				if(spendRuby(ruby)){
					nameController.changeName(name);
				}
			}
		};
		// The name and cost travel as tags and are read back in run; ruby is boxed as Long, which
		// matches the (Long) cast there.
		popAct.putTag("ruby", ruby);
		popAct.putTag("name", name);
		pop.setOk(popAct);

		pop.setCancel(new PopAct(mainController){
			@Override
			public void run() {
				super.run();
			}
		});

		menuController.showPop(pop);
	}

	/**
	 * Checks affordability first. If the check fails, it shows a message, spends nothing and
	 * returns false. Otherwise it deducts locally and reports the negated amount, so a cost of 100
	 * is sent as -100.
	 */
	public boolean spendRuby(long cost){
		if(!ServerController.userInfo.enableMinusRuby(cost)){
			menuController.showMessage(R.string.ruby_not_enough);
			return false;
		}
		ServerController.userInfo.decreaseRuby(cost);
		serverController.putUserPayRuby("이름변경", -cost);
		return true;
	}

	/**
	 * Resets the stage number, reinitialises userInfo while keeping its id and phone number, then
	 * runs the server updates in sequence. A NetworkError skips the remaining steps and shows the
	 * network error instead.
	 */
	public void reset(){
		try {
			mainController.showProgressDialog();
			menuController.stageMenu.setPreStageNum(0);
			ServerController.userInfo.initData(ServerController.userInfo.id, ServerController.userInfo.phoneNum);
			serverController.updateUserData("초기화");
			serverController.initRanking();
			serverController.resetBP();
			serverController.initPvp();
			serverController.initQuest();

			// Cleared before checkID runs.
			menuController.noticeViews = null;
			mainController.checkID();
			mainController.hideProgressDialog();
		} catch (NetworkError networkError) {
			menuController.showNetworkError(true);
		}
	}

	/**
	 * Only "1" counts as on; any other value, such as "2", flips to "1" and shows ON. The local
	 * value and label change before the server call, so they stay changed even if that call fails.
	 */
	public void switchHP(){
		if(ServerController.userInfo.data01.hpBar.equals("1")){
			ServerController.userInfo.data01.hpBar = "2";
			btnHP.switchBtn(false);
		} else {
			ServerController.userInfo.data01.hpBar = "1";
			btnHP.switchBtn(true);
		}
		try {
			serverController.updateUserData("HP:"+ServerController.userInfo.data01.hpBar);
		} catch (NetworkError networkError) {
			menuController.showNetworkError(true);
		}
	}

	/**
	 * Same toggle pattern as switchHP, and it also stops BGM or starts bgm_wait.mp3 to match the
	 * new state.
	 */
	public void switchSound(){
		if(ServerController.userInfo.data01.bgm.equals("1")){
			ServerController.userInfo.data01.bgm = "2";
			btnBgm.switchBtn(false);
			mainController.soundController.stopBGM();
		} else {
			ServerController.userInfo.data01.bgm = "1";
			btnBgm.switchBtn(true);
			mainController.soundController.playBGM("bgm_wait.mp3");
		}
		try {
			serverController.updateUserData("BGM:"+ServerController.userInfo.data01.bgm);
		} catch (NetworkError networkError) {
			menuController.showNetworkError(true);
		}
	}

	public void createBtns(){
		btnPrev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});

		TextView tv = new TextView(65, 0, 151, 71, mainController);
		tv.setText(R.string.btn_prev, 26);
		btnPrev.addView(tv);
		addDraw(btnPrev);

		btnStart = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
		btnStart.setFocusBorder("co_rightbt_focus.png");
		btnStart.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();

				// Start leaves settings for the map menu.
				menuController.startMenu(thisMenu, menuController.mapMenu, null);
			}
		});

		tv = new TextView(0, 0, 151, 71, mainController);
		tv.setText(R.string.main_btn_start, 26);
		btnStart.addView(tv);
		addDraw(btnStart);

		View iconView =new View("mm_startIcon.png", 141, 12, 46, 51, mainController);
		btnStart.addView(iconView);

		// One row of two, so left/right move between prev and start.
		View[][] btns = {{btnPrev, btnStart}};
		menuBtnGroup = btnHandler.createGroup(btns);
	}


	public void startPrev(){
		menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}


	public void createBase() {

		View bg = new View("co_bg1.jpg", 0, 0, 1280, 720, mainController);
		addDraw(bg);

		TextView tv = new TextView(481, 70, 318, 39, mainController);
		tv.setText(R.string.setting_title, 28);
		addDraw(tv);

	}

	@Override
	public void update() {
		super.update();
		scrollView.update();

	}

	@Override
	public void draw(float[] VPMatrix) {
		super.draw(VPMatrix);
		scrollView.draw(VPMatrix);
		drawFocus();
		drawName(VPMatrix);
	}

	public void drawName(float[] VPMatrix){
		backDim.draw(VPMatrix);
		nameBack.draw(VPMatrix);
		tvNameTip.draw(VPMatrix);
	}

	@Override
	public void check() {
		super.check();
	}

	@Override
	public boolean setOnBack() {

		// Back first closes an open name edit; only when no edit is open does it return to the
		// main menu.
		this.btnHiddenBack.setAct(new Act() {
			@Override
			public void run() {
				super.run();

				if(nameController.isEditing()){
					nameController.hideEditName();
				} else {
					startPrev();
				}
			}
		});
		return false;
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

		// Does nothing while focus is on the prev/start buttons, since only cards live in the
		// scroll view.
		if(!(btnHandler.curGroup.curBtn instanceof SettingView)){
			return;
		}
		View selectedBtn = btnHandler.curGroup.curBtn ;
		scrollView.scrollRight(selectedBtn);
	}

	public void scrollLeft() {
		if(!(btnHandler.curGroup.curBtn instanceof SettingView)){
			return;
		}
		View selectedBtn = btnHandler.curGroup.curBtn;
		scrollView.scrollLeft(selectedBtn);
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		Log.i("KeyListener", "keyCode" + keyCode);
		// For left/right, focus moves first and scrolling then follows the newly focused card.
		if(Define.curKeyMap.OK == keyCode){
			btnHandler.select();
		} else if(Define.curKeyMap.UP == keyCode){
			btnHandler.up();
		} else if(Define.curKeyMap.DOWN == keyCode){
			btnHandler.down();
		} else if(Define.curKeyMap.LEFT == keyCode){
			if(!backDim.visible){
				btnHandler.left();
				scrollLeft();
			}

		} else if(Define.curKeyMap.RIGHT == keyCode){
			if(!backDim.visible){
				btnHandler.right();
				scrollRight();
			}
		} else if(Define.curKeyMap.RED == keyCode){
		} else if(Define.curKeyMap.GREEN == keyCode){
		} else if(Define.curKeyMap.YELLOW == keyCode){
		} else if(Define.curKeyMap.BLUE == keyCode){
		} else if(Define.curKeyMap.BACK == keyCode){
			btnHiddenBack.activate();
		} else if(Define.curKeyMap.EXIT == keyCode){
			// EXIT while the name overlay is open acts like back; otherwise it opens the finish
			// prompt.
			if(backDim.visible){
				btnHiddenBack.activate();
			} else {
				menuController.showFinish();
			}
		} else if(Define.curKeyMap.CHAR_STAR ==keyCode) {
		}
	}
}
