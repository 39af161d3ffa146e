/*
 * Base for the field's enemy spawners: holds the Field and leaves the per-update step to each
 * subclass.
 */
package zennodex.atv.eldorado.menu.field.enemy;

import zennodex.atv.eldorado.menu.field.Field;

public abstract class EnemyCreator {

	public Field field;

	public EnemyCreator(Field field) {
		super();
		this.field = field;

	}

	public abstract void update();

}
