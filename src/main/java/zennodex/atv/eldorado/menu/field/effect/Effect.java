/*
 * Frame-animated view played for a weapon, with frames looked up by effect id in the resource
 * manager. Each tick the controller calls updateState and then updateFrame, and one shared delay
 * counter throttles both. After the last frame, frameFinish is set; the controller then calls
 * onFinish and removes the effect. Subclasses override updateFire or updateMove, chosen by
 * curState.
 */
package zennodex.atv.eldorado.menu.field.effect;

import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;

public class Effect extends View {
    public Act finishAct;
    public static final int EFFECT_STATE_FIRE = 0;
    public static final int EFFECT_STATE_MOVE = 1;

    public Weapon weapon;

    /**
     * delayMax is the number of extra ticks each frame is held and delayCnt counts them, so with
     * delayMax 2 the frame changes on every third call.
     */
    public int delayMax = 0;
    public int delayCnt = 0;

    public int endIdx = 0;
    public int curIdx = 0;
    /**
     * curArr holds image handles, curIdx is the next index to show, and endIdx is the last valid
     * index.
     */
    public int[] curArr;
    public int curState;

    public boolean frameFinish = false;

    public CharResourceManager charResourceManager;

    public Effect(Weapon weapon, float virtualX, float virtualY, int virtualWidth, int virtualHeight, CharResourceManager charResourceManager) {
        this(weapon, weapon.design.effectId, virtualX, virtualY, virtualWidth, virtualHeight, charResourceManager);
    }

    public Effect(Weapon weapon, String effectId, float virtualX, float virtualY, int virtualWidth, int virtualHeight, CharResourceManager charResourceManager) {
        this(effectId, virtualX, virtualY, virtualWidth, virtualHeight, charResourceManager);
        this.weapon = weapon;

        // Checked here, once weapon is set: a mirrored weapon mirrors its effect.
        if (weapon != null && weapon.isSymmetry())
            setSymmetry(true);
    }

    public Effect(String effectId, float virtualX, float virtualY, int virtualWidth, int virtualHeight, CharResourceManager charResourceManager) {
        // The view starts with handle -1, and updateFrame replaces it with entries from curArr.
        super(-1, virtualX, virtualY, virtualWidth, virtualHeight, charResourceManager.mainController);

        this.charResourceManager = charResourceManager;

        // The id must be present in effectImgMap, since curArr.length is read at once; an empty
        // array gives endIdx -1, so the first frame step marks the effect finished without showing
        // a frame.
        curArr = charResourceManager.effectImgMap.get(effectId);
        curIdx = 0;
        endIdx = curArr.length - 1;
        curState = EFFECT_STATE_FIRE;
    }

    public void setFrameDelay(int frameDelay) {
        delayMax = frameDelay;
    }

    public boolean containsX(float x) {
        return virtualX <= x && x <= virtualRight;
    }

    /**
     * Once delayCnt reaches delayMax, shows curArr[curIdx] and advances. Past endIdx the index
     * wraps to 0 and frameFinish is true for that tick only, so with three frames and delayMax 0
     * the third call sets it.
     */
    public void updateFrame() {
        if (delayCnt < delayMax) {
            delayCnt++;
            return;
        }
        delayCnt = 0;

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

    public void updateState() {
        // Runs before updateFrame has reset delayCnt, so state handlers fire only on ticks where a
        // frame also advances.
        if (delayCnt < delayMax) return;

        switch (curState) {
            case EFFECT_STATE_FIRE:
                updateFire();
                break;
            case EFFECT_STATE_MOVE:
                updateMove();
                break;
        }
    }

    public void updateFire() {
    }

    public void updateMove() {
    }

    public void setFinishAct(Act act){
        finishAct = act;
    }

    /**
     * Called by EffectController.checkEffect when frameFinish is set; it runs the attached act if
     * there is one.
     */
    public void onFinish(){
        if(finishAct != null)
            finishAct.run();
    }
}
