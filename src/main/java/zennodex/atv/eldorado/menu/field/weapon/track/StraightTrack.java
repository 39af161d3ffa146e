/*
 * Closes the horizontal gap to the target evenly over the weapon's remaining frames, and drops any
 * step that goes against the owner's side.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class StraightTrack extends MoveTrack{
	public StraightTrack(Weapon weapon) {
		super(weapon);
		dirRight = weapon.character.isOur()||weapon.character.isOurTower();
	}
	public boolean dirRight;
	@Override
	public float calMoveX(Char target, Weapon weapon){
		// Target at 300 and weapon at 200, with ten frames and curIdx 5, give 20 per step.
		float moveX = (float)(target.clashX - weapon.clashX)/(weapon.curArr.length-weapon.curIdx);
		// One design filename skips this clamp, so its weapon may step backward.
		if(!weapon.character.design.filename.equals("ally_56"))
			if(dirRight){
				if(moveX<0){
					moveX = 0;
				}
			}else{
				if(moveX>0){
					moveX = 0;
				}
			}
		return moveX;
	}
	@Override
	public float calMoveY(int idx) {
		return 0f;
	}
}
