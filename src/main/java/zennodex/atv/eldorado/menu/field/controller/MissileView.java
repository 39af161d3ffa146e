/*
 * Missile button whose firing is gated by a cooldown gauge, drawn as a dark overlay. The gauge
 * starts at construction, counts one frame per update and shrinks the overlay in tenths. Once it
 * passes gageMaxFrame, the overlay hides and the button starts blinking between its two images.
 * fire launches the missile from the field's tower, records quest progress and restarts the gauge.
 * It is refused while the gauge runs unless the field menu's cheatUnlimited flag is set.
 */
package zennodex.atv.eldorado.menu.field.controller;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;

public class MissileView extends View {
	
	public int[] imgArr = new int[2];
	public int curIdx = 0;
	long changeTime;
	long changeGap = 200;
	public int fileNum;
	
	public int powerLevel;
	public UpgradeData upgradeData;
	public ControlView controlView;
	
	public int gageMaxFrame;
	public int gageOneFrame;
	public int curGageFrame;
	
	public RoundRectView gageDim;
	public RectView gageBottom;
	
	public boolean bStartGage = false;
	public boolean startImg = false;
	
	
	public MissileView(float left, float top, int width, int height, ControlView controlView) {
		super(-1, left, top, width, height, controlView.mainController);
		this.controlView = controlView;
		
		upgradeData = ServerController.userInfo.data01.upgradeLevel;
		powerLevel = upgradeData.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER);
		// The image set follows missile power in steps of 20 from 10: levels 0-9 use set 1, 10-29
		// set 2, 30-49 set 3, 50-69 set 4, and 70 onward set 5.
		fileNum = (powerLevel + 10) / 20;
		fileNum += 1;
		if(fileNum > 5) fileNum = 5;
		
		String[] strs = new String[] {
				"ga_missilebt" + fileNum + "_1.png", 
				"ga_missilebt" + fileNum + "_2.png"
		};
		
		imgArr[0] = TextureManager.handleMap.get( strs[0] );
		imgArr[1] = TextureManager.handleMap.get( strs[1] );
		this.setHandle( imgArr[0] );
		
		createGage();
	}
	
	public void createGage() {
		
		gageMaxFrame = CalDefine.getMissileMaxFrame( ServerController.userInfo );
		// checkGageUp divides by this step, so it needs a gageMaxFrame of at least 10.
		gageOneFrame = gageMaxFrame / 10;
		
		
		
		gageDim = new RoundRectView(4, 4.5f, 149, 110, mainController);
		// The pivot is at the top-left, so vertical scaling shrinks the overlay toward its top
		// edge.
		gageDim.setScalePivot( gageDim.left, gageDim.top );
		gageDim.setAlpha(0.8f);
		gageDim.setColor(0xff000000);
		addView(gageDim);
		
		// The gauge starts at creation, so the missile is unavailable when the field begins.
		startGage();
	}
	
	public boolean fire() {
		// While the gauge runs the shot is refused, except with cheatUnlimited, which fires and
		// restarts the gauge at frame 0.
		if(bStartGage) {
			if(!controlView.fieldMenu.cheatUnlimited) return false;
		}
		mainController.questHandler.checkArrive( 1, QuestHandler.QUEST_NUM.MISSILE_FIRE );
		controlView.field.ourTower.fire();
		stopImg();
		startGage();
		
		return true;
	}
	
	@Override
	public void update() {
		updateImg();
		updateGage();
	}
	
	
	public void startGage() {
		bStartGage = true;
		curGageFrame = 0;
		gageDim.setScale( 1 );
		gageDim.setVisible( true );
	}
	
	public void stopGage() {
		bStartGage = false;		
	}
	
	public void updateGage() {
		if(!bStartGage) return;
		
		// With a gageMaxFrame of 300 the step is 30, so at frame 30 the overlay is 270/300 = 0.9
		// tall, and it reaches 0 at frame 300.
		if(curGageFrame <= gageMaxFrame) {
			if(checkGageUp()) {
				float per = (float)(gageMaxFrame-curGageFrame) / gageMaxFrame;
				gageDim.setScaleY( per );
			}
			
		} else {
			// gauge filled: missile is ready
			readyFire();
			gageDim.setVisible( false );
		}
		
		// The counter also advances on the finishing frame, but later calls return early until
		// startGage resets it to 0.
		++curGageFrame;
	}
	
	public void readyFire() {
		startImg();
		stopGage();
	}
	
	public boolean checkGageUp() {
		return (curGageFrame % gageOneFrame == 0);
	}
	
	public void startImg() {
		startImg = true;
	}
	public void stopImg() {
		startImg = false;
	}
	
	/**
	 * Blinks every 200 ms only between readyFire and the next successful fire.
	 */
	public void updateImg() {
		if(!startImg) return;
		
		long curTime = System.currentTimeMillis();
		if(curTime < changeTime) return;
		
		curIdx = (curIdx+1)%2;
		setHandle( imgArr[curIdx] );
		
		changeTime = curTime + changeGap;
	}
}
