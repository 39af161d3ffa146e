/*
 * Holds a fixed set of key codes matching KeyMap's defaults, plus eight extra letter and point
 * codes, with no JSON constructor. Its isNumber reports no key as a digit.
 */
package zennodex.atv.eldorado.menu.button;

public class KeyMap_bak {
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
    public int CHAR_D = 32 ;
    public int CHAR_G = 35 ;
    public int CHAR_L = 40 ;
    public int CHAR_M = 41 ;
    public int CHAR_P = 44 ;
    public int CHAR_R = 46 ;
    public int CHAR_S = 47 ;
    public int CHAR_POINT = 56 ;

    public int EXIT = 142;
    public int BACK = 4;

    public int RED = 89;
    public int GREEN = 86;
    public int YELLOW = 85;
    public int BLUE = 90;

    public KeyMap_bak(){
        
    }

    /**
     * Returns false for every key, whatever the digit fields hold.
     */
    public boolean isNumber(int key){
        return false;
    }
}
