/*
 * Traces an arc: the vertical offset follows a parabola set by the design's slope, top frame and
 * peak height, while horizontal steps come from an inner StraightTrack.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class CurveTrack extends MoveTrack{
	public CurveTrack(Weapon weapon) {
		super(weapon);
		straightTrack = new StraightTrack(weapon);
	}
	public StraightTrack straightTrack;
	@Override
	public float calMoveY(int idx){
		float slope = design.trackSlope;
		float topFrame = design.trackTopFrame;
		float maxHeight = design.trackMaxHeight;
		// With slope 2, top frame 3 and maxHeight -60, idx 1 gives 2*4-60 = -52 and idx 3 gives
		// -60.
		return slope*(idx-topFrame)*(idx-topFrame)+maxHeight;
	}
	@Override
	public float calMoveX(Char target, Weapon weapon){
		return straightTrack.calMoveX(target, weapon);
	}
}
