/*
 * Effect that tracks its weapon's current x on each move update, and plays its image frames
 * repeated to fill weapon.design.duration frame steps, so its life matches that duration.
 */
package zennodex.atv.eldorado.menu.field.effect;

import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;
import zennodex.rgui.define.Define;

// 무기 위치를 따라 이동하는 이펙트
public class MoveEffect extends Effect {
    public Weapon weapon;
    public WeaponDesign weaponDesign;
    public EffectDesign effectDesign;

    public MoveEffect(Weapon weapon, float virtualX, float virtualY, int virtualWidth, int virtualHeight, CharResourceManager charResourceManager) {
        super(weapon, virtualX, virtualY, virtualWidth, virtualHeight, charResourceManager);

        this.weapon = weapon;
        weaponDesign = weapon.design;
        effectDesign = Define.effectMap.get(weapon.design.effectId);
        curState = EFFECT_STATE_MOVE;

        // duration 길이만큼 프레임을 반복해서 채움
        int[] newArr = new int[weapon.design.duration];
        // Frames cycle by modulo: three frames and duration 7 give indices 0,1,2,0,1,2,0. A
        // duration of 0 leaves an empty array, which finishes on the first frame step.
        for(int i=0;i<newArr.length;i++){
            int j = i % curArr.length;
            newArr[i] = curArr[j];
        }
        curArr = newArr;
        curIdx = 0;
        endIdx = curArr.length - 1;
    }

    public void updateMove() {
        // Uses the effect's own mirroring, which the base constructor copies from the weapon.
        setVirtualPositionX(isSymmetry() ? weapon.virtualRight - weaponDesign.effectX - effectDesign.width : weapon.virtualX + weaponDesign.effectX);
    }
}
