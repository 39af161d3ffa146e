/*
 * Holds one quest's runtime state: its title, its accumulated progress in status, and a list of
 * missions built from the arrays of a QuestDesign. Missions start with the design's arrive values,
 * which setArriveArr then overwrites with server data. The counting methods tally missions by
 * those arrive values.
 */
package zennodex.atv.eldorado.menu.quest;

import java.util.ArrayList;

public class Quest {

    public static String TAG = "Quest";

    // 퀘스트 정보
    public QuestDesign design;
    public String title;
    public long status;

    public int missionSize;
    public ArrayList<QuestMission> questMissions;

    public boolean notify = false;

    public Quest(QuestDesign design) {
        this.design = design;
        title = this.design.header;
        status = this.design.status;
        missionSize = this.design.size;
        questMissions = new ArrayList<>();

        // Index i must be valid in every design array, so each array must hold at least
        // missionSize entries.
        for (int i = 0; i < missionSize; i++) {
            QuestMission mission = new QuestMission(this,
                    design.titleArr[i], design.detailArr[i],
                    design.countArr[i], design.rubyArr[i],
                    design.goldArr[i], design.arriveArr[i]);
            questMissions.add(mission);
        }
    }

    /**
     * The array needs at least as many entries as there are missions; extra entries are ignored.
     */
    public void setArriveArr(int[] arriveArr) {
        for (int i = 0; i < questMissions.size(); i++) {
            questMissions.get(i).arrive = arriveArr[i];
        }
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public int getArriveCnt() {
        int cnt = 0;
        for (int i = 0; i < questMissions.size(); i++) {
            if (questMissions.get(i).arrive == 1) {
                cnt++;
            }
        }
        return cnt;
    }

    public int getCompleteCnt() {
        int cnt = 0;
        for (int i = 0; i < questMissions.size(); i++) {
            if (questMissions.get(i).arrive == 2) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Each mission keeps an explicit reference to its owning quest, which MissionView uses to
     * label its reward log entries.
     */
    public class QuestMission {

        public String itemTitle;
        public String detail;
        public long count;
        public long gold;
        public long ruby;
        public int arrive;

        public Quest quest;

        /**
         * Takes ruby before gold, matching the order in which Quest passes the design arrays.
         */
        public QuestMission(Quest quest, String itemTitle, String detail, long count, long ruby, long gold, int arrive) {
            this.quest = quest;
            this.itemTitle = itemTitle;
            this.detail = detail;
            this.count = count;
            this.ruby = ruby;
            this.gold = gold;
            this.arrive = arrive;
        }
    }
}
