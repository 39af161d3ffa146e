/*
 * Moves the weapon in three phases chosen by the weapon's frame index: toward the target, then a
 * pause, then back to the owner's clashX.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class ReturnTrack extends MoveTrack{
	public ReturnTrack(Weapon weapon) {
		super(weapon);
	}
	int start, wait, back;
	float marginX;
	public int curIdx;
	public int curRemain;
	@Override
	public float calMoveX(Char target, Weapon weapon){
		float moveX = 0f;
		if(weapon.curIdx<start){
			// Splits the remaining gap over the remaining steps: a gap of 100 with start 5 and
			// this track's curIdx 0 gives 20.
			moveX = (float)(target.clashX-weapon.clashX)/(start-curIdx);
			curIdx++;
		}else if(weapon.curIdx<start+wait){
			moveX = 0;
			curIdx = 0;
		}else{
			moveX = (float)(weapon.character.clashX-weapon.clashX)/(back-curIdx);
			curIdx++;
		}
		return moveX;
	}
	@Override
	public float calMoveY(int curIdx) {
		return 0f;
	}
}
