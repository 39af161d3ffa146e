/*
 * Size record for an effect, read from JSON; id, width and height are required, and a missing or
 * mistyped key throws JSONException.
 */
package zennodex.atv.eldorado.menu.field.effect;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectDesign {
    public String id;

    public int width;
    public int height;

    public EffectDesign(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");

        width = jsonObject.getInt("width");
        height = jsonObject.getInt("height");
    }
}
