/*
 * Moves the owning character itself along fixed offset tables taken from its position at
 * construction, and gives the weapon no relative movement.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

public class JellyTrack extends MoveTrack{
	public JellyTrack(Weapon weapon) {
		super(weapon);
		straightTrack = new StraightTrack(weapon);
		charStartX = weapon.character.virtualX;
		charStartY = weapon.character.virtualY;
		// Both tables hold eight entries, so the frame index passed to calMoveY and the weapon's
		// curIdx must stay within 0..7.
		yArr = new float[8];
		yArr[0] = charStartY-30;
		yArr[1] = charStartY-120;
		yArr[2] = charStartY-110;
		yArr[3] = charStartY-100;
		yArr[4] = charStartY-60;
		yArr[5] = charStartY;
		yArr[6] = charStartY;
		yArr[7] = charStartY;
		xArr = new float[8];
		xArr[0] = charStartX-30;
		xArr[1] = charStartX-60;
		xArr[2] = charStartX-70;
		xArr[3] = charStartX-80;
		xArr[4] = charStartX-80;
		xArr[5] = charStartX-80;
		xArr[6] = charStartX-80;
		xArr[7] = charStartX;
	}
	public StraightTrack straightTrack;
	public float[] yArr, xArr;
	public float charStartY =0, charStartX = 0;
	@Override
	public float calMoveY(int idx){
		// Sets the character's absolute Y for this frame and returns 0 instead of an offset.
		float y = yArr[idx];
		weapon.character.setVirtualPositionY(y);
		return 0f;
	}
	@Override
	public float calMoveX(Char target, Weapon weapon){
		float x = xArr[weapon.curIdx];
		weapon.character.setVirtualPositionX(x);
		return 0f;
	}
}
