/*
 * Holds one gacha entry parsed from JSON, plus event state that the setters add later. cost is the
 * price GachaCard shows: bp when non-zero, otherwise ruby, so a free entry has both at zero.
 */
package zennodex.atv.eldorado.menu.gacha;

import org.json.JSONException;
import org.json.JSONObject;

public class GachaData {
	public String title, centerImg;
	public String titleImg, bgImg;

	public int eventBpGetVal;
	public long bp, ruby, cost;
	public long delay;
	public int minStar, maxStar;
	public int charCnt;
	public GachaEvent event;

	public boolean bEventBpHalf;

	public GachaData(JSONObject json) throws JSONException {
		title = json.getString("title");
		minStar = json.getInt("minStar");
		maxStar = json.getInt("maxStar");
		ruby = json.getLong("ruby");
		bp = json.getLong("bp");
		delay = json.getLong("delay");
		charCnt = json.getInt("charCnt");

		bgImg = json.getString("bgImg");

		centerImg = json.getString("centerImg");


		if(bp != 0) {
			cost = bp;
		} else {
			cost = ruby;
		}

	}

	public void setGetBpEvent(int eventGetVal) {
		eventBpGetVal = eventGetVal;
	}

	public void setEventGacha(GachaEvent gachaEvent) {
		event = gachaEvent;
	}

	public boolean isBP() {
		return bp != 0;
	}

	public boolean isRuby() {
		return ruby != 0;
	}

	public boolean isFree() {
		return bp == 0 && ruby == 0;
	}

	/**
	 * Any rate other than 1 marks a BP sale and scales bp, truncating toward zero: bp 300 at rate
	 * 0.5 gives cost 150, while rate 1 resets cost to bp.
	 */
	public void setEventBpHalf(float rate) {
		if(rate != 1f) { bEventBpHalf = true; } else { bEventBpHalf = false; }
		if(bEventBpHalf) { cost = (long)((float)bp*rate); } else { cost = bp; }
	}
}
