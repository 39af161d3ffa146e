/*
 * Mineral button for the field. The stored mineral rises by mineralSpeed on every update until it
 * reaches mineralMax, and selecting the button spends curCost to raise the mining level. Each
 * successful level-up widens the cap and the next cost by the same step, swaps the level badge and
 * plays a one-shot sprite effect. While the stored amount covers the next cost, the button blinks
 * between two images. update runs the blink, then the gain, then the effect, so the blink reacts
 * to the previous frame's gain.
 */
package zennodex.atv.eldorado.menu.field.controller;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.rgui.MainController;
import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MineralView extends View {
	
	public SpriteView spriteView;
	
	public static int maxLevel = 8;
	public int curLevel = 1;
	int[] levels;
	public View levelImg;
	
	public int[] imgArr = new int[2];
	public int curIdx = 0;
	long changeTime;
	long changeGap = 200;
	
	int spriteMax = 6;
	
	
	public boolean startEffect = false;
	public boolean enableLevelUp = false;
	
	public UpgradeData upgradeData = ServerController.userInfo.data01.upgradeLevel;
	
	public int mineralMax;
	public float mineralCur;
	public float mineralSpeed;
	
	public int curCost;
	public int costGap;
	
	public TextView tvCost;
	public TextView tvMineral;
	public View imgSmall;
	
	public MineralView(float left, float top, int width, int height, MainController controller) {
		super(-1, left, top, width, height, controller);

		String[] strs = new String[] {
				"ga_mineralbt1.png", 
				"ga_mineralbt2.png"
		};
		
		imgArr[0] = TextureManager.handleMap.get( strs[0] );
		imgArr[1] = TextureManager.handleMap.get( strs[1] );
		this.setHandle( imgArr[0] );
		
		// Both the first cost and its step are a tenth of the starting cap. A cap of 300 gives
		// costs of 30, 60, 90 and so on, while the cap grows 300, 330, 360.
		mineralMax = (int)CalDefine.getMineralMax(ServerController.userInfo);
		curCost = mineralMax / 10;
		costGap = mineralMax / 10;
		mineralSpeed = CalDefine.getMineralSpeed(ServerController.userInfo);
		
		tvCost = new TextView( 62, 93, 52, 18, controller );
		tvCost.setText(""+curCost, 15);
		addView(tvCost);
		
		tvMineral = new TextView( 33, -35, 112, 21, controller );
		// mineralCur is still 0 here, so the text starts as 0/max.
		setMineralText( mineralCur, mineralMax );
		addView( tvMineral );
		
		
		imgSmall = new View("ga_mineralnum.png", 43, 93, 14, 18, controller );
		addView(imgSmall);
		
		
		createLevelImage();
		createEffect();
	}
	
	public void createEffect() {
		int[] handles = new int[spriteMax];
		for(int i=0; i<handles.length; ++i) {
			handles[i] = TextureManager.handleMap.get("effect_mineral_" + (i+1) + ".png");
		}
		spriteView = new SpriteView( handles, -15, -23, 194, 153, mainController );
		spriteView.setVisible(false);
		addView(spriteView);
	}
	
	public void createLevelImage() {
		// One badge image per level; index 0 is shown at level 1.
		levels = new int[maxLevel];
		for(int i=0; i<maxLevel; ++i) {
			levels[i] = TextureManager.handleMap.get("ga_mineral_level" + (i+1) + ".png");
		}
		levelImg = new View(levels[0], 90, 12, 59, 28, mainController);
		addView(levelImg);
	}
	
	public boolean levelUp() {
		// At level 8 it returns false without spending anything.
		if(curLevel >= maxLevel) return false;
		
		boolean bSpend = spendMineral( curCost );
		if(bSpend) {
			mineralMax += costGap;
			curCost += costGap;
			tvCost.setText( ""+curCost, 15 );
			
			// curLevel still holds the old level here, so moving from level 1 to 2 shows
			// levels[1], the second badge; the highest index used is 7.
			levelImg.setHandle( levels[curLevel] );
			++curLevel;
			startEffect();
		}
		
		return bSpend;
	}
	
	public void setMineralText(float cur, int max) {
		tvMineral.setText((int)cur+"/"+max, 18 );
	}
	/**
	 * Returns false and leaves the store untouched when the amount is more than what is stored.
	 */
	public boolean spendMineral( float amount ) {
		float left = mineralCur - amount;
		if(left < 0) return false;
		mineralCur -= amount;
		return true;
	}
	
	@Override
	public void update() {
		updateImg();
		updateMineral();
		updateEffect();
	}
	
	public void updateEffect() {
		if(!startEffect) return;
		// The effect ends on the frame where spriteView.sprite() returns true.
		if(spriteView.sprite()) {
			spriteView.setVisible(false);
			stopEffect();
		}
	}
	
	public void startEffect() {
		startEffect = true;
		spriteView.setVisible(true);
		spriteView.initSprite();
	}
	public void stopEffect() {
		startEffect = false;		
		spriteView.setVisible(false);
	}
	
	public void updateMineral() {
		// The gain is added, then clamped: with 95 stored, speed 10 and cap 100, the store becomes
		// 100, not 105.
		float next = mineralCur + mineralSpeed;
		if(next > mineralMax) {
			mineralCur = mineralMax;
		} else {
			mineralCur = next;
		}
		setMineralText( mineralCur, mineralMax );
		if(mineralCur < curCost) {
			enableLevelUp = false;
		} else {
			enableLevelUp = true;
		}
	}
	
	public void updateImg() {
		// Blinks only while a level-up is affordable, with at least changeGap (200 ms) between
		// image switches.
		if(!enableLevelUp) return;
		
		long curTime = System.currentTimeMillis();
		if(curTime < changeTime) return;
		
		curIdx = (curIdx+1)%2;
		setHandle( imgArr[curIdx] );
		
		changeTime = curTime + changeGap;
		
	}
}
