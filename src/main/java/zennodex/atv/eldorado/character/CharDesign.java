/*
 * Holds one character type's stats, sprite geometry and weapon placement, read from a JSON object.
 * Keys read with getInt or getString throw JSONException when missing, while the track values, the
 * null-missile flag and the three probability tables are optional. Char uses filename, width,
 * weaponId, weaponX, weaponY, weaponStart, relClashX, attackSpeed and bNullMissile from it.
 */
package zennodex.atv.eldorado.character;

import zennodex.rgui.define.Define;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharDesign
{
    public int num;
    private String name;
    private String nameEn;
    public String filename;
    public int width, height;
    public String feature;
    public int star;
    public int attackLen, moveSpeed, attackSpeed;
    public String weaponId;
    public int weaponX, weaponY, weaponStart;
    /**
     * Read from the "clashX" key; Char.setDesign() mirrors it against width for symmetric
     * characters.
     */
    public int relClashX;
    public String effectId;
    public int apStart, apEnd;
    public int hpStart, hpEnd;
    public int nmStart, nmEnd;
    public int maxLevel;
    public float centerGapX, centerGapY;
    public float hpBarX, hpBarY;
    /**
     * Left at 0 unless the JSON has "trackTopFrame".
     */
    public int trackTopFrame, trackMaxHeight, trackSlope;
    // 투사체 무효화 관련
    public HashMap<Integer, Integer> nullMissileProb;
    /**
     * These tables stay null when their key is absent.
     */
    public HashMap<Integer, Integer> protectProb;
    public HashMap<Integer, Integer> abilityProb;
    public boolean bNullMissile;

    public CharDesign(JSONObject obj) throws JSONException {
        num = obj.getInt("num");
        name = obj.getString("name");
        nameEn = obj.getString("nameEn");
        filename = obj.getString("filename");
        width = obj.getInt("width");
        height = obj.getInt("height");
        feature = obj.getString("feature");
        star = obj.getInt("star");
        attackLen = obj.getInt("attackLen");
        moveSpeed = obj.getInt("moveSpeed");
        attackSpeed = obj.getInt("attackSpeed");
        weaponId = obj.getString("weaponId");
        weaponX = obj.getInt("weaponX");
        weaponY = obj.getInt("weaponY");
        weaponStart = obj.getInt("weaponStart");
        relClashX = obj.getInt("clashX");
        effectId = obj.getString("effectId");
        apStart = obj.getInt("apStart");
        apEnd = obj.getInt("apEnd");
        hpStart = obj.getInt("hpStart");
        hpEnd = obj.getInt("hpEnd");
        nmStart = obj.getInt("nmStart");
        nmEnd = obj.getInt("nmEnd");
        maxLevel = obj.getInt("maxLevel");
        // These values are read as integers and widened to float.
        centerGapX = obj.getInt("centerGapX");
        centerGapY = obj.getInt("centerGapY");
        hpBarX = obj.getInt("hpBarX");
        hpBarY = obj.getInt("hpBarY");
        // Once "trackTopFrame" is present, "trackMaxHeight" and "trackSlope" are required as well.
        if(obj.has("trackTopFrame")) {
            trackTopFrame = obj.getInt("trackTopFrame");
            trackMaxHeight = obj.getInt("trackMaxHeight");
            trackSlope = obj.getInt("trackSlope");
        }
        if (obj.has("nullMissile")) {
            bNullMissile = obj.getBoolean("nullMissile");
        } else {
            bNullMissile = false;
        }
        // Each entry is a two-element array [key, value], so [[1,30],[2,50]] becomes {1=30, 2=50};
        // for a repeated key the last entry wins.
        if (obj.has("nullMissileProb")) {
            JSONArray probArr = obj.getJSONArray("nullMissileProb");
            nullMissileProb = new HashMap<Integer, Integer>();
            for (int i=0; i<probArr.length(); i++) {
                nullMissileProb.put(probArr.getJSONArray(i).getInt(0), probArr.getJSONArray(i).getInt(1));
            }
        }
        if (obj.has("protectProb")) {
            JSONArray probArr = obj.getJSONArray("protectProb");
            protectProb = new HashMap<Integer, Integer>();
            for (int i=0; i<probArr.length(); i++) {
                protectProb.put(probArr.getJSONArray(i).getInt(0), probArr.getJSONArray(i).getInt(1));
            }
        }
        if (obj.has("abilityProb")) {
            JSONArray probArr = obj.getJSONArray("abilityProb");
            abilityProb = new HashMap<Integer, Integer>();
            for (int i=0; i<probArr.length(); i++) {
                abilityProb.put(probArr.getJSONArray(i).getInt(0), probArr.getJSONArray(i).getInt(1));
            }
        }
    }

    /**
     * Gives the Korean name when Define.isKR() is true and the English one otherwise.
     */
    public String getName() {
        if (Define.isKR()) {
            return name;
        } else {
            return nameEn;
        }
    }
}
