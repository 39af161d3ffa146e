package zennodex.atv.eldorado.menu.field.enemy;

import zennodex.atv.eldorado.menu.field.Field;
import zennodex.rgui.act.Act;

public class WaveEnemyCreator extends EnemyCreator {

	/** 적생성이 다 끝났느냐 아니냐 */
	public boolean finishWave = false;

	public WaveEnemyCreator(Field field) {
		super(field);

		// Starting at delay makes the first enemy spawn immediately.
		field.curEnemyFrame = field.stageDesign.delay;
	}

	@Override
	public void update() {
		// 아직 다 만들지 않았으면
		if (finishWave == false) {
			// 적이 만들어 질 타이밍이 되었을때!
			if (field.curEnemyFrame >= field.stageDesign.delay) {
				int key = field.getRandYour();
				field.createRankingYour(key, field.fieldMenu.overWave);
				field.fieldMenu.enemyCnt++;

				field.curEnemyFrame = 0;
			} else {
				field.curEnemyFrame++;
			}
			// 적이 다 나왔으면 true!
			if (field.fieldMenu.enemyCnt >= field.stageDesign.enemyMax) {
				finishWave = true;
			}
		}
		// 다만들었으면!
		else {
			// 적이 모두 죽을떄까지 기다린다.
			if (field.yourList.size() - 1 == 0) {
				finishWave = false;
				// 적이 죽으면 (필드에 나만 남으면!)
				// 다음 웨이브로 간다.
				field.fieldMenu.addEvent(new Act(field.fieldMenu) {
					@Override
					public void run() {
						super.run();
						WaveEnemyCreator.this.field.fieldMenu.nextWave();
					}
				});
			}
		}
	}

}
