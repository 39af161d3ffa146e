/*
 * Base track that captures the weapon and its design and returns zero offsets from calMoveX and
 * calMoveY; subclasses override these to shape each frame's motion.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;

public class MoveTrack {
	public Weapon weapon;
	public MoveTrack(Weapon weapon){
		this.weapon = weapon;
		this.design = weapon.design;
	}

	public WeaponDesign design;

	public float calMoveY(int idx) {
		return 0;
	}

	public float calMoveX(Char target, Weapon weapon) {
		return 0;
	}
}
