/*
 * One daily reward entry read from JSON, with a string type and a long value; a missing key throws
 * JSONException.
 */
package zennodex.atv.eldorado.menu.attendance;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyReward {
    public String type;
    public long value;

    public DailyReward(JSONObject json) throws JSONException {
        type = json.getString("type");
        value = json.getLong("value");
    }

    @Override
    public String toString() {
        return type + " : " + value;
    }
}
