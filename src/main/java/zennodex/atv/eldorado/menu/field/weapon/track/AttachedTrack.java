/*
 * Moves the weapon onto the target in one step: the first calMoveX call returns the whole
 * horizontal gap, later calls return 0, and there is no vertical motion.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class AttachedTrack extends MoveTrack{
	Float distance;
	public AttachedTrack(Weapon weapon) {
		super(weapon);
	}
	@Override
	public float calMoveX(Char target, Weapon weapon){
		if(distance==null)
			distance = (float)target.clashX - weapon.clashX;
		else
			distance = 0f;
		return distance;
	}
	@Override
	public float calMoveY(int idx) {
		return 0f;
	}
}
