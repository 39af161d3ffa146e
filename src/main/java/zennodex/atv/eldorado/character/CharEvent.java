/*
 * Parses one event entry from JSON: an enable flag, a list of character numbers and six stat
 * values. Every key is required and throws JSONException if missing, and numbers are read as
 * doubles and narrowed to float.
 */
package zennodex.atv.eldorado.character;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharEvent
{
    /**
     * Kept in JSON order, with any duplicates kept.
     */
    public ArrayList<Integer> charNums;
    public float                                moveSpeed;
    public float                                attackSpeed;
    public float                                attackRange;
    public float                                attackDistance;
    public float                                hp;
    public float                                ap;
    public boolean                              enable;

    public CharEvent(JSONObject jObj) throws JSONException {
        this.enable = jObj.getBoolean("enable");
        JSONArray jArr = jObj.getJSONArray("charNums");
        charNums = new ArrayList<Integer>();
        for (int i=0; i<jArr.length(); i++) {
            int charNum = jArr.getInt(i);
            charNums.add(charNum);
        }
        this.moveSpeed = (float) jObj.getDouble("moveSpeed");
        this.attackSpeed = (float) jObj.getDouble("attackSpeed");
        this.attackRange = (float) jObj.getDouble("attackRange");
        this.attackDistance = (float) jObj.getDouble("attackDistance");
        this.hp = (float) jObj.getDouble("hp");
        this.ap = (float) jObj.getDouble("ap");
    }
}
