/*
 * Loads and frees texture handles for character frames, weapons and effects through
 * TextureManager, caching them in three maps so a repeated load is skipped. Image name lists come
 * from TextureManager's static charMap, weaponMap and effectMap. Character handles are keyed by
 * image name; weapon and effect handles are keyed by id and held as frame-ordered arrays built by
 * sortImages. The ally, enemy and tower loaders pull a character's frames plus its weapon and that
 * weapon's effect, and where present its slow effect and charge weapon. Half-frame mode, chosen
 * per character by Define.halfFrameInfo, loads every other frame and reuses the previous handle
 * for the rest.
 */
package zennodex.atv.eldorado.character;

import android.util.Log;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.field.effect.EffectDesign;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;
import zennodex.atv.eldorado.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.Size;

import java.util.ArrayList;
import java.util.HashMap;

public class CharResourceManager {
    public final static String TAG = "CharResourceManager";

    public static String charPath = "image/char/";
    public static String weaponPath = "image/weapon/";
    public static String effectPath = "image/effect/";

    public static String PREFIX_ENEMY = "enemy_";
    public static String PREFIX_ALLY = "ally_";

    public static String PREFIX_ENEMY_HOME = "enemyHome_";
    public static String PREFIX_ALLY_HOME = "allyHome_";

    public MainController mainController;
    public TextureManager textureManager;

    /**
     * Image file name to texture handle; in half-frame mode several names can share one handle.
     */
    public HashMap<String, Integer> charHandleMap;
    /**
     * Weapon id to its handles in frame order; effectImgMap does the same for effect ids.
     */
    public HashMap<String, int[]> weaponImgMap;
    public HashMap<String, int[]> effectImgMap;


    public CharResourceManager(MainController mainController) {
        this.mainController = mainController;
        this.textureManager = mainController.textureManager;

        charHandleMap = new HashMap<>();
        weaponImgMap = new HashMap<>();
        effectImgMap = new HashMap<>();
    }

    /**
     * Loads every image of the character that is not yet cached, or only those whose name contains
     * motion when motion is non-null, from charPath/charName/imgName.
     */
    public void loadImage(String charName, String motion) {
        String[] imgNames = TextureManager.charMap.get(charName);

        for(int n=0; n<imgNames.length; n++) {
            String imgName = imgNames[n];
            if(!charHandleMap.containsKey(imgName)) {
                if(motion != null && !imgName.contains(motion)) {
                    continue;
                }
                int handle = textureManager.loadImage(charPath + charName + "/" + imgName);
                charHandleMap.put(imgName, handle);
            }
        }
    }

    /**
     * Like loadImage, but within a run of one motion the odd-counted frames reuse the previous
     * handle. E.g. wait_1 to wait_4: wait_1 is loaded and resets cnt, wait_2 gets wait_1's handle,
     * wait_3 is loaded, and wait_4 gets wait_3's. Skipped images leave cnt and lastName unchanged.
     */
    public void loadHalfImage(String charName, String motion) {
        String[] imgNames = TextureManager.charMap.get(charName);
        int cnt = 0;
        String lastName = "";
        for(int n=0; n<imgNames.length; n++) {
            String imgName = imgNames[n];
            if(!charHandleMap.containsKey(imgName)) {
                if(motion != null && !imgName.contains(motion)) {
                    continue;
                }

                int handle;
                // A new motion, detected when lastName does not contain this frame's motion word,
                // always loads and restarts the count.
                if(lastName.contains(findMotionName(imgName))) {
                    if(cnt%2 != 0) {
                        handle = charHandleMap.get(lastName);
                    }
                    else {
                        handle = textureManager.loadImage(charPath + charName + "/" + imgName);
                    }
                }
                else {
                    handle = textureManager.loadImage(charPath + charName + "/" + imgName);
                    cnt = 0;
                }
                charHandleMap.put(imgName, handle);
                cnt++;
                lastName = imgName;
            }
        }
    }

    public String findMotionName(String imgName) {
        // "beattack" is tested first, because a beattack name also contains "attack".
        if(imgName.contains("beattack")) {
            return "beattack";
        }
        else if(imgName.contains("attack")) {
            return "attack";
        }
        else if(imgName.contains("move")) {
            return "move";
        }
        else if(imgName.contains("wait")) {
            return "wait";
        }
        return null;
    }

    /**
     * Deletes all of the character's handles in one call and drops its names from the cache; each
     * of its image names is expected to be cached, as loadImage with a null motion leaves them.
     */
    public void destroyImage(String charName) {
        String[] imgNames = TextureManager.charMap.get(charName);
        int[] handles = new int[imgNames.length];

        for(int n=0; n<imgNames.length; n++) {
            String imgName = imgNames[n];
            int handle = charHandleMap.get(imgName);
            handles[n] = handle;
            charHandleMap.remove(imgName);
        }
        textureManager.deleteHandles(handles);
    }

    public void loadMeteor() {
        WeaponDesign weaponDesign = Define.weaponMap.get("meteor");
        loadWeapon(weaponDesign, false);
        loadEffect(weaponDesign.effectId, false);
    }

    /**
     * Character intID 68 is loaded with the motion "main" when "wait" is asked; all others get
     * motion unchanged.
     */
    public void loadAlly(ArrayList<CharData> charDataList, boolean bWeapon, String motion) {
        for(int n=0; n<charDataList.size(); n++) {
            CharData charData = charDataList.get(n);

            if(motion != null) {
                if(motion.equals("wait") && charData.intID ==68) {
                    loadAlly(charData, bWeapon, "main");
                }
                else {
                    loadAlly(charData, bWeapon, motion);
                }
            }
            else {
                loadAlly(charData, bWeapon, motion);
            }
        }
    }

    /**
     * The weapon, effect, slow effect and charge weapon follow the character's own half-frame
     * choice, so the whole set is loaded the same way.
     */
    public void loadAlly(CharData charData, boolean bWeapon, String motion) {
        String charName = PREFIX_ALLY + charData.id;

        boolean loadHalf = checkLoadHalf(charName);
        if(loadHalf) {
            loadHalfImage(charName, motion);
        }
        else {
            loadImage(charName, motion);
        }

        if(bWeapon) {
            CharDesign charDesign = charData.charDesign;
            WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);
            loadWeapon(weaponDesign, loadHalf);
            loadEffect(weaponDesign.effectId, loadHalf);

            //effectId와 slowId가 일치하지 않는 경우 추가로 로딩
            if(weaponDesign.slowId != null) {
                loadEffect(weaponDesign.slowId, loadHalf);
            }

            // The charge weapon is a separate weaponMap entry with its own effect.
            if(weaponDesign.chargeHpId != null) {
                WeaponDesign chargeHpDesign = Define.weaponMap.get(weaponDesign.chargeHpId);
                loadWeapon(chargeHpDesign, loadHalf);
                loadEffect(chargeHpDesign.effectId, loadHalf);
            }
        }
    }

    public boolean checkLoadHalf(String charName) {
        if(Define.halfFrameInfo.active) {
            return Define.halfFrameInfo.charList.contains(charName);
        }
        return false;
    }

    /**
     * Loads the tower image, numbered by CalDefine.getTowerImgNum and capped at 5, plus the
     * missile weapon, and returns the tower name.
     */
    public String loadTowerOur(UserInfo userInfo) {
        userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_TOWER_HP);
        int towerImgNum = CalDefine.getTowerImgNum(userInfo);
        if(towerImgNum >= 5) {
            towerImgNum = 5;
        }

        String towerName = PREFIX_ALLY_HOME + towerImgNum;
        loadImage(towerName, null);

        int upgradeLevel = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER);
        // The missile image steps every 20 upgrade levels, offset by 10: levels 0 to 9 give 1, 10
        // to 29 give 2, and 70 and above give 5 after the cap.
        int weaponImgNum = (upgradeLevel + 10) / 20 +1;
        if(weaponImgNum > 5) {
            weaponImgNum = 5;
        }

        String missileId = "tower_" + weaponImgNum;
        WeaponDesign weaponDesign = Define.weaponMap.get(missileId);
        loadWeapon(weaponDesign, false);

        return towerName;
    }

    public String loadTowerYour(StageDesign stageDesign) {
        // Map number from the stage number; e.g. with 10 stages per map, stages 1 to 10 give 1 and
        // stage 11 gives 2.
        int nMapNum = (stageDesign.stageNum-1) / Define.STAGE_PER_MAP + 1;

        String towerName = PREFIX_ENEMY_HOME + nMapNum;
        loadImage(towerName, null);

        // A stage with missileDelay 0 loads no enemy missile.
        if(stageDesign.missileDelay != 0) {
            int nTowerLevel = (stageDesign.stageNum-1) / Define.STAGE_PER_MAP + 1;
            int nTowerImgNum = CalDefine.getYourMissileNum(nTowerLevel);

            String missileId = "tower_enemy_" + nTowerImgNum;
            WeaponDesign weaponDesign = Define.weaponMap.get(missileId);
            loadWeapon(weaponDesign, false);
        }
        return towerName;
    }

    /**
     * Loads every enemy numbered charStart to charEnd inclusive, each with its weapon and effects,
     * choosing half-frame mode per enemy name.
     */
    public void loadEnemy(StageDesign stageDesign) {
        for(int nCharNum= stageDesign.charStart; nCharNum<= stageDesign.charEnd; nCharNum++) {
            String charName = PREFIX_ENEMY + nCharNum;

            boolean loadHalf = checkLoadHalf(charName);
            if(loadHalf) {
                loadHalfImage(charName, null);
            }
            else {
                loadImage(charName, null);
            }

            CharDesign charDesign = Define.enemyDesigns.get(nCharNum);
            WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);

            loadWeapon(weaponDesign, loadHalf);
            loadEffect(weaponDesign.effectId, loadHalf);

            //effectId와 slowId가 일치하지 않는 경우 추가로 로딩
            if(weaponDesign.slowId != null) {
                loadEffect(weaponDesign.slowId, loadHalf);
            }

            if(weaponDesign.chargeHpId != null) {
                WeaponDesign chargeHpDesign = Define.weaponMap.get(weaponDesign.chargeHpId);
                loadWeapon(chargeHpDesign, loadHalf);
                loadEffect(chargeHpDesign.effectId, loadHalf);
            }
        }
    }

    /**
     * Collects the allies' weapons and effects first so the enemy loop below can compare ids
     * against them.
     */
    public void destroyEnemy(StageDesign stageDesign, ArrayList<CharData> allyList) {
        ArrayList<WeaponDesign> allyWeaponList = new ArrayList<>();
        ArrayList<EffectDesign> allyEffectList = new ArrayList<>();

        for(int n=0; n<allyList.size(); n++) {
            CharData charData = allyList.get(n);
            allyWeaponList.add(Define.weaponMap.get(charData.charDesign.weaponId));

            EffectDesign effectDesign = Define.effectMap.get(charData.charDesign.effectId);
            if(effectDesign != null) {
                allyEffectList.add(effectDesign); //없는 경우도 있음 null
            }
        }
        // 아군이 사용하는 무기, 이펙트는 해제하지 않음
        for(int nCharNum= stageDesign.charStart; nCharNum<= stageDesign.charEnd; nCharNum++) {
            String charName = PREFIX_ENEMY + nCharNum;
            destroyImage(charName);

            CharDesign charDesign = Define.enemyDesigns.get(nCharNum);
            WeaponDesign weaponDesign = Define.weaponMap.get(charDesign.weaponId);

            if(!containsWeapon(allyWeaponList, weaponDesign)) {
                destroyWeapon(weaponDesign);
            }

            if(!containsEffect(allyEffectList, weaponDesign.effectId)) {
                destroyEffect(weaponDesign.effectId);
            }
        }
    }

    /**
     * Matches by id string, so two different design objects with the same id count as the same
     * weapon.
     */
    public boolean containsWeapon(ArrayList<WeaponDesign> weaponDesignList, WeaponDesign weaponDesign) {
        boolean bSame = false;
        for(int n=0; n<weaponDesignList.size(); n++) {
            WeaponDesign cmp = weaponDesignList.get(n);
            if(cmp.id.equals(weaponDesign.id)) {
                bSame = true;
                break;
            }
        }
        return bSame;
    }

    public boolean containsEffect(ArrayList<EffectDesign> effectDesignList, String effectId) {
        boolean bSame = false;
        for(int n=0; n<effectDesignList.size(); n++) {
            EffectDesign cmp = effectDesignList.get(n);
            if(cmp.id.equals(effectId)) {
                bSame = true;
                break;
            }
        }
        return bSame;
    }

    /**
     * Loads an effect's frames once and stores them sorted by frame number; in half mode each odd
     * index reuses the handle of the name just before it, which relies on the order of
     * TextureManager.effectMap's name array.
     */
    public void loadEffect(String effectId, boolean loadHalf) {
        if(effectId == null || effectId.isEmpty()) {
            //해당무기에 이펙트가 없을때
            return;
        }

        if(effectImgMap.containsKey(effectId)) {
            return;
        }

        String[] imgNames = TextureManager.effectMap.get(effectId);
        int[] handles = new int[imgNames.length];
        HashMap<String, Integer> resourceMap = new HashMap<>();
        String lastName = "";
        for(int n=0; n<imgNames.length; n++) {
            String imgName = imgNames[n];
            int handle;
            if(n%2 != 0 && loadHalf) {
                handle = resourceMap.get(lastName);
            }
            else {
                handle = textureManager.loadImage(effectPath + effectId + "/" + imgName);
            }

            handles[n] = handle;
            resourceMap.put(imgName, handle);
            lastName = imgName;
        }

        int[] sorted = sortImages(resourceMap, effectId);
        effectImgMap.put(effectId, sorted);
    }

    /**
     * Frees an effect's handles; null, empty, "common" and not-loaded ids return without change.
     */
    public void destroyEffect(String effectId) {
        if(effectId == null || effectId.isEmpty()) {
            return;
        }

        if(effectId.equals("common")) {
            return;
        }

        int[] handles = effectImgMap.get(effectId);
        if(handles == null) {
            return;
        }
        textureManager.deleteHandles(handles);
        effectImgMap.remove(effectId);
    }

    //loadHalf 반프레임 로딩
    public void loadWeapon(WeaponDesign weaponDesign, boolean loadHalf) {
        // Cached weapons return at once, so setSize runs only on the first load.
        if(weaponImgMap.containsKey(weaponDesign.id)) {
            return;
        }

        Size size = new Size();
        String[] imgNames = TextureManager.weaponMap.get(weaponDesign.id);
        int[] handles = new int[imgNames.length];
        HashMap<String, Integer> resourceMap = new HashMap<>();
        int[] sorted;

        // A single image is handed to TextureManager with imgCnt, which returns the handle array
        // itself, so sortImages is not needed.
        if(imgNames.length == 1) {
            String imgName = imgNames[0];
            sorted = textureManager.loadWeapon(weaponPath + weaponDesign.id + "/" + imgName, weaponDesign.imgCnt, size);
        }
        else {
            String lastName = "";
            for(int n=0; n<imgNames.length; n++) {
                String imgName = imgNames[n];
                // Half mode: odd indexes reuse the previous name's handle, as in loadEffect.
                if(loadHalf && n%2 != 0) {
                    handles[n] = resourceMap.get(lastName);
                }
                else {
                    handles[n] = textureManager.loadWeapon(weaponPath + weaponDesign.id + "/" + imgName, size);
                }

                resourceMap.put(imgName, handles[n]);
                lastName = imgName;
            }
            sorted = sortImages(resourceMap, weaponDesign.id);
        }

        // size is filled by the TextureManager loads above and stored on the design.
        weaponDesign.setSize(size);
        weaponImgMap.put(weaponDesign.id, sorted);
    }

    /**
     * The "body" weapon is never freed; a weapon that is not loaded is logged and skipped.
     */
    public void destroyWeapon(WeaponDesign weaponDesign) {
        if(weaponDesign.id.equals("body")) {
            Log.e(TAG, "destroyWeapon body");
            return;
        }

        int[] handles = weaponImgMap.get(weaponDesign.id);
        if(handles == null) {
            Log.e(TAG, "handles is null");
            return;
        }
        textureManager.deleteHandles(handles);
        weaponImgMap.remove(weaponDesign.id);
    }

    /**
     * Orders handles by the frame number in each name: the text after prefix with underscores and
     * ".png" removed, e.g. prefix "fire" and "fire_3.png" give 3. prefix is used as a split regex.
     */
    public int[] sortImages(HashMap<String, Integer> resourceMap, String prefix) {
        int[] sorted = new int[resourceMap.size()];

        Object[] imgNames = resourceMap.keySet().toArray();
        HashMap<Integer, Integer> tempMap = new HashMap<>();
        int max = 0;
        for(int n=0; n<imgNames.length; n++) {
            String imgName = (String) imgNames[n];
            int idx = Integer.valueOf(imgName.split(prefix)[1].replace("_", "").replace(".png", ""));
            tempMap.put(idx, resourceMap.get(imgName));

            if(max < idx) {
                max = idx;
            }
        }

        // Frame numbers must form one unbroken run ending at the maximum: with 4 names whose
        // highest number is 5, start is 2 and numbers 2 to 5 fill slots 0 to 3.
        int start = max - imgNames.length + 1;
        for(int n=start; n<=max; n++) {
            sorted[n-start] = tempMap.get(n);
        }
        return sorted;
    }

    /**
     * Same ordering as the handle version, but returns the image names themselves.
     */
    public String[] sortImages(ArrayList<String> imgNameList, String prefix) {
        String[] sorted = new String[imgNameList.size()];

        HashMap<Integer, String> tempMap = new HashMap<>();
        int max = 0;
        for(int n=0; n<sorted.length; n++) {
            String imgName = imgNameList.get(n);
            int idx = Integer.valueOf(imgName.split(prefix)[1].replace("_", "").replace(".png", ""));
            tempMap.put(idx, imgName);
            if(max < idx) {
                max = idx;
            }
        }

        int start = max - imgNameList.size() + 1;
        for(int n=start; n<=max; n++) {
            sorted[n-start] = tempMap.get(n);
        }

        return sorted;
    }

}
