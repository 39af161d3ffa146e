/*
 * Reads one gold offer from JSON: the gold it grants and its ruby price. Either key missing throws
 * JSONException.
 */
package zennodex.atv.eldorado.menu.charge;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDesign {
    public long gold, costRuby;

    public ChargeDesign(JSONObject j) throws JSONException {
        gold = j.getLong("gold");
        costRuby = j.getLong("costRuby");
    }
}
