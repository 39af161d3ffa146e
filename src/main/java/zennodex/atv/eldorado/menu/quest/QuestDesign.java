/*
 * Parses one quest definition from a JSON object into parallel arrays, one slot per mission, which
 * the Quest constructor reads index by index.
 */
package zennodex.atv.eldorado.menu.quest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestDesign {

    public String header;
    public int index;
    public int status;

    public int size;
    public String[] titleArr;
    public String[] detailArr;
    public long[] countArr;
    public long[] goldArr;
    public long[] rubyArr;
    public int[] arriveArr;

    /**
     * A JSONException stops parsing at the failing key. That field and every later one keep their
     * defaults (null or 0), and the object is still created.
     */
    public QuestDesign(JSONObject jsonObject) {
        try {
            header = (String) jsonObject.get("m_title");
            size = (int) jsonObject.get("num");
            // Stored one less than the JSON value, so an index of 3 becomes 2.
            index = (int) jsonObject.get("index") - 1;
            titleArr = parseStrArr(jsonObject.getJSONArray("s_title"));
            detailArr = parseStrArr(jsonObject.getJSONArray("detail"));
            countArr = parseLongArr(jsonObject.getJSONArray("time"));
            rubyArr = parseLongArr(jsonObject.getJSONArray("r_ruby"));
            goldArr = parseLongArr(jsonObject.getJSONArray("r_gold"));
            arriveArr = parseIntArr(jsonObject.getJSONArray("arrive"));
            status = (int) jsonObject.get("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // string 배열
    public String[] parseStrArr(JSONArray jsonArray) {
        // A slot whose element fails to read stays null, while the remaining slots are still
        // filled.
        String[] strings = new String[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                strings[i] = (String) jsonArray.get(i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return strings;
    }

    // int 배열
    public int[] parseIntArr(JSONArray jsonArray) {
        // A failed element leaves its slot at 0. The cast needs each element to already be an
        // Integer.
        int[] ints = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ints[i] = (int) jsonArray.get(i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ints;
    }

    // long 배열
    public long[] parseLongArr(JSONArray jsonArray) {
        long[] longs = new long[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getLong converts any numeric element, so this parser does not need exact Long
                // values; a slot that cannot be converted stays 0.
                longs[i] = jsonArray.getLong(i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return longs;
    }
}
