/*
 * Moves the weapon at constant speed like StraightEndTrack. On each calMoveX call it damages
 * opposing characters whose clashX lies within half the design range of the weapon's clashX, and
 * it hits each character at most once per track.
 */
package zennodex.atv.eldorado.menu.field.weapon.track;

import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

import java.util.ArrayList;

public class StraightAttackTrack extends StraightEndTrack{
	public StraightAttackTrack(Weapon weapon) {
		super(weapon);
		// Integer division: a range of 45 gives 22.
		halfRange = weapon.design.range/2;
		ap = weapon.character.ap;
		if(weapon.character.isOur())
			charList = weapon.field.yourList;
		else
			charList = weapon.field.ourList;
	}
	float min,max;
	ArrayList<Char> beatenChars = new ArrayList<Char>();
	int halfRange;
	long ap;
	ArrayList<Char> charList;
	@Override
	public float calMoveX(Char target, Weapon weapon){
		float moveX = super.calMoveX(target, weapon);
		min = weapon.clashX - halfRange;
		max = weapon.clashX + halfRange;
		for(int i =0; i<charList.size(); i++){
			Char chr = charList.get(i);
			if(beatenChars.contains(chr))
				continue;
			// A tower is hit only when it is the list's sole entry and isNoAttackGoldenMan returns
			// false for the owner's filename.
			if(chr.isTower() && charList.size()!=1)
				continue;
			if(chr.isTower() && weapon.field.isNoAttackGoldenMan(weapon.character.filename))
				continue;
			if(min<=chr.clashX&&chr.clashX<=max){
				chr.beaten(ap, false);
				beatenChars.add(chr);
			}
		}
		return moveX;
	}
	@Override
	public float calMoveY(int idx) {
		return 0f;
	}
}
