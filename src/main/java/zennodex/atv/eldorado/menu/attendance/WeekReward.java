/*
 * Builds one week's reward list by pairing the entries of two parallel JSON arrays at the same
 * index.
 */
package zennodex.atv.eldorado.menu.attendance;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WeekReward {
    public ArrayList<Reward> rewardList = new ArrayList<>();

    public WeekReward(JSONArray type, JSONArray value){
        try {
            for (int i = 0; i < type.length(); ++i) {
                String t = (String) type.get(i);
                // value needs at least as many entries as type; a JSONException stops the loop and
                // keeps the rewards read so far.
                int v = (int) value.get(i);

                rewardList.add(new Reward(t, v));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
