/*
 * Keeps the weapon in place: calMoveX and calMoveY both return 0, and the moveX field only records
 * that 0.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class StayTrack extends MoveTrack{
	public StayTrack(Weapon weapon) {
		super(weapon);
	}
	Float moveX;
	@Override
	public float calMoveX(Char target, Weapon weapon){
		moveX = 0f;
		return moveX;
	}
	@Override
	public float calMoveY(int idx) {
		return 0f;
	}
}
