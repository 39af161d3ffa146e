/*
 * Draws one quest card with the quest title and three counts: missions, completed and arrived. A
 * notice icon appears only when the arrived count is non-zero. setData can be called again on an
 * existing card, which is how the quest list is refreshed without rebuilding views.
 */
package zennodex.atv.eldorado.menu.quest;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class QuestView extends View{
	
	public Quest quest;
	public View imgNotice;
	public TextView title, tvMissionCnt, tvComplete, tvArrive;

	public QuestView(float x, float y, int width, int height, MainController mainController) {
		super("ac_bigbt.png", x, y, width, height, mainController);
		
		setFocusBorder("ac_bigbt_line.png");
		
		// 퀘스트 타이틀
		title = new TextView(23, 38, 177, 40, mainController);
		addView(title);
		
		// 미션 개수
		tvMissionCnt = new TextView(66, 173, 130, 27, mainController);
		tvMissionCnt.setTextColor(0x55, 0x2e, 0x18);
		addView(tvMissionCnt);
		
		// 완료 개수
		tvComplete = new TextView(66, 226, 130, 27, mainController);
		tvComplete.setTextColor(0x55, 0x2e, 0x18);
		addView(tvComplete);
		
		// 도착 개수
		tvArrive = new TextView(66, 279, 130, 27, mainController);
		tvArrive.setTextColor(0x55, 0x2e, 0x18);
		addView(tvArrive);
		
		// 노티스 아이콘
		imgNotice = new View("ac_bigbt_noticeicon.png", 15, 15, 34, 34, mainController);
		imgNotice.setVisible(false);
		addView(imgNotice);
	}
	
	/**
	 * Replaces the card's quest and rewrites every label, so calling it repeatedly with different
	 * quests is allowed.
	 */
	public void setData(Quest quest) {
		this.quest = quest;
		
		title.setText(quest.title, 18);
		
		String missionCnt = resources.getString(R.string.quest_item_cnt)+quest.missionSize+resources.getString(R.string.kr_count);
		tvMissionCnt.setText(missionCnt, 16);
		
		String completeCnt = resources.getString(R.string.quest_item_complete)+quest.getCompleteCnt()+resources.getString(R.string.kr_count);
		tvComplete.setText(completeCnt, 16);
		
		// Computed once and used for both the label and the notice icon, so the two cannot
		// disagree.
		int arriveCnt = quest.getArriveCnt();
		String arriveCntString = resources.getString(R.string.quest_item_arrive)+arriveCnt+resources.getString(R.string.kr_count);
		tvArrive.setText(arriveCntString, 16);
		
		if(arriveCnt != 0)
			imgNotice.setVisible(true);
		else
			imgNotice.setVisible(false);
	}
}
