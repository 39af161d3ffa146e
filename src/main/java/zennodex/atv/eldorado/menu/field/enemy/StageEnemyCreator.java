package zennodex.atv.eldorado.menu.field.enemy;

import zennodex.atv.eldorado.menu.field.Field;
import zennodex.rgui.act.Act;

import java.util.ArrayList;

public class StageEnemyCreator extends EnemyCreator {

	/** 이미 생성된 캐릭터들 */
	public ArrayList<Integer> createdNumList;
	/** 생성된 카운트 */
	public int createdCnt;

	// 미사일 게이지 상태
	public boolean bStartGage = false;

	public int gageMaxFrame;

	public int curGageFrame;

	public StageEnemyCreator(Field field) {
		super(field);

		// Starting at delay makes the first enemy spawn on the first update.
		field.curEnemyFrame = field.stageDesign.delay;

		gageMaxFrame = field.stageDesign.missileDelay;

		// A missileDelay of 0 means this stage never fires missiles.
		if (gageMaxFrame != 0) {
			startGage();
		}

		createdNumList = new ArrayList<Integer>();
		createdCnt = 0;
	}

	@Override
	public void update() {

		updateMissile();

		// 적이 만들어 질 타이밍이 되었을때!
		if (field.curEnemyFrame >= field.stageDesign.delay) {
			createRandYour();

			field.curEnemyFrame = 0;
		} else {
			field.curEnemyFrame++;
		}

	}

	/** 적또는 아군을 만든다. */
	public void createRandYour() {
		int key = 0;
		// 일단 직업을 선택하고
		key = field.getRandYour();
		createdCnt++;
		// 만약 생성해야할 적의 숫자가 다 찻으면
		if (createdCnt >= field.stageDesign.enemyMax) {
			// 모든 적이 나왔는데 마지막 적이 안나왔으면
			if (!createdNumList.contains(field.stageDesign.charLast)) {
				// 마지막 적을 생성한다.
				key = field.stageDesign.charLast;
			}
			createdCnt = 0;
			createdNumList.clear();
		} else {
			createdNumList.add(key);
		}
		// 정해졋으면 적을 생성
		field.createYour(key);
	}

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
		// The tower shot and the gage restart run later, from the menu event queue.
		Act action = new Act(field.fieldMenu) {
			@Override
			public void run() {
				super.run();
				StageEnemyCreator.this.field.yourTower.fire();
				StageEnemyCreator.this.startGage();

			}
		};

		field.menuController.addEvent(action);
	}
}
