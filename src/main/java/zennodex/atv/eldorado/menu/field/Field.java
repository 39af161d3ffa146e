/*
 * Runs one battle field. It places both towers and the units on a shared ground line, steps them
 * each frame and resolves what a weapon does when it lands. A frame calls update() and then
 * check(). update() moves units, spawns enemies through the creator for the game mode, and
 * advances weapons, effects, meteors, the camera scroll and the two time-stop timers. check() lets
 * units finish, removes spent weapons and meteors and re-aims the camera at the front ally. Units
 * enter through addOur or addYour, which put them in charList and in one side list; removeChar
 * takes them out of both.
 */
package zennodex.atv.eldorado.menu.field;

import android.graphics.Color;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.character.Our;
import zennodex.atv.eldorado.character.Your;
import zennodex.atv.eldorado.menu.field.effect.EffectController;
import zennodex.atv.eldorado.menu.field.enemy.EnemyCreator;
import zennodex.atv.eldorado.menu.field.enemy.PvpEnemyCreator;
import zennodex.atv.eldorado.menu.field.enemy.StageEnemyCreator;
import zennodex.atv.eldorado.menu.field.enemy.WaveEnemyCreator;
import zennodex.atv.eldorado.menu.field.meteor.Meteor;
import zennodex.atv.eldorado.menu.field.tower.OurTower;
import zennodex.atv.eldorado.menu.field.tower.TowerMissile;
import zennodex.atv.eldorado.menu.field.tower.YourTower;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;
import zennodex.atv.eldorado.menu.field.weapon.track.StraightAttackTrack;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;

import java.util.ArrayList;

/**
 * Units and towers are added through addOur and addYour, so charList is the union of ourList and
 * yourList. Each tower sits in its side list and is skipped by the area and push effects unless a
 * rule lets it through.
 */
public class Field extends View {
	/**
	 * Ground line shared by every unit and tower. Each one gets y = FIELD_BASE_Y - height, so its
	 * bottom edge rests on this line.
	 */
	public static final float FIELD_BASE_Y = 490;

	// 플레이어
	public UserInfo userInfo;
	// 애니메이션 관리
	public CharResourceManager charResManager;
	// 전장 메뉴
	public FieldMenu fieldMenu;
	// 스테이지 디자인
	public StageDesign stageDesign;
	// 맵번호
	public int mapNum;
	// 메테오
	public boolean bStartMeteor;
	/**
	 * Counts frames since meteorStrike(). A ready meteor launches on the frame where its
	 * delayFrame equals this value.
	 */
	public int meteorFrame;
	/**
	 * Meteors built by createMeteor() that have not launched yet. updateMeteor() drops each one
	 * from here once it is in meteorList.
	 */
	public ArrayList<Meteor> readyMeteorList;
	public ArrayList<Meteor> meteorList;
	/**
	 * Shared design for all eight meteors, looked up once per createMeteor() call.
	 */
	public WeaponDesign meteorDesign;
	// 무기 리스트
	public ArrayList<Weapon> weaponList;
	// 이펙트 컨트롤러
	public EffectController effectController;
	// 적 배치기
	public EnemyCreator enemyCreator;
	public int curEnemyFrame;

	// 우리편 타워
	public OurTower ourTower;
	// 적 타워
	public YourTower yourTower;
	// 타워 미사일 디자인
	public WeaponDesign design;
	/**
	 * Left-edge x of the most recently spawned ally. createOur() sets it so the ally's clash point
	 * sits one unit right of our tower's clash point.
	 */
	float charStartX;

	// 캐릭터 리스트
	public ArrayList<Char> charList;
	// 우리편 리스트
	public ArrayList<Char> ourList;
	// 적 리스트
	public ArrayList<Char> yourList;
	// 게임 종료
	public boolean gameEnd;

	/**
	 * Unscaled y of the scale pivot used by zoomIn() and zoomOut(). It is multiplied by
	 * Define.scaleY at use.
	 */
	float zoomPivotY = 550;

	/**
	 * True while zoomed out. checkFirstOurPos() does no auto scroll while this is set.
	 */
	boolean bZoom = false;

	float testCharAlpha = 1.0f;

	// 에코 캐릭터 능력치 배수
	public int bensiBufMul;

	/**
	 * The order matters. The towers must exist before the scroll limits are read and before the
	 * enemy creator can place units at yourTower.clashX. The echo multiplier must be read before
	 * any createOur() call uses it.
	 */
	public void init() {
		createBack(); // 배경 만들고
		createTower(); // 타워 만들고
		createMeteor(); // 메테오 만들고
		setMode();
		setBensiBuf();
	}
	
	public void setBensiBuf() {
		// Stored once. createOur() applies it only when it is greater than 1.
		bensiBufMul = userInfo.getBensiBuf();
	}
	
	public void setStageDesign(StageDesign stageDesign) {
		this.stageDesign = stageDesign;
		// Scale that fits the whole stage into a 1280-wide view. For example, a distance of 1600
		// gives 0.8, and zoomOut() applies that value.
		zoomOutScale = 1280f / stageDesign.distance;
	}

    public void setMode() {
        // Picks the spawner that updateEnemy() drives each frame. An unknown mode leaves
        // enemyCreator unchanged.
        switch (FieldMenu.gameMode) {
            case FieldMenu.GAME_MODE_STAGE:
                enemyCreator = new StageEnemyCreator(this);
                break;
            case FieldMenu.GAME_MODE_RANKING:
                enemyCreator = new WaveEnemyCreator(this);
                break;
            case FieldMenu.GAME_MODE_PVP:
                enemyCreator = new PvpEnemyCreator(this);
                break;
        }
    }


	public Field(FieldMenu parent, float x, float y, int w, int h, MainController mc) {
		super(-1, x, y, w, h, mc);
		this.fieldMenu = parent;
		this.mapNum = fieldMenu.mapNum;
		userInfo = ServerController.userInfo;
		charResManager = fieldMenu.charResManager;
		weaponList = new ArrayList<Weapon>();
		effectController = new EffectController(this);
		charList = new ArrayList<Char>();
		ourList = new ArrayList<Char>();
		yourList = new ArrayList<Char>();
		readyMeteorList = new ArrayList<Meteor>();
		meteorList = new ArrayList<Meteor>();
		gameEnd = false;
		stageDesign = fieldMenu.stageDesign;
		// Hidden 2-wide red line at the virtual centre. checkFirstOurPos() compares the front
		// ally's right edge to its x to decide which way to scroll.
		centerVertical = new RectView(Define.virtualCenterX, 0, 2, h, mc);
		centerVertical.setColor(Color.RED);
		centerVertical.setVisible(false);
		addView(centerVertical);
	}

	public RectView centerVertical;

    public void createMissile() {
        // 타워 업그레이드 레벨로 미사일 단계 계산
        int stage = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER) + 10;
        stage = (stage / 20) + 1;
        WeaponDesign design =  Define.weaponMap.get("tower_" + stage);
    }

    public void createYour(int enemyNum) {
		CharDesign charDesign = Define.enemyDesigns.get(enemyNum);
		// Places the enemy so its clash point (x + relClashX) lands one unit left of the enemy
		// tower's clash point, just in front of the tower.
		float x = yourTower.clashX - charDesign.relClashX - 1;

		float y = FIELD_BASE_Y - charDesign.height;
		Your your = new Your(enemyNum, x, y, charDesign.width, charDesign.height, this);
		your.setDesign(charDesign);
		// Creates, starts moving, adds to the view tree and then registers the unit in charList
		// and yourList. It is then seen by the next updateChar() and by the target searches.
		your.move();
		addView(your);
		addYour(your);
	}

    public void createRankingYour(int enemyNum, int wave) {
        CharDesign charDesign = Define.enemyDesigns.get(enemyNum);
        float hpsRatio = 1f;
        // The wave multiplier applies only when the ranking wave cap flag and the harder-wave flag
        // are both set. Otherwise hpsRatio stays 1 and the design stats stand.
        if(fieldMenu.rankingWaveMax) {
            if(Define.waveHarderFlag) {
                // The multiplier grows linearly with the wave. Wave 10 with a ratio of 0.05 gives
                // 1.5. It scales this enemy only; the shared design keeps its stats.
                hpsRatio = (float) (wave * Define.waveHarderRatio) + 1f;
            }
        }
        float x = yourTower.clashX - charDesign.relClashX - 1;
        float y = FIELD_BASE_Y - charDesign.height;
        Your your = new Your(enemyNum, x, y, charDesign.width, charDesign.height, this);
        your.setDesign(charDesign);
        if(hpsRatio != 1f) {
            // Attack, max HP, bar max, current HP and the half-HP mark are all rewritten from the
            // scaled max, so they stay consistent. The int casts truncate: hpStart 101 with a
            // ratio of 1.5 gives 151.
            your.ap = (int) (charDesign.apStart * hpsRatio);
            your.maxHp = (int) (charDesign.hpStart * hpsRatio);
            your.hpBar.maxHP = your.maxHp;
            your.curHp = your.maxHp;
            your.halfHp = your.maxHp / 2;
        }
        your.move();
        addView(your);
        addYour(your);
    }

    public void createPvpYour(CharData cdata) {
        CharDesign charDesign = cdata.charDesign;
        int index = cdata.intID;

        // PVP enemies are drawn mirrored, so the clash offset is measured from the right edge.
        // With width 100 and relClashX 30, x = clashX - 70 - 1.
        float x = yourTower.clashX - (charDesign.width - charDesign.relClashX) - 1;
        float y = FIELD_BASE_Y - charDesign.height;
        // This one design gets an extra upward shift from Define.echo7AddY. The same rule is
        // repeated in createOur().
        if(cdata.charDesign.filename.equals("ally_66")) {
            y -= Define.echo7AddY;
        }
        // The view id is the ally prefix plus the character's intID, so the mirrored sprite loads
        // the ally resources rather than the enemy set.
        Your your = new Your(CharResourceManager.PREFIX_ALLY+index, x, y, charDesign.width, charDesign.height, this);
        your.setSymmetry(true);
        your.setDesign(cdata.charDesign, cdata);
        your.setMotion(Char.CHAR_STATE_MOVE);
        addView(your);
        addYour(your);
    }

    public void createOur(CharData cdata) {
        CharDesign charDesign = cdata.charDesign;
        int index = cdata.intID;

        // Mirror of createYour(). The clash point lands one unit right of our tower's clash point.
        charStartX = ourTower.clashX - charDesign.relClashX + 1;

        float y = FIELD_BASE_Y - charDesign.height;
        if(cdata.charDesign.filename.equals("ally_66")) {
            y -= Define.echo7AddY;
        }
        Our our = new Our(index, charStartX, y, charDesign.width, charDesign.height, this);
        our.setDesign(cdata.charDesign, cdata);
        our.setMotion(Char.CHAR_STATE_MOVE);
        addView(our);

        addOur(our);
        // Run after addOur(), so the count handed to the field controller already includes the new
        // unit.
        setOurCnt();

        // The bonuses are whole percentages in integer math. ap 150 with a bonus of 20 gives 150 +
        // 3000/100 = 180.
        if(fieldMenu.ourApBonus != 0) {
            our.ap += our.ap * fieldMenu.ourApBonus / 100;
        }
        if(fieldMenu.ourHpBonus != 0) {
            our.maxHp += our.maxHp * fieldMenu.ourHpBonus / 100;
            our.hpBar.maxHP = our.maxHp;
            our.curHp = our.maxHp;
            our.halfHp = our.maxHp / 2;
        }
        // The echo multiplier is applied after the percent bonus, so it multiplies the boosted
        // values. maxHp 1000 with a 10% bonus gives 1100, and a multiplier of 2 gives 2200. HP is
        // refilled to the new max.
        if(CharManager.isEcho(cdata.charDesign.filename)) {
            if(bensiBufMul > 1) {
                our.ap *= bensiBufMul;
                our.maxHp *= bensiBufMul;
                our.hpBar.maxHP = our.maxHp;
                our.curHp = our.maxHp;
                our.halfHp = our.maxHp / 2;
				our.setMoveBonus(bensiBufMul);
            }
        }
    }

	// 타워 생성
	public void createTower() {
		CharDesign yourDesign = Define.towerMap.get(fieldMenu.towerYourFilename);
		CharDesign ourDesign = Define.towerMap.get(fieldMenu.towerOurFilename);

		// The towers sit symmetric about the virtual centre, stageDesign.distance apart. Our
		// tower's left edge is at centre - distance/2 and the enemy tower's right edge is at
		// centre + distance/2.
		float ourTowerX = Define.virtualCenterX - (stageDesign.distance / 2);
		float ourTowerY = Field.FIELD_BASE_Y - ourDesign.height;
		float yourTowerX = Define.virtualCenterX + (stageDesign.distance / 2) - yourDesign.width;
		float yourTowerY = Field.FIELD_BASE_Y - yourDesign.height;

		ourTower = new OurTower(ourDesign.filename, ourTowerX, ourTowerY, ourDesign.width, ourDesign.height, this);
		ourTower.setDesign(ourDesign);
		addView(ourTower);

		yourTower = new YourTower(yourDesign.filename, yourTowerX, yourTowerY, yourDesign.width, yourDesign.height, this);
        // Mirrors the enemy tower in PVP only, matching the mirrored PVP units.
        if(FieldMenu.isPVP()) {
            yourTower.setSymmetry(true);
        }
		yourTower.setDesign(yourDesign);
		addView(yourTower);
		// Towers are registered as units, so they take part in target searches and in setOurCnt's
		// minus-one adjustment.
		addOur(ourTower);
		addYour(yourTower);

		// 카메라 위치 설정
		if (needZoom()) {
			// Scroll limits for a stage wider than the screen. With centre 640, width 1280 and
			// distance 1600, our tower x = -160 gives scrollLeftX = -160, and the enemy right edge
			// 1440 gives scrollRightX = 160. The view then starts shifted so our tower touches the
			// left edge.
			scrollLeftX = ourTower.virtualX;
			scrollRightX = (int) (yourTower.virtualRight - Define.virtualWidth);

			setVirtualPositionX(-scrollLeftX);
		}
	}

	public boolean needZoom() {
		// A stage exactly as wide as the screen also counts as needing zoom and scroll.
		if (stageDesign.distance >= Define.virtualWidth) {
			return true;
		}
		return false;
	}

	public float zoomOutScale;

	public float scrollLeftX;
	public float scrollRightX;
	public float scrollTarget;

	public boolean bStartScroll;
	public int scrollRemain;

	// 스크롤 방향 (true: 오른쪽)
	public boolean bScrollDir = false;

	// 왼쪽으로 스크롤
	public void scrollLeft() {
		bStartScroll = true;
		scrollTarget = scrollLeftX;
		// Distance from the right limit back to the left limit. It is negative here, so
		// updateScroll() moves the view right (its x grows) in shrinking steps.
		scrollRemain = (int) (scrollTarget - scrollRightX);

		bScrollDir = false;
	}

	// 오른쪽으로 스크롤
	public void scrollRight() {
		bStartScroll = true;
		scrollTarget = scrollRightX;
		// With limits -160 and 160 this gives 320. updateScroll() then shifts left by 160, 80, 40
		// and so on.
		scrollRemain = (int) (scrollTarget - scrollLeftX);

		bScrollDir = true;
	}

	// 스크롤 중단
	public void stopScroll() {
		bStartScroll = false;
	}

	// 스크롤 업데이트
	public void updateScroll() {
		if (!bStartScroll) {
			return;
		}

		// Each frame moves half of what remains, and integer division ends the scroll. For a
		// remaining 320, the steps are 160, 80, 40, 20, 10, 5, 3, 1, 1. With 1 left the step is 0,
		// and the view snaps exactly to the target and stops.
		int scrollStep = scrollRemain / 2;
		scrollRemain -= scrollStep;
		if (scrollStep == 0) {
			// 스크롤 완료~
			setVirtualPositionX(-scrollTarget);
			stopScroll();
		} else {
			setVirtualPositionX(virtualX - scrollStep);
		}
	}

	// 줌 인
	public void zoomIn() {
		bZoom = false;
		// Scales back to 1 about the centre pivot and returns the camera to the left limit. It
		// clears the direction so checkFirstOurPos() can start a fresh right scroll if the front
		// ally is already past centre.
		setScale(1f, centerX, zoomPivotY * Define.scaleY);
		setVirtualPositionX(-scrollLeftX);

		bScrollDir = false;
		checkFirstOurPos();
	}

	// 줌 아웃
	public void zoomOut() {
		// Refused while a scroll is running, because the scroll would keep moving the view after
		// the zoomed-out position was set.
		if (bStartScroll) {
			return;
		}

		bZoom = true;
		// Resets the position to 0 before scaling so the whole stage, centred, fits the screen at
		// zoomOutScale.
		setVirtualPositionX(0);
		setScale(zoomOutScale, centerX, zoomPivotY * Define.scaleY);
	}

	// 맨 처음 아군 오른쪽에 있으면 자동 scroll시작
	public void checkFirstOurPos() {
		// 전체 화면일때는 자동 스크롤 안하도록 함
		if (bZoom) {
			return;
		}

		// 전진과 후퇴의 기준 좌표가 될 녀석
		Char firstOur = getFirstOur();
		if (firstOur != null) {
			// bScrollDir records the last direction started, so each crossing of the centre line
			// starts one scroll instead of restarting every frame. Reaching or passing the centre
			// scrolls right, and falling back or losing all allies scrolls left.
			if (centerVertical.virtualX <= firstOur.virtualRight) {
				if (!bScrollDir) {
					scrollRight();
				}
			} else {
				if (bScrollDir) {
					scrollLeft();
				}
			}
		} else {
			if (bScrollDir) {
				scrollLeft();
			}
		}
	}

	// 우리편 등록
	public void addOur(Char our) {
		charList.add(our);
		ourList.add(our);
	}

	// 적 등록
	public void addYour(Char your) {
		charList.add(your);
		yourList.add(your);
	}

	// yourList중에서 죽지 않은 녀석 중 가장 앞쪽 녀석을 알려줌
	public Char getFirstYour() {
		Char firstYour = null;

		if (yourList.isEmpty()) {
			return null;
		}

		// The search is seeded with the first entry even if it is dead. When createTower() has run
		// before any enemy exists, that entry is the enemy tower. Dead non-towers are skipped, but
		// towers count even when dead.
		firstYour = yourList.get(0);
		float closeX = firstYour.clashX;
		Char enemy = null;
		for (int i = 0; i < yourList.size(); i++) {
			enemy = yourList.get(i);
			if (enemy.isDead() && !enemy.isTower()) {
				continue;
			}
			// The smallest clash x wins, because enemies advance from the right. A tie keeps the
			// earlier entry.
			if (enemy.clashX < closeX) {
				firstYour = enemy;
				closeX = enemy.clashX;
			}
		}

		return firstYour;
	}

	// ourList중에서 죽지 않은 녀석 중 가장 앞쪽 녀석을 알려줌
	public Char getFirstOur() {
		Char firstOur = null;

		if (ourList.isEmpty()) {
			return null;
		}

		firstOur = ourList.get(0);
		float closeX = firstOur.clashX;
		Char our = null;
		for (int i = 0; i < ourList.size(); i++) {
			our = ourList.get(i);
			if (our.isDead() && !our.isTower()) {
				continue;
			}
			// The largest clash x wins, because allies advance from the left. The seed is our
			// tower when it was registered first.
			if (closeX < our.clashX) {
				firstOur = our;
				closeX = our.clashX;
			}
		}

		return firstOur;
	}

	// 타워를 제외한 아군 전체의 x좌표 설정
	public void setOurPositionX(float x) {
		Char our = null;
		for (int i = 0; i < ourList.size(); i++) {
			our = ourList.get(i);

			if (our.isTower()) {
				continue;
			}

			our.setVirtualPositionX(x);
		}
	}

	// 밀방 및 응가
	public void beatenAll() {
		Char our = null;
		for (int i = 0; i < charList.size(); i++) {
			our = charList.get(i);
			if (our.isTower()) {
				continue;
			}
			// Halves the current HP of every non-tower unit on both sides, using integer halving:
			// 7 HP takes 3 damage.
			our.beaten(our.curHp / 2, true);
		}
	}

	// 밀방 및 응가
	public void beatenAll(ArrayList<Char> charList, int ap) {
		Char our = null;
		for (int i = 0; i < charList.size(); i++) {
			our = charList.get(i);
			if (our.isTower()) {
				continue;
			}
			our.beaten(ap, true);
		}
	}

	/**
	 * 관통형 광역 맹공격
	 * @param weapon
	 * @param target
	 */
	public void beatenSplashThrough(Weapon weapon, Char target, boolean backMotion) {
		// 무기 위치 및 범위 설정
		float centerX = weapon.clashX;

		// 어떻게 죽일 것인가?
		ArrayList<Char> deadList;
		// Chooses the side list by the target's side, so a through attack hits only the target's
		// team.
		if (target.isYour() || target.isYourTower()) {
			deadList = yourList;
		} else {
			deadList = ourList;
		}
		// 죽이기 시작!
		Char chr = null;
		long ap = weapon.character.ap;
		for (int i = 0; i < deadList.size(); i++) {
			chr = deadList.get(i);

			// 타워는 무기의 타겟일 때만 공격
			if (chr.isTower()) {
				// Towers are hit only when they are this weapon's own target. Every other unit on
				// that side is checked by position.
				if (weapon.target != chr) {
					continue;
				}
			}

			if (deadList == yourList) {
				// 무기 위치보다 앞쪽에 있는 적
				if (chr.clashX <= centerX) {
					chr.beaten(ap, backMotion);
				}
			} else if (deadList == ourList) {
				// 무기 위치보다 앞쪽에 있는 아군
				if (centerX <= chr.clashX) {
					chr.beaten(ap, backMotion);
				}
			}
		}
	}

	// 골덴 두목 특수 무시 처리
	public boolean isNoAttackGoldenMan(String filename) {
		// 지정된 스테이지 범위에선 G. 두목 공격 X
		if (!Define.noAttackGoldenManList.contains(filename)) return false;
		// Both stage bounds are inclusive. A filename not in the list is never exempt, whatever
		// the stage.
		if (Define.noAttackGoldenManStageMin <= stageDesign.stageNum && stageDesign.stageNum <= Define.noAttackGoldenManStageMax) {
			return true;
		}
		return false;
	}

	/**
	 * 광역 맹공격
	 * @param weapon
	 * @param target
	 */
	public void beatenSplash(Weapon weapon, Char target, boolean backMotion) {
		// 무기 위치 및 범위 설정
		int splashRange = weapon.design.range / 2;
		float startX = target.clashX - splashRange;
		float endX = target.clashX + splashRange;

		// 어떻게 죽일 것인가?
		ArrayList<Char> deadList;
		if (target.isYour() || target.isYourTower()) {
			deadList = yourList;
		} else {
			deadList = ourList;
		}
		// 죽이기 시작!
		Char chr = null;

		for (int i = 0; i < deadList.size(); i++) {
			chr = deadList.get(i);
			// The damage is reset for each unit, because the tower and Lucy rules below each
			// replace it per unit.
			long ap = weapon.character.ap;

			// 타워 공격 처리
			if (chr.isTower()) {
				// 미사일일 경우
				if (weapon instanceof TowerMissile) {
					// Tower missiles hit any tower in range, with damage capped so the tower
					// survives. Other weapons touch a tower only when it is their target and the
					// golden-man exemption does not apply.
					ap = getMissileAp(chr, weapon);
				} else {
					// 미사일이 아닐 경우 타겟이 아니거나 골덴 두목 무시 대상이면 패스
					if (weapon.target != chr || isNoAttackGoldenMan(weapon.character.filename)) {
						continue;
					}
				}
			} else {
				// 루시 왕관
				if (weapon.character.design.filename.equals("ally_50")) {
					// Attacks from this character deal at least half of each victim's current HP.
					ap = getLucyAp(weapon, chr);
				}
			}

			// 사망자 판정
			if (startX <= chr.clashX && chr.clashX <= endX) {
				chr.beaten(ap, backMotion);
			}
		}
	}

    public long getLucyAp(Weapon weapon, Char target) {
        // The larger of half the target's current HP and the attacker's ap. With 900 HP and ap 300
        // this gives 450.
        return Math.max(target.curHp / 2, weapon.character.ap);
    }

    // 전체 밀어내기
	public void pushBackAll(Weapon weapon) {
		// 밀어낼 대상 리스트
		ArrayList<Char> targetList;
		// The side to push is the side of the weapon's target.
		if (weapon.target.isYour() || weapon.target.isYourTower()) {
			targetList = yourList;
		} else {
			targetList = ourList;
		}

		// ally_68이 스킬 상태이면 밀리지 않음
		boolean bKiraNoDispel = false;
		// One ally_68 in attack state on the target side blocks the push for that whole side, not
		// only for itself.
		for (int i = 0; i < targetList.size(); i++) {
			Char chr = targetList.get(i);

			if (chr.design.filename.equals("ally_68")) {
				if (chr.curState == Char.CHAR_STATE_ATTACK) {
					bKiraNoDispel = true;
					break;
				}
			}
		}

		if (bKiraNoDispel) {
			return; // 밀리지 않음
		}

		// 밀어내기 시작!
		for (int i = 0; i < targetList.size(); i++) {
			Char chr = targetList.get(i);

			// 타워는 제외
			if (chr.isTower()) {
				continue;
			}
			// ally_68은 제외
			if (chr.design.filename.equals("ally_68")) {
				continue;
			}

			// Each pushed unit is sent to its own limitX and plays the hit motion. Towers and
			// ally_68 units stay put.
			chr.setPushBackX(chr.limitX);
			chr.setMotion(Char.CHAR_STATE_BEATEN);
		}
	}

	// 미사일로는 타워를 파괴하지 않음 (최소 1 남김)
	public long getMissileAp(Char tower, Weapon weapon) {
		long oneAp = weapon.character.ap;
		// A hit that would reach 0 is cut to leave exactly 1 HP. With 50 HP and ap 80 this returns
		// 49. A tower already at 1 HP takes 0.
		if(tower.curHp - weapon.character.ap <= 0) {
			return tower.curHp - 1;
		} else {
			return oneAp;
		}
	}

    // 패왕의 보호
    public long protectOneKill(Weapon weapon) {
        long ap = weapon.character.ap;

        // 타워이면 바로 데미지 연산으로
        if (weapon.target.isTower()) {
            // Towers take full damage. The protection rules below apply only to unit targets.
            return ap;
        }

        // 루시 왕의 보호
        if (weapon.character.design.filename.equals("enemy_44")
                || weapon.character.design.filename.equals("enemy_46")
                || weapon.character.design.filename.equals("enemy_48")
                ) {
            // 타겟이 루시일경우 확률에 따라 1% 데미지
            if (weapon.target.design.filename.equals("ally_50")) {
                int charLevel;
                if (weapon.target.isOur()) {
                    charLevel = ((Our) weapon.target).charData.maxLvl;
                } else {
                    charLevel = ((Your) weapon.target).charData.maxLvl;
                }
                // Chance in percent, taken from the target's protection table at its max level. A
                // roll at or below it cuts the hit to one hundredth by integer division: ap 250
                // becomes 2.
                int bringProb = weapon.target.design.protectProb.get(charLevel);
                int random = UtilFunc.getRandom(1, 100);
                if (random <= bringProb) {
                    ap = ap / 100;
                    menuController.showMessage(R.string.field_lucy_protect_kill);
                }
            }
            // The same rule as above, with its own message, for the other protected design. Both
            // checks run independently against the same ap.
            if (weapon.target.design.filename.equals("ally_68")) {
                int charLevel;
                if (weapon.target.isOur()) {
                    charLevel = ((Our) weapon.target).charData.maxLvl;
                } else {
                    charLevel = ((Your) weapon.target).charData.maxLvl;
                }
                int bringProb = weapon.target.design.protectProb.get(charLevel);
                int random = UtilFunc.getRandom(1, 100);
                if (random <= bringProb) {
                    ap = ap / 100;
                    menuController.showMessage(R.string.field_khan_protect_kill);
                }
            }
        }

        return ap;
    }

	// 무기의 기본 공격력을 돌려줌
	public long bringOurs(Weapon weapon) {
		long ap = weapon.character.ap;
		// Tower targets get the attacker's ap directly. For unit targets the method also returns
		// the attacker's ap unchanged.
		if (weapon.target.isTower()) {
			return ap;
		}
		CharDesign targetDesign;
		if (weapon.target.isOur()) {
			targetDesign = ((Our) weapon.target).design;
		} else {
			targetDesign = ((Your) weapon.target).design;
		}

		if (weapon.character.design.filename.equals("enemy_44")
				|| weapon.character.design.filename.equals("enemy_46")
				|| weapon.character.design.filename.equals("enemy_48")
				) {
			if (weapon.target.design.filename.equals("ally_50")) {
			}
		}

		return ap;
	}

	// 삐까루 처리
	public boolean canBring(Char chr) {
		// 삐까루 처리
		CharData data;
		if (chr.isOur()) {
			data = ((Our) chr).charData;
		} else {
			data = ((Your) chr).charData;
		}
		// A roll at or below the chance from the unit's ability table, indexed by its max level,
		// returns true.
		int bringProb = chr.design.abilityProb.get(data.maxLvl);
		int random = UtilFunc.getRandom(1, 100);
		if (random <= bringProb) {
			return true;
		}
		return false;
	}

	// 캐릭터 리스트에 없으면 죽은 것으로 판단
	public boolean isDead(Char chr) {
		// Removal from charList is the sign of death here. A unit that is still dying but still
		// listed counts as alive.
		if (!charList.contains(chr)) {
			return true;
		}
		return false;
	}

	@Override
	public void update() {
		// The update order is units, enemy spawning, weapons, effects, meteors, scroll and then
		// the stop timers. The timers are therefore counted after the frame's movement has already
		// honoured the stop flags.
		updateChar();
		updateEnemy();
		updateWeapon();
		updateEffect();
		updateMeteor();
		updateScroll();
		updateStopYourTime();
		updateStopOurTime();
	}

    public int stopYourTimeEnd, stopYourTimeCur;

    public void updateStopOurTime() {
        if (!bStopOur) {
            return;
        }

        // Counts stopped frames. When the end is reached, the flag and counters are cleared
        // through an event queued on fieldMenu rather than directly here.
        stopOurTimeCur++;

        if (stopOurTimeCur >= stopOurTimeEnd) {
            Act act = new Act(fieldMenu) {

                @Override
                public void run() {
                    super.run();
                    stopOurTimeCur = 0;
                    stopOurTimeEnd = 0;
                    bStopOur = false;
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    public void updateStopYourTime() {
        if (!bStopYour) {
            return;
        }

        stopYourTimeCur++;

        if (stopYourTimeCur >= stopYourTimeEnd) {
            Act act = new Act(fieldMenu) {

                @Override
                public void run() {
                    super.run();
                    stopYourTimeCur = 0;
                    stopYourTimeEnd = 0;
                    bStopYour = false;
                }
            };
            fieldMenu.addEvent(act);
        }
    }

    /**
     * Per meteor: x offset (shifted by -100 when built), y, and an int passed as the third Meteor
     * constructor argument.
     */
    float[][] meteorPos = {
			{-51, 66, 1},
			{210, 66, 2},
			{-425,66, 3},
			{850, 66, 4},
			{128, 66, 5},
			{656, 66, 6},
			{850, 66, 7},
			{1090,66, 8},
	};

	public void createMeteor() {
		meteorDesign = Define.weaponMap.get("meteor");

		// Fresh lists on each call. meteorFinish() calls this again, so a new volley is ready
		// after each strike.
		readyMeteorList = new ArrayList<Meteor>();
		meteorList = new ArrayList<Meteor>();

		for (int i = 0; i < 8; i++) {
			Meteor meteor = new Meteor(meteorDesign, -100 + meteorPos[i][0], meteorPos[i][1], (int) meteorPos[i][2], this);
			readyMeteorList.add(meteor);
		}
	}

	public void meteorStrike() {
		bStartMeteor = true;
		meteorFrame = 0;
		// Records a meteor launch for the quest tracker before any meteor appears.
		mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.METEOR_FIRE);
	}

	public void meteorFinish() {
		bStartMeteor = false;
		// 적 전체 피해 처리
		int ap = CalDefine.getMeteorAp(fieldMenu.mapNum);
		beatenAll(yourList, ap);

		// 메테오 재생성
		createMeteor();
	}

	public void updateMeteorStart() {
		// Launches each ready meteor whose delay matches the current frame. The frame counter
		// keeps rising until meteorFinish() clears the flag.
		if (bStartMeteor) {
			// 메테오 생성 처리
			for (int i = 0; i < readyMeteorList.size(); i++) {
				Meteor meteor = readyMeteorList.get(i);
				if (meteor.delayFrame == meteorFrame) {
					addMeteor(meteor);
				}
			}
			meteorFrame++;
		}
	}

	public void addMeteor(Meteor meteor) {
		meteorList.add(meteor);
		addView(meteor);
	}

	public void updateMeteor() {
		updateMeteorStart();

		Meteor meteor = null;
		for (int i = 0; i < meteorList.size(); i++) {
			meteor = meteorList.get(i);
			// Taking launched meteors out of the ready list is what lets checkMeteor() see both
			// lists empty and end the strike.
			readyMeteorList.remove(meteor);
			meteor.update();
		}
	}

	public void updateEnemy() {
        // Once stopGame() has run, no more enemies are spawned.
        if (gameEnd) {
            return;
        }
        enemyCreator.update();
	}

    public int getRandYour() {
        return UtilFunc.getRandom(stageDesign.charStart, stageDesign.charEnd);
    }

	public void updateWeapon() {
		Weapon weapon = null;
		for (int i = 0; i < weaponList.size(); i++) {
			weapon = weaponList.get(i);
            // Weapons fired by a frozen side stay in place. Time stop freezes the stopped side's
            // shots as well as its units.
            if(weapon.character.isYour()) {
                if(bStopYour) continue;
            } else {
                if(bStopOur) continue;
            }
			weapon.update();
		}
	}

	public void updateEffect() {
		effectController.updateEffect();
	}

	@Override
	public boolean draw(float[] orthoM08) {
		// Effects are drawn after the children, so they appear over the units and background. They
		// use this view's own matrix.
		boolean result = super.draw(orthoM08);

		drawEffect(matrixMVP08);

		return result;
	}

	public void drawEffect(float[] matrixMVP) {
		effectController.draw(matrixMVP);
	}

	@Override
	public void check() {
		// 수색 후 파괴
		for (int i = 0; i < charList.size(); i++) {
			// The units check first, then the weapons, effects and meteors. The camera is re-aimed
			// last, using the positions from this frame.
			charList.get(i).check();
		}
		checkWeapon();
		checkEffect();
		checkMeteor();
        // 배경 이동
        checkFirstOurPos();

	}

	public void stopYourTime(Weapon weapon) {
        // Only this weapon sets the stop length from the caster's max level. A fresh stop uses the
        // full length, and a stop while already frozen extends it by a quarter of that. For other
        // weapons the end frame keeps its current value.
        if(weapon.design.id.equals("gold_2")) {
            Our ally = (Our) weapon.character;
            if(bStopYour) {
                stopYourTimeEnd += CalDefine.getGoldStopFrame(ally.charData.maxLvl) / 4;
            } else {
                stopYourTimeEnd = CalDefine.getGoldStopFrame(ally.charData.maxLvl);
                stopYourTimeCur = 0;
            }
        }

        // 한계 시간
        if(stopYourTimeEnd / Define.TARGET_FPS_CHAR >= Define.goldManStopLimit) {
            stopYourTimeEnd = Define.TARGET_FPS_CHAR * Define.goldManStopLimit;
        }
		bStopYour = true;
	}

	public void stopOurTime(Weapon weapon) {
        if(weapon.design.id.equals("gold_2")) {
            Your enemy = (Your) weapon.character;
            // Mirror of stopYourTime() for an enemy caster freezing our side. It uses the enemy's
            // level and the same cap.
            if(bStopOur) {
                stopOurTimeEnd += CalDefine.getGoldStopFrame(enemy.charData.maxLvl) / 4;
            } else {
                stopOurTimeEnd = CalDefine.getGoldStopFrame(enemy.charData.maxLvl);
                stopOurTimeCur = 0;
            }
        }

        // 한계 시간
        if(stopOurTimeEnd / Define.TARGET_FPS_CHAR >= Define.goldManStopLimit) {
            stopOurTimeEnd = Define.TARGET_FPS_CHAR * Define.goldManStopLimit;
        }

		bStopOur = true;
	}

	public void stopGame() {
		// Stops enemy spawning and puts every non-tower unit on both sides into the wait motion.
		// Weapons already in flight are left running.
		gameEnd = true;
		Char c;
		// 아군 처려
		for (int i = 0; i < ourList.size(); i++) {
			c = ourList.get(i);
			if (!c.isTower()) {
				c.setMotion(Char.CHAR_STATE_WAIT);
			}
		}

		// 적 처리
		for (int i = 0; i < yourList.size(); i++) {
			c = yourList.get(i);
			if (!c.isTower()) {
				c.setMotion(Char.CHAR_STATE_WAIT);
			}
		}
	}

	public void checkMeteor() {
		// 수색 후 파괴
		ArrayList<Meteor> removeList = new ArrayList<Meteor>();
		Meteor meteor;
		for (int i = 0; i < meteorList.size(); i++) {
			meteor = meteorList.get(i);
			// Finished meteors are collected first and removed afterwards, so meteorList is not
			// shrunk while it is being walked.
			if (meteor.frameFinish) {
				removeList.add(meteor);
			}
		}
		for (int i = 0; i < removeList.size(); i++) {
			meteor = removeList.get(i);
			meteor.onFinish();
			removeMeteor(meteor);
		}
		meteorList.removeAll(removeList);

		// With no meteor waiting and none in flight, the strike ends. This also runs each frame
		// when no strike is active, because both lists are then non-empty only after
		// createMeteor().
		if (readyMeteorList.isEmpty() && meteorList.isEmpty()) {
			meteorFinish();
		}
	}

	public void checkEffect() {
		effectController.checkEffect();
	}

	public void checkWeapon() {
		// 수색 후 파괴
		ArrayList<Weapon> removeList = new ArrayList<Weapon>();
		Weapon weapon;
		for (int i = 0; i < weaponList.size(); i++) {
			weapon = weaponList.get(i);
			// Collected first so weaponList is not altered mid-loop. onFinish runs before the
			// weapon leaves the view tree.
			if (weapon.frameFinish) {
				removeList.add(weapon);
			}
		}
		for (int i = 0; i < removeList.size(); i++) {
			weapon = removeList.get(i);
			weapon.onFinish();
			removeWeapon(weapon);
		}

		weaponList.removeAll(removeList);
	}

	public void setOurCnt() {
		// ourList holds our tower too, so the unit count is the list size minus one, floored at 0.
		int ourCnt = ourList.size() - 1;
		if (ourCnt < 0) {
			ourCnt = 0;
		}
		fieldMenu.fieldController.setCnt(ourCnt);
	}

	// 캐릭터 제거
	public void removeChar(Char chr) {
		charList.remove(chr);

		if (chr instanceof Our) {
			ourList.remove(chr);
			setOurCnt(); // 아군 수 업데이트
			// An ally death is counted as a loss. An enemy death adds the design number times 10
			// to the ranking score, or a kill in PVP, and counts nothing in stage mode.
			fieldMenu.countKill(false);
		} else {
			yourList.remove(chr);
			// 랭킹 점수 혹은 PVP 킬 처리
			if (FieldMenu.isRanking()) {
				fieldMenu.setScore(chr.design.num * 10);
			} else if (FieldMenu.isPVP()) {
				fieldMenu.countKill(true);
			}
		}

		removeView(chr);
		// The unit is destroyed last, after it has left every list and the view tree.
		chr.destroy();
	}

	// 메테오 제거
	public void removeMeteor(Meteor meteor) {
		meteorList.remove(meteor);
		removeView(meteor);
	}

	// 무기 제거
	public void removeWeapon(Weapon weapon) {
		weaponList.remove(weapon);
		removeView(weapon);
	}

	// 캐릭터 이동
	public void updateChar() {
		Char chr = null;
		for (int i = 0; i < charList.size(); i++) {
			chr = charList.get(i);
            if(chr.isYour()) {
                // Units on a frozen side still update once dead, so their death handling can run
                // during a stop.
                if(!bStopYour || chr.isDead()) {
                    chr.update();
                }
            } else {
                if(!bStopOur || chr.isDead()) {
                    chr.update();
                }
            }
		}
	}

	public View bg01, bg02;

	public void createBack() {
		String filename = "image/menu/4_field_bg/map" + mapNum + "_bg2.png";
		int tex = textureManager.loadImage(filename);
		// Two copies of the same 960-wide texture side by side. The first ends at the virtual
		// centre and the second starts at its right edge.
		float bgWidth = 960;
		bg01 = new View(tex, -(bgWidth - Define.virtualCenterX), -250, 960, 887, mainController);
		addView(bg01);
		bg02 = new View(tex, bg01.virtualRight, -250, 960, 887, mainController);
		addView(bg02);
	}

	public void startWeapon(Weapon weapon) {
		weaponList.add(weapon);
		addView(weapon);
	}

	public boolean checkNullProb(Char target) {
		CharDesign targetDesign = null;
		if (target.isOur()) {
			targetDesign = ((Our) target).design;
		} else {
			targetDesign = ((Your) target).design;
		}
		// Defaults to true when the target design has no chance table. Otherwise a roll above the
		// chance at the design's max level clears it.
		boolean bNullMissile = true;
		if (target.design.nullMissileProb != null) {
			int nullMissileProb = target.design.nullMissileProb.get(targetDesign.maxLevel);
			int random = UtilFunc.getRandom(1, 100);
			if (random > nullMissileProb) {
				bNullMissile = false;
			}
		}
		return bNullMissile;
	}

	// 시간 정지 상태
	public boolean bStopOur;
    public boolean bStopYour;

	public int stopOurTimeCur;
    public int stopOurTimeEnd;

	public void onFinishWeapon(Weapon weapon) {
		// 1. 미사일일 때 무시처리
		if (weapon instanceof TowerMissile) {
			// The missile is ignored only when the target design and this missile both allow it.
			// Ignoring skips damage, push, time stop and heal.
			if (weapon.target.design.bNullMissile && weapon.bNullMissile) {
				weapon.target.nullMissile();
				return; // 미사일 무시가 우선순위가 더 높음
			}
		}
		// 2. ONE_MOVE track 이면 안하는 것~~
		if (weapon.moveTrack instanceof StraightAttackTrack) {
			return;
		}
		// 3. 힐탄일 경우
		if(weapon.design.id.equals("ginger_5")) {
            chargeHp(weapon);
            return;
        }
		// 4. 공격 처리
		boolean bBackMotion = weapon.design.backMotion;

		// One design hits everything past its position, any nonzero range hits an area, and range
		// 0 hits only the target after the protection rules.
		if(weapon.design.id.equals("smartie_4")) {
			beatenSplashThrough(weapon, weapon.target, bBackMotion);
		} else if (weapon.design.range != 0) {
			beatenSplash(weapon, weapon.target, bBackMotion);
		} else {
			long ap = protectOneKill(weapon);
			// 골덴 두목 무시 처리
			if (!isNoAttackGoldenMan(weapon.character.filename)) {
				weapon.target.beaten(ap, bBackMotion);
			}
		}
		// 4. 밀어내기
		if (weapon.design.pushBack) {
			checkPushBack(weapon);
		}
		// 5. 시간 멈추기
		if (weapon.design.stopTime != 0) {
			// The side that fired decides which side freezes. An ally's shot freezes enemies and
			// the reverse.
			if (weapon.character.isOur()) {
				stopYourTime(weapon);
			} else {
				stopOurTime(weapon);
			}
		}
		// 6. 힐 처리
		if (weapon.design.chargeHpId != null) {
			// A follow-up heal shot aimed back at the attacker. It is mirrored when the attacker
			// is, and started like any other weapon.
			Weapon healWeapon = createHpWeapon(weapon);
			healWeapon.setTarget(weapon.character);
            if(healWeapon.character.isSymmetry()) {
                healWeapon.setSymmetry(true);
            }
            startWeapon(healWeapon);
		}
	}
	
	public Weapon createHpWeapon(Weapon weapon) {
		WeaponDesign healDesign = Define.weaponMap.get(weapon.design.chargeHpId);
		
		float x = weapon.target.clashX;
		float y = weapon.character.virtualY;
		int relClashX = healDesign.relClashX;
		// For a mirrored attacker the shot is placed to the left of the target's clash point by
		// its width, and its clash offset is measured from the right edge.
		if(weapon.character.isSymmetry()) {
			x = weapon.target.clashX - healDesign.width;
			y = weapon.character.virtualY;
			relClashX = healDesign.width - healDesign.relClashX;
		}
		Weapon healTan = new Weapon(healDesign, x, y, weapon.character);
		healTan.relClashX = relClashX;
		// The clash point is rebuilt from the left edge and the chosen offset, so it matches the
		// placement above.
		healTan.clashX = (int) healTan.virtualLeft + healTan.relClashX;
		healTan.setFrameDelay(weapon.character.delayMax);
		
		return healTan;
	}

	public void chargeHp(Weapon weapon) {
        Char character = weapon.character;
        Char target = weapon.target;

        long plusHp;
		// Damage is the attacker's ap, clamped to the target's current HP. With ap 80 on a target
		// at 50 HP it is 50. The heal is half of that, or a quarter in PVP.
		long damage = (target.curHp - weapon.character.ap >= 0) ? weapon.character.ap : target.curHp;

        if(FieldMenu.isPVP()) {
            plusHp = damage / 4;
        } else {
            plusHp = damage / 2;
        }

        // A caster with no HP left gets no heal, even though the heal was already computed.
        if (character.curHp <= 0) {
            return;
        }

        // Healing can raise HP up to twice max HP. With max 100, current 180 and a heal of 40,
        // only 20 is added, reaching 200.
        if (character.curHp + plusHp > character.maxHp * 2) {
            character.plusHp(character.maxHp * 2 - character.curHp, true);
        } else {
            character.plusHp(plusHp, true);
        }
	}

	public void checkPushBack(Weapon weapon) {
		// 확률에 따라 전체 밀어내기
		int prob = weapon.design.pushBackProb;
		int rand = UtilFunc.getRandom(1, 100);
		boolean pushBack = true;
		// The chance is a percent. With pushBackProb 30, only a roll at or below 30 pushes the
		// whole side.
		if (rand > prob) {
			pushBack = false;
		}

		if (pushBack) {
			pushBackAll(weapon);
		}
	}
}
