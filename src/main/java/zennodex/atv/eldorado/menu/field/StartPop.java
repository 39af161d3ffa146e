/*
 * Builds the pre-stage popup: a title naming map and stage, three start-up item boxes priced from
 * Define.startUpArr, a start button, and, when the stage brings a new enemy, a notice board for
 * it. Pressing a box calls select on it and reports it to FieldMenu.setStartUp. The start button
 * charges the summed ruby of the boxes whose bSelect is set. Closing the popup through destroy
 * queues FieldMenu.startGame as an event.
 */
package zennodex.atv.eldorado.menu.field;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class StartPop extends PopView {
	public FieldMenu fieldMenu;

	public NewEnemyBoard newEnemyBoard;

	public ArrayList<CheckBoxStart> checkList;

	public StartPop(int t, float x, float y, int w, int h, FieldMenu fieldMenu) {
		super(t, x, y, w, h, fieldMenu.mainController);
		this.fieldMenu = fieldMenu;

		TextView title01 = new TextView(145, 9, 326, 56, mainController);
		// mapNum is 1-based, hence the -1. The stage's place within its map runs 1 to
		// STAGE_PER_MAP, e.g. stageNum 23 shows "#3" and stageNum 100 shows "#20".
		String str = Define.mapNames.get(fieldMenu.mapNum - 1) + " #"
				+ ((fieldMenu.stageDesign.stageNum - 1) % Define.STAGE_PER_MAP + 1);
		title01.setText(str, 30);
		addView(title01);

		// checkList keeps the three boxes in the order of Define.startUpArr indexes 0 to 2, which
		// decreaseRuby walks; btnList and btnList02 are the inherited button lists, with the boxes
		// in the first and the start button in the second.
		checkList = new ArrayList<>();
		CheckBoxStart cb1 = new CheckBoxStart(resources.getString(R.string.ga_itembt1), 19, 127, 189, 202,
				mainController);
		cb1.setFocusBorder("ga_itembt_focus.png");
		StartUpData data1 = Define.startUpArr[0];
		cb1.setData(0, data1);
		cb1.setUpValue(data1.upValue + "%");
		cb1.setRuby(data1.ruby + resources.getString(R.string.field_start_up_ruby));
		// The act casts its view to CheckBoxStart, so it fits only check boxes; the other two
		// boxes repeat the same act.
		cb1.setAct(new Act(fieldMenu) {
			@Override
			public void run() {
				super.run();

				CheckBoxStart cb = (CheckBoxStart) view;
				cb.select();

				StartPop.this.fieldMenu.setStartUp(cb);
			}
		});

		addView(cb1);
		btnList.add(cb1);
		checkList.add(cb1);

		CheckBoxStart cb2 = new CheckBoxStart("ga_itembt2.png", 214, 127, 189, 202,
				mainController);
		cb2.setFocusBorder("ga_itembt_focus.png");
		StartUpData data2 = Define.startUpArr[1];
		cb2.setUpValue(data2.upValue + "%");
		cb2.setData(1, data2);
		cb2.setRuby(data2.ruby + resources.getString(R.string.field_start_up_ruby));
		cb2.setAct(new Act(fieldMenu) {
			@Override
			public void run() {
				super.run();

				CheckBoxStart cb = (CheckBoxStart) view;
				cb.select();

				StartPop.this.fieldMenu.setStartUp(cb);
			}
		});
		addView(cb2);
		btnList.add(cb2);
		checkList.add(cb2);

		CheckBoxStart cb3 = new CheckBoxStart("ga_itembt3.png", 409, 127, 189, 202,
				mainController);
		cb3.setFocusBorder("ga_itembt_focus.png");
		StartUpData data3 = Define.startUpArr[2];
		// Unlike the first two items, whose value shows as a percentage, the third shows a count
		// followed by a localized unit string.
		cb3.setUpValue(data3.upValue + resources.getString(R.string.kr_count));
		cb3.setData(2, data3);
		cb3.setRuby(data3.ruby + resources.getString(R.string.field_start_up_ruby));
		cb3.setAct(new Act(fieldMenu) {
			@Override
			public void run() {
				super.run();

				CheckBoxStart cb = (CheckBoxStart) view;
				cb.select();

				StartPop.this.fieldMenu.setStartUp(cb);
			}
		});
		addView(cb3);
		btnList.add(cb3);
		checkList.add(cb3);

		TextView startBtn = new TextView("ga_sbt.png", 215, 333, 187, 66, mainController);
		startBtn.setFocusBorder("ga_sbt_focus.png");
		startBtn.setText(R.string.main_btn_start, 26);
		startBtn.setAct(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
				// The charge is made after PopAct's own run has finished.
				decreaseRuby();
			}
		});
		addView(startBtn);
		btnList02.add(startBtn);

		createNewEnemy();
	}

	/**
	 * Shows the notice only when this stage's charLast differs from that of the stage before it in
	 * Define.stageDesigns. Stage 1 returns first; any other stage must sit at index 1 or above in
	 * that list, or get throws.
	 */
	public void createNewEnemy() {
		if(fieldMenu.stageDesign.stageNum == 1) return;

		int preIndex = Define.stageDesigns.indexOf(fieldMenu.stageDesign) - 1;
		// Example: for consecutive stages whose charLast are 4, 4 and 7, only the stage with 7
		// gets a notice.
		if (Define.stageDesigns.get(preIndex).charLast == fieldMenu.stageDesign.charLast) return;

		newEnemyBoard = new NewEnemyBoard("ga_chnotice.png", 661, -31, 267, 250,
				mainController);
		// charLast is used directly as an index into Define.enemyDesigns.
		newEnemyBoard.setEnemy(Define.enemyDesigns.get(fieldMenu.stageDesign.charLast));
		addView(newEnemyBoard);
	}

	/**
	 * Sums ruby over selected boxes only, e.g. selecting items priced 10 and 30 gives minus 40,
	 * which is sent as -40.
	 */
	public void decreaseRuby() {
		int minus = 0;
		for (int i = 0; i < checkList.size(); i++) {
			CheckBoxStart cb = checkList.get(i);
			if (!cb.bSelect)
				continue;

			minus += cb.data.ruby;
		}

		// With nothing selected the total stays 0 and no server call is made.
		if (minus != 0) {
			String str = "시작 아이템 구매";
			mainController.serverController.putUserPayRuby(str, -minus);
		}
	}

	/**
	 * Instead of tearing anything down here, this schedules FieldMenu.startGame through addEvent,
	 * so the game starts from FieldMenu's event handling rather than inside this call.
	 */
	@Override
	public void destroy() {
		fieldMenu.addEvent(new Act() {
			@Override
			public void run() {
				super.run();

				StartPop.this.fieldMenu.startGame();
			}
		});
	}
}
