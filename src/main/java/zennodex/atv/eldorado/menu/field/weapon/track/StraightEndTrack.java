/*
 * Gives a fixed horizontal step each frame: the design's speedX, positive for our side and negated
 * for the other, with no vertical motion.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class StraightEndTrack extends MoveTrack{
	public StraightEndTrack(Weapon weapon) {
		super(weapon);
	}
	@Override
	public float calMoveX(Char target, Weapon weapon){
		float moveX;
		if(weapon.character.isOur()){
			moveX = weapon.design.speedX;
		}else{
			moveX = -weapon.design.speedX;
		}
		return moveX;
	}
	@Override
	public float calMoveY(int idx) {
		return 0f;
	}
}
