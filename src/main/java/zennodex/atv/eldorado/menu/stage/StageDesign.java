/*
 * Holds the tuning numbers for one stage, filled either from explicit values or from a JSON
 * object. StageMenu hands one to each stage button and passes it on to the field menu when that
 * stage starts.
 */
package zennodex.atv.eldorado.menu.stage;

import org.json.JSONException;
import org.json.JSONObject;

public class StageDesign {
    public int stageNum;
    public int distance;
    public int delay;
    public int enemyMax;
    public int charStart;
    public int charEnd;
    public int charLast;
    public int missileDelay;

    public int wave;

    public StageDesign(){

    }

    /**
     * missileDelay and wave stay 0 with this constructor.
     */
    public StageDesign(int stageNum, int distance, int delay, int enemyMax, int charStart, int charEnd, int charLast){
        this.stageNum = stageNum;
        this.distance = distance;
        this.delay = delay;
        this.enemyMax = enemyMax;
        this.charStart = charStart;
        this.charEnd = charEnd;
        this.charLast = charLast;
    }

    /**
     * Keys are read in order. If one is missing or not an int, the exception stops the reads, and
     * that field and every later field stay 0.
     */
    public StageDesign(JSONObject stageJobj) {
        try {
            stageNum = stageJobj.getInt("stageNum");
            distance = stageJobj.getInt("distance");
            delay = stageJobj.getInt("delay");
            enemyMax = stageJobj.getInt("enemyMax");
            charStart = stageJobj.getInt("char_start");
            charEnd = stageJobj.getInt("char_end");
            charLast = stageJobj.getInt("char_last");

            // missileDelay is optional and stays 0 when the key is absent.
            if(stageJobj.has("missileDelay")){
                missileDelay = stageJobj.getInt("missileDelay");
            }
        } catch (JSONException e) {
            // The error is only printed, so the caller still gets a partly filled object.
            e.printStackTrace();
        }
    }
}
