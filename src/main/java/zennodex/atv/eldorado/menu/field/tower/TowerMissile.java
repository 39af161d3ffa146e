/*
 * A tower projectile that turns its sprite linearly from startDegree to endDegree over
 * design.duration frames while Weapon moves it.
 */
package zennodex.atv.eldorado.menu.field.tower;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;

public class TowerMissile extends Weapon {
    public float startDegree = 30;
    public float endDegree = 135;

    public float degreePerFrame;

    public TowerMissile(WeaponDesign design, float x, float y, Char target) {
        super(design, x, y, target);
        startDegree = 30;
        endDegree = 135;

        setDegreeZ(startDegree);
        // For example, 30 to 135 over 35 frames turns 3 degrees per frame. setMissileDegree
        // replaces these defaults and recomputes the step.
        degreePerFrame = (endDegree - startDegree) / design.duration;
    }

    public void setMissileDegree(float start, float end){
        startDegree = start;
        endDegree = end;

        setDegreeZ(start);
        degreePerFrame = (endDegree - startDegree) / design.duration;
    }

    @Override
    public void updateMove() {
        super.updateMove();
        setDegreeZ(degreeZ + degreePerFrame);
    }
}
