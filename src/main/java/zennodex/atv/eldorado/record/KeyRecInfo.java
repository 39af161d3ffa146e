/*
 * Parses a JSON object into a maximum recording length and a list of user ID strings; getInt and
 * getJSONArray throw JSONException when either key is missing or has the wrong type.
 */
package zennodex.atv.eldorado.record;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyRecInfo {

    public int maxLength;
    public ArrayList<String> userList;

    public KeyRecInfo(JSONObject json) throws JSONException {

        // 최대 레코딩 길이.
        maxLength = json.getInt("maxLength");

        // 테스트 할 유저 목록.
        userList = new ArrayList<String>();
        JSONArray jUserList = json.getJSONArray("userList");
        for(int i=0; i<jUserList.length(); i++) {
            String userID = jUserList.getString(i);
            userList.add(userID);
        }

    }

}
