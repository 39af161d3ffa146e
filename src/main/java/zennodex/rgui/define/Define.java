/*
 * Holds the game's configuration as public static fields and fills them from JSON objects and
 * arrays. setDefine reads one region object key by key, in a fixed order, into scalars and into
 * helper setters that build lists, maps and arrays. Other setters (setChars, setEnemies,
 * setStages, setWeapons, setEffect, setTower, setQuestDesigns, setAttendance) load further arrays
 * when they are called separately. Before setDefine runs, locale, versionName and initDate must
 * already be set, because isKR/isVN, isTest and setCharEvent read them. setChars must come after
 * setDefine, since it reads charDisableList and eventCharList.
 */
package zennodex.rgui.define;

import android.util.Log;

import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharEvent;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.character.EvolInfo;
import zennodex.atv.eldorado.menu.attendance.WeekReward;
import zennodex.atv.eldorado.menu.button.KeyMap;
import zennodex.atv.eldorado.menu.charge.ChargeDesign;
import zennodex.atv.eldorado.menu.charge.PaymentDesign;
import zennodex.atv.eldorado.menu.field.StartUpData;
import zennodex.atv.eldorado.menu.field.effect.EffectDesign;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;
import zennodex.atv.eldorado.menu.gacha.GachaData;
import zennodex.atv.eldorado.menu.gacha.lucky.GachaDataLucky;
import zennodex.atv.eldorado.menu.quest.QuestDesign;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.atv.eldorado.record.KeyRecInfo;
import zennodex.rgui.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Define {
	public static final boolean bDrawClashLine = false;
	public static final boolean bNullBeaten = false;
	
	public static String updateNoteKR;
	public static String updateNoteEN;
	public static String userName;
	public static String modelName;
	public static String versionName;
	public static String versionCode;
	public static String pvpInitNotice;
	
	public static boolean bCheat;
	public static boolean isDebug() {
		return false;
	}
	//max touch count
	public static int maxMultiTouch = 5;
	
	public static boolean isTest() {
		// Case-sensitive substring test. versionName must be non-null, because setDefine calls
		// this while it loads.
		return versionName.contains("test");
	}
	//화면 크기
	public static float surfaceWidth;
	public static float surfaceHeight;
	public static float surfaceWidthHalf;
	public static float surfaceHeightHalf;
	public static float drawMaxX, drawMinX;
	//가상 해상도
	public static float virtualHeight = 720;
	/**
	 * 720 * 16 / 9 gives a virtual width of 1280, so the centre point below is (640, 360).
	 */
	public static float virtualWidth = virtualHeight * (16f / 9f);
	//가상 센터포인트
	public static float virtualCenterX = virtualWidth / 2, virtualCenterY = virtualHeight / 2;
	//화면 옵셋
	public static float drawMargin;
	//범위 이펙트 투명도
	public static int alphaRange;
	//게임 딜레이 시간
	public static int DRAW_DELAY;
	/**
	 * Both frame rates are replaced by setFPS when setDefine runs. DRAW_DELAY is derived from them
	 * and is only recomputed through setFPS, setMenuFPS or setCharFPS.
	 */
	public static int TARGET_FPS_MENU = 30;
	public static int TARGET_FPS_CHAR = 30;
	/**
	 * Copy of the loaded field frame rate. setFPS writes it alongside TARGET_FPS_CHAR, and
	 * setCharFPS does not change it.
	 */
	public static int TARGET_FPS_CHAR_ORI = 30;
	//들어 올수 있는 최대 미니언
	public static int goldManStopLimit;
	//화면 비율
	public static float scaleX, scaleY;
	
	public static int ATTENDANCE_MAX;
	//Map수
	public static int MAP_MAX;
	//Map당 stage수
	public static int STAGE_PER_MAP = 20;
	//최대 stage수
	public static int STAGE_MAX;
	public static int STAGE_LIMIT = 200;
	public static long keyDelay;
	//네트워크 딜레이 시간
	public static int networkTimeout = 5000;
	//체크네트워크 유무
	public static boolean checkNetworkState;
	//requesttimeout
	public static long requestTimeout;
	//networkPingUrl
	public static String networkPingUrl;
	
	//레벨 맥스
	public static int USER_LEVEL_MAX;
	public static int levelUpBonus5;
	//레벨상승당 보너스
	public static int levelUpBonus;
	
	public static HashMap<String, EffectDesign> effectMap;
	/**
	 * Keyed by each design's num, so a later entry with the same num replaces an earlier one.
	 */
	public static HashMap<Integer, CharDesign> enemyDesigns;
	/**
	 * Filled by setChars, which leaves out any number in charDisableList. upgradeChar may then
	 * have scaled the stats of these designs.
	 */
	public static HashMap<Integer, CharDesign> charDesigns;
	/**
	 * Keyed by the design's filename, not by its number.
	 */
	public static HashMap<String, CharDesign> towerMap;
	public static HashMap<String, WeaponDesign> weaponMap;
	/**
	 * Keyed by EvolInfo.preNum. Two entries with the same preNum keep only the later one.
	 */
	public static HashMap<Integer, EvolInfo> branchEvolMap;
	
	public static ArrayList<String> mapNames;
	//서버url
	public static String serverUrl;
	public static String initServerUrl = "http://game-server.example/ELDORADO_ATV/";
	//첫시작 data
	public static StartUpData[] startUpArr;
	//스킬업그레이드
	public static int UPGRADE_ITEM_MAX = 8;
	/**
	 * Fixed length UPGRADE_ITEM_MAX. Slots with no value in the source array stay 0.
	 */
	public static int[] upgradeMaxArr;

	public static ArrayList<StageDesign> stageDesigns;
	//char manager
	public static CharManager charManager;
	
	public static KeyMap curKeyMap;
	
	public static ArrayList<Integer> charDisableList;
	//gacha 제외리스트
	public static ArrayList<Integer> gachaDisableList;
	
	public static double eventUpgradeMulti;
	public static int InAppTokenLimit;
	//초기 무작위 keychar
	public static String[] initRandChars;
	
	public static int stageNumMissile;
	
	/**
	 * One list per group from "charDefine". CharManager.charEvolMap points each member number at
	 * the same list object.
	 */
	public static ArrayList<ArrayList<Integer>> charDefineList;
	//gacha list
	public static ArrayList<GachaData> gachaList;
	/**
	 * Nested integer lists read from "gachaProb", kept in source order.
	 */
	public static ArrayList<ArrayList<Integer>> gachaProb;
	public static ArrayList<String> SKBModelList;
	public static long gachaFreeDelay;
	//charge data
	public static ArrayList<ChargeDesign> chargeDesigns;
	//payment data
	public static ArrayList<PaymentDesign> paymentDesigns;
	/**
	 * Strings read in order from "paymentStrList".
	 */
	public static ArrayList<String> paymentStrList;
	//payment limit
	public static long monthPaymentLimit;
	//event
	public static PaymentDesign eventPaymentFirst;
	public static PaymentDesign eventPaymentRe;
	//quest
	public static ArrayList<QuestDesign> questDesigns;
	public static String questInitStart;
	public static String questInitEnd;
	public static String questInitDay;
	public static String questInitData;
	//초기시작 시간
	public static String initDate;
	public static long initTimestamp;
	//gold, ruby
	public static long initGold;
	public static long initRuby;
	//change name
	public static long nameChangeRuby;
	// change limit
	public static int nameMaxLength;

	//pvp
	public static long pvpCost;
	public static int pvpDailyCnt;
	public static int eventPvpScore;
	public static int NOTICE_MAX = 5;
	//some defined map num
	public static int MAP_NUM_PVP = 200;
	public static int MAP_NUM_RANKING = 100;
	//char select max
	public static int SELECT_CHAR_MAX = 5;
	//attendance
	public static ArrayList<WeekReward> attendWeekList;
	//exceptionNameContains
	public static ArrayList<String> exceptionNameContains;
	public static ArrayList<String> exceptionNames;
	//미니언 공격패턴 제외리스트
	public static ArrayList<String> noAttackGoldenManList;
	public static int noAttackGoldenManStageMin, noAttackGoldenManStageMax;
	public static KeyRecInfo recInfo;
	public static HalfFrameInfo halfFrameInfo;
	
	public static boolean bLucyGingerOverHeal;
	public static String bgwPackageName;
	public static String bgwUrl;
	//block list
	public static ArrayList<String> blockList;
	public static ArrayList<Integer> blockKeys;
	
	public static String appLinkUri;
	//waveHarder
	public static boolean waveHarderFlag;
	public static double waveHarderRatio;
	//키블럭 모델리스트
	public static JSONArray keyMapArr;
	public static JSONArray keyBlockModels;
	//tip list
	public static String[] TIP;
	//차지당 배율
	public static int chargeDelayMulKhan7;
	public static float echo7AddY;
	public static boolean bServerChecking;
	public static String serverCheckingKR;
	public static String serverCheckingEN;
	
	public static boolean bCreateFile = false;
	
	public static boolean passNoRuby;
	//패스
	public static PaymentDesign passDesign;
	public static String passPriceKr, passPriceEn;	
	/**
	 * Read from "passStage" alongside the pass design and its two price strings.
	 */
	public static int passStage;
	
	//각국별 payment
	public static ArrayList<PaymentDesign> payDesignListKR;
	public static ArrayList<PaymentDesign> payDesignListEN;
	public static ArrayList<PaymentDesign> payDesignListVN;
	//국가 위치
	public static Locale locale;
	public static DeviceInfo deviceInfo;
	//major event
	public static ArrayList<CharEvent> eventCharList;
	public static GachaDataLucky luckyEvent;
	
	/**
	 * Indexed by position in setGachaList, so the gacha list may hold at most seven entries. The
	 * last two entries are the same image.
	 */
	public static final String[] gachaTitleImgs = {
		"cp_bt_titlebox1.png",
		"cp_bt_titlebox2.png",
		"cp_bt_titlebox3.png",
		"cp_bt_titlebox4.png",
		"cp_bt_titlebox5.png",
		"cp_bt_titlebox6.png",
		"cp_bt_titlebox6.png",
	};
	
	/**
	 * Starts from a default KeyMap. The first group in keyMapArr whose "models" array holds
	 * exactly modelName replaces it, and the search stops there. keyMapArr must already be loaded
	 * by setDefine, or length() fails on null.
	 */
	public static void setKeyMap() throws JSONException {
		curKeyMap = new KeyMap();
		for(int i = 0 ; i < keyMapArr.length(); i++) {
			JSONObject obj = keyMapArr.getJSONObject(i);
			JSONArray arr = obj.getJSONArray("models");
			for(int j = 0 ; j < arr.length(); j++) {
				String model = arr.getString(j);
				// The null check lets an unknown model fall through and keep the default map.
				if(modelName != null && modelName.equals(model)) {
					curKeyMap = new KeyMap(obj);
					return;	
				}
			}
		}
	}
	
	/**
	 * Any missing or mistyped key throws JSONException. The catch only prints it, so every field
	 * after the failing key keeps its previous value, and the fields before it stay set. A
	 * ClassCastException from a helper's cast is not caught here.
	 */
	static public void setDefine(JSONObject region) {
		try {
			// A new DeviceInfo is created on every call, replacing the previous one.
			deviceInfo = new DeviceInfo();
			//flag.kr.en
			setServerChecking(region.getJSONObject("bServerChecking"));
			setBlockList(region.getJSONArray("blockList"));
			// Also sets DRAW_DELAY from the menu rate. A rate of 0 would throw
			// ArithmeticException, which is not caught.
			setFPS(region.getInt("TARGET_FPS_MENU"), region.getInt("TARGET_FPS_CHAR"));
			initGold = region.getLong("initGold");
			initRuby = region.getLong("initRuby");
			// Chooses the Korean or English map-name key through isKR, so locale must be set
			// before this point.
			setInitRandChars(region.getJSONArray("initRandChars"));
			setMapNames(region);
			USER_LEVEL_MAX = region.getInt("USER_LEVEL_MAX");
			ATTENDANCE_MAX = region.getInt("ATTENDANCE_MAX");
			MAP_MAX = region.getInt("MAP_MAX");
			// A test build still needs the key present; the value read from the server is then
			// replaced by 9 maps and 180 stages.
			if(isTest())
				MAP_MAX = 9;
			STAGE_MAX = region.getInt("STAGE_MAX");
			if(isTest())
				STAGE_MAX = 180;
			levelUpBonus5 = region.getInt("levelUpBonus5");
			levelUpBonus = region.getInt("levelUpBonus");
			setStartUp(region.getJSONArray("startUpArr"));
			setUpgradeMax(region.getJSONArray("upgradeMaxArr"));
			eventUpgradeMulti = region.getDouble("eventUpgradeMulti");
			InAppTokenLimit = region.getInt("InAppTokenLimit");
			setCharDisableList(region.getJSONArray("charDisableList"));
			setGachaDisableList(region.getJSONArray("gachaDisableList"));
			// Rebuilds CharManager.charEvolMap as a side effect.
			setCharDefine(region.getJSONArray("charDefine"));
			setBranchEvol(region.getJSONArray("charBranchEvol"));
			setGachaList(region.getJSONArray("gachaList"));
			luckyEvent = new GachaDataLucky(region.getJSONObject("gachaLuckyEvent"));
			// Overrides whatever title image the constructor set with the fourth gacha title
			// image.
			luckyEvent.titleImg = "cp_bt_titlebox4.png";
			setGachaProb(region.getJSONArray("gachaProb"));
			setSKBModels(region.getJSONArray("SKBModels"));
			gachaFreeDelay = region.getLong("gachaFreeDelay");
			setChargeDesigns(region.getJSONArray("chargeDesigns"));
			setPaymentDesigns(region.getJSONObject("paymentDesigns"));
			// Runs after setPaymentDesigns but is independent of it; the active payment list has
			// already been chosen by locale.
			setPaymentStrList(region.getJSONArray("paymentStrList"));
			monthPaymentLimit = region.getLong("monthPaymentLimit");
			eventPaymentFirst = new PaymentDesign(region.getJSONObject("eventPaymentFirst"));
			eventPaymentRe = new PaymentDesign(region.getJSONObject("eventPaymentRe"));
			setQuestInitTime(region.getJSONObject("questInitTime"));
			questInitData = region.getString("questInitData");
			
			nameChangeRuby = region.getLong("nameChangeRuby");
			
			// Needs initDate set beforehand. Its result, eventCharList, is what upgradeChar later
			// reads from setChars.
			setCharEvent(region.getJSONArray("eventCharMonthDate"), region.getJSONArray("eventCharMonth"));
		
			// Only the Korean locale gets the "pvpInitNotice" key; every other locale, Vietnamese
			// included, reads "pvpInitNotice_en".
			if(isKR())
				pvpInitNotice = region.getString("pvpInitNotice");
			else
				pvpInitNotice = region.getString("pvpInitNotice_en");
			
			pvpCost = region.getLong("pvpCost");
			pvpDailyCnt = region.getInt("pvpDailyCnt");
			eventPvpScore = region.getInt("eventPvpScore");
			
			setTip(region);
			
			bgwUrl = region.getString("bgwUrl");
			stageNumMissile = region.getInt("stageNumMissile");
			alphaRange = region.getInt("alphaRange");
			goldManStopLimit = region.getInt("goldManStopLimit");
			recInfo = new KeyRecInfo(region.getJSONObject("keyRecInfo"));
			halfFrameInfo = new HalfFrameInfo(region.getJSONObject("halfFrameInfo"));
			
			bLucyGingerOverHeal = region.getBoolean("bLucyGingerOverHeal");
			bgwPackageName = region.getString("bgwPackageName");
			
			// Needs versionName; it resets bCheat to false unless a listed version matches.
			checkCheatVersion(region.getJSONArray("cheatVersion"));
			networkTimeout = region.getInt("networkTimeout");
			checkNetworkState = region.getBoolean("checkNetworkState");
			requestTimeout = region.getLong("requestTimeout");
			networkPingUrl = region.getString("networkPingUrl");
			// Stored raw here. setKeyMap resolves it against modelName only when it is called.
			keyMapArr = region.getJSONArray("keyMap");
			keyBlockModels = region.getJSONArray("keyBlockModels");
			waveHarderFlag = region.getBoolean("waveHarderFlag");
			waveHarderRatio = region.getDouble("waveHarderRatio");
			appLinkUri = region.getString("appLinkUri");
			nameMaxLength = region.getInt("nameMaxLength");
			keyDelay = region.getLong("keyDelay");
			// getInt truncates any fraction before the value is widened into the float field.
			echo7AddY = region.getInt("echo7AddY");
			chargeDelayMulKhan7 = region.getInt("chargeDelayMulKhan7");
			
			setNoAttackGoldenMan(region.getJSONArray("noAttackGoldenMan"));
			
			noAttackGoldenManStageMin = region.getInt("noAttackGoldenManStageMin");
			noAttackGoldenManStageMax = region.getInt("noAttackGoldenManStageMax");
			
			passDesign = new PaymentDesign(region.getJSONObject("passDesign"));
			passPriceKr = region.getString("passPriceKr");
			passPriceEn = region.getString("passPriceEn");
			passStage = region.getInt("passStage");
			// The texts of the update popup (MenuController.showVersionInvalid).
			updateNoteKR = region.getString("updateNoteKR");
			updateNoteEN = region.getString("updateNoteEN");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the list from scratch; string entries are kept in source order, duplicates
	 * included.
	 */
	public static void setNoAttackGoldenMan(JSONArray arr) throws JSONException {
		noAttackGoldenManList = new ArrayList<>();
		for(int i=0; i<arr.length(); i++) {
			noAttackGoldenManList.add(arr.getString(i));
		}
	}

	/**
	 * Exact, case-sensitive match against versionName. A null versionName simply matches nothing,
	 * and bCheat ends false.
	 */
	static public void checkCheatVersion(JSONArray arr) throws JSONException {
		boolean bIsCheat = false;
		for(int i = 0 ; i < arr.length(); i++) {
			if(arr.getString(i).equals(versionName)) {
				bIsCheat = true;
				break;
			}
		}
		bCheat = bIsCheat;
	}
	
	static public boolean isCheat() {
		return bCheat;
	}
	
	/**
	 * Must run before setChars, which tests each design number against this list.
	 */
	static public void setCharDisableList(JSONArray arr) throws JSONException {
		charDisableList = new ArrayList<>();
		for (int i = 0; i < arr.length(); i++) {
			charDisableList.add(arr.getInt(i));
		}
	}
	
	static public void setGachaDisableList(JSONArray arr) throws JSONException {
		gachaDisableList = new ArrayList<>();
		for (int i = 0; i < arr.length(); i++) {
			gachaDisableList.add(arr.getInt(i));
		}
	}
	
	/**
	 * Each entry is parsed into an EvolInfo and stored under its preNum.
	 */
	static public void setBranchEvol(JSONArray arr) throws JSONException {
		branchEvolMap = new HashMap<Integer, EvolInfo>();
		for (int i = 0; i < arr.length(); i++) {
			EvolInfo info = new EvolInfo(arr.getJSONObject(i));
			branchEvolMap.put(info.preNum, info);
		}
	}

	/**
	 * The array length sets TIP's size up front. If reading an element fails, the loop stops and
	 * the remaining slots stay null.
	 */
	static public void setTip(JSONObject region) throws JSONException {
		JSONArray arr;
		if(isKR())
			arr = region.getJSONArray("TIP_KR");
		else
			arr = region.getJSONArray("TIP_EN");
		
		TIP = new String[arr.length()];
		
		for (int i = 0; i < arr.length(); i++) {
			try {
				// A non-string element fails this cast with ClassCastException, not the
				// JSONException caught below.
				TIP[i] = (String) arr.get(i);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * Reads the array as pairs: even index holds days, the next odd index holds rewards. For six
	 * elements that gives three weeks. An odd length makes get(i + 1) throw on the last pair; the
	 * catch keeps the weeks already added.
	 */
	public static void setAttendance(JSONArray arr) {
		attendWeekList = new ArrayList<>();
		try {
			int size = arr.length();
			for(int i = 0; i < size; i+=2) {
				JSONArray days = (JSONArray)arr.get(i);
				JSONArray rewards = (JSONArray)arr.get(i + 1);
				WeekReward week = new WeekReward(days, rewards);
				attendWeekList.add(week);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The try sits inside the loop, so a failing element is skipped and the rest are still read.
	 */
	public static void setExceptionNameContains(JSONArray arr) {
		exceptionNameContains = new ArrayList<>();
		for(int i = 0; i <arr.length();i++) {
			try {
				exceptionNameContains.add((String)arr.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same per-element handling as setExceptionNameContains, but fills exceptionNames.
	 */
	public static void setExceptionName(JSONArray arr) {
		exceptionNames = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			try {
				exceptionNames.add((String)arr.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the "start", "end" and "day" strings; all three must be present.
	 */
	public static void setQuestInitTime(JSONObject region) throws JSONException {
		questInitStart = region.getString("start");
		questInitEnd = region.getString("end");
		questInitDay = region.getString("day");
	}
	
	static public void setQuestDesigns(JSONArray arr) throws JSONException {
		questDesigns = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			questDesigns.add(new QuestDesign(obj));
		}
	}
	
	static public void setChargeDesigns(JSONArray arr) throws JSONException {
		chargeDesigns = new ArrayList<>();
		for(int i = 0; i <arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			chargeDesigns.add(new ChargeDesign(obj));
		}
	}
	
	static public void setPaymentStrList(JSONArray arr) throws JSONException {
		paymentStrList = new ArrayList<>();
		for(int i = 0 ; i < arr.length(); i++) {
			paymentStrList.add(arr.getString(i));
		}
	}
	
	/**
	 * All three regional lists are built whatever the locale; paymentDesigns then points at one of
	 * them: KR first, then VN, any other country falls back to EN.
	 */
	static public void setPaymentDesigns(JSONObject region) throws JSONException {
		JSONArray arr = region.getJSONArray("kr");
		payDesignListKR = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			PaymentDesign design = new PaymentDesign(obj);
			payDesignListKR.add(design);
		}
		
		arr = region.getJSONArray("en");
		payDesignListEN = new ArrayList<>();
		
		for(int i = 0 ; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			payDesignListEN.add(new PaymentDesign(obj));
		}
		
		arr = region.getJSONArray("vn");
		payDesignListVN = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			payDesignListVN.add(new PaymentDesign(obj));

		}
		if(isKR()) {
			paymentDesigns = payDesignListKR;
		}
		else if(isVN()){
			paymentDesigns = payDesignListVN;
		} else {
			paymentDesigns = payDesignListEN;
		}
	}
	
	static public void setSKBModels(JSONArray arr) throws JSONException {
		SKBModelList = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			SKBModelList.add((String)arr.get(i));
		}
	}
	
	/**
	 * Each inner element is cast to Integer, so every value must be a JSON integer; a decimal
	 * value throws ClassCastException.
	 */
	static public void setGachaProb(JSONArray arr) throws JSONException {
		gachaProb = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			JSONArray sub = ((JSONArray)arr.get(i));
			ArrayList<Integer> list = new ArrayList<Integer>();
			for(int j = 0; j < sub.length(); j++) {
				list.add((Integer)sub.get(j));
			}
			gachaProb.add(list);
		}
	}
	
	/**
	 * The index i picks the title image, so entry 0 gets the first image and entry 6 the repeated
	 * sixth image; an eighth entry would run past gachaTitleImgs.
	 */
	public static void setGachaList(JSONArray arr) throws JSONException {
		gachaList = new ArrayList<>();
		for(int i = 0 ; i < arr.length(); i++) {
			JSONObject o = (JSONObject)arr.get(i);
			GachaData d= new GachaData(o);
			d.titleImg = gachaTitleImgs[i];
			gachaList.add(d);
		}
	}
	/**
	 * Every member number of a group maps to the same list. For groups [[1,2,3],[4,5]], numbers 1,
	 * 2 and 3 all map to the list [1,2,3]. A number listed in two groups ends up mapped to the
	 * later group.
	 */
	public static void setCharDefine(JSONArray arr) throws JSONException {
		CharManager.charEvolMap = new HashMap<>();
		charDefineList = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			ArrayList<Integer> set = new ArrayList<>();
			JSONArray group = (JSONArray)arr.get(i);
			for(int j = 0; j < group.length(); j++) {
				int charNum = group.getInt(j);
				set.add(charNum);
				CharManager.charEvolMap.put(charNum, set);
			}
			charDefineList.add(set);
		}
				
	}
	
	/**
	 * The array is always UPGRADE_ITEM_MAX long, so the source may hold at most that many
	 * integers; more would index past the end.
	 */
	public static void setUpgradeMax(JSONArray arr) throws JSONException {
		upgradeMaxArr = new int[UPGRADE_ITEM_MAX];
		for(int i = 0; i < arr.length(); i++) {
			upgradeMaxArr[i] = (Integer)arr.get(i);
		}
	}
	
	/**
	 * Each sub-array must hold at least two integers; they become the two StartUpData constructor
	 * arguments, and any extras are ignored.
	 */
	public static void setStartUp(JSONArray arr) throws JSONException {
		startUpArr = new StartUpData[arr.length()];
		for(int i = 0 ; i < arr.length(); i++) {
			JSONArray sub = (JSONArray)arr.get(i);
			StartUpData data = new StartUpData((Integer)sub.get(0), (Integer)sub.get(1));
			startUpArr[i] = data;
		}
	}
	
	static public void setFPS(int menu, int field) {
		TARGET_FPS_MENU = menu;
		TARGET_FPS_CHAR = field;
		TARGET_FPS_CHAR_ORI = field;
		// Integer division: 30 fps gives 1000 / 30 = 33 ms per frame.
		DRAW_DELAY = 1000 / TARGET_FPS_MENU;
	}
	
	/**
	 * Switches the frame delay to the menu rate; for example 30 gives 33 ms.
	 */
	static public void setMenuFPS() {
		DRAW_DELAY = 1000 / TARGET_FPS_MENU;
	}
	
	static public void setCharFPS() {
		// Uses TARGET_FPS_CHAR, not the _ORI copy, so any change to the field rate shows up here.
		DRAW_DELAY = 1000 / TARGET_FPS_CHAR;
	}
	
	public static void setStages(JSONArray arr) throws JSONException {
		stageDesigns = new ArrayList<StageDesign>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = (JSONObject) arr.get(i);
			StageDesign d = new StageDesign(o);
			stageDesigns.add(d);
		}
	}
	/**
	 * Like setTip, only Korean gets the Korean list; every other country reads "mapNamesEn".
	 */
	public static void setMapNames(JSONObject region) throws JSONException {
		JSONArray arr;
		if(isKR()) {
			arr = region.getJSONArray("mapNamesKr");
		} else {
			arr = region.getJSONArray("mapNamesEn");
		}
		mapNames = new ArrayList<String>();
		for(int i = 0; i < arr.length(); i++) {
			mapNames.add((String)arr.get(i));
		}
	}
	
	/**
	 * Rebuilds both charManager and charDesigns, so stats start from the JSON values before
	 * upgradeChar scales them. Disabled numbers go into neither.
	 */
	public static void setChars(JSONArray arr) throws JSONException {
		charManager = new CharManager();
		charDesigns = new HashMap<Integer, CharDesign>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = (JSONObject) arr.get(i);
			CharDesign d = new CharDesign(o);
			if(!charDisableList.contains(d.num)) {
				charDesigns.put(d.num, d);
				charManager.addChar(d);
			}
		}
		
		// Runs once per load; calling upgradeChar again without reloading would compound the
		// multipliers.
		upgradeChar();
	}
	
	/**
	 * For each enabled event, every listed number must exist in charDesigns, or get returns null
	 * and the field access fails. Attack power, reach, move speed and hp are multiplied, while
	 * attackSpeed is divided; with a factor of 2, apStart 100 becomes 200 and attackSpeed 10
	 * becomes 5.
	 */
	public static void upgradeChar() {
		for(int i = 0; i < eventCharList.size(); i++) {
			CharEvent info = eventCharList.get(i);
			if(info.enable) {
				for(int j = 0 ; j < info.charNums.size(); j++) {
					int charnum =info.charNums.get(j);
					CharDesign obj = charDesigns.get(charnum);
					obj.apStart *= info.ap;
					obj.apEnd *= info.ap;
					obj.attackLen *= info.attackDistance;
					obj.attackSpeed /= info.attackSpeed;
					obj.moveSpeed *= info.moveSpeed;
					obj.hpStart *= info.hp;
					obj.hpEnd *= info.hp;
				}
				
			}
		}
	}
	/**
	 * Removing the dashes from the date strings turns them into eight-digit integers whose numeric
	 * order follows calendar order. The window is inclusive: the events load when start <= cur <=
	 * end, otherwise eventCharList stays empty.
	 */
	public static void setCharEvent(JSONArray dateArr, JSONArray eventArr) throws JSONException {
		eventCharList = new ArrayList<>();
		int start = Integer.valueOf(dateArr.getString(0).replace("-", ""));
		int end = Integer.valueOf(dateArr.getString(1).replace("-", ""));
		// initDate is not set by setDefine and must be assigned before this runs.
		int cur = Integer.valueOf(initDate.replace("-", ""));
		
		boolean enable = start > cur || cur > end ? false : true;
		if(enable) {
			for(int i = 0 ; i < eventArr.length(); i++) {
				JSONObject o = (JSONObject)eventArr.get(i);
				CharEvent event = new CharEvent(o);
				eventCharList.add(event);
			
			}
		}
	}
	/**
	 * Unlike setChars, no disable list is applied; every entry is stored by num.
	 */
	static public void setEnemies(JSONArray arr) throws JSONException {
		enemyDesigns = new HashMap<Integer, CharDesign>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = (JSONObject) arr.get(i);
			CharDesign d = new CharDesign(o);
			enemyDesigns.put(d.num, d);
		}
	}
	
	/**
	 * Keyed by WeaponDesign.id; a repeated id keeps the later design.
	 */
	static public void setWeapons(JSONArray arr) throws JSONException {
		weaponMap = new HashMap<String, WeaponDesign>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = (JSONObject) arr.get(i);
			WeaponDesign d = new WeaponDesign(o);
			weaponMap.put(d.id, d);
		}
	}
	
	/**
	 * Keyed by EffectDesign.id; a repeated id keeps the later design.
	 */
	static public void setEffect(JSONArray arr) throws JSONException {
		effectMap = new HashMap<String, EffectDesign>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = (JSONObject) arr.get(i);
			EffectDesign d = new EffectDesign(o);
			effectMap.put(d.id, d);
		}
	}
	
	static public void setTower(JSONArray arr) throws JSONException {
		towerMap = new HashMap<String, CharDesign>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = (JSONObject) arr.get(i);
			CharDesign d = new CharDesign(o);
			towerMap.put(d.filename, d);
		}
	}

	/**
	 * Array sized to the input, filled with the elements cast to String in source order.
	 */
	static public void setInitRandChars(JSONArray arr) throws JSONException {
		initRandChars = new String[arr.length()];
		for(int i = 0 ; i < arr.length(); i++) {
			initRandChars[i] = (String)arr.get(i);
		}
	}
	
	/**
	 * Reads "flag", "KR" and "EN" from the nested object; all three must be present.
	 */
	static public void setServerChecking(JSONObject region) throws JSONException {
		bServerChecking = region.getBoolean("flag");
		serverCheckingKR = region.getString("KR");
		serverCheckingEN = region.getString("EN");
	}
	
	static public boolean isKR() {
		// Compares the locale's country code; locale must be set before any call, or this throws
		// NullPointerException.
		return locale.getCountry().equals("KR");
	}
	
	static public boolean isVN() {
		return locale.getCountry().equals("VN");
	}
	
	/**
	 * A failing element is logged and skipped, and the loop goes on to the next one.
	 */
	static public void setBlockList(JSONArray arr) {
		blockList = new ArrayList<>();
		for(int i = 0; i < arr.length(); i++) {
			try {
				String block = (String)arr.get(i);
				blockList.add(block);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false only for the three listed model strings; any other model, or a null MODEL,
	 * counts as TV.
	 */
	static public boolean isTV() {
		if(DeviceInfo.MODEL != null && (DeviceInfo.MODEL.equals("SM-G928S") ||
				DeviceInfo.MODEL.equals("SM-G960N") ||
				DeviceInfo.MODEL.equals("IM-100K"))) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * A user is blocked when the id or the phone number exactly equals any entry. info.id and
	 * info.phoneNum must be non-null, because equals is called on them.
	 */
	static public boolean isBlock(UserInfo info) {
		
		for(int i = 0; i <blockList.size(); i++) {
			String block = blockList.get(i);
			if(info.id.equals(block) || info.phoneNum.equals(block)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes the text in 4000-character pieces: 9000 characters go out as 4000, 4000 and 1000. An
	 * empty string logs nothing.
	 */
	static public void logE(String tag, String log) {
		//Log size 제한 4000자
		while (log.length() > 0) {
			if (log.length() > 4000) {
				Log.e(tag, log.substring(0, 4000));
				log = log.substring(4000);
			} else {
				Log.e(tag, log);
				break;
			}
		}
	}
}
