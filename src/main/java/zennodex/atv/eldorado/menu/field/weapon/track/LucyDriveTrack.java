/*
 * Keeps the owner cast to Our or Your according to its side, and produces no movement: calMoveX
 * and calMoveY both return 0, and xArr stays empty.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.Our;
import zennodex.atv.eldorado.character.Your;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class LucyDriveTrack extends MoveTrack{
	public Our our;
	public Your your;
	public LucyDriveTrack(Weapon weapon) {
		super(weapon);
		// Only one of our and your is set; the other stays null.
		if(weapon.character.isOur())
			our = (Our)weapon.character;
		else
			your= (Your)weapon.character;
	}
	public float[] xArr = new float[0];
	@Override
	public float calMoveX(Char target, Weapon weapon){
		return 0f;
	}
	@Override
	public float calMoveY(int idx) {
		return 0f;
	}
}
