/*
 * Keeps character designs grouped by star rating and serves random draws, evolution lookups and a
 * few character-number tests. addChar files each design into one of seven per-star lists. The
 * constructor publishes those lists through the static charStarList, so a CharManager must be
 * constructed and filled before any static draw runs. Draws pick a star bucket, then a uniform
 * member, and redraw when the result is in Define.gachaDisableList. Evolution lookups walk the
 * static charEvolMap chains and fall back to Define.branchEvolMap once a chain ends.
 */
package zennodex.atv.eldorado.character;

import android.util.Log;

import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

public class CharManager {
    public static String TAG = "CharManager";

    /**
     * Index 0 holds the 1-star list through index 6 for 7-star; it points at the lists of
     * whichever instance was constructed last.
     */
    public static ArrayList<ArrayList<CharDesign>> charStarList;

    public ArrayList<CharDesign> star1List = new ArrayList<>();
    public ArrayList<CharDesign> star2List = new ArrayList<>();
    public ArrayList<CharDesign> star3List = new ArrayList<>();
    public ArrayList<CharDesign> star4List = new ArrayList<>();
    public ArrayList<CharDesign> star5List = new ArrayList<>();
    public ArrayList<CharDesign> star6List = new ArrayList<>();
    public ArrayList<CharDesign> star7List = new ArrayList<>();

    /**
     * Maps a character number to its evolution chain, an ordered list of character numbers;
     * getEvolDesign expects the key's own number to appear in its list.
     */
    public static HashMap<Integer, ArrayList<Integer>> charEvolMap;

    public CharManager() {
        charStarList = new ArrayList<>();
        charStarList.add(star1List);
        charStarList.add(star2List);
        charStarList.add(star3List);
        charStarList.add(star4List);
        charStarList.add(star5List);
        charStarList.add(star6List);
        charStarList.add(star7List);
    }

    /**
     * Weighted draw: rateList holds a percent per star, indexed from 0, and only the entries from
     * nStartStar to nEndStar are summed.
     */
    public static CharDesign getRandChar(int nStartStar, int nEndStar, ArrayList<Integer> rateList) {
        int star = 0;

        // star levels are 1-based, list indices are 0-based
        int randRate = UtilFunc.getRandom(1, 100);
        int preSum = 0;
        // Cumulative walk; e.g. stars 3 to 5 with rates 50, 30, 20 and a roll of 65: 50 is not
        // enough, 80 is, so index 3 (the 4-star list) is chosen.
        for(int n=nStartStar-1; n<=nEndStar-1; n++) {
            preSum += rateList.get(n);
            if(randRate <= preSum) {
                star = n;
                break;
            }
        }
        ArrayList<CharDesign> charDesignList = charStarList.get(star);
        int rand = UtilFunc.getRandom(0, charDesignList.size()-1);
        CharDesign charDesign = charDesignList.get(rand);

        // A design barred from draws triggers a whole new draw with the same arguments, so the
        // returned design is never in gachaDisableList.
        if(Define.gachaDisableList.contains(charDesign.num)) {
            charDesign = getRandChar(nStartStar, nEndStar, rateList);
            Log.e(TAG, "뽑기 불가 캐릭터로 재귀");
        }

        return charDesign;
    }

    /**
     * Unweighted draw: each star in the range is equally likely, then each design within that
     * star.
     */
    public static CharDesign getRandChar(int nStartStar, int nEndStar) {
        int star = UtilFunc.getRandom(nStartStar - 1, nEndStar - 1);
        ArrayList<CharDesign> charDesignList = charStarList.get(star);
        int rand = UtilFunc.getRandom(0, charDesignList.size()-1);
        CharDesign charDesign = charDesignList.get(rand);

        if(Define.gachaDisableList.contains(charDesign.num)) {
            charDesign = getRandChar(nStartStar, nEndStar);
            Log.e(TAG, "뽑기 불가 캐릭터로 재귀");
        }

        return charDesign;
    }

    /**
     * Designs whose star is outside 1 to 7 are not stored.
     */
    public void addChar(CharDesign charDesign) {
        int star = charDesign.star;

        switch (star) {
            case 1:
                star1List.add(charDesign);
                break;
            case 2:
                star2List.add(charDesign);
                break;
            case 3:
                star3List.add(charDesign);
                break;
            case 4:
                star4List.add(charDesign);
                break;
            case 5:
                star5List.add(charDesign);
                break;
            case 6:
                star6List.add(charDesign);
                break;
            case 7:
                star7List.add(charDesign);
                break;
        }
    }

    /**
     * Returns the next design in the character's chain; e.g. with chain 2, 3, 4, number 3 gives
     * design 4, while number 4 is last and goes to getBranchEvol. Returns null when no chain is
     * registered.
     */
    public static CharDesign getEvolDesign(int nCharNum) {
        ArrayList<Integer> evolList = charEvolMap.get(nCharNum);

        if(evolList == null) {
            return null;
        }

        int idx = evolList.indexOf(nCharNum);
        int size = evolList.size();

        if(size == idx+1) {
            return getBranchEvol(nCharNum);
        }
        else {
            int nextNum = evolList.get(idx+1);
            return Define.charDesigns.get(nextNum);
        }
    }

    //다음 진화 타입이 있는 경우
    public static CharDesign getBranchEvol(int nCharNum) {
        if(!Define.branchEvolMap.containsKey(nCharNum)) {
            return null;
        }

        EvolInfo evolInfo = Define.branchEvolMap.get(nCharNum);

        if(!evolInfo.enable) {
            return null;
        }

        // One roll of 1 to 100 is checked against the cumulative probPoints: with points 30, 80,
        // 100 a roll of 65 picks the second next number.
        int rand = UtilFunc.getRandom(1, 100);

        CharDesign charDesign = null;
        for(int n=0; n<evolInfo.probPoints.length; n++) {
            if(rand <= evolInfo.probPoints[n]) {
                charDesign = Define.charDesigns.get(evolInfo.nextNums[n]);
                break;
            }
        }

        // 확률 합이 100%가 안되면 null이 반환됨
        return charDesign;
    }

    /**
     * Takes a name such as "ally_12", parses the number after the first underscore and reports
     * whether it is in the chain stored under key 2.
     */
    public static boolean isEcho(String charName) {
        if(!charName.contains("ally")) {
            //적은 무조건 false
            return false;
        }

        String[] splits = charName.split("_");
        int charNum = Integer.valueOf(splits[1]);

        ArrayList<Integer> evolList = charEvolMap.get(2);
        if(evolList == null) {
            return false;
        }

        for(int n=0; n<evolList.size(); n++) {
            if(evolList.get(n) == charNum) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same test as isEcho, against the chain stored under key 57.
     */
    public static boolean isBensi(String charName) {
        if(!charName.contains("ally")) {
            //적은 무조건 false
            return false;
        }

        String[] splits = charName.split("_");
        int charNum = Integer.valueOf(splits[1]);

        ArrayList<Integer> evolList = charEvolMap.get(57);
        if(evolList == null) {
            return false;
        }

        for(int n=0; n<evolList.size(); n++) {
            if(evolList.get(n) == charNum) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTroll(int charNum) {
        return charNum == 44 || charNum == 46 || charNum == 48;
    }

}
