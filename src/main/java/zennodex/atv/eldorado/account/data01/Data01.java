/*
 * Holds the player's core account values (currencies, settings, level, attendance, gacha time,
 * daily PvP count) and converts them to and from one comma-separated string. makeData writes
 * eighteen fields and setData reads them back in exactly the same order, so a field added to one
 * must be added at the same position in the other. The three nested lists serialize with ':' so
 * each stays a single comma field. bp lives only in memory, because neither method includes it.
 */
package zennodex.atv.eldorado.account.data01;

import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

public class Data01 {

    private String id;
    public long gold;
    public long ruby;
    public String  lang;
    public String  country;
    public String  bgm;
    public  String  effectSound;
    public String hpBar;
    public  int level;
    public float exp;
    public long maxScore;
    public String attendanceDate; // "00000000"
    public int attendanceNum;
    public String gachaTime;
    public int pvpCnt = 0; // 일일 PVP 카운트 한계

    public SelectData selectChars = new SelectData();
    public UpgradeData upgradeLevel = new UpgradeData();

    public NoticeData noticeData = new NoticeData();

    public long bp;

    public void init() {
        // Reads the id from the global ServerController.userInfo, so that object's id must be set
        // before init runs.
        id = ServerController.userInfo.id;
        gold = Define.initGold;
        ruby = Define.initRuby;
        lang = Define.locale.getLanguage();
        country = Define.locale.getCountry();
        bgm = "1";
        effectSound = "1";
        hpBar = "1";
        level = 1;
        exp = 0;
        maxScore = 0;
        attendanceDate = "00000000";
        attendanceNum = 0;
        gachaTime = "1500000000000";

        selectChars.init();
        upgradeLevel.init();
        noticeData.init();

        // Every reset restores the daily PvP count to Define.pvpDailyCnt.
        setPvpCnt(Define.pvpDailyCnt);
    }

    public void setPvpCnt(int cnt) {
        pvpCnt  = cnt;
    }

    public void setData(String data) {
        // Fields are taken by position. Fewer than eighteen throws ArrayIndexOutOfBoundsException,
        // and a non-numeric value in a numeric field throws NumberFormatException.
        String d[] = data.split(",");

        int i = 0;

        id = d[i++];
        gold = Long.valueOf(d[i++]);
        ruby = Long.valueOf(d[i++]);
        lang = d[i++];
        country = d[i++];
        bgm = d[i++];
        effectSound = d[i++];
        hpBar = d[i++];
        level = Integer.valueOf(d[i++]);
        exp = Float.valueOf(d[i++]);
        maxScore = Long.valueOf(d[i++]);
        attendanceDate = d[i++];
        attendanceNum = Integer.valueOf(d[i++]);
        gachaTime = d[i++];

        selectChars.setData(d[i++]);

        upgradeLevel.setData(d[i++]);

        noticeData.setData(d[i++]);

        pvpCnt = Integer.valueOf(d[i++]);
    }

    public void setBP(long value) {
        bp = value;
    }

    public String makeData() {
        StringBuilder sb = new StringBuilder();

        sb.append(id);
        sb.append(",");
        sb.append(gold);
        sb.append(",");
        sb.append(ruby);
        sb.append(",");
        sb.append(lang);
        sb.append(",");
        sb.append(country);
        sb.append(",");
        sb.append(bgm);
        sb.append(",");
        sb.append(effectSound);
        sb.append(",");
        sb.append(hpBar);
        sb.append(",");
        sb.append(level);
        sb.append(",");
        sb.append(exp);
        sb.append(",");
        sb.append(maxScore);
        sb.append(",");
        sb.append(attendanceDate);
        sb.append(",");
        sb.append(attendanceNum);
        sb.append(",");
        sb.append(gachaTime);
        sb.append(",");
        sb.append(selectChars.toString());
        sb.append(",");
        sb.append(upgradeLevel.toString());
        sb.append(",");
        sb.append(noticeData.toString());
        sb.append(",");
        sb.append(pvpCnt);

        return sb.toString();
    }
}
