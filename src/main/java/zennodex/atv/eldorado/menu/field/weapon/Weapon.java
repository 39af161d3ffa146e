/*
 * Runs a weapon sprite that belongs to a character or to the field itself. It builds a frame
 * sequence from the image handles stored for the design id, and picks a movement track by that id.
 * Each non-delayed update shows the current frame, moves the weapon along its track, starts the
 * design's effect at one frame index, and then advances. update must be called repeatedly, and it
 * waits delayMax calls between steps. onFinish hands the weapon back to the field.
 */
package zennodex.atv.eldorado.menu.field.weapon;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.weapon.track.AttachedTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.CurveTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.JellyTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.MoveTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.SlashTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.StayTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.StraightAttackTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.StraightEndTrack;
import zennodex.atv.eldorado.menu.field.weapon.track.StraightTrack;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;

public class Weapon extends View {

    public static String imgPath = "image/weapon/";
    public static final int WEAPON_STATE_MOVE = 0;
    /**
     * Number of update calls skipped between frame steps; 0 means every call advances.
     */
    public int delayMax = 0;
    public int delayCnt = 0;
    /**
     * Last valid index into curArr, set by setMotion from the array length.
     */
    public int endIdx = 0;
    public int curIdx = 0;
    public int[] curArr;
    /**
     * Set when curIdx runs past endIdx; update does not clear it.
     */
    public boolean frameFinish = false;
    public boolean bNullMissile;

    public Char character;
    public WeaponDesign design;
    public Field field;
    public CharResourceManager charResManager;
    public float startX;
    public float startY;
    public int[] frameArr;

    public MoveTrack moveTrack;

    public RectView clashLine;
    /**
     * Absolute X of the clash line, kept equal to virtualLeft plus relClashX by
     * setVirtualPositionX.
     */
    public int clashX;
    public int relClashX;

    public Char target;

    public int[] fireArr;
    public int curState;
    /**
     * The field and resource manager are taken from the character. The steps run in this order
     * because init needs imgArr[0], and setMotion needs frameArr to exist. The id must map to an
     * array with at least one entry, or imgArr[0] fails.
     */
    public Weapon(WeaponDesign weaponDesign, float x, float y, Char myCharacter) {
        super(myCharacter.mainController);
        character = myCharacter;
        design = weaponDesign;
        field = character.field;
        charResManager = character.charResourceManager;

        startX = x;
        startY = y;
        int[] imgArr = charResManager.weaponImgMap.get(weaponDesign.id);
        frameArr = createFrame(imgArr);
        init(imgArr[0], startX, startY, weaponDesign.width, weaponDesign.height, mainController);
        setMotion(WEAPON_STATE_MOVE);
        setMoveTrack();
    }

    /**
     * Here character stays null, so updateMove always takes the plain startEffect branch for this
     * weapon.
     */
    public Weapon(WeaponDesign weaponDesign, float x, float y, Field myField) {
        super(myField.mainController);
        design = weaponDesign;
        field = myField;
        charResManager = myField.charResManager;

        startX = x;
        startY = y;
        int[] imgArr = charResManager.weaponImgMap.get(weaponDesign.id);
        frameArr = createFrame(imgArr);
        init(imgArr[0], startX, startY, weaponDesign.width, weaponDesign.height, mainController);
        setMotion(WEAPON_STATE_MOVE);
        setMoveTrack();
    }

    /**
     * An id not listed here leaves moveTrack null, and the first updateMove would then throw on
     * calMoveX.
     */
    public void setMoveTrack() {
        switch(design.id) {
            case "ace_1" :
            case "ace_2" :
            case "spear_1" :
            case "spear_2" :
            case "larva_1" :
            case "larva_2" :
            case "larva_3" :
            case "larva_4" :
            case "larva_5" :
            case "khan_1" :
            case "khan_2":
            case "khan_3" :
            case "khan_4" :
            case "khan_5" :
            case "khan_6" :
            case "echo_5" :
            case "echo_6" :
            case "lucy_2" :
            case "lucy_3" :
            case "yeti_1" :
            case "yeti_2" :
            case "knight_1" :
            case "knight_2" :
            case "knight_3" :
            case "bebee_1" :
            case "bebee_3" :
            case "ginger_1" :
            case "ginger_3" :
            case "ginger_4" :
            case "ginger_5" :
            case "bensi_1" :
            case "bensi_2" :
            case "bensi_4" :
            case "ace_5" :
            case "echo_4" :
                moveTrack = new StraightTrack(this);
                break;
            case "ace_3" :
            case "ace_4" :
            case "meteor" :
            case "snow_kick" :
            case "body" :
            case "body_no_effect" :
            case "ghost_1" :
            case "ghost_2" :
            case "thorn_1" :
            case "thorn_2" :
            case "thorn_3" :
            case "dino_1" :
            case "dino_2" :
            case "dino_3" :
            case "lucy_5" :
            case "ginger_2" :
            case "bensi_3" :
            case "smartie_4" :
            case "zombie_1" :
            case "zombie_2" :
            case "zombie_3" :
            case "bebee_4" :
            case "bebee_5" :
                moveTrack = new StayTrack(this);
                break;
            case "turtle_1" :
            case "smartie_1" :
            case "smartie_2" :
            case "smartie_3" :
            case "lucy_1" :
            case "bebee_2" :
            case "echo_1" :
            case "echo_2" :
            case "echo_3" :
            case "ruby_1" :
            case "ruby_2" :
            case "ruby_3" :
            case "ruby_4" :
            case "ruby_5" :
            case "ruby_6" :
            case "ruby_7" :
            case "tower_1" :
            case "tower_2" :
            case "tower_3" :
            case "tower_4" :
            case "tower_5" :
            case "tower_enemy_1" :
            case "tower_enemy_2" :
            case "tower_enemy_3" :
            case "tower_enemy_4" :
            case "tower_enemy_5" :
                moveTrack = new CurveTrack(this);
                break;
            case "octopus_1" :
            case "octopus_2" :
            case "skull_1" :
            case "skull_2" :
            case "skull_3" :
                moveTrack = new SlashTrack(this);
                break;
            case "bebee_6" :
            case "bebee_7" :
                moveTrack = new StraightEndTrack(this);
                break;
            case "gold_1" :
                moveTrack = new StraightAttackTrack(this);
                break;
            case "gold_2" :
            case "lucy_4" :
            case "bensi_6" :
            case "bensi_5" :
                moveTrack = new AttachedTrack(this);
                break;
            case "jelly_1" :
                moveTrack = new JellyTrack(this);
                break;
        }
    }

    public void setNullMissile(boolean set) {
        bNullMissile = set;
    }

    /**
     * Fills duration slots by cycling the move images and then appending the reach images.
     * Example: moveImgCnt 2, reachCnt 1, duration 5, imgArr [a,b,c] gives moveArr [a,b] and
     * reachArr [c], then 4 cycled frames a,b,a,b plus c, so [a,b,a,b,c].
     */
    public int[] createFrame(int[] imgArr) {
        int[] moveArr = new int[design.moveImgCnt];
        int[] reachArr = new int[design.reachCnt];
        for(int i=0; i<moveArr.length; i++) {
            moveArr[i] = imgArr[i];
        }
        // Every handle after the first moveImgCnt goes into reachArr. More than reachCnt extras
        // overflows the array, and fewer leave trailing zeros.
        if(reachArr.length != 0) {
            int idx = 0;
            for(int i=design.moveImgCnt; i<imgArr.length; i++) {
                reachArr[idx++] = imgArr[i];
            }
        }
        int[] frameArr = new int[design.duration];

        int count = 0;
        // moveImgCnt of 0 with duration above reachCnt makes the modulo divide by zero. duration
        // below reachCnt overflows frameArr in the next loop.
        for(int i=0; i<(design.duration - design.reachCnt); i++) {
            frameArr[count++] = moveArr[i % moveArr.length];
        }
        for(int i=0; i<reachArr.length; i++) {
            frameArr[count++] = reachArr[i];
        }
        return frameArr;
    }

    public boolean draw(float[] matrix) {
        // The clash line is drawn after the weapon so it sits on top, but only the weapon's own
        // draw result is returned.
        boolean result = super.draw(matrix);
        if(clashLine != null) {
            clashLine.draw(matrix);
        }
        return result;
    }

    public void update() {
        // With delayMax 2, the first two calls only count, and the third call performs a step and
        // resets the count.
        if(delayCnt < delayMax) {
            delayCnt++;
            return;
        }
        delayCnt = 0;
        // The frame and the move both use the same curIdx before it is incremented, so image and
        // position stay in step.
        updateFrame();
        updateState();

        ++curIdx;
        // The index wraps to 0, so the sequence replays unless the caller stops updating.
        if(curIdx > endIdx) {
            curIdx = 0;
            frameFinish = true;
        }
    }

    public void move() {
        setMotion(WEAPON_STATE_MOVE);
    }

    public void updateMove() {
        // X offset is added to the current position, so it accumulates. Y offset is subtracted
        // from startY each time, so it is absolute along the track.
        float offsetX = moveTrack.calMoveX(target, this);
        float offsetY = moveTrack.calMoveY(curIdx);

        setVirtualPositionX(virtualLeft + offsetX);
        setVirtualPositionY(startY - offsetY);

        // The effect fires only on the step where curIdx equals startEffect. A value above endIdx
        // never fires.
        if(curIdx == design.startEffect) {
            // For a character's ally_66, the field must also allow that character via canBring.
            if(character != null && design.id.equals("ally_66")) {
                if(field.canBring(character)) {
                    field.effectController.startEffect(this);
                }
            } else {
                field.effectController.startEffect(this);
            }
        }
    }

    public void updateFire() {
    }

    public void createClashLine() {
    }

    public void setVirtualPositionX(float x) {
        super.setVirtualPositionX(x);
        // Moves the clash line together with the weapon, keeping its relClashX offset from the
        // left edge.
        clashX = (int)(virtualLeft) + relClashX;
        if(clashLine != null) {
            clashLine.setVirtualPositionX(clashX);
        }
    }

    public void setTarget(Char tChar) {
        target = tChar;
    }

    /**
     * Hands the weapon back to the field.
     */
    public void onFinish() {
        field.onFinishWeapon(this);
    }

    public void updateState() {
        switch(curState) {
            case WEAPON_STATE_MOVE:
                updateMove();
                break;
            default:
                break;
        }
    }

    /**
     * Only state 0 assigns curArr. Any other state keeps the previous array but still resets the
     * index and recomputes endIdx from it.
     */
    public void setMotion(int state) {
        switch(state) {
            case WEAPON_STATE_MOVE:
                curArr = frameArr;
                break;
        }
        curState = state;
        curIdx = 0;
        endIdx = curArr.length-1;
    }

    public void updateFrame() {
        // Shows the image handle for the current frame.
        setHandle(curArr[curIdx]);
    }

    /**
     * Sets how many update calls to skip between steps.
     */
    public void setFrameDelay(int delay) {
        delayMax = delay;
    }

}
