/*
 * Extends GachaData with the lucky gacha's steps. Each step is a JSON array [cost, min, max],
 * split into three parallel lists that share the same index.
 */
package zennodex.atv.eldorado.menu.gacha.lucky;

import zennodex.atv.eldorado.menu.gacha.GachaData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GachaDataLucky extends GachaData {
    public ArrayList<Integer> costList = new ArrayList<>();
    public ArrayList<Integer> minList = new ArrayList<>();
    public ArrayList<Integer> maxList = new ArrayList<>();

    public int maxStep;

    public GachaDataLucky(JSONObject json) throws JSONException {
        super(json);

        JSONArray jsonArr = json.getJSONArray("steps");

        for (int i = 0; i < jsonArr.length(); i++) {
            JSONArray arr = jsonArr.getJSONArray(i);

            int cost = arr.getInt(0);
            int min = arr.getInt(1);
            int max = arr.getInt(2);

            costList.add(cost); minList.add(min); maxList.add(max);
        }

        // One past the step count, so five steps give maxStep 6, the step value that LuckyUserInfo
        // treats as finished.
        maxStep = costList.size()+1;
    }
}
