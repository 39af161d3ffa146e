/*
 * Holds one start-up item's displayed bonus value and its ruby price, which StartPop shows and
 * charges.
 */
package zennodex.atv.eldorado.menu.field;

import org.json.JSONException;

public class StartUpData {

	public int upValue;
	
	public int ruby;

	public StartUpData(int upValue, int ruby) throws JSONException {
		this.upValue = upValue;
		this.ruby = ruby;
	}
}
