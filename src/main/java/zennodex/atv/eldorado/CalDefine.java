/*
 * Static balance formulas for the game: tower and missile stats, mineral capacity and rate,
 * character cost, build time, attack, HP, sell price and experience, stage and ranking rewards,
 * clear-time medal grades and PVP scores. Many start from an upgrade level, a stage number or a
 * character design's star count and stats. They then read the medal bonus array of the global
 * ServerController.userInfo and scale the running value for each slot above zero, so bonuses
 * compound in the order written. getCharNeedTime builds on getCharMineral, getRankingGold on
 * getResultGold, and getCombinedChar on extractExp and getCharMaxExp; getMedal alone is random.
 */
package zennodex.atv.eldorado;

import android.util.Log;

import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.account.data03.Data03.MedalBonus;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

import java.text.DecimalFormat;

public class CalDefine {

    public static final String TAG = "CalDefine";

    private CalDefine(){}

    public UserInfo userInfo;

    /**
     * Pattern "#,##0" groups thousands and shows no decimals, so 1234567 becomes 1,234,567 under
     * an English locale.
     */
    public static DecimalFormat formatLength = new DecimalFormat("#,##0");
    public static String formatLength(long length){
        return formatLength.format(length);
    }

    /**
     * Steps every 20 tower HP levels: levels 1 to 20 give 1, 21 to 40 give 2, 41 gives 3.
     */
    public static int getTowerImgNum(UserInfo userInfo){
        return  ((userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_TOWER_HP) - 1)/ 20) + 1;
    }

    /**
     * HP grows with the square of the level, so lvl 3 gives 3*3*10+90 = 180. Medal bonuses come
     * from the global user info, not from a parameter. Each positive slot multiplies the running
     * total and truncates it to int before the next slot.
     */
    public static int getTowerHpOur(int lvl){
        float medalBonus[] = ServerController.userInfo.getMedalBonus();
        int towerHpOur = lvl*lvl*10 + 90;
        if( medalBonus[MedalBonus.MEDAL_CASTLE_HP_01] > 0 ) {
            towerHpOur = (int) (towerHpOur * (1.0f + (medalBonus[MedalBonus.MEDAL_CASTLE_HP_01] * 0.5f)));
        }
        if( medalBonus[MedalBonus.MEDAL_CASTLE_HP_02] > 0 ){
            towerHpOur = (int)(towerHpOur * (1.0 + (medalBonus[MedalBonus.MEDAL_CASTLE_HP_02])));
        }
        // Slots 03 and 04 add their bonus to a base of 1.5 and 2.0, so any positive bonus
        // multiplies HP by more than 1.5 or 2.
        if( medalBonus[MedalBonus.MEDAL_CASTLE_HP_03] > 0 ){
            towerHpOur = (int)(towerHpOur * (1.5 + medalBonus[MedalBonus.MEDAL_CASTLE_HP_03]));
        }
        if( medalBonus[MedalBonus.MEDAL_CASTLE_HP_04] > 0 ){
            towerHpOur = (int)(towerHpOur * (2.0 + medalBonus[MedalBonus.MEDAL_CASTLE_HP_04]));
        }
        return towerHpOur;
    }

    /**
     * Depends on FieldMenu.gameMode: stage mode uses a formula over the stage number, ranking mode
     * a fixed 10,000,000, and any other mode 0.
     */
    public static int getTowerHpYour(StageDesign stageDesign){
        int curStage = stageDesign.stageNum;

        if(FieldMenu.gameMode == FieldMenu.GAME_MODE_STAGE){
            // curStage / 20 is integer division, so the factor steps up at stage 20 itself. Stage
            // 20 gives 19*50*2+10 = 1910, and stage 25 gives 24*50*2+10 = 2410, which the band
            // below multiplies by 4 to 9640. Stage 1 gives 10.
            int baseHp = (int)((curStage - 1) * 50 * (Math.floor(curStage / 20) + 1.0)) + 10;
            if( curStage <= 20 ) {//을지로
                return baseHp;
            } else if( curStage <= 40 ) {//무악재
                return baseHp * 4;
            } else if( curStage <= 60 ) {//이대
                return baseHp * 7;
            } else if( curStage <= 80 ) {//야당
                return baseHp * 20;
            } else {//상일동
                return baseHp * 35;
            }
        } else if(FieldMenu.gameMode == FieldMenu.GAME_MODE_RANKING){
            return 10000000;
        }

        return 0;
    }

    public static int getYourMissileNum(int mapNum){
        // The integer quotient is taken first and then subtracted from mapNum.
        return mapNum - (Define.stageNumMissile / Define.STAGE_PER_MAP);
    }//getYourMissileNum()

    /**
     * Frames fall by 4.5 per missile speed level above 1: level 1 gives 500 and level 11 gives
     * 455. Slot 01 then removes half its bonus as a fraction, so a bonus of 0.2 turns 455 into
     * floor(409.5) = 409.
     */
    public static int getMissileMaxFrame(UserInfo userInfo){
        int maxFrame = (int)Math.floor(500 - 4.5f*(userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_SPEED)-1));
        float medalBonus[] = ServerController.userInfo.getMedalBonus();
        if( medalBonus[MedalBonus.MEDAL_MISSILE_SPEED_01] > 0 ) {
            maxFrame = (int) (Math.floor(maxFrame - 0.5f * maxFrame * medalBonus[MedalBonus.MEDAL_MISSILE_SPEED_01]));
        }

        return maxFrame;
    }//getMissileMaxFrame()

    /**
     * Level 1 is fixed at 100. Above that, 24*level/10 is integer division before the *10, so
     * level 2 gives 140 and level 5 gives 100+12*10 = 220.
     */
    public static float getMineralMax(UserInfo userInfo){
        float mineralMax;
        int level = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MINERAL_MAX);
        if( level == 1 ){
            mineralMax = 100;
        } else {
            mineralMax = (int)(100 + Math.floor(24 * (level) / 10) * 10);
        }

        float medalBonus[] = ServerController.userInfo.getMedalBonus();
        // Slot 01 counts a quarter of its bonus (0.5*0.5) and the other slots half; the product is
        // floored once at the end.
        if( medalBonus[MedalBonus.MEDAL_MINERAL_MAX_01] > 0 ) {
            mineralMax *= (1.0 + ( 0.5f * medalBonus[MedalBonus.MEDAL_MINERAL_MAX_01] * 0.5 ));
        }
        if( medalBonus[MedalBonus.MEDAL_MINERAL_MAX_02] > 0 ) {
            mineralMax *= (1.0 + ( 0.5f * medalBonus[MedalBonus.MEDAL_MINERAL_MAX_02] ));
        }
        if( medalBonus[MedalBonus.MEDAL_MINERAL_MAX_03] > 0 ) {
            mineralMax *= (1.0 + ( 0.5f * medalBonus[MedalBonus.MEDAL_MINERAL_MAX_03] ));
        }
        if( medalBonus[MedalBonus.MEDAL_MINERAL_MAX_04] > 0 ) {
            mineralMax *= (1.0 + ( 0.5f * medalBonus[MedalBonus.MEDAL_MINERAL_MAX_04] ));
        }

        return (float)Math.floor(mineralMax);
    }//getMineralMax

    /**
     * Income is 0.3 per upgrade level, so level 10 gives 3.0, and unlike getMineralMax it is not
     * floored. Slot 01 adds half its bonus (0.25*2) and the other slots the full bonus, each
     * compounding.
     */
    public static float getMineralSpeed( UserInfo userInfo ){
        float mineralSpeed = 0.3f*userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MINERAL_SPEED);

        float medalBonus[] = ServerController.userInfo.getMedalBonus();
        if( medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_01] > 0 ) {
            mineralSpeed *= ( 1.0f + ( 0.25f * medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_01] * 2 ) );
        }
        if( medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_02] > 0 ) {
            mineralSpeed *= ( 1.0f + ( 1.0f * medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_02] ) );
        }
        if( medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_03] > 0 ) {
            mineralSpeed *= ( 1.0f + ( 1.0f * medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_03] ) );
        }
        if( medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_04] > 0 ) {
            mineralSpeed *= ( 1.0f + ( 1.0f * medalBonus[MedalBonus.MEDAL_MINERAL_SPEED_04] ) );
        }

        return mineralSpeed;
    }//getMineralSpeed

    /** 현재 진행하는 맵을 갖고온다 */
    public static int getCurMap(UserInfo userInfo){
        // Try stages 1 to STAGE_PER_MAP map to map 1, the next block to map 2, and so on. The
        // clamp keeps stage numbers past the last map on MAP_MAX.
        int curMap = ((userInfo.getTryStageNum()-1) / Define.STAGE_PER_MAP) + 1;
        if( curMap > Define.MAP_MAX ){//마지막 스테이지 통과 건물
            curMap = Define.MAP_MAX;
        }
        return curMap;
    }

    /** 레벨에 따라서 캐릭트의 생산 비용(minreral)을 계산한다 */
    public static int getCharMineral(int charClassNum, int lvl, int maxLvl){
        CharDesign charDesign = Define.charDesigns.get(charClassNum);
        int nmStart = charDesign.nmStart;
        int nmEnd = charDesign.nmEnd;
        int star = charDesign.star;

        // Cost rises by (star+1)*10 every 10 levels from nmStart. For star 2 at level 25, par =
        // 24/10 = 2, so the price is nmStart + 60.
        int starCnt = star + 1;
        int lvlPerMineral = starCnt * 10;
        int par = (lvl-1) / 10;
        double mineralPrice = (nmStart + par * lvlPerMineral);

        // A character counts as awakened when maxLvl equals 20 plus the step (50 for star 2), and
        // it then pays half. The medal discount applies after the halving, and the final cast
        // truncates.
        if( maxLvl == 20 + lvlPerMineral ){
            mineralPrice = mineralPrice / 2;//각성이라면 생산 비용이 반이다.
        }

        float medalBonus[] = ServerController.userInfo.getMedalBonus();
        if( medalBonus[MedalBonus.MEDAL_CHAR_MINERAL_01] > 0 ) {
            mineralPrice = ( mineralPrice - ( 0.25f * mineralPrice * medalBonus[MedalBonus.MEDAL_CHAR_MINERAL_01] ) );
        }

        return (int)mineralPrice;
    }

    /** 레벨에 따라서 캐릭트의 생산 비용(minreral)당 시간을 계산한다 */
    public static float getCharNeedTime(CharData inputChar){
        // Any star outside 1 to 5 keeps the 0.4 default per mineral.
        int star = inputChar.charDesign.star;
        float cooltime = 0.4f;
        switch (star){
            case 1:
                cooltime = 2.0f;
                break;
            case 2:
                cooltime = 1.4f;
                break;
            case 3:
                cooltime = 1.1f;
                break;
            case 4:
                cooltime = 0.8f;
                break;
            case 5:
                cooltime = 0.6f;
                break;
        }

        // Scaling by getCharMineral ties build time to price, including its awakening halving and
        // medal discount. Star 3 at a cost of 100 starts at 110 before the time medals.
        cooltime = cooltime * CalDefine.getCharMineral(inputChar.charDesign.num, inputChar.curLvl, inputChar.maxLvl);

        //책 보너스 계산
        float medalBonus[] = ServerController.userInfo.getMedalBonus();
        if( medalBonus[MedalBonus.MEDAL_CHAR_TIME_01] > 0 ) {
            cooltime = cooltime - ( 0.5f * cooltime * medalBonus[MedalBonus.MEDAL_CHAR_TIME_01] );
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_TIME_02] > 0 ) {
            cooltime = cooltime - ( 0.5f * cooltime * medalBonus[MedalBonus.MEDAL_CHAR_TIME_02] );
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_TIME_03] > 0 ) {
            cooltime = cooltime - ( 0.25f * cooltime * medalBonus[MedalBonus.MEDAL_CHAR_TIME_03] );
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_TIME_04] > 0 ) {
            cooltime = cooltime - ( 0.5f * cooltime * medalBonus[MedalBonus.MEDAL_CHAR_TIME_04] );
        }

        //ally_68 캐릭터는 추가 딜레이 배율을 곱한다
        if( inputChar.charDesign.filename.equals("ally_68")){
            cooltime = cooltime * Define.chargeDelayMulKhan7;
        }

        return (float)Math.floor(cooltime);
    }

    /** 미사일 데미지를 갖고온다 */
    public static int getMissilePower(UserInfo userInfo){
        // Power grows by 99 per level, but level 1 is overridden to 100 rather than the formula's
        // 199, so level 2 at 298 nearly triples it. Slots 03 and 04 multiply by 1.5 and 2.0 plus
        // their bonus.
        float towerAp = (100 + 99*(userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER)));
        float medalBonus[] = ServerController.userInfo.getMedalBonus();

        if( userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER) == 1 ){
            towerAp = 100;
        }

        if( medalBonus[MedalBonus.MEDAL_MISSILE_POWER_01] > 0 ) {
            towerAp = towerAp * ( 1.0f + ( 0.5f * medalBonus[MedalBonus.MEDAL_MISSILE_POWER_01] ) );
        }
        if( medalBonus[MedalBonus.MEDAL_MISSILE_POWER_02] > 0 ) {
            towerAp = towerAp * ( 1.0f + medalBonus[MedalBonus.MEDAL_MISSILE_POWER_02] );
        }
        if( medalBonus[MedalBonus.MEDAL_MISSILE_POWER_03] > 0 ) {
            towerAp = towerAp * ( 1.5f + medalBonus[MedalBonus.MEDAL_MISSILE_POWER_03] );
        }
        if( medalBonus[MedalBonus.MEDAL_MISSILE_POWER_04] > 0 ) {
            towerAp = towerAp * ( 2.0f + medalBonus[MedalBonus.MEDAL_MISSILE_POWER_04] );
        }

        return (int)(towerAp);
    }//getMissilePower()


    /** 운석 드롭 대미지를 계산한다 */
    public static int getMeteorAp(int stageLevel){
        UserInfo userInfo = ServerController.userInfo;

        int nextLevel = stageLevel + 1;
        // Damage grows with the square of stageLevel+1: stage level 0 gives 500, and stage level 2
        // gives 500*3*3 = 4500.
        int meteorAp = 500 * nextLevel * nextLevel;

        //상점 레벨에 따른 계산
        int meteorLvl = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_METEOR_POWER);

        // getLevel(6) is already called above, so this size check governs only the multiplier.
        // Meteor level 1 leaves the value unchanged, and level 6 multiplies it by 1.5.
        if( userInfo.data01.upgradeLevel.dataList.size() > 5 && meteorLvl >= 1 ){
            meteorAp = (int)(meteorAp * (1.0f + ((meteorLvl - 1) / 10.0f)));
        }

        return meteorAp;
    }

    /** 아군 공격력을 계산한다 */
    public static int getCharAp(CharData charData){
        CharDesign calChar = charData.charDesign;
        int curLvl = charData.curLvl;

        if( calChar == null ){
            return 0;
        }

        double apStart = calChar.apStart;
        double apEnd = calChar.apEnd;

        double starCnt = calChar.star+1;
        double lvlStep = starCnt*10;

        double returnVal = apStart;

        // Level 1 returns apStart unchanged. Other levels add (apEnd-apStart)/lvlStep per level
        // and round. For star 2 (lvlStep 30) with apStart 100 and apEnd 400, level 10 gives 200
        // and level 30 gives 400.
        if( curLvl != 1 ) {
            returnVal = Math.round(apStart + (((apEnd - apStart) / lvlStep) * (curLvl)));
        }

        // Medal Bonus
        float medalBonus[] = ServerController.userInfo.getMedalBonus();

        // Slots 01 and 03 add a quarter of their bonus, and 02, 04 and 05 add half, compounding
        // before the int cast truncates.
        if( medalBonus[MedalBonus.MEDAL_CHAR_POWER_01] > 0 ) {
            returnVal = returnVal * (1.0 + (0.25f * medalBonus[MedalBonus.MEDAL_CHAR_POWER_01]));
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_POWER_02] > 0 ) {
            returnVal = returnVal * (1.0 + (0.5f * medalBonus[MedalBonus.MEDAL_CHAR_POWER_02]));
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_POWER_03] > 0 ) {
            returnVal = returnVal * (1.0 + (0.25f * medalBonus[MedalBonus.MEDAL_CHAR_POWER_03]));
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_POWER_04] > 0 ) {
            returnVal = returnVal * (1.0 + (0.5f * medalBonus[MedalBonus.MEDAL_CHAR_POWER_04]));
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_POWER_05] > 0 ) {
            returnVal = returnVal * (1.0 + (0.5f * medalBonus[MedalBonus.MEDAL_CHAR_POWER_05]));
        }

        return (int)returnVal;

    }

    /** 아군 HP을 갖고온다 레벨에 따라 */
    public static int getCharHp(CharData charData){
        CharDesign calChar = charData.charDesign;
        int curLvl = charData.curLvl;

        if( calChar.filename.equals("ally_13") || calChar.filename.equals("ally_14") ){
            Log.e("CalDefine", "filename");
        }

        int hpStart = calChar.hpStart;

        int divNum = ((calChar.star+1)*10);
        float medalBonus[];

        // HP is hpEnd spread evenly over (star+1)*10 levels and rounded, with no special case for
        // level 1. Star 2 with hpEnd 600 gives 600/30*10 = 200 at level 10.
        double returnVal = Math.round((double)calChar.hpEnd / divNum * curLvl);

        // Medal Bonus
        medalBonus = ServerController.userInfo.getMedalBonus();

        // Slots 01, 03 and 04 add a quarter of their bonus and slot 02 half, compounding before
        // the final truncation.
        if( medalBonus[MedalBonus.MEDAL_CHAR_HP_01] > 0 ) {
            returnVal = returnVal * (1.0 + (0.25f * medalBonus[MedalBonus.MEDAL_CHAR_HP_01]));
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_HP_02] > 0 ) {
            returnVal = returnVal * (1.0 + (0.5f * medalBonus[MedalBonus.MEDAL_CHAR_HP_02]));
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_HP_03] > 0 ) {
            returnVal = returnVal * (1.0 + (0.25f * medalBonus[MedalBonus.MEDAL_CHAR_HP_03]));
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_HP_04] > 0 ) {
            returnVal = returnVal * (1.0 + (0.25f * medalBonus[MedalBonus.MEDAL_CHAR_HP_04]));
        }

        return (int)returnVal;
    }

    public static int getGoldSell(CharData inputChar){
        int returnVal;

        int star = inputChar.charDesign.star;
        int curLvl = inputChar.curLvl;
        int naturalLvl = ( star + 1 ) * 10;

        // Starts at star squared times 100 and adds three times that base spread over (star+1)*10
        // levels, dividing before the level multiply. Star 2 gives 400 + (1600-400)/30*10 = 800 at
        // level 10, and star 0 gives 0.
        returnVal = ( star * star ) * 100;
        returnVal = returnVal + ( (( returnVal * 4 )- returnVal )/ naturalLvl ) * curLvl ;

        return returnVal;
    }

    /** 스테이지 결과에 따른 유저 경험치를 계산한다 */
    public static float getUserExp(boolean isVictory, int curTryStageNum){
        if( !isVictory ){
            return 0;
        }

        // The square is divided by 12 in int arithmetic before Math.round, so stage 10 gives
        // 100/12 = 8, plus 1 = 9.
        float exp = Math.round(curTryStageNum * curTryStageNum / 12) + 1;

        float medalBonus[] = ServerController.userInfo.getMedalBonus();
        if( medalBonus[MedalBonus.MEDAL_USER_EXP_01] > 0 ) {
            exp = exp * ( 1.0f + ( 0.25f * medalBonus[MedalBonus.MEDAL_USER_EXP_01] ) );
        }

        // The floor comes before the halving, so half points survive: 9 returns 4.5.
        return (float)Math.floor(exp) / 2.0f;
    }

    /** 스테이지 클리어 시간에 따른 메달 획득 방식 */
    public static int getMedal(long stageLimitTimeStart, long stageLimitTimeEnd){
        long calTime = stageLimitTimeEnd - stageLimitTimeStart;

        // The millisecond span is truncated to whole seconds. probNum is uniform over 1 to 10, so
        // each case label is worth 10 percent, and an unlisted draw falls through to 0.
        int sec = (int)Math.floor(calTime / 1000);
        int probNum = (int) Math.floor(Math.random() * 10) + 1;

        // Up to 60 seconds: 40 percent grade 1, 30 percent grade 2, 20 percent grade 3 and 10
        // percent none.
        if( sec <= 60 ){
            switch (probNum){
                case 1:
                case 2:
                case 3:
                case 4:{
                    return 1;
                }
                case 5:
                case 6:
                case 7:{
                    return 2;
                }
                case 8:
                case 9:{
                    return 3;
                }
            }
        } else if( sec <= 180 ){
            // Up to 180 seconds: 20, 30 and 30 percent for grades 1 to 3, and 20 percent none.
            switch (probNum){
                case 1:
                case 2:{
                    return 1;
                }
                case 3:
                case 4:
                case 5:{
                    return 2;
                }
                case 6:
                case 7:
                case 8:{
                    return 3;
                }
            }
        } else if( sec <= 420 ){
            // Up to 420 seconds: 10, 20 and 30 percent for grades 1 to 3, and 40 percent none.
            switch (probNum){
                case 1:{
                    return 1;
                }
                case 2:
                case 3:{
                    return 2;
                }
                case 4:
                case 5:
                case 6:{
                    return 3;
                }
            }
        } else if( sec <= 600 ){
            // Up to 600 seconds grade 1 is gone: 20 percent grade 2, 30 percent grade 3 and 50
            // percent none.
            switch (probNum){
                case 1:
                case 2:{
                    return 2;
                }
                case 3:
                case 4:
                case 5:{
                    return 3;
                }
            }
        } else {
            // Beyond 600 seconds only grade 3 remains, at 20 percent.
            switch (probNum){
                case 1:
                case 2:{
                    return 3;
                }
            }
        }

        return 0;
    }

    /** 메달 문자를 얻어온다 */
    public static String getMedalStr(int medal){
        // Grade 0 from getMedal and any unknown value show as D.
        String medalStr = "D";
        switch (medal){
            case 0:{
                medalStr = "D";
                break;
            }
            case 1:{
                medalStr = "A";
                break;
            }
            case 2:{
                medalStr = "B";
                break;
            }
            case 3:{
                medalStr = "C";
                break;
            }
            default:{
                medalStr="D";
                break;
            }
        }

        return medalStr;
    }//getMedalStr()

    /** 스테이지 결과 골드를 알려준다 */
    public static long getResultGold(int curTryStageNum, boolean isVictory, int kind){

        // Stage 0 gets 330, the same as stage 1 under 300 + 30 per stage; stage 10 starts at 600.
        double stageGoldBase;
        if( curTryStageNum == 0 ){
            stageGoldBase = 330;
        } else {
            stageGoldBase = 300 + (curTryStageNum * 30);
        }

        float medalBonus[] = ServerController.userInfo.getMedalBonus();

        // Gold slots compound with weights 0.25, 0.5, 1.0 and 1.5 of their bonus.
        if( medalBonus[MedalBonus.MEDAL_GOLD_01] > 0 ) {
            stageGoldBase = stageGoldBase * (1.0f + (0.25f * medalBonus[MedalBonus.MEDAL_GOLD_01]));
        }
        if( medalBonus[MedalBonus.MEDAL_GOLD_02] > 0 ) {
            stageGoldBase = stageGoldBase * (1.0f + (0.5f * medalBonus[MedalBonus.MEDAL_GOLD_02]));
        }
        if( medalBonus[MedalBonus.MEDAL_GOLD_03] > 0 ) {
            stageGoldBase = stageGoldBase * (1.0f + (1.0f * medalBonus[MedalBonus.MEDAL_GOLD_03]));
        }
        if( medalBonus[MedalBonus.MEDAL_GOLD_04] > 0 ) {
            stageGoldBase = stageGoldBase * (1.0f + (1.5f * medalBonus[MedalBonus.MEDAL_GOLD_04]));
        }

        // Only kind 0 applies the outcome: a win doubles the gold and a loss keeps a fifth, so
        // stage 10 gives 1200 or 120 without medals. Other kinds ignore isVictory, such as kind 1
        // used by getRankingGold.
        if( kind == 0 ) {
            if (isVictory) {
                stageGoldBase = stageGoldBase * 2;
            } else {
                stageGoldBase = stageGoldBase / 5;
            }
        }

        return (long)stageGoldBase;
    }//long getResultGold()

    /** 이겼을때 캐릭터 경험치 계산하기 */
    public static int getWinCharExp(int curTryStageNum){
        // Stage 10 gives floor(40 + 77) = 117 before bonuses. The bonus array here is
        // data03.medalBonusArr of the global user info. The weights 0.25, 0.5, 0.75 and 1.0
        // compound, and the total is floored.
        double exp = Math.floor(40 + (7.7 * curTryStageNum));
        float medalBonus[] = ServerController.userInfo.data03.medalBonusArr;

        if( medalBonus[MedalBonus.MEDAL_CHAR_EXP_01] > 0 ) {
            exp = exp * ( 1.0 + ( 0.25f * medalBonus[MedalBonus.MEDAL_CHAR_EXP_01] ) );
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_EXP_02] > 0 ) {
            exp = exp * ( 1.0 + ( 0.5f * medalBonus[MedalBonus.MEDAL_CHAR_EXP_02] ) );
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_EXP_03] > 0 ) {
            exp = exp * ( 1.0 + ( 0.75 * medalBonus[MedalBonus.MEDAL_CHAR_EXP_03] ) );
        }
        if( medalBonus[MedalBonus.MEDAL_CHAR_EXP_04] > 0 ) {
            exp = exp * ( 1.0 + ( 1.0 * medalBonus[MedalBonus.MEDAL_CHAR_EXP_04] ) );
        }

        exp = Math.floor(exp);

        return (int)exp;
    }//int getWinCharExp()

    public static long getRankingGold(int rank){

        long goldValue;

        if( rank == 1 ) {
            goldValue = 0;
        }
        else{
            // Rank maps to stage rank*3, held at 99, and uses kind 1 so outcome scaling is
            // skipped. Rank 5 gives stage 15 and 750 gold before medals. Rank 33 or worse gives
            // stage 99 and 3270.
            int stageVal = rank * 3;
            if( stageVal >= 100 ){
                stageVal = 99;
            }

            goldValue = (CalDefine.getResultGold(stageVal, false, 1));
        }

        // The 9900 cap binds only when medal bonuses raise the stage gold that high.
        goldValue = Math.min( goldValue, 9900 );

        return  goldValue;
    }//getRankingGold()

    public static int getRankingCharExp(long rank){

        //(30 + 꼴찌등수/100)경험치 획득 단 최대값은 500이며 최저 100의 경험치 를 획득한다
        double exp = Math.floor(rank / 100) + 30;
        // rank / 100 is long division, so rank 20000 gives 200 + 30 = 230. Every rank below 7100
        // is lifted to 100, and ranks from 47000 up hit the 500 cap.
        exp = Math.min(exp, 500);
        exp = (int)Math.max(exp, 100);

        return (int)exp;
    }

    public static int getRankingUserExp(long rank){

        //(5 + 등수/100)경험치 획득 단 최대값은 200
        double exp = Math.floor(rank / 100) + 5;
        // rank 1234 gives 12 + 5 = 17, and ranks from 19500 up get the 200 cap; no lower bound is
        // applied.
        exp = Math.min(exp, 200);

        return (int)exp;
    }

    /** 수국 레벨업을 위한 경험치 전환 */
    public static CharData getCombinedChar(CharData mainChar, CharData subChar){

        // The copy made by the CharData copy constructor is what gets changed and returned.
        CharData returnChar = new CharData(mainChar);

        // Combining with a character of the same id raises the cap by 5, but only while evolLvl is
        // above maxLvl.
        if( mainChar.id.equals(subChar.id) && returnChar.evolLvl > returnChar.maxLvl ){
            returnChar.maxLvl += 5;
        }

        int addExp = CalDefine.extractExp(subChar);
        int expTemp = returnChar.exp + addExp;
        int curLvl = returnChar.curLvl;

        // Each pass spends getCharMaxExp for the current level and gains a level, until exp runs
        // short or maxLvl is reached. From level 1 with 0 exp, adding 1000 spends 100, 150, 200,
        // 250 and 300 and stops at level 6 with 0 left.
        for( int i = curLvl; i < returnChar.maxLvl; i++ ){
            int tempMaxExp = getCharMaxExp(i);
            if( expTemp >= tempMaxExp ){
                expTemp = expTemp - tempMaxExp;
                returnChar.curLvl++;
            }else{
                break;
            }
        }

        // At the cap the leftover exp is dropped and exp set to 0. Otherwise it carries toward the
        // next level's requirement.
        if( returnChar.curLvl >= returnChar.maxLvl ){
            returnChar.curLvl = returnChar.maxLvl;
            returnChar.maxExp = getCharMaxExp(returnChar.curLvl);
            returnChar.exp = 0;
        }else{
            returnChar.exp = expTemp;
            returnChar.maxExp = getCharMaxExp(returnChar.curLvl);
        }

        returnChar.setData();

        return returnChar;
    }

    /** 해당 캐릭터 경험치 추출 */
    public static int extractExp(CharData charData){
        // Bounds exist for stars 1 to 8; stars 0 and 9 leave both at 0 and yield 0.
        int minExp = 0;
        int maxExp = 0;
        switch ( charData.charDesign.star ){
            case 1:
                minExp = 1000;
                maxExp = 7000;
                break;
            case 2:
                minExp = 4000;
                maxExp = 18000;
                break;
            case 3:
                minExp = 9000;
                maxExp = 33000;
                break;
            case 4:
                minExp = 16000;
                maxExp = 54000;
                break;
            case 5:
                minExp = 25000;
                maxExp = 80000;
                break;
            case 6:
                minExp = 36000;
                maxExp = 110000;
                break;
            case 7:
                minExp = 49000;
                maxExp = 150000;
                break;
            case 8:
                minExp = 64000;
                maxExp = 200000;
                break;
        }

        int curLvl = charData.curLvl;
        int lvlStep = ((charData.charDesign.star+1)*10);

        int returnVal = minExp;
        // Level 1 gives minExp. Higher levels add (maxExp-minExp)/lvlStep times the full level, so
        // star 1 (300 per level) gives 1600 at level 2, 4000 at level 10 and 7000 at level 20.
        if( curLvl != 1 ){
            returnVal += ((maxExp-minExp) / lvlStep) * curLvl;
        }

        return returnVal;
    }

    //region PVP 관련
    public static float getPvpUserExp(long iScore) {
        // Long division: a score of 1234 gives 12 + 5 = 17, capped at 200.
        double exp = Math.floor(iScore / 100) + 5;
        exp = Math.min(exp, 200);
        return (float)exp;
    }
    public static long getPvpScore(boolean victory, long camptime, int killCount, int userLvl) {
//        생존 시간 : 2 ~ 10점
//        처치 인원 : 3 ~ 10점

        long score = 0;

        // A win scores 70 plus time (2 to 10), kills (3 to 10) and level (-10 to 10), so 65 to
        // 100; a loss scores a flat 20. A win in 25 seconds with 3 kills at level 4 gives 70 + 9 +
        // 5 + 4 = 88.
        if(victory){
            score = 70;
            score += calPvpScoreTime(camptime);
            score += getPvpScoreKill(killCount);
            score += getPvpScoreLevel(userLvl);
        }else{
            score = 20;
        }

        // Event values of 1 or less leave the score unchanged.
        if(Define.eventPvpScore > 1){
            score *= Define.eventPvpScore;
        }

        return score;
    }

    public static long calPvpScoreTime(long campTime) {

        long score;

        // The cast binds to campTime before the division, so 25999 ms counts as 25 seconds.
        int time = (int) campTime / 1000;

        // 20 seconds or less scores 10, each later 10-second band one less, and over 90 seconds
        // scores 2.
        if (time <= 20) {
            score = 10;
        } else if (time <= 30) {
            score = 9;
        } else if (time <= 40) {
            score = 8;
        } else if (time <= 50) {
            score = 7;
        } else if (time <= 60) {
            score = 6;
        } else if (time <= 70) {
            score = 5;
        } else if (time <= 80) {
            score = 4;
        } else if (time <= 90) {
            score = 3;
        } else {
            score = 2;
        }

        return score;
    }
    public static long getPvpScoreKill(int killCount) {
        long score = 0;
        // Zero or negative kills score 3. The bands are two kills wide up to 10, then 11 to 14
        // score 9 and 15 or more score 10.
        if (killCount <= 0) {
            score = 3;
        } else if (killCount <= 2) {
            score = 4;
        } else if (killCount <= 4) {
            score = 5;
        } else if (killCount <= 6) {
            score = 6;
        } else if (killCount <= 8) {
            score = 7;
        } else if (killCount <= 10) {
            score = 8;
        } else if (killCount <= 14) {
            score = 9;
        }else{
            score = 10;
        }

        return score;

    }
    /**
     * Clamps to -10 through 10, so 25 counts as 10 and -3 stays -3.
     */
    public static long getPvpScoreLevel(int level) {
        long score = level;
        score = Math.min(score, 10);
        score = Math.max(score, -10);

        return score;
    }

    //endregion

    public static long getPvpGold(long score){
        return score * 10;
    }//getPvpGold()

    /**
     * Converts the chosen seconds to frames at TARGET_FPS_CHAR, truncated to int.
     */
    public static int getGoldStopFrame(int lvl){
        float seconds = 1.5f;
        // Level 0 and levels 1..80 use 1.5. Levels above 80 rise by 0.5 every 5 levels, up to 3.5
        // past level 95.
        if( lvl != 0 ) {
            if( lvl > 80 ) {
                if( lvl <= 85 ){
                    seconds = 2.0f;
                }else if( lvl <= 90 ){
                    seconds = 2.5f;
                }else if( lvl <= 95 ){
                    seconds = 3.0f;
                }else {
                    seconds = 3.5f;
                }
            } else {
                seconds = 1.5f;
            }
        }

        return (int)(Define.TARGET_FPS_CHAR * seconds);
    }//getGoldStopFrame()

    /**
     * Level 1 needs 100 and level 10 needs 550; getCombinedChar spends these level by level.
     */
    public static int getCharMaxExp(int curLvl){
        return 50 + curLvl * 50;
    }

    public static int getFailCharExp(){
        return 2;
    }

    /**
     * Only the exact levels 80, 85, 90, 95 and 100 map to 10 to 50 percent. Any other level, such
     * as 87, returns 10.
     */
    public static int getLucyHealPercent(int lvl){
        int percent = 10;

        switch (lvl){
            case 80:
                percent = 10;
                break;
            case 85:
                percent = 20;
                break;
            case 90:
                percent = 30;
                break;
            case 95:
                percent = 40;
                break;
            case 100:
                percent = 50;
                break;

        }

        return percent;
    }

    public static int getMaxExp(int targetLvl){

        // Level 10 needs 10*10+3 = 103. From level 100 the value is ten times larger, so 100 needs
        // 100030 while 99 needs 9804.
        int returnVal = (targetLvl * targetLvl) + 3;

        // 레벨 100 이상은 10배 해준다
        if( targetLvl >= 100 ){
            returnVal = returnVal * 10;
        }

        return returnVal;
    }

    public static long getYourMissileAp(int stageLevel) {
        long missileAp = 78000;

        // Changes by 1367 per stage level from 78000 at level 140: level 150 gives 91670, and
        // levels below 140 subtract.
        missileAp += (1367L * (stageLevel - 140));

        return missileAp;
    }
}
