/*
 * Event settings for one gacha, read from JSON; GachaCard treats a star of -1 as no fixed-star
 * badge.
 */
package zennodex.atv.eldorado.menu.gacha;

import org.json.JSONException;
import org.json.JSONObject;

public class GachaEvent {
    public int idx, star, num;
    public boolean bDouble;

    public GachaEvent(JSONObject json) throws JSONException {
        idx = json.getInt("idx");
        star = json.getInt("star");
        num = json.getInt("num");

        bDouble = json.getBoolean("double");
    }
}
