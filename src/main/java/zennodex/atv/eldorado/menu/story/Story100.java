/*
 * Plays a four-scene story. Each scene shows a full-screen background, a yellow top caption and a
 * bottom caption for a set number of frames. init fills parallel queues of backgrounds, durations
 * and caption string ids, and takes the first entry of each at once, so each queue holds only the
 * scenes still to come. update counts frames and advances all queues together, and after the last
 * scene it queues a switch to the map menu.
 */
package zennodex.atv.eldorado.menu.story;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;

import java.util.ArrayList;

public class Story100 extends Menu {

	ArrayList<View> backList;
	public View curBack;

	public TextBox tb01;
	public TextBox tb02;

	/**
	 * Frame counts for the remaining scenes. Its emptiness is the only check update makes before
	 * removing from backList and both caption lists, so all four queues must keep the same length.
	 */
	public ArrayList<Integer> delayList;

	public int delayIDX;
	public int endFrame;
	public int curFrame;




	public Story100(MainController curController) {
		super(curController);

		this.dirName = "story100";
	}


	public void init(MenuParam param){
		super.init(param);

		this.createBase();

		this.createTexts();
	}
	ArrayList<Integer> topTextList;
	ArrayList<Integer> bottomTextList;
	public void createTexts(){

		this.topTextList = new ArrayList<Integer>();
		this.topTextList.add(R.string.story_100_top_01);
		this.topTextList.add(R.string.story_100_top_02);
		this.topTextList.add(R.string.story_100_top_03);
		this.topTextList.add(R.string.story_100_top_04);

		this.bottomTextList = new ArrayList<Integer>();
		this.bottomTextList.add(R.string.story_100_bottom_01);
		this.bottomTextList.add(R.string.story_100_bottom_02);
		this.bottomTextList.add(R.string.story_100_bottom_03);
		this.bottomTextList.add(R.string.story_100_bottom_04);

		this.tb01 = new TextBox(30,30, 1200, 120, mainController);
		this.tb01.setAlign(Paint.Align.LEFT);
		this.tb01.setShadow(Color.BLACK);
		this.tb01.setText(resources.getString(this.topTextList.remove(0)), 30, Color.rgb(255, 225, 59));

		this.tb02 = new TextBox(30,500, 1200, 150, mainController);
		this.tb02.setAlign(Paint.Align.LEFT);
		this.tb02.setShadow(Color.BLACK);
		this.tb02.setText(resources.getString(this.bottomTextList.remove(0)), 30);


	}



	public void createBase(){

		this.backList = new ArrayList<View>();


		// The loop header has no increment. The pre-increment inside the file name advances ii, so
		// the loop builds story100_1.jpg through story100_4.jpg.
		for(int ii=0;ii<4;){

			View back;

			back = new View("story100_"+ ++ii + ".jpg", 0,0, 1280,720, mainController);

			this.backList.add(back);

		}

		this.curBack = backList.remove(0);


		this.delayList = new ArrayList<Integer>();

		this.delayList.add(Define.TARGET_FPS_MENU*10);
		this.delayList.add(Define.TARGET_FPS_MENU*7);
		this.delayList.add(Define.TARGET_FPS_MENU*14);
		this.delayList.add(Define.TARGET_FPS_MENU*10);

		// Takes the first scene's duration. For example, the first scene waits for ten times
		// Define.TARGET_FPS_MENU frames.
		this.endFrame = this.delayList.remove(0);

		this.delayIDX = 0;

	}


	public void update(){
		super.update();

		// curFrame starts at 0 and climbs to endFrame + 1, so the scene changes on the endFrame +
		// 2nd update call after the scene began.
		if(this.curFrame<=this.endFrame){
			this.curFrame++;
		}else{

			// Popping one entry from each queue keeps background, duration and captions aligned.
			// Once the durations run out, the story ends.
			if(!this.delayList.isEmpty()){

				// next
				this.curFrame = 0;
				this.endFrame = this.delayList.remove(0);

				this.curBack = this.backList.remove(0);

				this.tb01.setText(resources.getString(this.topTextList.remove(0)), 30, Color.rgb(255, 225, 59));
				this.tb01.setShadow(Color.BLACK);

				this.tb02.setText(this.bottomTextList.remove(0), 22);
				this.tb02.setShadow(Color.BLACK);

			}else{
				// next
				this.startMap();
			}

		}
	}


	public void startMap(){
		// The menu switch is posted as an event through menuController rather than done inside
		// update. Map number 6 goes to the map menu in nextParam.
		this.menuController.addEvent(new Act(this.thisMenu) {
			@Override
			public void run() {
				super.run();

				Story100.this.nextParam.put("mapNum", 6);
				Story100.this.menuController.startMenu(Story100.this.thisMenu, Story100.this.menuController.mapMenu, Story100.this.nextParam);
			}
		});

	}

	public void draw(float[] mvpMatrix){

		super.draw(mvpMatrix);

		if(this.curBack!=null){
			this.curBack.draw(mvpMatrix);
		}



		this.tb01.draw(mvpMatrix);
		this.tb02.draw(mvpMatrix);


		this.drawFocus();

	}


	public void check(){

		super.check();
	}

	public void loadTextures(){

		super.loadTextures();


	}


	public void destroy(){

		super.destroy();

	}

	@Override
	public boolean setOnBack() {

		return false;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

		Log.i("KeyListener", "keyCode"+keyCode);

		// Only OK and the four arrows do anything, and they forward to btnHandler. Colour, back
		// and exit keys fall through with no effect.
		if(Define.curKeyMap.OK == keyCode){


			this.btnHandler.select();

		}else if(Define.curKeyMap.UP == keyCode){

			this.btnHandler.up();

		}else if(Define.curKeyMap.DOWN == keyCode){

			this.btnHandler.down();

		}else if(Define.curKeyMap.LEFT == keyCode){

			this.btnHandler.left();

		}else if(Define.curKeyMap.RIGHT == keyCode){

			this.btnHandler.right();

		}else if(Define.curKeyMap.RED == keyCode){



		}else if(Define.curKeyMap.GREEN == keyCode){


		}else if(Define.curKeyMap.YELLOW == keyCode){



		}else if(Define.curKeyMap.BLUE == keyCode){



		}else if(Define.curKeyMap.BACK == keyCode){


		}else if(Define.curKeyMap.EXIT == keyCode){

		}

	}

}
