/*
 * Base class for both battle towers. It preloads the destroy and missile effects and keeps HP from
 * hits. beaten lowers curHp and plays the beaten motion. When that motion ends, onFinishBeaten
 * either returns to waiting or, at zero HP, stops the game and enters dying. In that state
 * updateDying shakes the tower, then spawns the destroy effect and starts the result.
 */
package zennodex.atv.eldorado.menu.field.tower;

import android.graphics.Color;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.HpBar;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.field.effect.Effect;
import zennodex.atv.eldorado.menu.field.effect.EffectDesign;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

public class Tower extends Char {
    public static String EFFECT_DESTROY = "tower_destroy";
    public static String EFFECT_MISSILE = "tower_missile";
    public static String EFFECT_NULL_MISSILE = "null_missile";

    public Tower(String file, float x, float y, int width, int height, Field field) {
        super(file, x, y, width, height, field);

        field.charResManager.loadEffect(EFFECT_DESTROY, false);
        field.charResManager.loadEffect(EFFECT_MISSILE, false);
        field.charResManager.loadEffect(EFFECT_NULL_MISSILE, false);
    }

    @Override
    public void updateFrame() {
        super.updateFrame();
    }

    @Override
    public void createHP(float hpBarX, float hpBarY) {
        // Mirrored towers get a mirrored blue bar and the others a dark red one. The bar stays
        // hidden unless the account's hpBar setting is "1".
        if (isSymmetry()){
            hpBar = new HpBar(hpBarX, hpBarY, HP_WIDTH_TOWER, HP_HEIGHT_TOWER,
                    mainController, maxHp, Color.BLUE);
            hpBar.setSymmetry(true);
        } else {
            hpBar = new HpBar(hpBarX, hpBarY, HP_WIDTH_TOWER, HP_HEIGHT_TOWER,
                    mainController, maxHp, Color.parseColor("#bf0202"));
        }
        addView(hpBar);
        if (!ServerController.userInfo.data01.hpBar.equals("1")){
            hpBar.setVisible(false);
        }
    }

    @Override
    public void setDesign(CharDesign design) {
        this.design = design;
        if (isSymmetry()){
            // Mirrored towers measure the clash point from the far edge: a width of 200 with
            // relClashX 50 gives 150.
            relClashX = design.width - design.relClashX;
        } else {
            relClashX = design.relClashX;
        }
        clashX = (int)virtualX + relClashX;
    }

    @Override
    public boolean beaten(long ap, boolean bBackBeaten) {
        // A fallen tower takes no more hits, so it falls and starts the result only once.
        if (bDead) {
            return false;
        }

        // towers of the opponent take no damage in ranking mode
        if (FieldMenu.isRanking() && isYourTower()) {
            ap = 0;
        }

        // A hit at or above the remaining HP marks the tower dead and clamps curHp to 0 rather
        // than letting it go negative.
        if (curHp - ap <= 0) {
            bDead = true;
            curHp = 0;
        } else {
            curHp = curHp - ap;
        }

        setMotion(CHAR_STATE_BEATEN);

        if (curHp >= 0) {
            hpBar.setBar(curHp);
        }

        // The result is false in every case, whether or not the hit was fatal.
        return false;
    }

    @Override
    public void updateBeaten() {
    }

    public int dyingIdx = 0;

    public int shakeDelayFrame = 1;
    public int shakeMax = 8;
    public int shakeCurFrame;
    public int shakeCnt;
    public int shakeWidth = 6;
    public float shakeOriX;

    boolean startShakeAni = false;

    @Override
    public void updateDying() {
        // Shake steps run on every second call. With shakeDelayFrame 1, one call only counts up
        // and the next one moves the tower. Each step flips the ±6 px offset around oriX and
        // alternates beatenArr frames 0 and 1. After 8 steps the destroy effect plays and the
        // result starts, with isYourTower() telling which side fell.
        if (shakeCurFrame < shakeDelayFrame) {
            shakeCurFrame++;
            return;
        }

        if (shakeCnt < shakeMax) {
            shakeCnt++;
            shakeWidth = -shakeWidth;
            setPositionX(oriX + shakeWidth);
            dyingIdx %= 2;
            setHandle(beatenArr[dyingIdx]);
            dyingIdx++;
        } else {
            Effect effect = createEffect();
            field.effectController.addEffect(effect);

            field.fieldMenu.startResult(isYourTower());
            setMotion(CHAR_STATE_DESTROY);
        }

        shakeCurFrame = 0;
    }

    public Effect createEffect() {
        EffectDesign design = Define.effectMap.get(EFFECT_DESTROY);
        // Centres the effect on the tower and stands it on the field base: virtualX 100,
        // virtualWidth 200 and an effect width of 120 give x = 140.
        float x = virtualX + virtualWidth / 2 - design.width / 2;
        float y = Field.FIELD_BASE_Y - design.height;
        return new Effect(design.id, x, y, design.width, design.height, charResourceManager);
    }

    @Override
    public void onFinishBeaten() {
        if (isDead()) {
            shakeOriX = this.x;
            field.stopGame();
            setMotion(CHAR_STATE_DYING);
        } else {
            setMotion(CHAR_STATE_WAIT);
        }
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public void updateDestroy() {

    }

    @Override
    public void onFinishDestroy() {

    }

    public void fire() {
    }

    @Override
    public boolean draw(float[] matViewProjection) {
        return super.draw(matViewProjection);
    }
}
