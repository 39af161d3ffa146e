/*
 * Holds one weapon's tuning values read from a JSON object, plus a size set later. The constructor
 * reads required keys with getters that throw JSONException when a key is absent. It fills each
 * optional group only when that group's marker key is present, so absent options keep Java
 * defaults or the field initializer. Track classes read these fields through the weapon's design.
 */
package zennodex.atv.eldorado.menu.field.weapon;

import zennodex.rgui.utility.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaponDesign {
	public String id;
    public int imgCnt;
    public int reachCnt;
    public int moveImgCnt;
    public int duration;
    /**
     * Stays at 100 unless the JSON has pushBackProb.
     */
    public int pushBackProb = 100;

    public int relClashX;
    public String effectId;
    public int effectX;
    public int effectY;

    public int startEffect;
    public boolean pushBack;
    public boolean backMotion;

    public int speedX;

    public int height;
    public int width;

    public String slowId;
    public int slowDelay;
    public float slowX;
    public float slowY;

    public int trackTopFrame;
    public int trackMaxHeight;
    public int trackSlope;
    public String chargeHpId;
    public int range;
    public int stopTime;


    public WeaponDesign(JSONObject obj) throws JSONException {
        id = obj.getString("id");
        imgCnt = obj.getInt("imgCnt");
        reachCnt = obj.getInt("reachCnt");
        // Frames left after the reach frames: imgCnt 10 and reachCnt 4 give 6.
        moveImgCnt = imgCnt - reachCnt;
        duration = obj.getInt("duration");
        relClashX = obj.getInt("clashX");
        effectId = obj.getString("effectId");
        effectX = obj.getInt("effectX");
        effectY = obj.getInt("effectY");
        if (obj.has("startEffect")) {
            startEffect = obj.getInt("startEffect");
        }else{
            // Without startEffect, the effect starts on the last frame: duration 12 gives 11.
            startEffect = duration - 1;
        }
        // If trackTopFrame is present, trackMaxHeight and trackSlope are required too; if it is
        // absent, all three stay 0.
        if(obj.has("trackTopFrame")) {
            trackTopFrame = obj.getInt("trackTopFrame");
            trackMaxHeight = obj.getInt("trackMaxHeight");
            trackSlope = obj.getInt("trackSlope");
        }
        if(obj.has("range")){
            range = obj.getInt("range");
        }
        if(obj.has("slowId")){
        	slowId = obj.getString("slowId");
        	// slowX and slowY are read as ints and widened to float.
        	slowX = obj.getInt("slowX");
        	slowY = obj.getInt("slowY");
        	slowDelay = obj.getInt("slowDelay");
        }
        if (obj.has("pushBack")) {
            pushBack = obj.getBoolean("pushBack");
        }
        if (obj.has("pushBackProb")) {
            pushBackProb = obj.getInt("pushBackProb");
        }
        if(obj.has("backMotion")){
            backMotion = obj.getBoolean("backMotion");
        }
        if(obj.has("speedX")){
            speedX = obj.getInt("speedX");
        }
        if (obj.has("stopTime")) {
			stopTime = obj.getInt("stopTime");
		}
		if(obj.has("chargeHpId")){
			chargeHpId = obj.getString("chargeHpId");
		}
    }
    /**
     * Width and height come only from this call, not from the JSON, so they stay 0 until it runs.
     */
    public void setSize(Size size){
        width = size.width;
        height = size.height;
    }
}
