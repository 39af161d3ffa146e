/*
 * Keeps the effect's x position pinned beside a target character's HP bar, recomputing it on every
 * move update. Because it starts in the move state, Effect.updateState sends each tick to
 * updateMove instead of updateFire.
 */
package zennodex.atv.eldorado.menu.field.effect;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;
import zennodex.rgui.define.Define;

// 대상 캐릭터에 붙어서 따라다니는 이펙트
// - 회복 관련
public class AttachedEffect extends Effect {

    public EffectDesign effectDesign;
    public Weapon weapon;
    public WeaponDesign weaponDesign;
    public Char target;

    public AttachedEffect(Weapon weapon, Char target, float virtualX, float virtualY, int virtualWidth, int virtualHeight, CharResourceManager charResourceManager) {
        super(weapon, virtualX, virtualY, virtualWidth, virtualHeight, charResourceManager);

        this.weapon = weapon;
        weaponDesign = weapon.design;
        curState = Effect.EFFECT_STATE_MOVE;

        this.target = target;
        effectDesign = Define.effectMap.get(weapon.design.effectId);
    }

    public void updateMove() {
        // A mirrored weapon measures inward from the target's right edge and subtracts the effect
        // width, so the effect's right side lands there; otherwise x = virtualX + hpBarX +
        // effectX, e.g. 100 + 10 + 5 = 115. Only x follows the target; y keeps the constructor
        // value.
        setVirtualPositionX(weapon.isSymmetry() ? target.virtualRight - target.design.hpBarX - weapon.design.effectX - effectDesign.width : target.virtualX + target.design.hpBarX + weapon.design.effectX);
    }
}
