/*
 * Owns the live effects on a Field. startEffect builds effects from a weapon's design and applies
 * per-id side effects such as healing or moving allies. Each tick, updateEffect advances the
 * effects, draw renders them, and checkEffect runs finish acts and drops finished ones. A slow
 * effect is either started at once or chained to run after the main effect finishes. Movement code
 * asks checkSlowDown how far a character may move.
 */
package zennodex.atv.eldorado.menu.field.effect;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.character.Our;
import zennodex.atv.eldorado.character.Your;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.tower.Tower;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class EffectController {
    public Field field;
    public MainController mainController;
    public CharResourceManager charResManager;

    /**
     * Kept in step with the field's children through addEffect and removeEffect.
     */
    public ArrayList<Effect> effectList;

    public EffectController(Field field) {
        this.field = field;
        mainController = field.mainController;
        charResManager = field.charResManager;

        effectList = new ArrayList<>();
    }

    /**
     * The main effect's x is effectX from the weapon's left edge, or when mirrored, effectX plus
     * the effect width in from the right edge; y is weapon.virtualY + effectY.
     */
    public void startEffect(Weapon weapon) {
        float y = weapon.design.effectY;
        float x = weapon.design.effectX;

        Effect effect = null;

        if(weapon.design.effectId != null && !weapon.design.effectId.isEmpty()) {
            // Define.effectMap must contain the id, since the switch reads effectDesign.id
            // directly.
            EffectDesign effectDesign = Define.effectMap.get(weapon.design.effectId);
            switch (effectDesign.id){
                case "bebee_4" :
                    // Pinned to the weapon's target near its HP bar; AttachedEffect recomputes x
                    // on each move update.
                    effect = new AttachedEffect(weapon, weapon.target, weapon.isSymmetry() ? weapon.target.virtualRight - weapon.target.design.hpBarX - weapon.design.effectX : weapon.target.virtualX + weapon.target.design.hpBarX + weapon.design.effectX
                            , weapon.virtualY + y, effectDesign.width, effectDesign.height, charResManager);
                    addEffect(effect);
                    break;
                case "gold_1":
                    // MoveEffect follows the weapon's position and lasts for duration frames.
                    effect = new MoveEffect(weapon, weapon.isSymmetry() ? weapon.virtualRight - x - effectDesign.width : weapon.virtualX + x
                            , weapon.virtualY + y, effectDesign.width, effectDesign.height, charResManager);
                    addEffect(effect);
                    break;
                case "tower_missile":
                    String effectId = weapon.design.effectId;
                    // The null-missile image is used only when both the target design and the
                    // weapon flag it; the size still comes from this design.
                    if((weapon.target.design.bNullMissile && weapon.bNullMissile))
                        effectId = Tower.EFFECT_NULL_MISSILE;

                    effect = new Effect(weapon, effectId, weapon.isSymmetry() ? weapon.virtualRight - x - effectDesign.width : weapon.virtualX + x
                            , weapon.virtualY + y, effectDesign.width, effectDesign.height, charResManager);
                    addEffect(effect);
                    break;
                case "lucy_1":
                    ArrayList<Char> arrChar;
                    int lucyHealLv;
                    // The caster's side decides who is healed, and its charData.maxLvl sets the
                    // heal level.
                    if (weapon.character.isOur()) {
                        arrChar = field.ourList;
                        lucyHealLv = ((Our)weapon.character).charData.maxLvl;
                    } else {
                        arrChar = field.yourList;
                        lucyHealLv = ((Your)weapon.character).charData.maxLvl;
                    }

                    for (int i=0;i<arrChar.size();i++) {
                        Char chr = arrChar.get(i);
                        if(chr.design.filename.equals("ally_49")) continue; // 회복 대상에서 제외
                        // Towers get neither an effect nor a heal.
                        if(chr.isTower()) continue;

                        // One AttachedEffect per healed character; y = virtualY + hpBarY - height
                        // puts the effect's bottom at the HP bar.
                        x = weapon.isSymmetry() ? chr.virtualRight - chr.design.hpBarX - weapon.design.effectX - effectDesign.width : chr.virtualX + chr.design.hpBarX + weapon.design.effectX;
                        y = chr.virtualY + chr.design.hpBarY - effectDesign.height;
                        effect = new AttachedEffect(weapon, chr, x, y, effectDesign.width, effectDesign.height, charResManager);
                        addEffect(effect);

                        int healScale = CalDefine.getLucyHealPercent(lucyHealLv);
                        // The heal is a whole-number percent of max HP, truncated: 30 and 1000
                        // give 300, 15 and 101 give 15.
                        long healPower = healScale * chr.maxHp / 100;
                        if (chr.design.filename.equals("ally_56")) {
                            // 최대 체력의 200%를 넘지 않게 회복량 제한
                            long inMax = chr.maxHp * 2L;
                            // Example: maxHp 1000, curHp 1900, heal 300 exceeds 2000, so the heal
                            // becomes 100.
                            if (chr.curHp + healPower > inMax) {
                                healPower = inMax - chr.curHp;
                            }

                            // The flag in Define decides whether this character may be healed past
                            // max HP; all others pass false.
                            chr.plusHp(healPower, Define.bLucyGingerOverHeal);
                        } else {
                            chr.plusHp(healPower, false);
                        }
                    }
                    break;
                case "echo_1" :
                    // Every non-tower ally except the caster is moved to the caster's clashX minus
                    // its own relClashX, before the effect is created.
                    if (weapon.character.isOur()) {
                        arrChar = field.ourList;
                    } else {
                        arrChar = field.yourList;
                    }

                    for (int i=0;i<arrChar.size();i++) {
                        Char chr = arrChar.get(i);
                        if(!chr.isTower() && chr != weapon.character){
                            chr.setVirtualPositionX(weapon.character.clashX + chr.relClashX * -1);
                        }
                    }

                    effect = new Effect(weapon, weapon.isSymmetry() ? weapon.virtualRight - x - effectDesign.width : weapon.virtualX + x
                            , weapon.virtualY + y, effectDesign.width, effectDesign.height, charResManager);
                    addEffect(effect);
                    break;
                default :
                    // Any other id gets a plain Effect at the weapon offset.
                    effect = new Effect(weapon, weapon.isSymmetry() ? weapon.virtualRight - x - effectDesign.width : weapon.virtualX + x
                            , weapon.virtualY + y, effectDesign.width, effectDesign.height, charResManager);
                    addEffect(effect);
            }
        }

        // Only null is checked here, so a slowId must exist in Define.effectMap.
        if(weapon.design.slowId != null){
            EffectDesign slowDesign = Define.effectMap.get(weapon.design.slowId);
            x = weapon.design.slowX;
            y = weapon.design.slowY;

            Effect slowEffect = new SlowEffect(weapon, weapon.design.slowId, weapon.isSymmetry() ? weapon.virtualRight - x - slowDesign.width : weapon.virtualX + x
                    , weapon.virtualY + y, slowDesign.width, slowDesign.height, charResManager);
            if (weapon.isSymmetry())
                slowEffect.setSymmetry(true);

            // With no main effect, the slow starts now. Otherwise it waits for the main effect to
            // finish, through the finishAct; for lucy_1 that is the effect of the last healed
            // character.
            if(weapon.design.effectId == null || weapon.design.effectId.isEmpty()){
                addEffect(slowEffect);
            } else {
                Act act = new Act(field.fieldMenu) {
                    @Override
                    public void run() {
                        super.run();

                        // Gets the slow effect stored under the tag. This runs inside
                        // checkEffect's loop; the appended effect has frameFinish false, so it
                        // survives that pass.
                        Effect effect = (Effect) getTag("slowEffect");
                        EffectController.this.addEffect(effect);
                    }
                };
                act.putTag("slowEffect", slowEffect);
                effect.setFinishAct(act);
            }
        }
    }

    public void addEffect(Effect effect) {
        effectList.add(effect);
        field.addChild(effect);
    }

    public void updateEffect() {
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            // Effects with no weapon or owner are never paused; a paused side skips both state and
            // frame updates, freezing its animation.
            if (effect.weapon != null && effect.weapon.character != null) {
                if (effect.weapon.character.isYour()) {
                    if (field.bStopYour) continue;
                } else {
                    if (field.bStopOur) continue;
                }
            }

            effect.updateState();
            effect.updateFrame();
        }
    }

    public void draw(float[] arrMtrx) {
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            effect.draw(arrMtrx);
        }
    }

    /**
     * Finished effects are collected first, because removing by index while looping would skip
     * entries; onFinish may append a chained effect.
     */
    public void checkEffect() {
        ArrayList<Effect> arrRemove = new ArrayList<>();
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);
            if (effect.frameFinish) {
                arrRemove.add(effect);
                effect.onFinish();
            }
        }

        for (int i = 0; i < arrRemove.size(); i++) {
            Effect effect = arrRemove.get(i);
            removeEffect(effect);
        }
        effectList.removeAll(arrRemove);
    }

    // 감속 이펙트 범위 안에 있는 상대편 캐릭터는 이동 거리가 절반이 됨
    public float checkSlowDown(Char character, float dist) {
        // Each opposing slow effect whose x range covers clashX halves the distance again, so 8
        // under two slows becomes 2; same-side slows are skipped.
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = effectList.get(i);

            if (effect instanceof SlowEffect) {
                if (effect.weapon.character instanceof Our && character instanceof Our) {
                } else if (effect.weapon.character instanceof Your && character instanceof Your) {
                } else if (effect.containsX(character.clashX)) {
                    dist /= 2;
                }
            }
        }
        return dist;
    }

    /**
     * Once detached from both the list and the field, the effect is no longer updated or drawn.
     */
    public void removeEffect(Effect effect) {
        effectList.remove(effect);
        field.removeChild(effect);
    }
}
