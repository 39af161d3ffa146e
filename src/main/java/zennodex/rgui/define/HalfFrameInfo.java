/*
 * Parses the halfFrameInfo object. getBoolean and getJSONArray throw JSONException when active or
 * charList is missing or has the wrong type, so a malformed entry fails construction instead of
 * falling back to defaults.
 */
package zennodex.rgui.define;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which characters load only every second frame, read from define.json's halfFrameInfo.
 */
public class HalfFrameInfo {

    public boolean active;
    public ArrayList<String> charList;

    public HalfFrameInfo(JSONObject json) throws JSONException {
        active = json.getBoolean("active");

        // Character folder names, such as "ally_68".
        charList = new ArrayList<String>();
        JSONArray jCharList = json.getJSONArray("charList");
        for(int i=0; i<jCharList.length(); i++) {
            charList.add(jCharList.getString(i));
        }
    }

}
