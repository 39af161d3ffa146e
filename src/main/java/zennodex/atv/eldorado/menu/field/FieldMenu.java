/*
 * Runs one battle screen in one of three modes (stage, ranking, PVP), chosen by the static
 * gameMode read from the incoming MenuParam. init sets the mode and stage design first, then loads
 * textures and builds the field, HUD widgets, popups and the auto controller, in an order where
 * later steps read what earlier ones set (mapNum, stageDesign, field). Play does not advance until
 * startGame sets bStartGame; ranking and PVP call it after a three-second intro popup. After that,
 * update drives the field, controller and auto logic each frame. Ranking mode replaces stageDesign
 * on each wave through getWaveStage, and startResult hands the outcome to the result menu through
 * nextParam.
 */
package zennodex.atv.eldorado.menu.field;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.field.auto.AutoController;
import zennodex.atv.eldorado.menu.field.controller.CharView;
import zennodex.atv.eldorado.menu.field.controller.ControlView;
import zennodex.atv.eldorado.menu.field.meteor.MeteorView;
import zennodex.atv.eldorado.menu.field.pvp.EnemyBoard;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class FieldMenu extends Menu {

	public Field field;

	public View bg;

	/**
	 * Raised or lowered by countKill; PVP results pass it on as killCnt.
	 */
	public int curKill;

	/**
	 * Ranking score, accumulated by setScore and shown in tvScore.
	 */
	public long curScore;

	public ArrayList<CharData> charList;

	public ControlView fieldController;

	public StageDesign stageDesign;

	MeteorView meteorView;

	public ZoomBtn zoomBtn;

	public TextView tvScore;

	public PvpPop pvpPop;

	public RankingPop rankingPop;

	public View buffAp;

	public View buffHp;

	/**
	 * X positions for the first and second buff icon slots when the zoom button is present;
	 * startGame shifts both 80 left when it is absent.
	 */
	public float buffX01 = 413;

	public float buffX02 = 493;

	/**
	 * Static, so isRanking, isStage and isPVP can be called without an instance; each init
	 * overwrites it.
	 */
	public static int gameMode;

	public static final int GAME_MODE_STAGE = 0;

	public static final int GAME_MODE_RANKING = 1;

	public static final int GAME_MODE_PVP = 2;

	public UserInfo pvpUser;

	public UpgradeData upgradeData;

	String towerOurFilename;

	String towerYourFilename;

	public EnemyBoard enemyBoard;

	public int rankingWave = 1;

	/**
	 * Reset to zero when a ranking wave starts; nextWave clears it again.
	 */
	public int enemyCnt = 0;

	public TextView tvWave;

	public static final String wavePre = "WAVE : ";

	public int mapNum;

	public int bonusMeteorNum;

	/**
	 * Set by getWaveStage once the wave is past the designed stages, and cleared again by destroy.
	 */
	public boolean rankingWaveMax = false;

	/**
	 * How many waves past the designed range the current wave is; zero while designed stages are
	 * reused.
	 */
	public int overWave = 0;

	TextView tvWavePop;

	RectView backWavePop;

	public AutoController autoController;

	/**
	 * Gates update: until startGame runs, only the base menu update happens.
	 */
	public boolean bStartGame;

	/**
	 * Start-up bonuses picked through setStartUp; a nonzero value makes startGame show the
	 * matching buff icon.
	 */
	public int ourApBonus;

	public int ourHpBonus;

	public TextBox cheatBoard;

	public boolean cheatUnlimited;

	public boolean bShowCheat;

	public FieldMenu(MainController mainController) {
		super(mainController);
		dirName = "4_field";
	}

	@Override
	public void init(MenuParam preParam) {
		super.init(preParam);
		// Recorded so the result menu can compare it with endTime.
		nextParam.put("startTime", System.currentTimeMillis());
		gameMode = (Integer) preParam.get("gameMode");

		upgradeData = ServerController.userInfo.data01.upgradeLevel;
		bStartGame = false;
		ourApBonus = 0;
		ourHpBonus = 0;
		bonusMeteorNum = 0;
		mainController.setDepth(false);
		// Must run before loadImages and createBase, which read stageDesign, pvpUser and mapNum
		// set here.
		setMode(gameMode);
		loadImages();
		createBase();
		// createField must precede createZoom, which asks the field whether zoom is needed.
		createField();
		createRanking();
		createPvp();
		createController();
		createUserView();
		createMeteorView();
		createZoom();
		createStartPop();
		createBuff();
		Define.setCharFPS();
		playBGM();
		createCheat();
		// Created last; update only calls it after bStartGame is set.
		checkAuto();
	}

	public void checkAuto() {
		autoController = new AutoController(this);
	}

	public void createCheat() {
		cheatUnlimited = false;
		bShowCheat = false;
		// Stays hidden until bShowCheat is toggled by the NUM_00 key in cheat builds.
		cheatBoard = new TextBox(30, 100, 400, 600, mainController);
		cheatBoard.setShadow(Color.WHITE);
		cheatBoard.setTextColor(Color.BLACK);
		cheatBoard.setAlign(Paint.Align.LEFT);
		cheatBoard
				.setText(
						"1. * 버튼\n -캐릭터 무제한 생산\n -미사일 무제한 발사\n -메테오 무제한 발사\n2. 노란색 버튼 : LOSE\n3. 파란색 버튼 : WIN\n4. 숫자 7번 : 1배속\n5. 숫자 8번 : 2배속\n6. 숫자 9번 : 3배속\n",
						30);
	}

	public void createPvp() {
		// The enemy board shows pvpUser, so this relies on setMode having read it.
		if (isPVP()) {
			enemyBoard = new EnemyBoard("ga_pvpbg.png", 864, 73, 390, 113,
					mainController);
			enemyBoard.setData(pvpUser);
			addDraw(enemyBoard);
		}
	}

	public void playBGM() {
		// Maps 1 to 5 each get their own track, for example mapNum 3 gives bgm_ingame3.mp3; higher
		// maps share one track.
		if (mapNum <= 5)
			mainController.soundController.playBGM("bgm_ingame" + ((mapNum - 1) % 5 + 1)
					+ ".mp3");
		else
			mainController.soundController.playBGM("bgm_ingame_101.mp3");
	}

	public void createStartPop() {
		// Ranking and PVP show their popup for 3000 ms and then call startGame themselves; stage
		// mode only queues a StartPop, which this class does not start.
		if (isRanking()) {
			int body_pop = textureManager
					.loadImage("image/menu/99_pop/po_startbg.png");
			rankingPop = new RankingPop(body_pop, 332, 92, 616, 419,
					mainController);

			DelayAct delayAct = new DelayAct(thisMenu) {
				@Override
				public void run() {
					super.run();
					// Clearing the popup stops drawRankingPop from drawing it.
					rankingPop = null;
					startGame();
				}
			};

			delayAct.setDelay(3000);

			setDelayAct(delayAct);

		} else if (isStage()) {
			addEvent(new Act(thisMenu) {
				@Override
				public void run() {
					super.run();
					int body_pop = textureManager
							.loadImage("image/menu/99_pop/po_startbg.png");
					StartPop sp = new StartPop(body_pop, 332, 92, 616, 419,
							(FieldMenu) thisMenu);
					menuController.showPop(sp);
				}
			});

		} else if (isPVP()) {
			int body_pop = textureManager
					.loadImage("image/menu/99_pop/po_startbg.png");
			pvpPop = new PvpPop(body_pop, 332, 92, 616, 419, mainController);
			pvpPop.setPvpUser(pvpUser);

			// accScore is optional: it is present only when the previous menu supplied it.
			if (preParam.get("accScore") != null) {
				long val = (Long) preParam.get("accScore");
				pvpPop.setScore(val);
			}

			DelayAct delayAct = new DelayAct(thisMenu) {
				@Override
				public void run() {
					super.run();
					pvpPop = null;
					startGame();
				}
			};

			delayAct.setDelay(3000);

			setDelayAct(delayAct);

		}
	}

	@Override
	public void onHidePop() {
		super.onHidePop();

	}

	public void startGame() {
		bStartGame = true;

		// Bonus meteors picked at start are added on top of the meteor count already set by
		// createMeteorView.
		if (bonusMeteorNum != 0)
			meteorView.setNum(meteorView.num + bonusMeteorNum);

		// Without the zoom button the buff icons shift left into its place
		if (zoomBtn != null) {
			// With both bonuses, attack takes the first slot and shield the second. With only one,
			// that icon takes the first slot, so there is no gap.
			if (ourApBonus != 0 && ourHpBonus != 0) {
				buffAp.setVisible(true);
				buffAp.setVirtualPositionX(buffX01);
				buffHp.setVisible(true);
				buffHp.setVirtualPositionX(buffX02);
			} else {
				if (ourApBonus != 0) {
					buffAp.setVisible(true);
					buffAp.setVirtualPositionX(buffX01);
				}

				if (ourHpBonus != 0) {
					buffHp.setVisible(true);
					buffHp.setVirtualPositionX(buffX01);
				}
			}
		} else {
			if (ourApBonus != 0 && ourHpBonus != 0) {
				buffAp.setVisible(true);
				buffAp.setVirtualPositionX(buffX01 - 80);
				buffHp.setVisible(true);
				buffHp.setVirtualPositionX(buffX02 - 80);
			} else {
				if (ourApBonus != 0) {
					buffAp.setVisible(true);
					buffAp.setVirtualPositionX(buffX01 - 80);
				}

				if (ourHpBonus != 0) {
					buffHp.setVisible(true);
					buffHp.setVirtualPositionX(buffX01 - 80);
				}
			}
		}
	}

	public void createBuff() {
		// Both icons start hidden at the first slot; startGame decides which to show and where.
		buffAp = new View("ga_attackupicon.png", 413, 6, 70, 64, mainController);
		buffAp.setVisible(false);
		addDraw(buffAp);

		buffHp = new View("ga_shieldupicon.png", 413, 6, 70, 64, mainController);
		buffHp.setVisible(false);
		addDraw(buffHp);
	}

	/**
	 * cs.idx picks the bonus (0 attack, 1 shield, 2 extra meteors). Deselecting resets the bonus
	 * to zero, so toggling a box never leaves a stale value.
	 */
	public void setStartUp(CheckBoxStart cs) {
		switch (cs.idx) {
		case 0:
			ourApBonus = (cs.bSelect ? cs.data.upValue : 0);
			break;

		case 1:
			ourHpBonus = (cs.bSelect ? cs.data.upValue : 0);
			break;

		case 2:
			bonusMeteorNum = (cs.bSelect ? cs.data.upValue : 0);
			break;
		}
	}

	public static boolean isRanking() {
		return (gameMode == GAME_MODE_RANKING);
	}

	public static boolean isStage() {
		return (gameMode == GAME_MODE_STAGE);
	}

	public static boolean isPVP() {
		return (gameMode == GAME_MODE_PVP);
	}

	public void setMode(int gameMode) {
		switch (gameMode) {
		case FieldMenu.GAME_MODE_STAGE:
			stageDesign = (StageDesign) preParam.get("stageDesign");
			break;

		case FieldMenu.GAME_MODE_PVP:
			pvpUser = (UserInfo) preParam.get("pvpUser");
			// The PVP home value is chosen at random, using an index from getRandom(0, 2) into
			// these three entries.
			int[] rankingHome = new int[] { 800, 1200, 1500 };
			int r = UtilFunc.getRandom(0, 2);
			int home = rankingHome[r];
			stageDesign = new StageDesign(0, home, 0, 0, 0, 0, 0);
			break;

		case FieldMenu.GAME_MODE_RANKING:
			// Ranking always starts from wave 1 with zero score and enemy count, since these
			// fields may hold values from an earlier run.
			rankingWave = 1;
			curScore = 0;
			enemyCnt = 0;
			stageDesign = getWaveStage(rankingWave);
			break;
		}
		// Read for every mode; createBase and playBGM depend on it.
		mapNum = (Integer) preParam.get("mapNum");
	}

	public void createField() {
		field = new Field(this, 0, 0, 1280, 720, mainController);
		field.setStageDesign(stageDesign);
		field.init();
		addDraw(field);

		if (isStage()) {
			TextView tvStage = new TextView(49, 65, 165, 30, mainController);
			tvStage.setShadow(Color.BLACK);
			tvStage.setText("Stage : " + stageDesign.stageNum, 25);
			addDraw(tvStage);
		}
	}

	public void nextWave() {
		// Reward for the wave just cleared, squared by wave: clearing wave 3 adds 3*3*20 = 180.
		setScore(rankingWave * rankingWave * 20);

		// The old wave's enemy textures are released before the next design is built and loaded.
		charResManager.destroyEnemy(stageDesign, charList);

		stageDesign = getWaveStage(++rankingWave);

		charResManager.loadEnemy(stageDesign);

		field.setStageDesign(stageDesign);

		tvWave.setText(wavePre + rankingWave, 25);
		Log.e(TAG, "wave : " + rankingWave);

		enemyCnt = 0;

		// Moves our side back to its start offset and applies beatenAll before the next wave
		// begins.
		field.setOurPositionX(field.charStartX + 64);
		field.beatenAll();

		showWavePop(rankingWave);
	}

	public void showWavePop(int wave) {
		tvWavePop.setText(wavePre + wave, 19);
		backWavePop.setVisible(true);

		// The wave banner hides itself after 3000 ms.
		DelayAct delayAct = new DelayAct(thisMenu) {
			@Override
			public void run() {
				super.run();
				backWavePop.setVisible(false);
			}
		};

		delayAct.setDelay(3000);

		setDelayAct(delayAct);

	}

	public StageDesign getWaveStage(int wave) {
		StageDesign stage = new StageDesign();

		// Designed stages after the first 30 are reused two at a time, so only half as many
		// ranking waves map onto designs.
		int halfStage = (Define.STAGE_MAX - 30) / 2;

		if (wave <= halfStage) {
			// Early waves reuse every second stage design after the first 30
			rankingWaveMax = false;
			overWave = 0;
			// Wave 1 takes the design at index 31 and wave 2 takes index 33, only enemy ranges are
			// copied and the spawn delay is fixed at 50.
			StageDesign stageDesign = Define.stageDesigns.get(wave * 2 + 30 - 1);

			stage.enemyMax = stageDesign.enemyMax;
			stage.charStart = stageDesign.charStart;
			stage.charEnd = stageDesign.charEnd;
			stage.charLast = stageDesign.charLast;
			stage.delay = 50;

		} else {
			// Beyond the designed stages, scale enemies and spawn delay by wave
			rankingWaveMax = true;
			overWave = wave - halfStage;
			StageDesign stageDesign = Define.stageDesigns.get(Define.STAGE_MAX - 1);

			// Integer division, so wave 20 gives 10 + 10 = 20 enemies.
			stage.enemyMax = 10 + (int) Math.floor(wave / 2);
			stage.charStart = stageDesign.charStart;
			stage.charEnd = stageDesign.charEnd;
			// Past the designed range, the last enemy is the end of the last design's range.
			stage.charLast = stage.charEnd;

			// Delay shrinks by 5 per extra wave with a floor of 4: overWave 1 gives 25, and
			// overWave 6 or more gives 4.
			stage.delay = Math.max(30 - overWave * 5, 4);
		}
		stage.distance = 1240;

		return stage;
	}

	public void createZoom() {
		if (field.needZoom()) {
			zoomBtn = new ZoomBtn("ga_zoomoutbt.png", 340, 5, 68, 68, field);
			addDraw(zoomBtn);
		}
	}

	public void createMeteorView() {
		meteorView = new MeteorView("ga_meteorbt.png", 260, 5, 68, 68,
				mainController);
		meteorView.setNum(1);

		// Test builds start with 100 meteors instead of 1.
		if (Define.isTest())
			meteorView.setNum(100);

		addDraw(meteorView);
	}

	public void loadImages() {
		charList = new ArrayList<CharData>();
		// Takes as many entries from data02.charList as there are selected characters, in list
		// order.
		int size = ServerController.userInfo.data01.selectChars.dataList.size();
		for (int i = 0; i < size; i++)
			charList.add(ServerController.userInfo.data02.charList.get(i));

		charResManager.loadAlly(charList, true, null);

		towerOurFilename = charResManager.loadTowerOur(ServerController.userInfo);

		// Each mode loads a different enemy tower: the stage design's tower, the fixed ranking
		// home, or the PVP user's own tower and allies.
		if (gameMode == GAME_MODE_STAGE) {
			towerYourFilename = charResManager.loadTowerYour(stageDesign);
			charResManager.loadEnemy(stageDesign);

		} else if (gameMode == GAME_MODE_RANKING) {
			towerYourFilename = CharResourceManager.PREFIX_ENEMY_HOME
					+ Define.MAP_NUM_RANKING;
			charResManager.loadImage(towerYourFilename, null);
			charResManager.loadEnemy(stageDesign);

		} else {
			towerYourFilename = charResManager.loadTowerOur(pvpUser);
			charResManager
					.loadAlly(pvpUser.data02.charList, true, null);
		}

		charResManager.loadMeteor();
	}

	@Override
	public void loadTextures() {
		super.loadTextures();
	}

	public void createController() {
		fieldController = new ControlView("ga_bottombar.png", 0, 540, 1280, 180,
				mainController);
		addDraw(fieldController);

		View[] fieldBtns = fieldController.getBtns();
		ButtonGroup group = btnHandler.createGroup(new View[][] { fieldBtns });
		// Focus starts on the third button of the bottom bar.
		CharView btn = (CharView) fieldBtns[2];
		group.setCur(btn);

		focusOn(btn);
		focusOn(group.getCur());
	}

	public void createBase() {
		// The background file name is built from mapNum, for example map2_bg1.png.
		String filename = "image/menu/4_field_bg/map" + mapNum + "_bg1.png";
		int baseImg = textureManager.loadImage(filename);
		bg = new View(baseImg, 0, -130, 1280, 728, mainController);
		addDraw(bg);
	}

	public void createRanking() {
		if (isRanking()) {
			View btn = new View("ga_scoreboard.png", 38, 76, 189, 93,
					mainController);
			addDraw(btn);

			TextView headerScore = new TextView(47, 5, 93, 29, mainController);
			headerScore.setText(R.string.ranking_header_04, 30);

			// tvScore is created only here, in ranking mode; setScore writes to it.
			tvScore = new TextView(11, 46, 165, 29, mainController);
			tvScore.setText("0", 28);
			tvScore.setTextColor(191, 2, 2);

			btn.addView(headerScore);
			btn.addView(tvScore);

			tvWave = new TextView(49, 165, 165, 28, mainController);
			tvWave.setText(wavePre + rankingWave, 25);
			addDraw(tvWave);

			tvWavePop = new TextView(0, 0, 710, 100, mainController);
			tvWavePop.setTextColor(Color.WHITE);
			tvWavePop.setText(wavePre + rankingWave, 19);

			// Wave banner backdrop: black at alpha 204 of 255, hidden until showWavePop.
			backWavePop = new RectView(285, 310, 710, 100, mainController);
			backWavePop.setColor(Color.BLACK, 204);
			backWavePop.setVisible(false);
			backWavePop.addView(tvWavePop);
			addDraw(backWavePop);
		}
	}

	public void countKill(boolean bUp) {
		if (bUp)
			curKill++;
		else
			curKill--;
	}

	public void setScore(long point) {
		curScore += point;
		tvScore.setText(curScore + "", 30);
	}

	public void useMeteor() {
		// The unlimited cheat skips the meteor count and enabled check entirely.
		if (cheatUnlimited) {
			field.meteorStrike();
			return;
		}

		// Only an enabled meteor view lets a strike fire, and each strike costs one from the
		// count.
		if (meteorView.enableMeteor) {
			meteorView.countDown();
			field.meteorStrike();
		}
	}

	public void startResult(boolean bWin) {
		DelayAct delayAct = new DelayAct(thisMenu) {
			@Override
			public void run() {
				super.run();
				// The result comes from the act's tag rather than the outer parameter, and it is
				// read when the delay ends.
				boolean win = (Boolean) getTag("win");
				nextParam.put("win", win);
				nextParam.put("stageDesign", stageDesign);
				nextParam.put("gameMode", gameMode);
				nextParam.put("endTime", System.currentTimeMillis());
				nextParam.put("mapNum", mapNum);

				if (isRanking()) {
					nextParam.put("score", curScore);
					nextParam.put("wave", rankingWave);
					nextParam.put("scoreWave", preParam.get("scoreWave"));

				} else if (isPVP()) {
					// Positive when the PVP opponent's level is higher than the player's.
					int levelGap = pvpUser.data01.level
							- ServerController.userInfo.data01.level;

					nextParam.put("killCnt", curKill);
					nextParam.put("levelGap", levelGap);
					nextParam.put("accScore", preParam.get("accScore"));
				}

				menuController.startMenu(thisMenu, menuController.resultMenu,
						nextParam);
			}
		};

		// The result menu opens 2000 ms after the battle ends.
		delayAct.setDelay(2000);
		delayAct.putTag("win", bWin);
		setDelayAct(delayAct);
	}

	@Override
	public void update() {
		super.update();

		if (!bStartGame)
			return;

		field.update();
		fieldController.update();
		autoController.update();
	}

	@Override
	public void draw(float[] mtx) {
		super.draw(mtx);
		drawFocus();
		// Popups and the cheat board are drawn after the menu and focus, so they appear on top.
		drawRankingPop(mtx);
		drawCheat(mtx);
	}

	public void drawCheat(float[] mtx) {
		if (cheatBoard != null)
			if (bShowCheat)
				cheatBoard.draw(mtx);
	}

	public void drawRankingPop(float[] mtx) {
		// rankingPop and pvpPop are only created in their own modes, so at most one is drawn over
		// the shared back popup.
		if (rankingPop != null) {
			menuController.backPop.draw(mtx);
			rankingPop.draw(mtx);

		} else if (pvpPop != null) {
			menuController.backPop.draw(mtx);
			pvpPop.draw(mtx);
		}
	}

	@Override
	public void check() {
		super.check();
		field.check();
	}

	@Override
	public void destroy() {
		super.destroy();
		rankingWaveMax = false;
	}

	@Override
	public boolean setOnBack() {
		// Back opens the controller's exit dialog rather than leaving the menu directly.
		btnHiddenBack.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				fieldController.showExit();
			}
		});

		return false;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		// Once the field reports gameEnd, every key is ignored.
		if (field.gameEnd)
			return;

		Log.i("KeyListener", "keyCode" + keyCode);

		if (Define.curKeyMap.OK == keyCode)
			btnHandler.select();

		else if (Define.curKeyMap.UP == keyCode) {
			// UP toggles zoom only when the field needed a zoom button; in cheat builds in ranking
			// mode, it also bumps the displayed wave number.
			if (zoomBtn != null)
				zoomBtn.switchZoom();

			if (Define.isCheat()) {
				if (tvWave != null) {
					rankingWave++;
					tvWave.setText(wavePre + rankingWave, 25);
				}
			}

		} else if (Define.curKeyMap.DOWN == keyCode) {
			useMeteor();

			Define.isCheat();

		} else if (Define.curKeyMap.LEFT == keyCode)
			btnHandler.left();

		else if (Define.curKeyMap.RIGHT == keyCode)
			btnHandler.right();

		else if (Define.curKeyMap.RED == keyCode) {
			fieldController.missileView.activate();
			focusBtn(fieldController.missileView);
			
		} else if (Define.curKeyMap.BLUE == keyCode) {
			fieldController.mineralView.activate();
			focusBtn(fieldController.mineralView);
			
		} else if (Define.curKeyMap.YELLOW == keyCode) {
			if (Define.isCheat()) {
				field.ourTower.beaten(field.ourTower.curHp, false);
				try {
					serverController.updateUserData("치트키:패배");
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}

		} else if (Define.curKeyMap.GREEN == keyCode) {
			if (Define.isCheat()) {
				field.yourTower.beaten(field.yourTower.curHp, false);
				try {
					serverController.updateUserData("치트키:승리");
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}

		} else if (Define.curKeyMap.BACK == keyCode) {
			btnHiddenBack.activate();

		}

		else if (Define.curKeyMap.EXIT == keyCode)
			menuController.showFinish();

		else if (Define.curKeyMap.NUM_01 == keyCode
				|| Define.curKeyMap.NUM_02 == keyCode
				|| Define.curKeyMap.NUM_03 == keyCode
				|| Define.curKeyMap.NUM_04 == keyCode
				|| Define.curKeyMap.NUM_05 == keyCode) {
			// Relies on the key codes being consecutive from NUM_01, so NUM_03 picks the third
			// character button.
			int idx = keyCode - Define.curKeyMap.NUM_01;
			CharView charBtn = fieldController.charViews.get(idx);
			charBtn.sendOut();
			focusBtn(charBtn);

		} else if (Define.curKeyMap.NUM_00 == keyCode) {
			if (Define.isCheat()) {
				bShowCheat = !bShowCheat;
				// The same key shows the cheat board and toggles auto play together.
				autoController.setAuto(!autoController.isAuto);
				
				try {
					serverController.updateUserData("치트키:보기");
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}

		} else if (Define.curKeyMap.NUM_07 == keyCode || Define.curKeyMap.NUM_08 == keyCode || Define.curKeyMap.NUM_09 == keyCode) {
			if (Define.isCheat()) {
				// With consecutive key codes, NUM_07 gives speed 1, NUM_08 gives 2 and NUM_09
				// gives 3, as the cheat board lists.
				menuController.changeFPS(keyCode - Define.curKeyMap.NUM_06);
								
				try {
					serverController.updateUserData("치트키:changeFPS");
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void focusBtn(View btn) {
		// Keeps the button group's current item and the drawn focus on the same view when a hotkey
		// activates a button.
		btnHandler.curGroup.setCur(btn);
		focusOn(btn);
	}

}
