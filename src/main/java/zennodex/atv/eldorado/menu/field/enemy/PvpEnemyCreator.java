/*
 * Drives the opposing player in PvP. Each update refills a capped mineral pool and advances a
 * missile gauge that queues a tower shot. It then either spends minerals to raise the pool's level
 * or spawns characters from the opponent's roster. Each roster character has a PvpGage that must
 * fill before it can be bought. The gauges are reshuffled once every roster character is on the
 * field.
 */
package zennodex.atv.eldorado.menu.field.enemy;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.Your;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.rgui.act.Act;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

public class PvpEnemyCreator extends EnemyCreator {

	UserInfo pvpUser;

	public ArrayList<CharData> charList;
	public ArrayList<PvpGage> gageList;

	/** 실제 생성 가능한 맥스 캐릭터(타워 제외) */
	public int charMax;

	// 현재 미네랄
	public float mineralCur;

	public long mineralMax;

	// 미네랄 생성 속도
	public float mineralSpeed;

	public long charMineralMax;
	public long charMineralMin;

	public long curCost;
	public long costGap;

	public int gageMaxFrame;
	// 미사일 게이지 상태
	public boolean bStartGage = false;

	public int curGageFrame;

	public int curLevel = 1;

	public int maxLevel = 8;

	public PvpEnemyCreator(Field field) {
		super(field);

		this.pvpUser = field.fieldMenu.pvpUser;

		charList = pvpUser.data02.charList;
		charMax = pvpUser.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_FIELD_MAX);

		gageList = new ArrayList<>();

		// 여러가지 값 세팅
		for (int i = 0; i < charList.size(); i++) {
			CharData charData = charList.get(i);
			float needTime = CalDefine.getCharNeedTime(charData);

			gageList.add(new PvpGage(needTime, charData));
		}

		mineralMax = (int) CalDefine.getMineralMax(pvpUser);
		mineralSpeed = CalDefine.getMineralSpeed(pvpUser);
		// The maximum must be computed first, because getMinCharCost starts its search from
		// charMineralMax. An empty roster leaves both at 0.
		charMineralMax = getMaxCharCost(gageList);
		charMineralMin = getMinCharCost(gageList);

		// The level-up cost starts at a tenth of the pool and grows by the same step. With
		// mineralMax 500, the first level-up costs 50 and lifts the cap to 550, and the next one
		// costs 100.
		curCost = mineralMax / 10;
		costGap = mineralMax / 10;

		gageMaxFrame = CalDefine.getMissileMaxFrame(pvpUser);

		startGage();
	}

	public long getMinCharCost(ArrayList<PvpGage> gageList) {
		long min = charMineralMax;
		for (int i = 0; i < gageList.size(); i++) {
			PvpGage pvpGage = gageList.get(i);
			if (min > pvpGage.charData.cost) {
				min = pvpGage.charData.cost;
			}
		}
		return min;
	}

	public long getMaxCharCost(ArrayList<PvpGage> gageList) {
		long max = 0;
		for (int i = 0; i < gageList.size(); i++) {
			PvpGage pvpGage = gageList.get(i);
			if (max < pvpGage.charData.cost) {
				max = pvpGage.charData.cost;
			}
		}
		return max;
	}

	/**
	 * Moves every entry of the given list into a new list in random order. Callers must use the
	 * returned list, because the argument is left empty.
	 */
	public ArrayList<PvpGage> randChar(ArrayList<PvpGage> gageList) {
		ArrayList<PvpGage> randList = new ArrayList<>();
		while (gageList.isEmpty() == false) {
			int randNum = UtilFunc.getRandom(0, gageList.size() - 1);
			PvpGage gage = gageList.remove(randNum);
			randList.add(gage);
		}
		return randList;
	}

	/** 미네랄 시간 증가 */
	public void updateMineral() {
		float plus = (mineralCur + mineralSpeed);
		if (plus > mineralMax) {
			mineralCur = mineralMax;
		} else {
			mineralCur = plus;
		}
	}

	public void levelUp() {
		if (curLevel >= maxLevel) {
			return;
		}

		// A failed spend changes nothing, so the level-up is tried again on a later update once
		// minerals have refilled.
		boolean bLevelUp = spendMineral(curCost);
		if (bLevelUp) {
			mineralMax = (mineralMax + costGap);
			curCost += costGap;
			curLevel++;
		}
	}

	/** 미네랄 사용 */
	public boolean spendMineral(float needMineral) {
		if (mineralCur - needMineral < 0) {
			return false;
		} else {
			mineralCur = mineralCur - needMineral;

			return true;
		}
	}

	/** 미사일 게이지 시작 */
	public void startGage() {
		this.bStartGage = true;
		this.curGageFrame = 0;
	}

	public void stopGage() {
		this.bStartGage = false;
	}

	/** 미사일 발사 시간 증가 */
	public void updateMissile() {
		if (bStartGage == false) {
			return;
		}
		// The gauge is stopped before fire(), since fire() only queues the shot while the gauge is
		// stopped. Until the queued event fires the tower and restarts the gauge, this method
		// returns early, so only one shot is queued per cycle.
		if (curGageFrame > gageMaxFrame) {
			stopGage();
			fire();
		}
		curGageFrame++;
	}

	public void fire() {
		if (bStartGage == true) {
			return;
		}
		Act action = new Act(field.fieldMenu) {
			@Override
			public void run() {
				super.run();
				PvpEnemyCreator.this.field.yourTower.fire();
				PvpEnemyCreator.this.startGage();

			}
		};

		field.menuController.addEvent(action);
	}

	@Override
	public void update() {
		// 미네랄생성
		updateMineral();

		// 미사일 발사
		updateMissile();

		// 미네랄 업그레이드
		if (checkLevelUp()) {
			// Spawning is skipped on any update where a level-up was attempted, even if the spend
			// failed.
			return;
		}

		// 적이 캐릭터 최대 생성 갯수보다 많은경우
		if (field.yourList.size() - 1 >= charMax) {
			// At the spawn cap, minerals go to levelling up instead of spawning.
			levelUp();
			return;
		}

		// 모든 캐릭터가 전장에 나가 있는경우
		if (isAllCombat()) {
			// Reshuffling changes which gauge gets the first claim on minerals in the loop below.
			gageList = randChar(gageList);
		}

		for (int i = 0; i < gageList.size(); i++) {
			// Each spawn counts against the cap, so it stops at charMax within one frame too.
			if (field.yourList.size() - 1 >= charMax) break;

			PvpGage pvpGage = gageList.get(i);
			if (isPossibleCreate(pvpGage)) {
				createChar(pvpGage);
			}
		}

	}

	/** 미네랄 사용하여 진화 */
	public boolean checkLevelUp() {
		if (mineralMax < charMineralMax) {

			// This applies while the pool is below the dearest character's cost. With enemies on
			// the field, it always levels up. With none, it levels up only if even the cheapest
			// character is beyond the pool; otherwise the update goes on to spawn.
			if (field.yourList.size() != 1) {
				levelUp();
				return true;
			} else {
				if (mineralMax < charMineralMin) {
					levelUp();
					return true;
				}
			}

		}
		return false;

	}

	public void createChar(PvpGage pvpGage) {
		pvpGage.init();
		field.createPvpYour(pvpGage.charData);
	}

	public boolean isPossibleCreate(PvpGage pvpGage) {
		// count() runs first and && short-circuits, so minerals are spent only once the gauge is
		// full. A full gauge with too few minerals stays full and tries again on the next update.
		if (pvpGage.count() == true && spendMineral(pvpGage.charData.cost)) {
			return true;
		}
		return false;
	}

	/** 모든 캐릭터가 생성 되었는지 확인 */
	public boolean isAllCombat() {
		boolean result = false;

		for (int i = 0; i < gageList.size(); i++) {
			PvpGage pvpGage = gageList.get(i);
			if (inCombat(pvpGage.charData) == false) {
				return false;
			}
		}
		result = true;

		return result;
	}

	public boolean inCombat(CharData charData) {
		boolean result = false;

		for (int i = 0; i < field.yourList.size(); i++) {
			Char yourChar = field.yourList.get(i);

			if (yourChar.isTower() == false) {
				// Matching is by intID among non-tower entries, which are cast to Your.
				if (((Your) yourChar).charData.intID == charData.intID) {
					result = true;
				}
			}
		}

		return result;

	}

}
