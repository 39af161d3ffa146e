/*
 * Holds the key codes that menus compare against incoming key events. It has built-in defaults,
 * which the JSON constructor replaces as a whole. Each field is a plain int, so menus match a key
 * by equality, and one code may be assigned to several names.
 */
package zennodex.atv.eldorado.menu.button;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyMap {
    public int OK = 23;
    public int UP = 19;
    public int DOWN = 20;
    public int LEFT = 21;
    public int RIGHT = 22;

    public int NUM_00 = 7;
    public int NUM_01 = 8;
    public int NUM_02 = 9;
    public int NUM_03 = 10;
    public int NUM_04 = 11;
    public int NUM_05 = 12;
    public int NUM_06 = 13;
    public int NUM_07 = 14;
    public int NUM_08 = 15;
    public int NUM_09 = 16;

    public int CHAR_STAR = 67 ; //*
    public int CHAR_HASH = 18 ; //#

    public int EXIT = 142;
    public int BACK = 4;

    public int RED = 89;
    public int GREEN = 86;
    public int YELLOW = 85;
    public int BLUE = 90;

    public KeyMap(){
        
    }

    /**
     * Every name is read with getInt, so a missing or non-integer entry throws JSONException and
     * no partial map is produced.
     */
    public KeyMap(JSONObject j) throws JSONException {
        OK = j.getInt("OK");
        UP = j.getInt("UP");
        DOWN = j.getInt("DOWN");
        LEFT = j.getInt("LEFT");
        RIGHT = j.getInt("RIGHT");
        NUM_00 = j.getInt("NUM_00");
        NUM_01 = j.getInt("NUM_01");
        NUM_02 = j.getInt("NUM_02");
        NUM_03 = j.getInt("NUM_03");
        NUM_04 = j.getInt("NUM_04");
        NUM_05 = j.getInt("NUM_05");
        NUM_06 = j.getInt("NUM_06");
        NUM_07 = j.getInt("NUM_07");
        NUM_08 = j.getInt("NUM_08");
        NUM_09 = j.getInt("NUM_09");
        CHAR_STAR = j.getInt("CHAR_STAR");
        CHAR_HASH = j.getInt("CHAR_HASH");
        EXIT = j.getInt("EXIT");
        BACK = j.getInt("BACK");
        RED = j.getInt("RED");
        GREEN = j.getInt("GREEN");
        YELLOW = j.getInt("YELLOW");
        BLUE = j.getInt("BLUE");
    }

    /**
     * Treats every code from NUM_00 to NUM_09 inclusive as a digit, so it relies on the ten digit
     * codes forming one ascending run. With the defaults, 7 to 16 pass.
     */
    public boolean isNumber(int key){
        return NUM_00 <= key && key <= NUM_09;
    }
}
