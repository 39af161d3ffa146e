/*
 * Stores per-item upgrade levels as strings, indexed by the UPGRADE_USER_* constants, and
 * serializes them as a ':'-joined string. upgrade and downgrade move one level at a time between 1
 * and Define.upgradeMaxArr[idx], and only log at either bound.
 */
package zennodex.atv.eldorado.account.data01;

import android.util.Log;

import zennodex.rgui.define.Define;

import java.util.ArrayList;
import java.util.Arrays;

public class UpgradeData {
    public static final String TAG = "UpgradeData";

    /**
     * These constants are positions in dataList, not level values.
     */
    public static final int UPGRADE_USER_MINERAL_SPEED = 0;
    public static final int UPGRADE_USER_MINERAL_MAX = 1;
    public static final int UPGRADE_USER_MISSILE_SPEED = 2;
    public static final int UPGRADE_USER_MISSILE_POWER = 3;

    public static final int UPGRADE_USER_TOWER_HP = 4;
    public static final int UPGRADE_USER_FIELD_MAX = 5;

    public static final int UPGRADE_USER_METEOR_POWER = 6;
    public static final int UPGRADE_USER_STORE_MAX = 7;

    public ArrayList<String> dataList = new ArrayList<>();

    public UpgradeData() {

    }

    public void init() {
        dataList.clear();

        for(int i=0;i<Define.UPGRADE_ITEM_MAX;i++) {
            // Index 5 starts at 10 and index 7 at 30; every other item starts at 1.
            if(i==UPGRADE_USER_FIELD_MAX) {
                dataList.add("10");
                continue;
            } else if(i==UPGRADE_USER_STORE_MAX) {
                dataList.add("30");
                continue;
            }
            dataList.add("1");
        }
    }

    public void upgrade(int idx) {
        if(isMax(idx)) {
            Log.e(TAG,"업그레이드 최대 레벨 도달");
            return;
        }

        // Parsing uses Integer.valueOf, so a non-numeric entry throws NumberFormatException, and
        // an idx outside the list throws IndexOutOfBoundsException.
        int level = Integer.valueOf(dataList.get(idx));
        level++;

        dataList.set(idx,(level)+"");
    }

    public void downgrade(int idx) {
        int cur = Integer.valueOf(dataList.get(idx));
        // Level 1 is the floor; e.g. level 2 drops to 1, and a further call only logs.
        if (cur <= 1) {
            Log.e(TAG,"더이상 다운그레이드 불가.");
            return;
        }

        int level = Integer.valueOf(dataList.get(idx));
        level--;

        dataList.set(idx,(level)+"");
    }

    public boolean isMax(int idx) {
        boolean flag = false;

        // An item counts as maxed once its level reaches the cap, e.g. with a cap of 5, level 5 or
        // higher returns true.
        int maxLevel = Define.upgradeMaxArr[idx];
        int curLevel = Integer.valueOf(dataList.get(idx));

        if(maxLevel <= curLevel) {
            flag = true;
        }

        return flag;
    }

    public int getLevel(int idx) {
        return Integer.valueOf(dataList.get(idx));
    }

    public void setData(String data) {
        String d[] = data.split(":");

        // Replaces the list with exactly the split pieces, so its size follows the input rather
        // than Define.UPGRADE_ITEM_MAX.
        dataList = new ArrayList<String>(Arrays.asList(d));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        for(int i=0;i<dataList.size();i++) {
            sb.append(dataList.get(i));
            // The ':' is left out only after index UPGRADE_ITEM_MAX-1.
            if(i != Define.UPGRADE_ITEM_MAX-1) {
                sb.append(":");
            }
        }

        return sb.toString();
    }
}
