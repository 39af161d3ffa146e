/*
 * Animated battle unit drawn as a view. Each call to update() first runs the current state's logic
 * in updateState() and then advances one sprite frame in updateFrame(), and check() lets
 * checkFrame() call the matching onFinish hook once a state's frame list has played to its end.
 * setMotion() is the one place that changes state: it swaps in the frame-handle array that
 * loadImage() built from texture tags and restarts playback. State changes requested from inside
 * an update (attack, move, wait, removal) are wrapped in Act objects and queued on the menu
 * controller instead of being applied at once.
 */
package zennodex.atv.eldorado.character;

import android.graphics.Color;

import zennodex.atv.eldorado.character.track.AttackTrack;
import zennodex.atv.eldorado.character.track.DriveAttackTrack;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.tower.OurTower;
import zennodex.atv.eldorado.menu.field.tower.TowerMissile;
import zennodex.atv.eldorado.menu.field.tower.YourTower;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Char extends View
{
    /**
     * CHAR_STATE_NON stops frame playback in updateFrame() and has no case in setMotion(),
     * updateState() or checkFrame(); CHAR_STATE_ATTACK_WAIT plays the wait frames.
     */
    public static final int CHAR_STATE_NON = -1;
    public static final int CHAR_STATE_WAIT = 0;
    public static final int CHAR_STATE_MOVE = 1;
    public static final int CHAR_STATE_ATTACK = 2;
    public static final int CHAR_STATE_BEATEN = 3;
    public static final int CHAR_STATE_DYING = 4;
    public static final int CHAR_STATE_DESTROY = 5;
    public static final int CHAR_STATE_ATTACK_WAIT = 6;
    public static final int CHAR_STATE_NULL_MISSILE = 7;
    public static final int CHAR_STATE_MAIN_WAIT = 8;

    /**
     * Self reference used by the anonymous Act in removeChar(), where `this` would mean the Act
     * rather than the character.
     */
    public Char thisChar;
    public String TAG = "Char";
    public String filename;
    public CharDesign                                   design;
    /**
     * Each map goes from texture tag to texture handle for one motion; loadImage() fills them and
     * sorts each into the matching array below.
     */
    public HashMap<String, Integer>                     waitMap, moveMap, attackMap, beatenMap, destroyMap, dyingMap, mainMap, nullMap;
    public int[]                                        waitArr, moveArr, attackArr, beatenArr, destroyArr, dyingArr, nullArr, mainArr;
    /**
     * curIdx is the index of the next frame to show in curArr; endIdx is curArr.length - 1, set by
     * setMotion().
     */
    public int                                          endIdx = 0, curIdx = 0;
    public int[]                                        curArr;
    public int                                          curState;
    /**
     * Direction factor for knockback in beaten(): with charSign 1 and virtualX 300 the push-back
     * target is 300 - 64 = 236; at the default 0 there is no push-back.
     */
    public int                                          charSign = 0;
    /**
     * halfHp is the HP level at or below which beaten() gives the first knockback.
     */
    public long                                         maxHp, curHp, halfHp, ap;
    public RectView                                     clashLine;
    public boolean                                      bDead = false;
    public float                                        limitX;
    public float                                        pushBackX;
    /**
     * Counts knockbacks from the half-HP rule or death, so the half-HP knockback happens only
     * while it is still 0.
     */
    public int                                          beatenMoveCnt;

    public Weapon                                       weapon;
    public WeaponDesign                                 weaponDesign;
    public static final float                           beatenBackLen = 64;
    public Field                                        field;
    public CharResourceManager                          charResourceManager;
    public HpBar                                        hpBar;
    public AttackTrack                                  attackTrack;
    /**
     * Ticks spent in ATTACK_WAIT, compared with design.attackSpeed in updateAttackWait() and reset
     * when leaving that state.
     */
    public int                                          attackWaitCnt = 0;
    /**
     * Set by updateFrame() on the tick that shows the last frame of curArr, and read by
     * checkFrame() to fire the finish hooks.
     */
    public boolean                                      frameFinish = false;

    public static int                                   HP_HEIGHT = 7;
    public static int                                   HP_HEIGHT_TOWER = 11;
    public static int                                   HP_WIDTH = 62;
    public static int                                   HP_WIDTH_TOWER = 100;

    /**
     * Number of calls skipped between frame advances; updateState() also waits on it, and
     * createWeapon() copies it to each weapon.
     */
    public int delayMax = 0;
    public int                                          delayCnt = 0;
    /**
     * Clash point offset from virtualLeft, mirrored for symmetric characters in setDesign();
     * clashX is the absolute value kept in step by setVirtualPositionX().
     */
    public int                                          relClashX;
    public int                                          clashX;
    /**
     * When set, finishing the beaten animation parks the character in CHAR_STATE_NON instead of
     * moving on or dying.
     */
    public boolean                                      onlyOnce;

    /**
     * The resource manager must be assigned before init(), because loadImage() looks up texture
     * handles through it.
     */
    public Char(String filename, float x, float y, int width, int height, Field field) {
        super(-1, x, y, width, height, field.mainController);
        charResourceManager = field.charResManager;
        this.field = field;
        init(filename);
    }

    /**
     * Builds a character without a Field, taking the resource manager from the current menu; field
     * is left null here.
     */
    public Char(String filename, float x, float y, int width, int height, MainController controller) {
        super(-1, x, y, width, height, controller);
        charResourceManager = controller.menuController.curMenu.charResManager;
        init(filename);
    }

    /**
     * The maps are created before loadImage() fills them, and setMotion(CHAR_STATE_WAIT) comes
     * last so that curArr points at the freshly sorted wait frames.
     */
    public void init(String filename) {
        this.filename = filename;
        this.thisChar = this;
        TAG = "Char";
        waitMap = new HashMap<>();
        moveMap = new HashMap<>();
        attackMap = new HashMap<>();
        beatenMap = new HashMap<>();
        destroyMap = new HashMap<>();
        dyingMap = new HashMap<>();
        nullMap = new HashMap<>();
        mainMap = new HashMap<>();
        loadImage(filename);
        setMotion(CHAR_STATE_WAIT);
    }

    // 공격시 이동모션 생성
    public void createAttackMove() {
        // Only the "ally_50" design gets a DriveAttackTrack; for any other design attackTrack is
        // left as it was, and updateAttackMove() does nothing while it is null.
        switch (design.filename) {
            case "ally_50":
                attackTrack = new DriveAttackTrack(this);
                break;
        }
    }

    /**
     * Symmetric characters get a mirrored blue bar and the others a red one; "ally_56" also gets
     * bonus HP.
     */
    public void createHP(float gapX, float gapY) {
        if (isSymmetry()) {
            hpBar = new HpBar(gapX, gapY, HP_WIDTH, HP_HEIGHT, mainController, maxHp, Color.BLUE);
            hpBar.setSymmetry(true);
        } else {
            hpBar = new HpBar(gapX, gapY, HP_WIDTH, HP_HEIGHT, mainController, maxHp, Color.parseColor("#bf0202"));
        }
        if (design.filename.equals("ally_56")) {
            hpBar.createBonusHp();
        }
        addView(hpBar);
        // The bar is always added to the view tree but stays hidden unless the user's hpBar
        // setting is "1".
        if(!ServerController.userInfo.data01.hpBar.equals("1"))
            hpBar.setVisible(false);
    }


    public void updateWait(){}
    public void updateMove(){}
    public void updateBeaten(){
        // Each beaten tick moves halfway toward pushBackX: from 300 toward 236 the steps are 268,
        // 252, 244 and so on, closing in without an exact landing.
        float gap = pushBackX - virtualX;
        setVirtualPositionX(virtualX + (gap / 2));
    }
    public void updateNullMissile(){}
    public Char checkEnemy() {
        return null;
    }

    public void updateAttack() {
        // Attacking a tower that is already dead ends the attack by queueing a return to wait.
        if(weapon.target.isDead() && weapon.target.isTower()) {
            putWait();
            return;
        }
        // updateState() runs before updateFrame(), so curIdx + 1 is the 1-based number of the
        // frame about to be shown; with weaponStart 3 the weapon starts on the tick that shows
        // frame index 2.
        if (curIdx + 1 == design.weaponStart) {
            // If the weapon is already in field.weaponList, this returns without starting it again
            // and also skips updateAttackMove() for that tick.
            if (field.weaponList.contains(weapon)) {
                return;
            }
            field.startWeapon(weapon);
        }

        updateAttackMove();
    }

    public void updateDying(){}
    public void updateDestroy(){}
    /**
     * With attackSpeed 3 the counter goes 0, 1, 2, 3, so the attack is queued on the fourth state
     * tick; if no enemy is found, the counter resets and a move is queued instead.
     */
    public void updateAttackWait(){
        Char enemy = checkEnemy();
        if (enemy == null) {
            attackWaitCnt = 0;
            putMove();
            return;
        }
        if (attackWaitCnt >= design.attackSpeed) {
            attackWaitCnt = 0;
            putAttack(enemy);
        } else {
            attackWaitCnt++;
        }
    }

    public void updateAttackMove() {
        if (attackTrack == null) {
            return;
        }
        setVirtualPositionX(virtualX + attackTrack.getMoveX());
    }

    /**
     * Kept apart from update() so the caller decides when the finish hooks run relative to the
     * frame advance.
     */
    public void check() {
        checkFrame();
    }

    public void onFinishWait(){}
    public void onFinishMove(){}
    public void onFinishAttackWait(){}
    public void onFinishAttack() {
        // 공격모션은 끝나더라도 바로 공격대기 모션을 준다.
        waitAttack();
    }
    public void setOnce(boolean bOnce) {
        onlyOnce = bOnce;
    }

    /**
     * A dead character goes to onDead(), which queues its removal; a live one resumes moving.
     */
    public void onFinishBeaten() {
        if (onlyOnce) {
            setMotion(CHAR_STATE_NON);
            return;
        }

        if (isDead()) {
            onDead();
        } else {
            move();
        }
    }

    public void onFinishNullMissile(){
        if (isDead()) {
            onDead();
        } else {
            move();
        }
    }
    public void onFinishDying(){}
    public void onFinishDestroy(){}

    @Override
    public void update() {
        // State logic first, so updateAttack() sees curIdx before updateFrame() increments it.
        updateState();
        updateFrame();
    }

    public boolean isTower() {
        return this instanceof OurTower || this instanceof YourTower;
    }

    public boolean isYourTower() {
        return this instanceof YourTower;
    }

    public boolean isOurTower() {
        return this instanceof OurTower;
    }

    public boolean isOur() {
        return this instanceof Our;
    }

    public boolean isYour() {
        return this instanceof Your;
    }

    public boolean isDead() {
        return bDead;
    }

    /**
     * Returns false and changes nothing when dead; otherwise it switches to the attack motion and
     * builds a fresh weapon aimed at the target.
     */
    public boolean attack(Char target) {
        if (bDead)
            return false;
        setMotion(CHAR_STATE_ATTACK);
        weapon = createWeapon(design.weaponId);

        Char enemy = target;
        // For tower missiles the opposing list is chosen by which tower owns the weapon, and the
        // first enemy whose design allows null missiles and passes field.checkNullProb() becomes
        // the target instead, with the weapon flagged as a null missile.
        if (weapon instanceof TowerMissile) {
            ArrayList<Char> enemyList;
            if (weapon.character.isOurTower()) {
                enemyList = field.yourList;
            } else {
                enemyList = field.ourList;
            }
            Char nullChar = null;
            for (int i=0; i<enemyList.size(); i++) {
                Char nullCharCandidate = enemyList.get(i);
                if (nullCharCandidate.design.bNullMissile && field.checkNullProb(nullCharCandidate)) {
                    weapon.setNullMissile(true);
                    nullChar = nullCharCandidate;
                    break;
                }
            }
            if (nullChar != null) {
                enemy = nullChar;
            }
        }
        weapon.setTarget(enemy);
        if(isSymmetry()) {
            weapon.setSymmetry(true);
        }
        // Runs after the weapon is set up so that the attack track is in place for updateAttack().
        createAttackMove();
        return true;
    }

    public void move(){
        if (bDead)
            return;
        setMotion(CHAR_STATE_MOVE);
    }

    public void charWait(){
        if (bDead)
            return;
        setMotion(CHAR_STATE_WAIT);
    }

    public void waitAttack(){
        if (bDead)
            return;
        setMotion(CHAR_STATE_ATTACK_WAIT);
    }

    /**
     * Returns whether a knockback happened. Example: maxHp 100, halfHp 50, curHp 60, damage 15
     * gives gap 45, so there is a knockback with beatenMoveCnt 0 and curHp becomes 45; a later 10
     * damage gives gap 35, which knocks back only if bBackBeaten is set.
     */
    public boolean beaten(long damage, boolean bBackBeaten) {
        long gap = curHp - damage;
        boolean bBeaten = false;
        if (gap <= 0) {
            setMotion(CHAR_STATE_BEATEN);
            bDead = true;
            bBeaten = true;
            beatenMoveCnt++;
            // A lethal hit is clamped to the remaining HP so curHp ends at exactly 0.
            damage = curHp;
        } else if (gap <= halfHp && (beatenMoveCnt == 0)) {
            setMotion(CHAR_STATE_BEATEN);
            bBeaten = true;
            beatenMoveCnt++;
        } else if (bBackBeaten) {
            setMotion(CHAR_STATE_BEATEN);
            bBeaten = true;
        }

        // HP is reduced only while positive, so further hits on a character already at 0 leave it
        // there.
        if (curHp > 0) {
            curHp -= damage;
            if (hpBar != null) {
                hpBar.setHp(curHp);
            }
        }

        if (bBeaten) {
            // The push-back target is taken from the current position, so each knockback moves a
            // further 64 units.
            setPushBackX(virtualX - (charSign * beatenBackLen));
        }

        return bBeaten;
    }

    /**
     * A character at 0 HP is not healed. With maxHp 100, curHp 90 and amount 20 the result is 100,
     * or 110 when bMaxX allows going past the maximum; hpBar must already exist from createHP().
     */
    public void plusHp(long amount, boolean bMaxX) {
        if (curHp <= 0) {
            return;
        }
        if (curHp + amount > maxHp && !bMaxX) {
            curHp = maxHp;
        } else {
            curHp += amount;
        }
        hpBar.setHp(curHp);
    }

    public void setPushBackX(float lx) {
        pushBackX = lx;
    }

    public void nullMissile(){
        if (bDead)
            return;
        setMotion(CHAR_STATE_NULL_MISSILE);
    }

    /**
     * The target travels in the Act's "char" tag and is read back when the queued event runs
     * attack().
     */
    public void putAttack(final Char target) {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                Char enemy = (Char)getTag("char");
                attack(enemy);
            }
        };
        act.putTag("char", target);
        menuController.addEvent(act);
    }

    public void putMove() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                move();
            }
        };
        menuController.addEvent(act);
    }

    public void putWait() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                charWait();
            }
        };
        menuController.addEvent(act);
    }

    public void putAttackWait() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                waitAttack();
            }
        };
        menuController.addEvent(act);
    }

    public void onDead() {
        removeChar();
    }

    /**
     * Removal from the field is queued on the menu controller rather than done during the current
     * update.
     */
    public void removeChar() {
        Act act = new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                field.removeChar(thisChar);
            }
        };
        menuController.addEvent(act);
    }

    /**
     * With delayMax 2 a frame advances on every third call. With four frames, indices 0 to 3 are
     * shown; after index 3 curIdx becomes 4, which is past endIdx, so it wraps to 0 and
     * frameFinish is true for that tick only.
     */
    public void updateFrame() {
        if (curState == CHAR_STATE_NON)
            return;

        if (delayCnt < delayMax) {
            delayCnt++;
            return;
        } else {
            delayCnt = 0;
        }

        // With an empty frame array endIdx is -1, so nothing is drawn and every advance counts as
        // finished.
        if (curIdx <= endIdx) {
            setHandle(curArr[curIdx]);
            curIdx++;
        }
        if (curIdx > endIdx) {
            curIdx = 0;
            frameFinish = true;
        } else {
            frameFinish = false;
        }
    }

    /**
     * frameFinish is not cleared here; it stays true until updateFrame() next advances a frame.
     * CHAR_STATE_MAIN_WAIT and CHAR_STATE_NON fall to the default branch and do nothing.
     */
    public void checkFrame() {
        if (!frameFinish)
            return;

        switch (curState) {
            case CHAR_STATE_WAIT: {
                onFinishWait();
                break;
            }
            case CHAR_STATE_MOVE: {
                onFinishMove();
                break;
            }
            case CHAR_STATE_ATTACK: {
                onFinishAttack();
                break;
            }
            case CHAR_STATE_BEATEN: {
                onFinishBeaten();
                break;
            }
            case CHAR_STATE_DYING: {
                onFinishDying();
                break;
            }
            case CHAR_STATE_DESTROY: {
                onFinishDestroy();
                break;
            }
            case CHAR_STATE_ATTACK_WAIT: {
                onFinishAttackWait();
                break;
            }
            case CHAR_STATE_NULL_MISSILE: {
                onFinishNullMissile();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Runs only on calls where updateFrame() will advance a frame, so state logic such as the
     * attack-wait counter moves at frame pace rather than per call.
     */
    public void updateState() {
        if (delayCnt < delayMax) {
            return;
        }
        switch (curState) {
            case CHAR_STATE_WAIT:
                updateWait();
                break;
            case CHAR_STATE_MOVE:
                updateMove();
                break;
            case CHAR_STATE_ATTACK:
                updateAttack();
                break;
            case CHAR_STATE_BEATEN:
                updateBeaten();
                break;
            case CHAR_STATE_DYING:
                updateDying();
                break;
            case CHAR_STATE_DESTROY:
                updateDestroy();
                break;
            case CHAR_STATE_ATTACK_WAIT: {
                updateAttackWait();
                break;
            }
            case CHAR_STATE_NULL_MISSILE: {
                updateNullMissile();
                break;
            }
        }
    }

    /**
     * Playback restarts at index 0, but delayCnt is not reset. For CHAR_STATE_NON curArr keeps its
     * previous array.
     */
    public void setMotion(int state) {
        switch (state) {
            case CHAR_STATE_WAIT:
                curArr = waitArr;
                break;
            case CHAR_STATE_MOVE:
                curArr = moveArr;
                break;
            case CHAR_STATE_ATTACK:
                curArr = attackArr;
                break;
            case CHAR_STATE_BEATEN:
                curArr = beatenArr;
                break;
            case CHAR_STATE_DYING:
                curArr = dyingArr;
                break;
            case CHAR_STATE_DESTROY:
                curArr = destroyArr;
                break;
            case CHAR_STATE_ATTACK_WAIT: {
                curArr = waitArr;
                break;
            }
            case CHAR_STATE_NULL_MISSILE: {
                curArr = nullArr;
                break;
            }
            case CHAR_STATE_MAIN_WAIT: {
                curArr = mainArr;
                break;
            }
        }
        curState = state;
        curIdx = 0;
        endIdx = curArr.length - 1;
    }

    public void setFrameDelay(int delayMax) {
        this.delayMax = delayMax;
    }

    /**
     * Mirrors the clash offset for symmetric characters: with width 80 and relClashX 60 the offset
     * becomes 20.
     */
    public void setDesign(CharDesign design) {
        this.design = design;
        if(isSymmetry()) {
            relClashX = this.design.width - this.design.relClashX;
        } else {
            relClashX = this.design.relClashX;
        }
        clashX = (int)virtualLeft + relClashX;
    }

    /**
     * Symmetric characters place the weapon measured from their right edge: with virtualRight 400,
     * weaponX 10 and a weapon 30 wide, weaponX is 360. The weapon's clash offset is mirrored the
     * same way, and it copies delayMax so it animates at the character's pace.
     */
    public Weapon createWeapon(String id) {
        weaponDesign = Define.weaponMap.get(id);
        float weaponX;
        float weaponY;
        int weaponClashX;
        if(isSymmetry()) {
            weaponX = virtualRight - design.weaponX - weaponDesign.width;
            weaponY = virtualY + design.weaponY;
            weaponClashX = weaponDesign.width - weaponDesign.relClashX;
        } else {
            weaponX = virtualX + design.weaponX;
            weaponY = virtualY + design.weaponY;
            weaponClashX = weaponDesign.relClashX;
        }
        Weapon weapon = new Weapon(weaponDesign, weaponX, weaponY, this);
        weapon.relClashX = weaponClashX;
        weapon.clashX = (int)weapon.virtualLeft + weapon.relClashX;
        weapon.setFrameDelay(delayMax);
        return weapon;
    }

    @Override
    public void setVirtualPositionX(float virtualX) {
        super.setVirtualPositionX(virtualX);
        clashX = (int)virtualLeft + relClashX;
        if(clashLine != null) {
            clashLine.setVirtualPositionX(clashX - 2);
        }
    }

    /**
     * Tags missing from charHandleMap are skipped. The checks run in order, so "beattack" is
     * tested before "attack" (which it contains) and any tag containing "wait" goes to the wait
     * frames first.
     */
    public void loadImage(String charName) {
        String[] charStrs = TextureManager.charMap.get(charName);
        int tex;
        for (int i=0; i<charStrs.length; i++) {
            String tagStr = charStrs[i];
            if (charResourceManager.charHandleMap.containsKey(tagStr)) {
                tex = charResourceManager.charHandleMap.get(tagStr);
                if (tagStr.contains("wait")) {
                    waitMap.put(tagStr, tex);
                } else if (tagStr.contains("beattack")) {
                    beatenMap.put(tagStr, tex);
                } else if (tagStr.contains("move")) {
                    moveMap.put(tagStr, tex);
                } else if (tagStr.contains("attack")) {
                    attackMap.put(tagStr, tex);
                } else if (tagStr.contains("destroy")) {
                    destroyMap.put(tagStr, tex);
                } else if (tagStr.contains("dying")) {
                    dyingMap.put(tagStr, tex);
                } else if (tagStr.contains("null")) {
                    nullMap.put(tagStr, tex);
                } else if (tagStr.contains("main")) {
                    mainMap.put(tagStr, tex);
                }
            }
        }
        waitArr = charResourceManager.sortImages(waitMap, "wait");
        moveArr = charResourceManager.sortImages(moveMap, "move");
        attackArr = charResourceManager.sortImages(attackMap, "attack");
        beatenArr = charResourceManager.sortImages(beatenMap, "beattack");
        destroyArr = charResourceManager.sortImages(destroyMap, "destroy");
        dyingArr = charResourceManager.sortImages(dyingMap, "dying");
        nullArr = charResourceManager.sortImages(nullMap, "null");
        mainArr = charResourceManager.sortImages(mainMap, "main");
        // The first wait frame is shown at once so the character is visible before its first frame
        // advance.
        if (waitArr != null && waitArr.length != 0) {
            setHandle(waitArr[0]);
        }
    }

    /**
     * The clash line is drawn after the body so it appears on top; the return value is the body's.
     */
    public boolean draw(float[] pMVPMatrix) {
        boolean draw = super.draw(pMVPMatrix);
        if(clashLine != null) {
            clashLine.draw(pMVPMatrix);
        }
        return draw;
    }

    /**
     * Only the HP bar is released here.
     */
    public void destroy() {
        if(hpBar != null) {
            hpBar.destroy();
        }
    }
}
