/*
 * Holds one player's account: identity strings plus three data containers (data01 for currencies,
 * level and settings, data02 for the character list, data03 for stage medals), and applies game
 * actions to them. Values come either from initData for a fresh account or from setData, which
 * splits a "||"-separated record and hands each section to that container's own setData. Currency
 * changes call the current menu's animate method before the stored value changes, and level gains
 * notify the quest handler. setPvpData loads an opponent's name, level, characters and upgrades
 * into the same object shape.
 */
package zennodex.atv.eldorado.account;

import android.content.Context;
import android.os.Build;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.account.data01.Data01;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.account.data02.Data02;
import zennodex.atv.eldorado.account.data03.Data03;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.AbnormalData;

public class UserInfo {
    public String id;
    public String name;
    public String ip;
    public String addr;
    public String phoneNum;
    public String platform;
    public String country; // 지역설정
    public String version;
    public String etc;

    public Data01 data01;
    public Data02 data02;
    public Data03 data03;

    /**
     * context and activity are set to the same MainActivity taken from the controller; context is
     * simply its Context-typed view.
     */
    public Context context;
    public MainActivity activity;
    public MainController mainController;

    /**
     * Creates empty containers only, so initData or setData must run before values are read; for
     * example, data01.attendanceDate stays null until then.
     */
    public UserInfo(MainController mainController) {
        this.mainController = mainController;
        context = mainController.activity;
        activity = mainController.activity;

        data01 = new Data01();
        data02 = new Data02();
        data03 = new Data03();
    }

    /**
     * Sets up a brand-new account: the name starts equal to the id, address and ip are blank, and
     * each container is reset to its defaults.
     */
    public void initData(String ID, String PHONE) {
        id = ID;
        name = id;
        phoneNum = PHONE;
        addr = "";
        ip = "";
        platform = Define.deviceInfo.toString();
        version = Define.versionName;

        // id is assigned above first because Data01.init copies its id from
        // ServerController.userInfo, not from this object. The containers are reset in the order
        // data01, data03, data02, which is the same order setData parses them.
        data01.init();
        data03.init();
        data02.init();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // CharData
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public CharData addChar(CharDesign charDesign) {
        // The entry is built from the design number as a string and its maxLevel. It is appended
        // with no duplicate check and flagged new before being returned.
        CharData charData = new CharData(charDesign.num + "", 1, charDesign.maxLevel, 0);
        data02.charList.add(charData);

        charData.setNew(true);

        return charData;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Medal
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getMedal(int stageIdx) {
        // Stage indices are 1-based: stage 1 reads stageList entry 0.
        return data03.stageList.get(stageIdx - 1);
    }

    public void setMedal(int stageIdx, String medal) {
        data03.stageList.set(stageIdx - 1, medal);

        // Stages are grouped five to a set, e.g. stage 7 gives (7-1)/5 = 1, the set holding stages
        // 6 to 10. Only that set's bonus is recomputed and cached in medalBonusArr.
        int medalSet = (stageIdx - 1) / 5;

        float result = data03.calMedalBonus(medalSet);

        data03.medalBonusArr[medalSet] = result;
    }

    public int getTryStageNum() {
        // Adds one to data03.getTryIdx(), the same offset that getMedal and setMedal subtract.
        return data03.getTryIdx() + 1;
    }

    public float[] getMedalBonus() {
        // Returns the array itself, so writes through it change data03's cached bonuses.
        return data03.medalBonusArr;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Level up Down
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isLevelMax() {
        return data01.level >= Define.USER_LEVEL_MAX;
    }

    public void levelUp(int up) {
        // A zero gain returns before the quest check, so it reports no progress.
        if (up == 0) return;

        if (!isLevelMax()) {
            // The sum is not clamped to Define.USER_LEVEL_MAX; the gain is refused only when the
            // level is already at or above the cap.
            data01.level = data01.level + up;

            // The quest handler receives one level event per call, however large up is.
            mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.USER_LEVEL);
        }
    }

    public void levelDown(int down) {
        // The argument is added, so lowering the level takes a negative value; e.g. level 3 with
        // -5 gives -2, which is below 1, so the level stays 3.
        int value = data01.level + down;
        if (value < 1) {
            return;
        }

        data01.level = value;
    }

    public void setExp(float exp) {
        // Experience is frozen once the level cap is reached.
        if (isLevelMax()) {
            return;
        }

        data01.exp = exp;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Ruby Gold Increase Decrease
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void increaseRuby(long value) {
        // The menu animation needs both the old and new totals, so it runs before the stored value
        // changes.
        mainController.menuController.curMenu.animateRuby(data01.ruby, data01.ruby + value);

        data01.ruby = data01.ruby + value;
    }

    /**
     * Checks the same condition decreaseRuby uses without changing anything; e.g. ruby 100 with
     * value 150 gives false.
     */
    public boolean enableMinusRuby(long value) {
        boolean flag = true;

        if (data01.ruby - value < 0) {
            flag = false;
        }

        return flag;
    }

    public boolean decreaseRuby(long value) {
        boolean flag = true;

        // A spend larger than the balance changes nothing and returns false, so the decrease
        // methods never leave a negative total.
        if (data01.ruby - value < 0) {
            flag = false;
        } else {
            mainController.menuController.curMenu.animateRuby(data01.ruby, data01.ruby - value);

            data01.ruby = data01.ruby - value;
        }

        return flag;
    }

    public void increaseGold(long value) {
        mainController.menuController.curMenu.animateGold(data01.gold, data01.gold + value);

        data01.gold = data01.gold + value;
    }

    public boolean enableMinusGold(long value) {
        boolean flag = true;

        if (data01.gold - value < 0) {
            flag = false;
        }

        return flag;
    }

    public boolean decreaseGold(long value) {
        boolean flag = true;

        if (data01.gold - value < 0) {
            flag = false;
        } else {
            mainController.menuController.curMenu.animateGold(data01.gold, data01.gold - value);
            data01.gold = data01.gold - value;
        }

        return flag;
    }

    public void increaseBP(long value) {
        mainController.menuController.curMenu.animateBP(data01.bp, data01.bp + value);

        // BP is stored through data01.setBP rather than by direct assignment, unlike ruby and
        // gold.
        data01.setBP(data01.bp + value);
    }

    public boolean enableMinusBP(long value) {
        boolean flag = true;

        if (data01.bp - value < 0) {
            flag = false;
        }

        return flag;
    }

    public boolean decreaseBP(long value) {
        boolean flag = true;

        if (data01.bp - value < 0) {
            flag = false;
        } else {
            mainController.menuController.curMenu.animateBP(data01.bp, data01.bp - value);
            data01.setBP(data01.bp - value);
        }

        return flag;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Notice
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean duplicateNotice(String noticeStr) {
        // True when the exact string already sits in one of the notice slots.
        return data01.noticeData.dataList.contains(noticeStr);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 펫 버프
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public int getSelectCnt() {
        return data01.selectChars.dataList.size();
    }

    public int getBensiBuf() {
        int charID = 0;
        int selectCnt = getSelectCnt();
        // Scans the first getSelectCnt entries of data02.charList by position, keeping the highest
        // intID among those that CharManager.isBensi accepts.
        for (int i = 0; i < selectCnt; i++) {
            CharData charData = data02.charList.get(i);
            if (CharManager.isBensi(charData.charDesign.filename)) {
                if (charID < charData.intID) {
                    charID = charData.intID;
                }
            }
        }

        // No match (0) or an id under 5 yields 1; otherwise 58 is subtracted, e.g. intID 60 gives
        // 2.
        if (charID == 0 || charID < 5) {
            charID = 1;
        } else {
            charID = charID - 58;
        }

        return charID;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Attendance
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isAttendance(String value) {
        // This is a plain string comparison, so it orders dates correctly only when both strings
        // have the same number of digits. Equal strings give false, so a second check with the
        // same value refuses. The default "00000000" sorts before any other eight-digit value, and
        // a null date from an uninitialised data01 throws here.
        String cur = data01.attendanceDate;
        boolean flag = false;

        // cur가 value보다 작으면 value보다 이전 날짜 이므로 출석이 가능함
        if (cur.compareTo(value) < 0) {
            flag = true;
        }

        return flag;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Data Set
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setData(String data, String pNum) throws AbnormalData {
        // Splits on the literal "||". At least nine fields are required, otherwise indexing throws
        // ArrayIndexOutOfBoundsException; field 2 is not read.
        String userData[] = data.split("\\|\\|");

        id = userData[0];
        name = userData[1];
        // The name given at sign-up is the id, and renaming is free while the name still equals it.
        Define.userName = id;
        // The reserved name "nick_name" aborts loading with AbnormalData, after id, name and
        // Define.userName have already been overwritten.
        if (name.equals("nick_name")) {
            throw new AbnormalData();
        }

        phoneNum = pNum;

        addr = userData[3];
        platform = Define.deviceInfo.toString();

        // Sections 4, 6 and 5 go to data01, data03 and data02 in that order, matching initData;
        // platform comes from this device, not from the record.
        data01.setData(userData[4]);
        data03.setData(userData[6]);
        data02.setData(userData[5]);
        etc = userData[7];
        country = userData[8];
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 상대 유저 등장 시 적용할 데이터
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setPvpData(String data) {
        // The opponent record carries the name, level, character list and upgrade levels in fields
        // 0 to 3; every other field keeps its current value.
        String userData[] = data.split("\\|\\|");

        name = userData[0];
        data01.level = Integer.valueOf(userData[1]);
        data02.setData(userData[2]);
        data01.upgradeLevel.setData(userData[3]);
    }

    public void setDataFromPhone(String data) {
        String userData[] = data.split("\\|\\|");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Device Info Get
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static String getDeviceInfo() {
        // Joins fourteen android.os.Build values with commas in a fixed order; the method is
        // static, so it needs no UserInfo instance.
        StringBuilder sb = new StringBuilder();

        sb.append(Build.BOARD);
        sb.append(",");
        sb.append(Build.BRAND);
        sb.append(",");
        sb.append(Build.DEVICE);
        sb.append(",");
        sb.append(Build.DISPLAY);
        sb.append(",");
        sb.append(Build.FINGERPRINT);
        sb.append(",");
        sb.append(Build.HOST);
        sb.append(",");
        sb.append(Build.ID);
        sb.append(",");
        sb.append(Build.MANUFACTURER);
        sb.append(",");
        sb.append(Build.MODEL);
        sb.append(",");
        sb.append(Build.PRODUCT);
        sb.append(",");
        sb.append(Build.TAGS);
        sb.append(",");
        sb.append(Build.TYPE);
        sb.append(",");
        sb.append(Build.USER);
        sb.append(",");
        sb.append(Build.VERSION.RELEASE);

        return sb.toString();
    }
}
