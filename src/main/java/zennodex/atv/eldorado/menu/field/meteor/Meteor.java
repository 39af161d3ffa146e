/*
 * A Weapon that carries a delay frame count. When it finishes, it hands itself to the field's
 * effect controller to start its effect.
 */
package zennodex.atv.eldorado.menu.field.meteor;

import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.atv.eldorado.menu.field.weapon.WeaponDesign;

public class Meteor extends Weapon{

	public int delayFrame;
	
	public Meteor(WeaponDesign weaponDesign, float x, float y, int frame,
			Field field) {
		super(weaponDesign, x, y, field);
		
		this.delayFrame=frame;	
		
	}

	@Override
	public void onFinish() {
		field.effectController.startEffect(this);
	}
	
}
