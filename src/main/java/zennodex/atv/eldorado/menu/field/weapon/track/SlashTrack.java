/*
 * Shifts the weapon in Y in equal steps across the design's duration, covering the gap between its
 * bottom at construction and Field.FIELD_BASE_Y; X steps come from an inner StraightTrack.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class SlashTrack extends MoveTrack{
	public SlashTrack(Weapon weapon) {
		super(weapon);
		this.totalY = Field.FIELD_BASE_Y - weapon.virtualBottom;
		straightTrack = new StraightTrack(weapon);
	}
	public float totalY;
	public StraightTrack straightTrack;
	@Override
	public float calMoveY(int curIdx){
		// Frame 0 gives 0 and frame duration-1 gives -totalY; totalY 90 with duration 4 gives -30
		// at frame 1.
		return -(totalY*curIdx)/(design.duration-1);
	}
	@Override
	public float calMoveX(Char target, Weapon weapon){
		return straightTrack.calMoveX(target, weapon);
	}
}
