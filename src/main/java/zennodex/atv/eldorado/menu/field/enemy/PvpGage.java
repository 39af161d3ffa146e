/*
 * Tracks one character's spawn cooldown as a counter that climbs by one per count() call up to
 * total. It starts full, so the first check succeeds.
 */
package zennodex.atv.eldorado.menu.field.enemy;

import zennodex.atv.eldorado.account.data02.CharData;

public class PvpGage {

	public float total;
	public float curCnt;

	public CharData charData;

	public PvpGage(float total, CharData charData) {
		super();
		this.total = total;

		this.curCnt = total;
		this.charData = charData;
	}

	public void init() {
		this.curCnt = 0;
	}

	public boolean count() {

		if (total <= curCnt) {
			curCnt = total;
			return true;
		} else {
			curCnt++;
			return false;
		}
	}

}
