/*
 * Tracks one status string per stage and derives medal bonuses from it. Statuses set here are "A",
 * "B", "C", "T" and "X": init marks every stage "X" except the first, which gets "T", and
 * getTryIdx finds the "T". init, setCheatStage and setData each rebuild stageList and then call
 * setMedalBonus, so medalBonusArr is recomputed after each of them. makeData writes the list
 * comma-joined, in the form setData splits back.
 */
package zennodex.atv.eldorado.account.data03;

import zennodex.rgui.define.Define;

import java.util.ArrayList;
import java.util.Arrays;

public class Data03
{
    public interface MedalBonus
    {
        int MEDAL_MINERAL_SPEED_01  =   0;
        int MEDAL_MINERAL_MAX_01    =   1;
        int MEDAL_MISSILE_SPEED_01  =   2;
        int MEDAL_MISSILE_POWER_01  =   3;
        int MEDAL_CASTLE_HP_01      =   4;
        int MEDAL_CHAR_POWER_01     =   5;
        int MEDAL_CHAR_HP_01        =   6;
        int MEDAL_GOLD_01           =   7;
        int MEDAL_CHAR_EXP_01       =   8;
        int MEDAL_CHAR_MINERAL_01   =   9;
        int MEDAL_USER_EXP_01       =   10;
        int MEDAL_CHAR_TIME_01      =   11;

        int MEDAL_MINERAL_SPEED_02  =   12;
        int MEDAL_MINERAL_MAX_02    =   13;
        int MEDAL_MISSILE_POWER_02  =   14;

        int MEDAL_CASTLE_HP_02      =   15;
        int MEDAL_CHAR_POWER_02     =   16;
        int MEDAL_CHAR_HP_02        =   17;
        int MEDAL_GOLD_02           =   18;
        int MEDAL_CHAR_EXP_02       =   19;
        int MEDAL_CHAR_TIME_02      =   20;

        int MEDAL_MINERAL_SPEED_03  =   21;
        int MEDAL_MINERAL_MAX_03    =   22;
        int MEDAL_MISSILE_POWER_03  =   23;
        int MEDAL_CASTLE_HP_03      =   24;
        int MEDAL_CHAR_POWER_03     =   25;
        int MEDAL_CHAR_HP_03        =   26;
        int MEDAL_GOLD_03           =   27;
        int MEDAL_CHAR_EXP_03       =   28;
        int MEDAL_CHAR_TIME_03      =   29;

        int MEDAL_MINERAL_SPEED_04  =   30;
        int MEDAL_MINERAL_MAX_04    =   31;
        int MEDAL_MISSILE_POWER_04  =   32;
        int MEDAL_CASTLE_HP_04      =   33;
        int MEDAL_CHAR_POWER_04     =   34;
        int MEDAL_CHAR_HP_04        =   35;
        int MEDAL_GOLD_04           =   36;
        int MEDAL_CHAR_EXP_04       =   37;
        int MEDAL_CHAR_TIME_04      =   38;
        int MEDAL_CHAR_POWER_05     =   39;
    }

    public ArrayList<String> stageList      =   new ArrayList<>();
    /**
     * Indexed by five-stage group: slot g holds the bonus for stages 5g to 5g+4, and slots from
     * STAGE_MAX/5 up to 199 stay 0.
     */
    public float[] medalBonusArr;

    public void init()
    {
        this.stageList.clear();

        for(int i=0; i<Define.STAGE_LIMIT; i++)
            this.stageList.add("X");

        this.stageList.set(0, "T");

        setMedalBonus();
    }

    public void setCheatStage(int _tryIdx)
    {
        this.stageList.clear();

        // _tryIdx is 1-based: 3 gives "A" at indexes 0 and 1 and "T" at index 2, while 0 or less
        // leaves every stage "X" with no "T".
        _tryIdx -= 1;

        for(int i=0; i<Define.STAGE_LIMIT; i++)
        {
            if(i < _tryIdx)
            {
                this.stageList.add("A");
                continue;
            }

            if(i == _tryIdx)
            {
                this.stageList.add("T");
                continue;
            }

            this.stageList.add("X");
        }

        setMedalBonus();
    }

    public void setData(String _data)
    {
        // Entries are not checked, so any string is kept as a stage status.
        String[] strArr = _data.split(",");

        // Takes the saved list, and "" gives one empty entry. A list saved shorter than
        // STAGE_LIMIT is filled up with "X" (locked), as init fills it.
        this.stageList = new ArrayList<>(Arrays.asList(strArr));
        while(this.stageList.size() < Define.STAGE_LIMIT)
            this.stageList.add("X");

        setMedalBonus();
    }

    public void setMedalBonus()
    {
        // Reads stageList up to index (STAGE_MAX/5)*5 - 1, so the list must be at least that long;
        // stages after the last full group of five add no bonus.
        int medalLength = Define.STAGE_MAX / 5;

        this.medalBonusArr = new float[200];

        for(int i=0; i<medalLength; i++)
        {
            float bonus = calMedalBonus(i);

            this.medalBonusArr[i] = bonus;
        }
    }

    // A/B/C medals score 3/2/1 over a group of five stages; any stage without a medal gives no bonus
    public float calMedalBonus(int _idx)
    {
        int sIdx = _idx * 5, total = 0;

        for(int i=0; i<5; i++)
        {
            String medal = this.stageList.get(sIdx + i);

            switch (medal)
            {
                case "A": total += 3; break;
                case "B": total += 2; break;
                case "C": total += 1; break;

                default: return 0;
            }
        }

        // Five "A" medals total 15, and 15 * 6.6666666 rounds to 100, giving 1.0. A mix of
        // A,A,B,B,C totals 11, and 73.33 rounds to 73, giving 0.73.
        float rate = total * 6.6666666f;

        rate = Math.round(rate);

        rate = rate / 100;

        return rate;
    }

    public int getTryIdx()
    {
        // Returns -1 when no stage is marked "T".
        return this.stageList.indexOf("T");
    }

    public String makeData()
    {
        StringBuilder builder = new StringBuilder();

        for(int i=0; i<this.stageList.size(); i++)
        {
            String medal = this.stageList.get(i);

            if(i != 0) builder.append(",");
            builder.append(medal);
        }

        return builder.toString();
    }
}
