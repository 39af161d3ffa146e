/*
 * Parses one branch-evolution entry from JSON: the enable flag, the source number, the candidate
 * next numbers and their percent chances.
 */
package zennodex.atv.eldorado.character;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvolInfo {
    public boolean enable;

    public int preNum;

    public int[] nextNums;
    public int[] probPoints; //확률의 누적

    public EvolInfo(JSONObject jsonObject) throws JSONException {
        this.enable = jsonObject.getBoolean("enable");
        this.preNum = jsonObject.getInt("preNum");

        JSONArray nextArray = jsonObject.getJSONArray("nextNums");
        this.nextNums = new int[nextArray.length()];
        for(int n=0; n<nextArray.length(); n++) {
            nextNums[n] = nextArray.getInt(n);
        }

        JSONArray probArray = jsonObject.getJSONArray("probs");
        this.probPoints = new int[probArray.length()];
        int sum = 0;
        for(int n=0; n<probArray.length(); n++) {
            // Stored as running totals: probs 30, 50, 20 become 30, 80, 100, the form that
            // getBranchEvol compares a 1 to 100 roll against.
            probPoints[n] = sum + probArray.getInt(n);
            sum = probPoints[n];
        }

    }
}
