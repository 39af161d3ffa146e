/*
 * Builds the screen shown after a match and applies its rewards. init reads the outcome from the
 * menu parameters, then takes the stage, ranking or PvP branch, which credits gold, user
 * experience, character experience, rubies, medals or a bonus character to the shared userInfo and
 * sends results through serverController. Each branch also builds its own board and character
 * places, and createBtns or startStory finishes the screen. After that, update animates the
 * experience bar, medal and characters each frame, and onKeyDown moves focus across the buttons
 * built for the current mode.
 */
package zennodex.atv.eldorado.menu.result;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.character.Our;
import zennodex.atv.eldorado.menu.CharPlace;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

/**
 * Relies on Menu for addDraw, preParam and nextParam, btnHandler and menuController; every view it
 * builds is registered through addDraw.
 */
public class ResultMenu extends Menu
{
	/**
	 * The only story number startStory acts on; init passes it when bFirstClear100 is set.
	 */
	public static final int STORY_NUM_02		= 1;
	
	public int gameMode;
	public boolean win;
	public int mapNum;
	public StageDesign stageDesign;
	
	public UserInfo userInfo;
	
	public ArrayList<CharPlace> placeList;
	
	public View rubyBack;
	public View charBack;
	public Our bonusChar;
	
	public View boardTop;
	public View boardBottom;
	
	/**
	 * isFirst is true when the stage just played equals userInfo.getTryStageNum(); it selects
	 * first-clear gold, medal recording and the bonus character.
	 */
	public boolean isFirst = false;
	/**
	 * Set only for a first win of stage 100 in stage mode; it replaces the buttons with the story
	 * and makes the back key do nothing.
	 */
	public boolean bFirstClear100 = false;
	
	/**
	 * Declared before placePos on purpose: field initializers run in order, so moving it below
	 * would make every slot read optY as 0.
	 */
	public float optY = 76.0f;
	
	/**
	 * Row index is the selected character count minus one, and row k holds k + 1 slots centred
	 * near x 546. With three characters, row 2 gives x 361, 546 and 731, and the middle slot sits
	 * at y 472 while the outer two sit at 481. A count of 0 or above 5 indexes outside the table.
	 */
	public Position[][] placePos = {
		{
			new Position(546, optY + 396)
		},
		{
			new Position(454, optY + 396),
			new Position(639, optY + 396),
		},
		{
			new Position(361, optY + 405),
			new Position(546, optY + 396),
			new Position(731, optY + 405),
		},
		{
			new Position(269, optY + 405),
			new Position(454, optY + 396),
			new Position(639, optY + 405),
			new Position(824, optY + 396),
		},
		{
			new Position(176, optY + 396),
			new Position(361, optY + 405),
			new Position(546, optY + 396),
			new Position(731, optY + 405),
			new Position(916, optY + 396),
		}
	};
	
	/**
	 * Target fill, from 0 to 1, of the bar segment currently animating; updateLevelUp scales it by
	 * elapsed time.
	 */
	public float			expRatio;
	public RectView			expBack;
	public RectView			expBar;
	public TextView			tvExp;
	public TextView			tvLevel;
	public MedalView		medalView;
	
	/**
	 * Experience left in the final level after startLevelUp has applied every level-up.
	 */
	public float 			resExp;
	
	/**
	 * Animation state for the experience bar: the flag gates updateLevelUp, levelUpCnt counts
	 * segments still to play, and startLevel is the level shown in tvLevel.
	 */
	public boolean			bStartLevel;
	public int 				levelUpCnt = 0;
	public int 				startLevel = 0;
	/**
	 * Queued fill targets for the segments after the current one; entries are 1 for each full
	 * level and the leftover ratio last.
	 */
	public ArrayList<Float> expRatioList;
	/**
	 * Milliseconds each bar segment takes, measured against System.currentTimeMillis in
	 * endTimeLevel.
	 */
	public long 			durationLevel = 1000;
	public long 			endTimeLevel;
	
	public ResultMenu(MainController mainController)
	{
		super(mainController);
		this.dirName = "6_result";
	}
	
	@Override
	public void init(MenuParam param)
	{
		super.init(param);
		
		mainController.setDepth(true);
		Define.setCharFPS();
		
		setRemainImages();
		
		// These casts unbox Objects, so a missing key throws NullPointerException instead of
		// producing a default.
		win = (boolean) param.get("win");
		stageDesign = (StageDesign) param.get("stageDesign");
		userInfo = ServerController.userInfo;
		gameMode = (int) param.get("gameMode");
		mapNum = (int) param.get("mapNum");
		isFirst = userInfo.getTryStageNum() == stageDesign.stageNum;
		// Needs stage mode, a win, a first clear and stage 100 all at once; a repeat clear of
		// stage 100 gets the normal buttons.
		bFirstClear100 = FieldMenu.isStage() && win && isFirst && stageDesign.stageNum == 100;
		
		loadImages();
		
		// createBase must run before the mode setup because it creates title, which every set
		// method writes to first.
		createBase();
		
		// A NetworkError thrown partway leaves earlier local rewards already added to userInfo,
		// and no buttons are created.
		try {
			// 0: stage, 1: ranking, 2: pvp
			switch(gameMode){
			case FieldMenu.GAME_MODE_STAGE:
				setStage();
				break;
				
			case FieldMenu.GAME_MODE_RANKING:
				setRanking();
				break;
				
			case FieldMenu.GAME_MODE_PVP:
				setPvp();
				break;
			}
			
			// The first clear of stage 100 gets no buttons at all; the story menu takes over after
			// its delay.
			if(bFirstClear100) startStory(STORY_NUM_02);
			else createBtns();
			
		} catch (NetworkError e) {
			menuController.showNetworkError(true);
		}
	}
	
	@Override
	public void onHidePop()
	{
		// Restores the medal covers that the EXIT key hides before showing the finish prompt.
		super.onHidePop();
		showMedalCover(true);
	}
	
	public void startStory(int storyNum)
	{
		if( storyNum == STORY_NUM_02 ){
			// Delays the switch to story100 by 10000 so the result screen is visible first.
			DelayAct act = new DelayAct(thisMenu){
				@Override
				public void run()
				{
					super.run();
					menuController.startMenu(thisMenu, menuController.story100, null);
				}
			};
			act.setDelay(10000);
			setDelayAct(act);
		}
	}
	
	public void setPvp() throws NetworkError
	{
		title.setText(R.string.result_title_pvp, 28);
		
		// Values handed over by the previous menu; the match time is endTime minus startTime.
		long startTime = (long) preParam.get("startTime");
		long endTime = (long) preParam.get("endTime");
		int killCnt = (int) preParam.get("killCnt");
		int levelGap = (int) preParam.get("levelGap");
		long pvpScore = (long) preParam.get("accScore");
		
		// Score for this match alone; it is added to the accumulated accScore, and the total is
		// what putPvpScore sends.
		long lastScore = CalDefine.getPvpScore(win, endTime - startTime, killCnt, levelGap);
		long pvpScoreTotal = pvpScore + lastScore;
		
		// A loss still calls increaseGold, but with 0.
		long pvpGold = 0;
		if(win){
			pvpGold = CalDefine.getPvpGold(lastScore);
		}
		userInfo.increaseGold(pvpGold);
		
		// PvP reuses the ranking character-experience formula, fed with this match's score.
		int charExp = CalDefine.getRankingCharExp(lastScore);
		createBoardRanking(pvpGold, lastScore);
		startLevelUp(CalDefine.getPvpUserExp(lastScore));
		createChars(charExp, win);
		mainController.questHandler.checkArrive(1, QuestHandler.QUEST_NUM.PVP_PLAY);
		
		// Server calls come after the local rewards, so a NetworkError here leaves gold and
		// experience already applied locally.
		serverController.putPvpScore(pvpScoreTotal);
		
		String resultStr = win ? "승리" : "패배";
		serverController.updateUserData("pvp " + resultStr + " 점수 : " + lastScore + "골드 : " + pvpGold);
	}
	
	public void setRanking() throws NetworkError
	{
		title.setText(R.string.result_title_ranking, 28);
		
		long score = (long) preParam.get("score");
		int wave = (int) preParam.get("wave");
		String scoreWave = (String) preParam.get("scoreWave");
		// scoreWave holds "maxWave,maxScore"; for example "12,34000" gives 12 and 34000. A string
		// without a comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
		// NumberFormatException.
		String[] scoreWaveParts = scoreWave.split(",");
		int maxWave = Integer.valueOf(scoreWaveParts[0]);
		long maxScore = Long.valueOf(scoreWaveParts[1]);
		
		long gold = CalDefine.getRankingGold(wave);
		userInfo.increaseGold(gold);
		int charExp = CalDefine.getRankingCharExp(score);
		createBoardRanking(gold, score);
		startLevelUp(CalDefine.getRankingUserExp(score));
		// Ranking always passes win as true, so the arrows show the winning style.
		createChars(charExp, true);
		
		// Rubies go only to runs of at least two waves that beat the stored best score: waves 2 to
		// 20 give 2, 21 to 30 give 3, and above 30 give 5, so wave 25 gives 3.
		if( wave >= 2 && score > maxScore ){
			int bonus = 2;
			if(wave > 20){
				if(wave <= 30) bonus = 3;
				else bonus = 5;
			}
			
			createLevelRuby(bonus, R.string.result_ranking_bonus);
		}
		
		// Either record being beaten sends the wave and the best score to the server; maxScore
		// keeps the higher of the current score and the stored best.
		if(score > maxScore || wave > maxWave){
			userInfo.data01.maxScore = Math.max(score, maxScore);
			serverController.putScoreWave(wave);
			serverController.putRankingScore();
		}
	}
	
	public void setStage() throws NetworkError
	{
		int strId = win ? R.string.result_title_win : R.string.result_title_lose;
		title.setText(strId, 28);
		
		// The event multiplier scales user and character experience only on a win.
		int eventMulti = serverController.eventStageExp();
		float exp = CalDefine.getUserExp(win, stageDesign.stageNum);
		// This local shadows the field of the same name: it keeps the returned count, while
		// startLevelUp also sets the field that the bar animation counts down.
		int levelUpCnt = startLevelUp(win ? exp * eventMulti : exp);
		
		int charExp;
		if(win) charExp = CalDefine.getWinCharExp(stageDesign.stageNum);
		else charExp = CalDefine.getFailCharExp();
		createChars(win ? charExp * eventMulti : charExp, win);
		
		// userInfo.data01.level is read after startLevelUp has already raised it, so reaching
		// level 10 earns levelUpBonus5 and reaching level 11 earns levelUpBonus.
		if(win && levelUpCnt != 0){
			int bonus = userInfo.data01.level % 5 == 0 ? Define.levelUpBonus5 : Define.levelUpBonus;
			createLevelRuby(bonus, R.string.result_level_up);
		}
		
		// A bonus character is granted only on the first win of a stage divisible by 5.
		if(win && isFirst && stageDesign.stageNum % 5 == 0) createBonusChar();
		
		// setMedal must run before createBoard, because the medal ratio it returns sizes the
		// MedalView.
		if(win){
			long goldVal = setGold();
			int medalRatio = setMedal();
			createBoard(goldVal, medalRatio);
		}else{
			createBoardLose();
		}
	}
	
	public void createBoardLose()
	{
		TextBox	textBox;
		
		// The loss board uses the same rectangle as the background view added in createBase.
		textBox = new TextBox(TextureManager.handleMap.get("gr_losepopup.png"), 46, 165, 1188, 208, mainController);
		textBox.setTextColor(65, 49, 32);	
		textBox.setText(R.string.result_lose, 26);
		addDraw(textBox);
	}
	
	public void createBonusChar()
	{
		TextView	textBox;
		
		// Hidden at first; the delayed act shows the popup and bonusChar together after 2000,
		// matching the ruby popup's delay.
		charBack = new View("gr_bonuspopup.png", 857, 95, 351, 245, mainController);
		charBack.setVisible(false);
		DelayAct act = new DelayAct(thisMenu){
			@Override
			public void run()
			{
				super.run();
				charBack.setVisible(true);
				bonusChar.setVisible(true);
			}
		};
		act.setDelay(2000);
		setDelayAct(act);
		addDraw(charBack);
		
		textBox = new TextView(107, 26, 207, 40, mainController);
		textBox.setTextColor(0xffffff00);
		textBox.setText(R.string.result_bonus_char, 26);
		charBack.addView(textBox);
		
		textBox = new TextView(22, 57, 69, 24, mainController);
		textBox.setText(R.string.bonus, 20);
		charBack.addView(textBox);
		
		CharDesign charDesign = getRandChar(stageDesign.stageNum);
		// The character is added to the account at once; only its display waits for the delay.
		CharData charData = userInfo.addChar(charDesign);
		
		charResManager.loadAlly(charData, false, "wait");
		
		// Centres the sprite inside the popup and then shifts it by the design's centre gaps and
		// 25 downward. With the popup's 351 width and a 100-wide sprite with no gap, x is 175.5 -
		// 50 = 125.5, added to charBack.virtualX.
		float centerX = charBack.virtualWidth / 2;
		float centerY = charBack.virtualHeight / 2;
		
		float x = centerX - charData.charDesign.width / 2 + charData.charDesign.centerGapX;
		float y = centerY - charData.charDesign.height / 2 + charData.charDesign.centerGapY + 25;
		
		bonusChar = new Our(charData.intID, charBack.virtualX + x, charBack.virtualY + y, charData.charDesign.width, charData.charDesign.height, mainController);
		bonusChar.setMotion(Char.CHAR_STATE_WAIT);
		bonusChar.setVisible(false);
		addDraw(bonusChar);
	}
	
	/**
	 * Chooses the bonus character's grade from the stage number, with explicit cases checked
	 * before the formula. Stages 5 and 10 give grade 2, stage 20 and stages 80 to 99 give grade 4,
	 * and stage 100 gives one fixed design. Below 80 otherwise the grade is stageNum / 20 + 1, so
	 * stage 45 gives 3. Above 100 it is 4 when getRandom(0, 9) returns 2 or more, otherwise 5.
	 */
	public CharDesign getRandChar(int stageNum)
	{
		CharDesign charDesign;
		
		if( stageNum == 5 || stageNum == 10 )
		{
			charDesign = CharManager.getRandChar(2, 2);
		}
		else if( stageNum == 20 )
		{
			charDesign = CharManager.getRandChar(4, 4);
		}
		else if( stageNum == 100 )
		{
			charDesign =  Define.charDesigns.get(46);
		}
		else if( 80 <= stageNum && stageNum < 100 )
		{
			charDesign = CharManager.getRandChar(4, 4);
		}
		else
		{
			int randGrade = 5;
			
			if( stageNum < 80 ) randGrade = stageNum / 20 + 1;
			else if( UtilFunc.getRandom(0, 9) >= 2 ) randGrade = 4;
			
			charDesign = CharManager.getRandChar(randGrade, randGrade);
		}
		
		return charDesign;
	}
	
	public void startRanking()
	{
		// All three responses must be non-null before the ranking menu opens; otherwise the screen
		// stays on the results.
		mainController.showProgressDialog();
		try {
			String data50 = serverController.requestRankingList();
			String dataMy = serverController.putRankingScore();
			String scoreWave = serverController.getScoreWave();
			mainController.hideProgressDialog();
			if( data50 != null && dataMy != null && scoreWave != null ){
				
				nextParam.put("data50", data50);
				nextParam.put("dataMy", dataMy);
				nextParam.put("scoreWave", scoreWave);
				menuController.startMenu(thisMenu, menuController.rankingMenu, nextParam);
			}
		} catch (NetworkError e) {
			menuController.showNetworkError(true);
		}
	}
	
	/**
	 * Ranking and PvP each get one OK button and return early; stage mode gets a row of four
	 * buttons.
	 */
	public void createBtns()
	{
		if(FieldMenu.isRanking()){
			TextView text = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
			text.setText(R.string.str_pop_ok, 26);
			text.setFocusBorder("mm_mainbt_focus.png");
			text.setAct(new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					
					startRanking();
				}
			});
			addDraw(text);
			
			View[][] btnLayout = {{text}};
			
			focusOn(btnHandler.createGroup(btnLayout).getCur());
			
			return;
		}
		
		if(FieldMenu.isPVP()){
			TextView text = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
			text.setText(R.string.str_pop_ok, 26);
			text.setFocusBorder("mm_mainbt_focus.png");
			text.setAct(new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					
					startPvp();
				}
			});
			addDraw(text);
			
			View[][] btnLayout = {{text}};
			
			focusOn(btnHandler.createGroup(btnLayout).getCur());
			
			return;
		}
		
		TextView teamBtn = new TextView("co_leftbt.png", 190, 629, 216, 71, mainController);
		teamBtn.setText(R.string.main_btn_01, 26);
		teamBtn.setFocusBorder("co_leftbt_focus.png");
		teamBtn.setAct(new Act(thisMenu){
			@Override
			public void run()
			{
				super.run();
				menuController.startMenu(thisMenu, menuController.teamMenu, null);
			}
		});
		addDraw(teamBtn);
		
		TextView upgradeBtn = new TextView("mm_mainbt.png", 418, 629, 216, 71, mainController);
		upgradeBtn.setText(R.string.main_btn_02, 26);
		upgradeBtn.setFocusBorder("mm_mainbt_focus.png");
		upgradeBtn.setAct(new Act(thisMenu){
			@Override
			public void run()
			{
				super.run();
				menuController.startMenu(thisMenu, menuController.upgradeMenu, null);
			}
		});
		addDraw(upgradeBtn);
		
		TextView homeBtn = new TextView("mm_mainbt.png", 646, 629, 216, 71, mainController);
		homeBtn.setText(R.string.result_btn_home, 26);
		homeBtn.setFocusBorder("mm_mainbt_focus.png");
		homeBtn.setAct(new Act(thisMenu){
			@Override
			public void run()
			{
				super.run();
				menuController.startMenu(thisMenu, menuController.mainMenu, null);
			}
		});
		addDraw(homeBtn);
		
		TextView text;
		// A win opens the stage menu on the same map, while a loss restarts the field with the
		// same stage design and game mode.
		if(win){
			text = new TextView("co_rightbt.png", 874, 629, 216, 71, mainController);
			text.setText(R.string.main_btn_start, 26);
			text.setFocusBorder("co_rightbt_focus.png");
			text.setAct(new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					nextParam.put("mapNum", mapNum);
					menuController.startMenu(thisMenu, menuController.stageMenu, nextParam);
				}
			});
		}
		else{
			text = new TextView("co_rightbt.png", 874, 629, 216, 71, mainController);
			text.setText(R.string.result_btn_retry, 26);
			text.setFocusBorder("co_rightbt_focus.png");
			text.setAct(new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					nextParam.put("mapNum", mapNum);
					nextParam.put("stageDesign", stageDesign);
					nextParam.put("gameMode", gameMode);
					menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
				}
			});
		}
		addDraw(text);
		
		// A single row, so left and right move between the buttons; focus starts on the rightmost
		// one, next stage or retry.
		View[][] btnLayout = {{teamBtn, upgradeBtn, homeBtn, text}};
		
		btnHandler.createGroup(btnLayout).setCur(text);
		focusOn(text);	
	}
	
	/**
	 * Loads the PvP ranking list before switching menus; on a NetworkError it stays on this
	 * screen.
	 */
	public void startPvp()
	{
		String listData;
		try {
			listData = serverController.getPvpRanking();
		} catch (NetworkError e) {
			menuController.showNetworkError(true);
			return;
		}
		
		nextParam.put("listData", listData);
		menuController.startMenu(thisMenu, menuController.pvpMenu, nextParam);
	}
	
	/**
	 * A pay of 0 returns before any popup or ruby change. The popup sits on the left at x 71, so
	 * it does not overlap the bonus-character popup at x 857.
	 */
	public void createLevelRuby(int pay, int strId)
	{
		TextView	textBox;
		
		if(pay == 0) return;
		
		rubyBack = new View("gr_bonuspopup.png", 71, 95, 351, 245, mainController);
		rubyBack.setVisible(false);
		DelayAct act = new DelayAct(thisMenu){
			@Override
			public void run()
			{
				super.run();
				rubyBack.setVisible(true);
			}
		};
		act.setDelay(2000);
		setDelayAct(act);
		addDraw(rubyBack);
		
		textBox = new TextView(107, 26, 207, 40, mainController);
		textBox.setTextColor(0xffffff00);
		textBox.setText(strId, 26);
		rubyBack.addView(textBox);
		
		textBox = new TextView(22, 57, 69, 24, mainController);
		textBox.setText(R.string.bonus, 20);
		rubyBack.addView(textBox);
		
		View rubyView = new View("ch_rubyicon1.png", 63, 102, 143, 103, mainController);
		rubyBack.addView(rubyView);
		
		textBox = new TextView(185, 120, 100, 70, mainController);
		textBox.setTextColor(0xff000000);
		textBox.setText("x " + pay, 45);
		rubyBack.addView(textBox);
		
		// Rubies are credited immediately and reported to the server, even though the popup
		// appears only after the delay.
		userInfo.increaseRuby(pay);
		mainController.serverController.putUserPayRuby("레벨업:", pay);
	}
	
	public void createChars(int exp, boolean win)
	{
		int curSelectCnt = userInfo.getSelectCnt();
		placeList = new ArrayList<CharPlace>();
		
		// Only the first getSelectCnt characters of the list are treated as the team, and each is
		// paired with the slot of the same index in its placePos row.
		Position[] startPos = placePos[curSelectCnt - 1];
		ArrayList<CharData> charList = new ArrayList<CharData>(userInfo.data02.charList.subList(0, curSelectCnt));
		for(int i=0; i<charList.size(); i++){
			CharData charData = charList.get(i);
			Position pos = startPos[i];
			CharPlace charPlace = new CharPlace("mm_chpoint.png", pos.x, pos.y, 193, 66, mainController);
			charPlace.setCharData(charData);
			addDraw(charPlace);
			placeList.add(charPlace);
			
			int curLvl = charData.curLvl;
			int preExp = charData.exp;
			// upExpChar changes charData directly, so curLvl and exp are read before the call to
			// compare afterwards.
			int upLvl = upExpChar(charData, exp);
			mainController.questHandler.checkArrive(upLvl, QuestHandler.QUEST_NUM.CHAR_LEVEL);
			int setLvl = curLvl + upLvl;
			
			// The arrow appears only when experience actually changed, so a character whose level
			// loop never ran shows none.
			if( preExp != charData.exp ) charPlace.showArrow(win);
			
			charPlace.setLevelUp(curLvl, setLvl);
			
			// After a loss outside ranking mode, each character plays the beaten motion once.
			if( !win )
				if(!FieldMenu.isRanking()){
					charPlace.aChar.setMotion(Char.CHAR_STATE_BEATEN);
					charPlace.aChar.setOnce(true);
				}
		}
	}
	
	/**
	 * Adds incExp level by level from curLvl up to maxLvl. With exp 80, maxExp 100 and incExp 50,
	 * the sum is 130, so incExp becomes 30, the count becomes 1 and levelUp runs; the next pass
	 * adds 30 against whatever exp and maxExp levelUp leaves. At curLvl equal to maxLvl the loop
	 * never runs, so no experience is added and 0 is returned.
	 */
	public int upExpChar(CharData charData, int incExp)
	{
		int levelUpCnt = 0;
		int exp;
		
		for(int i=charData.curLvl; i<charData.maxLvl; i++){
			exp = charData.exp + incExp;
			if(charData.maxExp > exp){
				charData.exp += incExp;
				break;
			}
			
			incExp = exp - charData.maxExp;
			levelUpCnt++;
			charData.levelUp();
		}
		
		return levelUpCnt;
	}
	
	public void loadImages()
	{
		ArrayList<CharData> charList = new ArrayList<CharData>();
		
		int cnt = userInfo.getSelectCnt();
		for(int i=0; i<cnt; i++)
			charList.add(userInfo.data02.charList.get(i));

		// Loads the motion createChars will show: wait after a win or in ranking, beattack
		// otherwise.
		String motion = "beattack";
		if(win) motion = "wait";
		if(FieldMenu.isRanking()) motion = "wait";
			
		charResManager.loadAlly(charList, false, motion);
	}
	
	/**
	 * Multiplies the base gold by the event ratio, index 0 for a first clear and index 1 for a
	 * repeat; base 500 with ratio 2 gives 1000, and a ratio of 0 gives none.
	 */
	public long setGold() throws NetworkError
	{
		long val = CalDefine.getResultGold(stageDesign.stageNum, isFirst, gameMode);
		
		ArrayList<Integer> eventGold = serverController.eventStageGold();
		int ratioFirst = eventGold.get(0);
		int ratioRepeat = eventGold.get(1);
		
		int ratio = isFirst ? ratioFirst : ratioRepeat;
		long resVal = val * ratio;
		userInfo.increaseGold(resVal);
		
		return resVal;
	}
	
	public int setMedal()
	{		
		long startTime = (long) preParam.get("startTime");
		long endTime = (long) preParam.get("endTime");
		
		int medalRatio = CalDefine.getMedal(startTime, endTime);
		String medal = CalDefine.getMedalStr(medalRatio);
		
		// A first clear records the medal, writes "T" for the next stage, counts a new-stage quest
		// and sets the stage menu's preStageNum to 0.
		if(isFirst){
			
			userInfo.setMedal(stageDesign.stageNum, medal);
			userInfo.setMedal(stageDesign.stageNum + 1, "T");
			mainController.questHandler.checkArrive(1, QuestHandler.QUEST_NUM.STAGE_NEW);
			
			menuController.stageMenu.setPreStageNum(0);
			
		}else{
			// On a repeat, the stored medal is replaced only when its string is greater, by
			// String.compareTo, than the new one.
			if(userInfo.getMedal(stageDesign.stageNum).compareTo(medal) > 0)
				userInfo.setMedal(stageDesign.stageNum, medal);
		}
		
		return medalRatio;
	}
	
	/**
	 * Returns 0 without animating at max level or when no experience is gained. Otherwise it
	 * applies level-ups and builds the bar segments. Example: level 3 with maxExp 100, exp 80 and
	 * addExp 150 gives 230, which is one level-up with 130 carried over. If level 4 needs 200, it
	 * stops with resExp 130, and the segments are 1 then 0.65.
	 */
	public int startLevelUp(float addExp)
	{
		if( userInfo.isLevelMax() || addExp == 0 ) return 0;
		
		bStartLevel = true;
		
		float maxExp = CalDefine.getMaxExp(userInfo.data01.level);
		float startExp = userInfo.data01.exp;
		
		resExp = 0;
		levelUpCnt = 0;
		startLevel = userInfo.data01.level;
		
		while( (resExp = startExp + addExp) >= maxExp )
		{
			++levelUpCnt;
			int setLevel = userInfo.data01.level + levelUpCnt;
			// Once the new level reaches USER_LEVEL_MAX, the carried experience is dropped to 0 so
			// the loop can end.
			addExp = setLevel >= Define.USER_LEVEL_MAX ? 0 :  resExp - maxExp;
			maxExp = CalDefine.getMaxExp(setLevel);
			startExp = 0;
		}
		
		userInfo.levelUp(levelUpCnt);
		userInfo.setExp(resExp);
		
		endTimeLevel = System.currentTimeMillis() + durationLevel;
		expRatioList = new ArrayList<Float>();
		
		int listCnt = levelUpCnt + 1;
		for(int i=0; i<listCnt; i++){
			if(i == listCnt - 1) expRatioList.add(resExp / maxExp);
			else expRatioList.add(1f);
		}
		
		// The first target is taken immediately, so expRatioList holds only the segments still to
		// come.
		expRatio = expRatioList.remove(0);
		
		return levelUpCnt;
	}
	
	/**
	 * Runs every frame. Within a segment the bar fills linearly toward expRatio; when time runs
	 * out it snaps to the target, then either stops or takes the next target, restarts the timer
	 * and shows the next level.
	 */
	public void updateLevelUp()
	{
		if( !bStartLevel ) return;
		
		long curTime = System.currentTimeMillis();
		
		float expBarRatio;
		float leftTime = endTimeLevel - curTime;
		if(leftTime <= 0){
			
			
			expBarRatio = expRatio;
			
			if(levelUpCnt == 0){
				stopLevelUp();
				
			}else{
				
				levelUpCnt--;
				
				expRatio = expRatioList.remove(0);	
				endTimeLevel = System.currentTimeMillis() + durationLevel;
				
				startLevel++;
				tvLevel.setText("Level " + startLevel, 26);
			}
			
		}else{
			// With 250 ms left of 1000, ratio is 0.75, so a target of 0.65 draws about 0.49.
			float ratio = 1f - leftTime / (float)durationLevel;
			expBarRatio = expRatio * ratio;
		}
		
		expBar.setScaleX(expBarRatio);
		tvExp.setText(UtilFunc.decimalFormat.format(expBarRatio  * 100) + "%", 14);
	}
	
	public void stopLevelUp()
	{
		bStartLevel = false;
		expRatio = 0;
	}
	
	/**
	 * Used only for stage wins; covers the medal row with two winboard_bottom.png views set to z
	 * -100, which showMedalCover toggles.
	 */
	public void createBoard(long gold, int medalRatio)
	{
		View view = new View("gr_winpopup2.png", 444, 131, 395, 206, mainController);
		addDraw(view);
		
		tvLevel = new TextView(515, 142, 139, 32, mainController);
		tvLevel.setText("Level" + userInfo.data01.level, 26);
		addDraw(tvLevel);
		
		expBack = new RectView(665, 149, 155, 17, mainController);
		expBack.setColor(0xffffffff);
		addDraw(expBack);
		
		expBar = new RectView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		expBar.setColor(Color.rgb(255, 178, 0));
		expBar.setScaleX(0);
		addDraw(expBar);
		
		tvExp = new TextView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		tvExp.setTextColor(65, 49, 32);
		tvExp.setText("0.0%", 14);
		addDraw(tvExp);
		
		TextView	textView = new TextView(510, 224, 154, 32, mainController);
		textView.setText(R.string.result_gold, 24);
		addDraw(textView);
		
		textView = new TextView(671, 224, 144, 32, mainController);
		textView.setTextColor(103, 43, 14);
		textView.setText(UtilFunc.formatLength(gold), 26);
		addDraw(textView);
		
		textView = new TextView(510, 284, 154, 32, mainController);
		textView.setText(R.string.result_medal, 24);
		addDraw(textView);
		
		boardTop = new View("winboard_bottom.png", view.virtualX + 230, view.virtualY + 1.5f, 175, 145, mainController);
		boardTop.z = -100;
		addDraw(boardTop);
		
		boardBottom = new View("winboard_bottom.png", view.virtualX + 230, view.virtualY + 189, 175, 50, mainController);
		boardBottom.z = -100;
		addDraw(boardBottom);
		
		medalView = new MedalView(medalRatio, medalStartX, 284, 38, 38, mainController);
		addDraw(medalView);
		
		showMedalCover(true);
	}
	
	/**
	 * medalLimit is computed from the two fields above it at construction, giving 152 + 38 = 190.
	 */
	public float medalStartX = 724;
	public int medalWidth = 38;
	public int medalViewWidth = 152;
	public float medalLimit = medalViewWidth + medalWidth;
	
	/**
	 * The covers exist only after createBoard, so ranking, PvP and loss screens skip them through
	 * the null checks.
	 */
	public void showMedalCover(boolean visiblity)
	{
		if(boardTop != null) boardTop.setVisible(visiblity);
		if(boardBottom != null) boardBottom.setVisible(visiblity);
	}
	
	/**
	 * Same layout as createBoard, but a score row replaces the medal row and there is no
	 * MedalView, so updateMedal does nothing.
	 */
	public void createBoardRanking(long gold, long score)
	{
		View view = new View("gr_winpopup.png", 444, 131, 395, 206, mainController);
		addDraw(view);
		
		tvLevel = new TextView(515, 142, 139, 32, mainController);
		tvLevel.setText("Level" + userInfo.data01.level, 26);
		addDraw(tvLevel);
		
		expBack = new RectView(665, 149, 155, 17, mainController);
		expBack.setColor(0xffffffff);
		addDraw(expBack);
		
		expBar = new RectView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		expBar.setColor(Color.rgb(255, 178, 0));
		expBar.setScaleX(0);
		addDraw(expBar);
		
		tvExp = new TextView(expBack.virtualX, expBack.virtualY, expBack.virtualWidth, expBack.virtualHeight,
				mainController);
		tvExp.setTextColor(65, 49, 32);
		tvExp.setText("0.0%", 14);
		addDraw(tvExp);
		
		TextView	textView = new TextView(510, 224, 154, 32, mainController);
		textView.setText(R.string.result_gold, 24);
		addDraw(textView);
		
		textView = new TextView(671, 224, 144, 32, mainController);
		textView.setTextColor(103, 43, 14);
		textView.setText(UtilFunc.formatLength(gold), 26);
		addDraw(textView);
		
		textView = new TextView(510, 284, 154, 32, mainController);
		textView.setText(R.string.result_score, 24);
		addDraw(textView);
		
		textView = new TextView(671, 284, 144, 32, mainController);
		textView.setTextColor(103, 43, 14);
		textView.setText(UtilFunc.formatLength(score), 24);
		addDraw(textView);
	}
	
	//-------------------------------------------------------------------
	
	TextView			title;					//	타이틀
	
	/**
	 * Stays -1 until createBase fetches the handle from menuController.
	 */
	int					bgHandle = -1;			//	배경
	
	@Override
	public void setRemainImages()
	{
		this.addRemainImg("");
	}
	
	@Override
	public void loadTextures() {
		
		super.loadTextures();
	}
	
	/**
	 * The full-screen gr_bg.png is added after the background-handle view, on top of it in draw
	 * order.
	 */
	public void createBase()
	{
		bgHandle = menuController.getBgHandle();
		
		addDraw(new View(bgHandle, 46, 165, 1188, 208, mainController));
		addDraw(new View("gr_bg.png", 0, 0, 1280, 720, mainController));
		
		//	타이틀
		title = new TextView(481, 40, 318, 39, mainController);
		
		addDraw(title);
	}
	
	@Override
	public void update()
	{
		super.update();
		
		updateLevelUp();
		updateMedal();
		updateCharPlace();
		updateBonusChar();
	}

	@Override
	public void check() {
		super.check();
		
		checkChars();
	}
	
	public void checkChars()
	{
		for(int i=0; i<placeList.size(); i++){
			placeList.get(i).aChar.check();
		}
	}
	
	public void updateBonusChar()
	{
		if(bonusChar != null) bonusChar.update();
	}
	
	public void updateCharPlace()
	{
		for(int i=0; i<placeList.size(); i++){
			placeList.get(i).updateFrame();
		}
	}
	
	public void updateMedal()
	{
		if(medalView != null)
		medalView.moveMedal();
	}
	
	@Override
	public void draw(float[] mvpMatrix)
	{		
		super.draw(mvpMatrix);
		
		drawFocus();
	}

	/**
	 * Returns false and sets the hidden back button so that BACK goes to the main menu, except
	 * after the first clear of stage 100.
	 */
	@Override
	public boolean setOnBack()
	{
		btnHiddenBack.setAct(new Act(){
			@Override
			public void run()
			{
				super.run();
				// 챕터을 클리어 후 백버튼이 동작되지 않게 
				if(!bFirstClear100) startPrev();
			}
		});
		
		return false;
	}
	
	public void startPrev()
	{
		menuController.startMenu(thisMenu, menuController.mainMenu, null);
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
	}
	
	/**
	 * Keys are matched against Define.curKeyMap, so the active key map decides the mapping; colour
	 * keys are caught and ignored, and EXIT hides the medal covers before the finish prompt
	 * appears.
	 */
	@Override
	public void onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i("KeyListener", "keyCode" + keyCode);
		
		if( Define.curKeyMap.OK == keyCode )
		{
			btnHandler.select();
		}
		else if( Define.curKeyMap.UP == keyCode )
		{
			btnHandler.up();
		}
		else if( Define.curKeyMap.DOWN == keyCode )
		{
			btnHandler.down();
		}
		else if( Define.curKeyMap.LEFT == keyCode )
		{
			btnHandler.left();
		}
		else if( Define.curKeyMap.RIGHT == keyCode )
		{
			btnHandler.right();
		}
		else if( Define.curKeyMap.RED == keyCode ||
				Define.curKeyMap.GREEN == keyCode ||
				Define.curKeyMap.YELLOW == keyCode ||
				Define.curKeyMap.BLUE == keyCode ) {}
		else if( Define.curKeyMap.BACK == keyCode )
		{
			btnHiddenBack.activate();
		}
		else if( Define.curKeyMap.EXIT == keyCode )
		{
			showMedalCover(false);
			menuController.showFinish();
		}
	}
	
	//-------------------------------------------------------------------
}
