/*
 * Shows one quest mission as a card: its number, detail text, gold and ruby reward rows, and one
 * of three reward buttons. The button is chosen by the mission's arrive state: 0 is not reached, 1
 * is reached but unclaimed, and 2 is claimed. setData must run before the card is pressed or
 * refreshed, because refreshBtn and the press action both read the mission field. Pressing a
 * reached card asks the server whether quests were reset. If they were, it claims every pending
 * reward and reloads quest data through the shared questHandler; otherwise it claims this mission
 * alone in getReward.
 */
package zennodex.atv.eldorado.menu.quest;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MissionView extends View {

    public Quest.QuestMission mission;

    public TextView tvNum;
    public TextView tvTitle;

    public View imgGold;
    public TextView tvGold;
    public View imgRuby;
    public TextView tvRuby;

    public TextView tvGet;
    public TextView tvComplete;
    public TextView tvNotArrive;

    /**
     * Vertical positions for the reward rows: with both rewards, gold sits at 119 and ruby at 162;
     * with only one reward, that row is placed at 141.
     */
    public float upGoldY = 119;
    public float downRubyY = 162;
    public float centerY = 141;

    public MissionView(float x, float y, int width, int height, MainController mainController) {
        super("ac_smbt.png", x, y, width, height, mainController);
        setFocusBorder("ac_smbt_line.png");

        tvNum = new TextView(81, 10, 63, 30, mainController);
        tvNum.setTextColor(255, 210, 0);
        addView(tvNum);

        tvTitle = new TextView(17, 60, 189, 39, mainController);
        addView(tvTitle);

        tvGold = new TextView(80, centerY, 94, 40, mainController);
        tvGold.setTextColor(103, 43, 14);
        addView(tvGold);
        imgGold = new View("ac_goldicon.png", 40, centerY, 40, 40, mainController);
        addView(imgGold);

        // The ruby row starts hidden; setData shows and places it only when the mission pays
        // rubies.
        tvRuby = new TextView(89, centerY + 21, 94, 40, mainController);
        tvRuby.setTextColor(103, 43, 14);
        tvRuby.setVisible(false);
        addView(tvRuby);
        imgRuby = new View("ac_rubyicon.png", 40, centerY + 21, 40, 40, mainController);
        imgRuby.setVisible(false);
        addView(imgRuby);

        tvGet = new TextView("ac_smbt_reward_ac.png", 15, 250, 195, 50, mainController);
        tvGet.setVisible(false);
        tvGet.setTextColor(103, 43, 14);
        tvGet.setText(R.string.quest_mission_get, 23);
        addView(tvGet);

        tvComplete = new TextView("ac_smbt_reward_re.png", 15, 250, 195, 50, mainController);
        tvComplete.setVisible(false);
        tvComplete.setTextColor(103, 43, 14);
        tvComplete.setText(R.string.quest_mission_complete, 23);
        addView(tvComplete);

        tvNotArrive = new TextView("ac_smbt_reward_dim.png", 15, 250, 195, 50, mainController);
        tvNotArrive.setVisible(false);
        tvNotArrive.setTextColor(103, 43, 14);
        tvNotArrive.setText(R.string.quest_mission_not_arrive, 23);
        addView(tvNotArrive);

        createAct();
    }

    public void createAct() {
        setAct(new Act(curMenu) {
            @Override
            public void run() {
                super.run();

                // Each arrive value triggers at most one branch, so a value other than 0, 1 or 2
                // makes the press do nothing beyond super.run().
                if (isArrive()) {
                    checkQuestInit();

                } else if (isNon()) {
                    menuController.showMessage(R.string.quest_mission_msg_not_arrive);

                } else if (isComplete()) {
                    menuController.showMessage(R.string.quest_mission_msg_complete);
                }
            }
        });
    }

    /**
     * getQuest fills the builder with the server's quest data and returns true when the server
     * flags a reset. In that case getRewardAll pays out every arrive-1 mission from the current
     * local list before setQuestData replaces that list, so this order decides whether pending
     * rewards are kept. A NetworkError from getQuest stops everything and only shows a message.
     */
    public void checkQuestInit() {
        try {
            StringBuilder stringBuilder = new StringBuilder("");
            if (mainController.questHandler.getQuest(stringBuilder)) {
                menuController.showMessage(R.string.quest_reward_init);
                mainController.questHandler.getRewardAll();
                mainController.questHandler.setQuestData(stringBuilder.toString());
                menuController.questMenu.showMission(false);
                menuController.questMenu.refreshQuest();

            } else {
                getReward();
            }
        } catch (NetworkError networkError) {
            menuController.showMessage(R.string.str_network_error_body);
        }
    }

    /**
     * Credits this mission's gold and ruby locally, records the ruby payout on the server, marks
     * the mission claimed (arrive 2), redraws the buttons and uploads every quest's state through
     * uploadQuest. A zero amount is skipped entirely, so a gold-only mission builds its message
     * from the gold part alone.
     */
    public void getReward() {
        String strGold = "";
        String strRuby = "";

        if (mission.gold != 0) {
            strGold = resources.getString(R.string.gold) + " " + UtilFunc.formatLength(mission.gold);
            ServerController.userInfo.increaseGold(mission.gold);
        }

        if (mission.ruby != 0) {
            strRuby = resources.getString(R.string.ruby) + " " + UtilFunc.formatLength(mission.ruby) + resources.getString(R.string.kr_count);
            ServerController.userInfo.increaseRuby(mission.ruby);
            mainController.serverController.putUserPayRuby("업적:" + mission.quest.title + ":" + mission.detail, mission.ruby);
        }

        String strMessage = strGold + " " + strRuby + resources.getString(R.string.quest_mission_msg_get);
        menuController.showMessage(strMessage);
        mission.arrive = 2;
        refreshBtn();
        mainController.questHandler.uploadQuest();

        // The log entry joins the quest title, the mission detail and both amounts. A failure here
        // is only printed, because the rewards and quest state were already applied.
        try {
            mainController.serverController.updateUserData("업적:" + mission.quest.title + ":" + mission.detail + ":" + mission.gold + "," + mission.ruby);

        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    /**
     * Binds a mission and lays out its reward rows. Two rewards use the upper and lower positions;
     * a single reward is centered and the other row is hidden. With gold and ruby both 0, no
     * branch runs, so the rows keep their earlier visibility and position; on a fresh card that
     * leaves the gold row showing the text set just below.
     */
    public void setData(Quest.QuestMission mission) {
        this.mission = mission;

        tvNum.setText(mission.itemTitle, 28);
        tvTitle.setText(mission.detail, 23);
        tvGold.setText(UtilFunc.formatLength(mission.gold), 23);

        String krCount = resources.getString(R.string.kr_count);

        if (mission.ruby != 0 && mission.gold != 0) {
            imgGold.setVirtualPositionY(upGoldY);
            imgGold.setVisible(true);
            tvGold.setVirtualPositionY(upGoldY);
            tvGold.setText(UtilFunc.formatLength(mission.gold), 23);
            tvGold.setVisible(true);

            tvRuby.setVirtualPositionY(downRubyY);
            tvRuby.setText(UtilFunc.formatLength(mission.ruby) + krCount, 23);
            tvRuby.setVisible(true);
            imgRuby.setVirtualPositionY(downRubyY);
            imgRuby.setVisible(true);

        } else if (mission.ruby != 0) {
            tvRuby.setVirtualPositionY(centerY);
            tvRuby.setText(UtilFunc.formatLength(mission.ruby) + krCount, 23);
            tvRuby.setVisible(true);
            imgRuby.setVirtualPositionY(centerY);
            imgRuby.setVisible(true);

            tvGold.setVisible(false);
            imgGold.setVisible(false);

        } else if (mission.gold != 0) {
            tvGold.setVirtualPositionY(centerY);
            tvGold.setText(UtilFunc.formatLength(mission.gold), 23);
            tvGold.setVisible(true);
            imgGold.setVirtualPositionY(centerY);
            imgGold.setVisible(true);

            tvRuby.setVisible(false);
            imgRuby.setVisible(false);
        }

        refreshBtn();
    }

    /**
     * Shows exactly one of the three buttons for arrive 0, 1 or 2; any other value leaves the
     * buttons as they were.
     */
    public void refreshBtn() {
        if (mission.arrive == 1) {
            tvGet.setVisible(true);
            tvComplete.setVisible(false);
            tvNotArrive.setVisible(false);

        } else if (mission.arrive == 0) {
            tvGet.setVisible(false);
            tvComplete.setVisible(false);
            tvNotArrive.setVisible(true);

        } else if (mission.arrive == 2) {
            tvGet.setVisible(false);
            tvComplete.setVisible(true);
            tvNotArrive.setVisible(false);
        }
    }

    public boolean isArrive() {
        return mission.arrive == 1;
    }

    public boolean isComplete() {
        return mission.arrive == 2;
    }

    public boolean isNon() {
        return mission.arrive == 0;
    }

    @Override
    public void destroy() {
        tvNum.destroy();
        tvTitle.destroy();
        tvGold.destroy();
        tvRuby.destroy();
    }
}
