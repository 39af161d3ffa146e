/*
 * Keeps the player's quest list and syncs it with the server as a text record. getQuest fetches
 * the record, setQuestData parses it into Quest objects built from Define.questDesigns, and
 * makeData serializes the list back for putQuest. checkArrive adds progress, marks newly reached
 * missions and uploads the result. It refreshes from the server first and skips the update during
 * the reset window checked by isInitTime. setQuestData must run before makeData or checkArrive,
 * since both index questList.
 */
package zennodex.atv.eldorado.menu.quest;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.DateHandler;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

public class QuestHandler {

    /**
     * checkArrive uses its questNum argument as a position in questList, which follows the order
     * of Define.questDesigns.
     */
    public interface QUEST_NUM {
        int CHARGE_CNT = 8;
        int CHAR_EVOL = 2;
        int CHAR_LEVEL = 1;
        int GACHA_CNT = 9;
        int METEOR_FIRE = 6;
        int MISSILE_FIRE = 5;
        int PVP_PLAY = 10;
        int RANKING_PLAY = 4;
        int STAGE_NEW = 3;
        int UPGRADE_CNT = 7;
        int USER_LEVEL = 0;
    }


    public MainController mainController;
    public MenuController menuController;
    public ServerController serverController;
    public DateHandler dateHandler;

    public ArrayList<Quest> questList;


    public QuestHandler(MainController mainController) {
        this.mainController = mainController;
        menuController = mainController.menuController;
        serverController = mainController.serverController;
        dateHandler = mainController.dateHandler;
        questList = new ArrayList<>();
    }

    /**
     * Takes field 2 of the server time reply as the time and field 3 as the day. Returns true only
     * on Define.questInitDay with the time inside the inclusive start-to-end window; for example,
     * start 1000 ms, end 2000 ms and now 2000 ms returns true. On true it also resets local quest
     * data from Define.questInitData.
     */
    public boolean isInitTime() throws NetworkError {
        String[] strings = serverController.requestServerTime();
        String nowTime = strings[2];
        String nowDay = strings[3];

        if (!Define.questInitDay.equals(nowDay)) {
            return false;
        }

        long start = dateHandler.timeToMS(Define.questInitStart);
        long end = dateHandler.timeToMS(Define.questInitEnd);
        long now = dateHandler.timeToMS(nowTime);

        boolean boolTime = false;

        if (start <= now && now <= end) {
            boolTime = true;
            menuController.showMessage(R.string.quest_Initializing);
            serverController.updateUserData("업적 초기화 중");
            mainController.questHandler.setQuestData(Define.questInitData);
        }

        return boolTime;
    }

    /**
     * The server reply has the form flag|data, and flag 1 means quests were reset. The data part
     * is appended to the caller's builder, so an empty builder is expected.
     */
    public boolean getQuest(StringBuilder questData) throws NetworkError {
        boolean init = false;

        String[] strings = serverController.getQuest().split("\\|");
        int questInit = Integer.valueOf(strings[0]);
        if (questInit == 1) {
            serverController.updateUserData("업적 초기화 성공");
            init = true;
        }

        String dataStr = strings[1];
        questData.append(dataStr);

        return init;
    }

    /**
     * For each design in order, the record holds a status followed by that quest's arrive values
     * joined by colons, all comma-separated. For example, 3,1:0:0,12,2:1 gives quest 0 status 3
     * with arrives 1,0,0, and quest 1 status 12 with arrives 2,1. The record needs two entries per
     * design.
     */
    public void setQuestData(String questData) {
        String[] sliceCommas = questData.split(",");
        questList.clear();

        for (int i = 0; i < Define.questDesigns.size(); i++) {
            QuestDesign questDesign = Define.questDesigns.get(i);

            long status = Long.valueOf(sliceCommas[2 * i]);
            String[] sliceColons = sliceCommas[2 * i + 1].split(":");

            int[] arrives = parseArrive(sliceColons);

            Quest quest = new Quest(questDesign);
            quest.setArriveArr(arrives);
            quest.setStatus(status);

            questList.add(quest);
        }
    }

    public int[] parseArrive(String[] arrive) {
        int[] result = new int[arrive.length];

        for (int i = 0; i < arrive.length; i++) {
            result[i] = Integer.valueOf(arrive[i]);
        }

        return result;
    }

    public void checkArrive(long plus, int questNum) {
        checkArrive(plus, questNum, true);
    }

    /**
     * A zero amount returns before any server call. Progress is applied to the freshly fetched
     * record rather than the cached list, and nothing changes during the reset window.
     */
    public void checkArrive(long num, int questNum, boolean isAdd) {
        if (num == 0) {
            return;
        }

        try {
            if (isInitTime()) {
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            mainController.questHandler.getQuest(stringBuilder);
            mainController.questHandler.setQuestData(stringBuilder.toString());

        } catch (NetworkError networkError) {
            menuController.showMessage(R.string.str_network_error_body);
            return;
        }

        Quest quest = questList.get(questNum);

        // status 변경
        if (isAdd) {
            // isAdd accumulates, so status 7 plus 3 gives 10; otherwise num replaces the status
            // outright.
            quest.status += num;

        } else {
            quest.status = num;
        }

        // 도달 체크
        for (int i = 0; i < quest.missionSize; i++) {
            // Only unreached missions move to 1, and claimed ones stay 2. With status 10 and
            // counts 5, 10 and 20, the first two become reached and the third stays 0.
            if (quest.status >= quest.questMissions.get(i).count &&
                    quest.questMissions.get(i).arrive == 0) {
                quest.questMissions.get(i).arrive = 1;
            }
        }

        // 업로드
        try {
            serverController.putQuest(makeData());

        } catch (NetworkError networkError) {
            menuController.showNetworkError(true);
        }
    }

    /**
     * Sums the rewards of every arrive-1 mission across all quests, marks each one claimed, then
     * credits the totals once. Only the local list changes; uploading is left to the caller. With
     * nothing pending, it shows the quest_reward_empty message and logs nothing.
     */
    public void getRewardAll() {
        String strGold = "";
        String strRuby = "";
        long gold = 0;
        long ruby = 0;

        for (int i = 0; i < questList.size(); i++) {
            Quest quest = questList.get(i);

            for (int j = 0; j < quest.missionSize; j++) {
                Quest.QuestMission mission = quest.questMissions.get(j);

                if (mission.arrive == 1) {
                    gold += mission.gold;
                    ruby += mission.ruby;

                    mission.arrive = 2;
                }
            }
        }

        if (gold != 0) {
            strGold = mainController.resources.getString(R.string.gold) + " " + UtilFunc.formatLength(gold);
            ServerController.userInfo.increaseGold(gold);
        }

        if (ruby != 0) {
            strRuby = mainController.resources.getString(R.string.ruby) + " " + UtilFunc.formatLength(ruby) + mainController.resources.getString(R.string.kr_count);
            ServerController.userInfo.increaseRuby(ruby);

            mainController.serverController.putUserPayRuby("업적모두받기:", ruby);
        }

        String strMessage;
        if (ruby == 0 && gold == 0) {
            strMessage = mainController.resources.getString(R.string.quest_reward_empty);
        } else {
            strMessage = strGold + " " + strRuby + mainController.resources.getString(R.string.quest_mission_msg_get);

            try {
                serverController.updateUserData("업적모두받기:" + strMessage);

            } catch (NetworkError networkError) {
                networkError.printStackTrace();
            }
        }
        menuController.showMessage(strMessage);
    }

    public void uploadQuest() {
        try {
            // 업로드
            serverController.putQuest(makeData());
        } catch (NetworkError e) {
            menuController.showNetworkError(true);
        }
    }

    /**
     * Writes the same record setQuestData reads, prefixed with flag 0|. Two quests with status 3
     * and arrives 1,0, and status 12 and arrive 2, give 0|3,1:0,12,2.
     */
    public String makeData() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("0").append("|");

        for (int i = 0; i < Define.questDesigns.size(); i++) {
            Quest quest = questList.get(i);

            stringBuilder.append(quest.status).append(",");

            for (int j = 0; j < quest.missionSize; j++) {
                stringBuilder.append(quest.questMissions.get(j).arrive);
                if (j < quest.missionSize - 1) {
                    stringBuilder.append(":");
                }
            }

            if (i < Define.questDesigns.size() - 1) {
                stringBuilder.append(',');
            }
        }

        return stringBuilder.toString();
    }
}
