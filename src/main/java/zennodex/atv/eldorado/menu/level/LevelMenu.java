/*
 * Screen for merging one owned character into the selected character to raise its level. init
 * builds the background, the navigation buttons, a ResultBoard comparing current and merged stats,
 * a horizontal strip of LevelCard entries for every other owned character, and the hidden
 * animation views. Focusing a card feeds it to the ResultBoard, which computes the merged
 * character and the gold cost. Activating a card opens a SpendPop whose OK action spends the gold,
 * applies the merge, rebuilds the strip, plays the socket-then-result animation and reports to the
 * server. Key input is ignored while bAni is true, and the OK button restores the strip.
 */
package zennodex.atv.eldorado.menu.level;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class LevelMenu extends Menu {

	public ScrollView scrollView;
	public boolean bSelect;
	public ButtonGroup cardGroup;

	public CharData selectChar;
	public ArrayList<CharData> subList;

	public ResultBoard resultBoard;
	public View mergeBoard;
	public SpendPop goldPop;

	public LevelMenu(MainController _mainController) {
		super(_mainController);
		dirName = "8_levelup";
	}

	@Override
	public void init(MenuParam param) {
		super.init(param);

		selectChar = (CharData) param.get("selectChar");
		// The cast unboxes the value, so param must carry a "bSelect" entry; a missing one throws
		// NullPointerException here.
		bSelect = (Boolean) param.get("bSelect");

		bAni = false;
		// createBtns must run before refreshCards, because refreshCards falls back to menuBtnGroup
		// for focus and links the card group to it; createCharBoard must also come first so focus
		// callbacks find resultBoard.
		createBase();
		createBtns();

		createCharBoard();
		refreshCards();

		createAni();
	}

	/**
	 * Each focus change recomputes the merge preview, and with it the cost that showLevelPop later
	 * charges.
	 */
	public void onCharFocus(LevelCard card) {
		resultBoard.setData(card);
	}

	public void createCharBoard() {
		resultBoard = new ResultBoard(selectChar, 731, 138, 330, 200, mainController);
		addDraw(resultBoard);
	}

	/**
	 * Rebuilds the strip from a fresh copy of the owned list minus selectChar, so it can run again
	 * after a merge has removed a character.
	 */
	public void refreshCards() {
		subList = new ArrayList<CharData>(ServerController.userInfo.data02.charList);
		subList.remove(selectChar);

		destroyList();

		int size = subList.size();
		// At most five cards are visible, and the viewport is sized to them. For example, three
		// cards give 3*206 + 2*24 = 666 wide, starting 333 left of centre, since width/2 is
		// integer division.
		int showSize = size > 5 ? 5 : size;
		int selectCnt = ServerController.userInfo.getSelectCnt();

		if (bSelect)
			selectCnt--;

		// cards are 206 wide with a 24px gap, centred on screen
		int gapCnt = showSize - 1;
		int width = showSize * 206 + gapCnt * 24;
		float startX = Define.virtualCenterX - (width / 2);
		scrollView = new ScrollView(-1, startX, 379, width, 225, mainController);
		// The 230 matches the per-card stride (206 card + 24 gap) used for the item x positions
		// below.
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 230, 0, 5);

		// All cards sit in a single row, including any beyond the five visible, so left and right
		// navigation walks the whole list.
		View[][] cardBtns = new View[1][size];
		int useIconHandle = textureManager.loadImage("image/menu/7_team/te_useicon.png");

		for (int i = 0; i < size; ++i) {
			final CharData data = subList.get(i);

			final LevelCard card = new LevelCard(data, i * 230, 0, 206, 225, mainController);
			card.setFocusBorder("lu_characterCard_focus.png");
			card.setSelectImg(useIconHandle);
			card.setOnFocusAct(new Act(thisMenu) {
				public void run() {
					super.run();
					onCharFocus((LevelCard) view);
				}
			});

			card.setAct(new Act(thisMenu) {
				public void run() {
					super.run();

					LevelCard curView = (LevelCard) view;

					// Cards marked as in use are refused. A main character at max level can only
					// take a card with the same intID. Any other pick opens the cost popup, with
					// the warning title when the consumed character has a higher maxLvl or more
					// stars.
					if (curView.tvSelect.visible)
						menuController.showMessage(R.string.level_msg_select);
					else if (selectChar.isMaxLvl() && selectChar.intID != curView.charData.intID)
						menuController.showMessage(R.string.level_msg_max_level);
					else {
						boolean showAlert = curView.charData.maxLvl > selectChar.maxLvl
								|| curView.charData.charDesign.star > selectChar.charDesign.star;
						showLevelPop(showAlert);
					}

				}
			});

			// The first selectCnt entries of subList get the in-use mark, which relies on charList
			// keeping those characters at the front; bSelect lowers the count by one to match the
			// removal of selectChar.
			if (i < selectCnt)
				card.setSelect(true);
			else
				card.setSelect(false);

			scrollView.addItem(card);
			cardBtns[0][i] = card;
		}
		addDraw(scrollView);

		cardGroup = btnHandler.createGroup(cardBtns);

		// With no card to focus, for example when the list is empty, focus goes to the bottom
		// buttons instead.
		View curBtn = cardGroup.getCur();

		if (curBtn == null) {
			btnHandler.setCurGroup(menuBtnGroup);
			focusOn(menuBtnGroup.getCur());
		}
		else {
			btnHandler.setCurGroup(cardGroup);
			focusOn(curBtn);
		}

		// The vertical link lets UP and DOWN move between the card row and the button row.
		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);

	}

	public void showLevelPop(boolean showWarning) {
		goldPop = new SpendPop(359, 185, 563, 350, mainController);
		// The cost is whatever the last focused card put into resultBoard, so this must follow
		// onCharFocus for the chosen card.
		goldPop.setValue(resultBoard.cost);

		if (showWarning) {
			goldPop.setTitle(showWarning,
					resources.getString(R.string.level_pop_title_warning),
					resources.getString(R.string.level_pop_title_warning2));
		}
		else
			goldPop.setTitle(resources.getString(R.string.level_pop_title));

		goldPop.setCostText(R.string.pop_cost);
		goldPop.setImg("po_goldbar.png");

		PopAct okAct = new PopAct(mainController) {
			public void run() {
				super.run();

				// When gold is short, a message shows and this action returns without destroying
				// goldPop.
				if (!spendGold(resultBoard.cost))
					return;

				setFocusVisible(false);
				// copy of the character before the level up, shown on the result card
				CharData beforeData = new CharData(resultBoard.mainData);
				// levelUp overwrites mainData in place and rebuilds the card list, which is why
				// beforeData is copied first.
				levelUp(resultBoard);

				resultCard.setData(beforeData, resultBoard.mainData);
				showLevelAni();

				// subData is only removed from the list and not modified, so its id and curLvl
				// still describe the consumed character. On NetworkError only a message shows; the
				// local merge and the gold deduction stay applied.
				try {
					serverController.updateUserData("합성:(" + beforeData.id + "," + beforeData.curLvl + ")" + "+(" + resultBoard.subData.id
							+ "," + resultBoard.subData.curLvl + ")");

					serverController.putCharCombine(beforeData.toString(), resultBoard.subData.toString(),
							resultBoard.afterChar.toString());
				} catch (NetworkError e) {
					menuController.showMessage(R.string.str_network_error_body);
				}

				if (goldPop != null) {
					goldPop.destroy();
					goldPop = null;
				}
			}
		};
		goldPop.setOk(okAct);

		PopAct cancelAct = new PopAct(mainController) {
			public void run() {
				super.run();

				if (goldPop != null) {
					goldPop.destroy();
					goldPop = null;
				}
			}
		};
		goldPop.setCancel(cancelAct);

		menuController.showPop(goldPop);
	}

	public View aniBackLight;
	public LevelSocket socket;
	View btnPrev;
	View btnStart;
	public SpriteView combineEffect;
	int[] effectHandles;
	public ResultCard resultCard;

	/**
	 * Builds the views that showLevelAni and showResultAni toggle: the socket strip, 20 combine
	 * frames (ef_levelup1 to ef_levelup20), a back light spinning 360 degrees every 5000 ms
	 * without end, and the result card. All of them start hidden.
	 */
	public void createAni() {
		socket = new LevelSocket(239, 210, 802, 169, mainController);
		socket.setVisible(false);
		socket.setScalePivot(socket.centerX, socket.centerY);

		addDraw(socket);

		effectHandles = new int[20];
		for (int i = 0; i < effectHandles.length; ++i)
			effectHandles[i] = textureManager.loadImage("image/menu/96_effect/ef_levelup" + (i + 1) + ".png");
		int aniLightHandle = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");
		aniBackLight = new View(aniLightHandle, 282, 67, 713, 512, mainController);
		aniBackLight.setVisible(false);
		Animation ani = new Animation() {

			@Override
			public void setData() {
				srcDegreeZ = 0.0f;
				dstDegreeZ = 360.0f;
				duration = 5000;
				repeatMode = ANI_MODE_INFINITY;
			}
		};
		aniBackLight.setAnimation(ani);
		addDraw(aniBackLight);

		resultCard = new ResultCard("lc_box.png", 396, 193, 488, 304, mainController);
		resultCard.setScalePivot(resultCard.centerX, resultCard.centerY);

		resultCard.setVisible(false);
		addDraw(resultCard);
	}

	/**
	 * The sequence runs as follows. The strip and board are hidden, the socket shows both faces at
	 * full scale, and the combine sprite plays once. After 2000 ms the socket shrinks from 1 to 0
	 * over 600 ms, and its end listener calls showResultAni. bAni blocks keys throughout.
	 */
	public void showLevelAni() {
		bAni = true;

		mergeBoard.setVisible(false);
		resultBoard.setVisible(false);
		scrollView.setVisible(false);

		socket.setData(resultBoard.mainData, resultBoard.subData);

		socket.setScale(1.0f);
		socket.setVisible(true);

		Animation socketAni = new Animation() {

			@Override
			public void setData() {
				duration = 600;
				srcScale = 1.0f;
				dstScale = 0.0f;
			}
		};
		socket.setAnimation(socketAni);

		socketAni.setAniListener(new AniListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				showResultAni();
			}
		});

		combineEffect = new SpriteView(effectHandles, 427, 75, 426, 430, mainController);
		combineEffect.setLoop(1);
		combineEffect.setDelayCnt(1);
		effectController.addEffect(combineEffect);

		btnPrev.setVisible(false);
		btnStart.setVisible(false);

		DelayAct delayAct = new DelayAct(this) {
			public void run() {
				super.run();

				socket.startAni(true);
			}
		};
		delayAct.setDelay(2000);
		setDelayAct(delayAct);

	}

	public boolean bAni = false;

	/**
	 * The result card grows from 0 to 1 over 500 ms, the spinning light starts, and focus moves to
	 * the OK button. Clearing bAni here re-enables key input.
	 */
	public void showResultAni() {
		socket.setVisible(false);
		combineEffect.setVisible(false);
		aniBackLight.startAni(true);
		aniBackLight.setVisible(true);

		Animation resultAni = new Animation() {

			@Override
			public void setData() {
				duration = 500;
				srcScale = 0.0f;
				dstScale = 1.0f;
			}
		};

		resultCard.setVisible(true);
		resultCard.setAnimation(resultAni);
		resultCard.startAni(true);

		tvOk.setVisible(true);

		focusOn(tvOk);
		btnHandler.setCurGroup(okGroup);
		bAni = false;
		setFocusVisible(true);

	}

	public ButtonGroup menuBtnGroup;
	public ButtonGroup okGroup;
	public TextView tvOk;

	/**
	 * Reverses both animation stages and restores the strip, using the same focus fallback as
	 * refreshCards. Clearing subChar's handle leaves the preview's second slot empty until another
	 * card is focused.
	 */
	public void hideLevelAni() {
		mergeBoard.setVisible(true);
		resultBoard.setVisible(true);
		scrollView.setVisible(true);
		socket.setVisible(false);
		socket.startAni(false);
		resultCard.setVisible(false);
		resultCard.startAni(false);

		aniBackLight.startAni(false);
		aniBackLight.setVisible(false);

		resultBoard.subChar.setHandle(-1);

		tvOk.setVisible(false);

		View curView = cardGroup.getCur();

		if (curView == null) {
			btnHandler.setCurGroup(menuBtnGroup);
			focusOn(menuBtnGroup.getCur());
		}
		else {
			btnHandler.setCurGroup(cardGroup);
			focusOn(curView);
		}

		btnPrev.setVisible(true);
		btnStart.setVisible(true);
	}

	/**
	 * addLvl counts the levels gained for quest progress; for example, going from curLvl 5 to 8
	 * reports 3. mainData is the same object as selectChar, so setData updates the selected
	 * character itself before the consumed one leaves charList and the strip is rebuilt.
	 */
	public void levelUp(ResultBoard board) {
		int addLvl = board.afterChar.curLvl - board.mainData.curLvl;
		mainController.questHandler.checkArrive(addLvl, QuestHandler.QUEST_NUM.CHAR_LEVEL);

		board.mainData.setData(board.afterChar);
		ServerController.userInfo.data02.charList.remove(board.subData);

		refreshCards();
	}

	/**
	 * The balance is checked first, and gold is deducted only when the check passes.
	 */
	public boolean spendGold(long gold) {
		if (!ServerController.userInfo.enableMinusGold(gold)) {
			menuController.showMessage(R.string.gold_not_enough);
			return false;
		}
		ServerController.userInfo.decreaseGold(gold);

		return true;
	}

	/**
	 * On the first call from init there is no strip yet. Later calls destroy the old cards and
	 * drop their group from btnHandler, so the stale cards can no longer be navigated.
	 */
	public void destroyList() {
		if (scrollView == null)
			return;

		removeDraw(scrollView);

		for (int i = 0; i < scrollView.itemList.size(); ++i)
			((LevelCard) scrollView.itemList.get(i)).destroy();

		scrollView.itemList.clear();
		btnHandler.groupList.remove(cardGroup);
	}

	/**
	 * btnPrev goes back to the team menu and btnStart opens the map menu. tvOk lives in its own
	 * group and stays hidden until the result animation shows it.
	 */
	public void createBtns() {
		btnPrev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setAct(new Act(thisMenu) {
			public void run() {
				super.run();
				startPrev();
			}
		});

		TextView tvPrevText = new TextView(65, 0, 151, 71, mainController);
		tvPrevText.setText(R.string.btn_prev, 26);
		btnPrev.addView(tvPrevText);

		addDraw(btnPrev);

		btnStart = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
		btnStart.setFocusBorder("co_rightbt_focus.png");
		btnStart.setAct(new Act(thisMenu) {
			public void run() {
				super.run();
				menuController.startMenu(thisMenu, menuController.mapMenu, null);
			}
		});

		TextView tvStartText = new TextView(0, 0, 151, 71, mainController);
		tvStartText.setText(R.string.main_btn_start, 26);
		btnStart.addView(tvStartText);
		addDraw(btnStart);
		View startIcon = new View("mm_startIcon.png", 141, 12, 46, 51, mainController);
		btnStart.addView(startIcon);

		View[][] menuBtns = new View[1][2];
		menuBtns[0][0] = btnPrev;
		menuBtns[0][1] = btnStart;

		menuBtnGroup = btnHandler.createGroup(menuBtns);

		tvOk = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
		tvOk.setText(R.string.str_pop_ok, 26);
		tvOk.setFocusBorder("mm_mainbt_focus.png");
		tvOk.setVisible(false);
		tvOk.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				hideLevelAni();

				// When no characters are left to merge, the OK button leaves for the team menu.
				if (subList.isEmpty())
					startPrev();
			}
		});
		addDraw(tvOk);

		View[][] okBtns = new View[1][1];
		okBtns[0][0] = tvOk;

		okGroup = btnHandler.createGroup(okBtns);

	}

	public void startPrev() {
		menuController.startMenu(thisMenu, menuController.teamMenu, null);
	}

	public void createBase() {
		addDraw(new View("lu_bg.jpg", 0, 0, 1280, 720, mainController));

		TextView title = new TextView(528, 66, 224, 39, mainController);
		title.setText(R.string.level_title, 28);
		addDraw(title);

		mergeBoard = new View("lu_bg2.jpg", 0, 158, 1280, 239, mainController);
		addDraw(mergeBoard);
	}

	public void update() {
		super.update();
		// The scroll view is updated here as well as through super.update.
		scrollView.update();
	}

	public void draw(float[] cameraMatrix) {
		super.draw(cameraMatrix);
		drawFocus();
	}

	public void check() {
		super.check();
	}

	/**
	 * The BACK key reaches this act through btnHiddenBack.activate in onKeyDown, sending the
	 * player back to the team menu.
	 */
	@Override
	public boolean setOnBack() {
		btnHiddenBack.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				startPrev();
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

	/**
	 * Called after btnHandler.right has moved focus, so the strip scrolls to the newly focused
	 * card; it does nothing when focus is on a button.
	 */
	public void scrollRight() {
		if (!(btnHandler.curGroup.curBtn instanceof LevelCard))
			return;

		LevelCard curCard = (LevelCard) btnHandler.curGroup.curBtn;
		scrollView.scrollRight(curCard);
	}

	public void scrollLeft() {
		if (!(btnHandler.curGroup.curBtn instanceof LevelCard))
			return;

		LevelCard curCard = (LevelCard) btnHandler.curGroup.curBtn;
		scrollView.scrollLeft(curCard);
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

		// Keys are swallowed between showLevelAni and showResultAni. BLUE and RED have no action
		// on this screen.
		if (bAni)
			return;

		Log.i("KeyListener", "keyCode" + keyCode);
		if (Define.curKeyMap.OK == keyCode) {
			btnHandler.select();
		}
		else if (Define.curKeyMap.UP == keyCode) {
			btnHandler.up();
		}
		else if (Define.curKeyMap.DOWN == keyCode) {
			btnHandler.down();
		}
		else if (Define.curKeyMap.LEFT == keyCode) {
			btnHandler.left();
			scrollLeft();
		}
		else if (Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
			scrollRight();
		}
		else if (Define.curKeyMap.BLUE == keyCode) {

		}
		else if (Define.curKeyMap.RED == keyCode) {

		}
		else if (Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();
		}
		else if (Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		}
	}
}
