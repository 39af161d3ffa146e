/*
 * Base screen for the menu system. The constructor allocates the lists. init then copies shared
 * services from the MainController, clears the per-visit lists, binds the textures for dirName,
 * and sets up buttons, character resources, frame rate, music and a hidden back button. Each frame
 * the owner calls update, check and draw, and touches go to onTouch, which tests them against
 * touchList from the top down. Other threads queue Acts with addEvent, and processEvent runs them
 * only while this menu is menuController.curMenu. destroy releases the screen's textures and
 * clears its lists.
 */
package zennodex.atv.eldorado.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.menu.button.ButtonHandler;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.animation.AnimationController;
import zennodex.rgui.define.Define;
import zennodex.rgui.effect.EffectController;
import zennodex.rgui.gl.DynamicHandle;
import zennodex.rgui.gl.MainGLRenderer;
import zennodex.rgui.gl.ShaderManager;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu {

    public static String TAG = "Menu";
    /**
     * A single lock shared by every Menu instance, guarding eventList between addEvent and
     * processEvent.
     */
    public static final Object CS_ACT = new Object();

    public MainController mainController;
    public Context context;
    public TextureManager textureManager;
    public ShaderManager shaderManager;
    public FileHandler fileHandler;
    public ServerController serverController;
    public Resources resources;
    public AnimationController animationController;
    public MainActivity activity;
    public EffectController effectController;
    public ArrayList<View> touchList = new ArrayList<>();
    public ArrayList<View> btnList = new ArrayList<>();

    public String dirName;

    public float preX, preY;
    public float downX, downY;
    public float curX, curY, upX, upY;
    public float moveX, moveY, totalMoveX, totalMoveY;

    public View downView;
    public View focusView;
    public boolean bFocusVisible;
    public boolean bMove = false;
    public float moveLimit = 10;
    public boolean isRemained = false;
    public ArrayList<Act> eventList;

    /**
     * Points at this instance; init compares it with the controller's special menus, and onTouch
     * passes it to onTouchMove.
     */
    public Menu thisMenu;
    public MenuParam preParam;
    public MenuParam nextParam;

    public MenuController menuController;
    public ActionBar actionBar;
    public View btnHiddenBack;
    public TextView fpsView;
    public long framePre = 0;
    public long frameCur = 0;
    public int frameCnt = 0;

    public UserView userView;
    public CharResourceManager charResManager;
    public HashMap<String, DynamicHandle> dynamicMap;
    public ArrayList<DynamicHandle> dynamicHandles;

    public ArrayList<View> drawList;
    public ArrayList<View> updateList;

    public ButtonHandler btnHandler;

    public ArrayList<DelayAct> delayActList;
    public ArrayList<DelayAct> finishList;

    public ArrayList<String> remainImages;

    //////////////////////////
    // Method
	//////////////////////////
    
	public Menu(MainController controller) {
        this.mainController = controller;

        this.eventList = new ArrayList<>();
        this.touchList = new ArrayList<>();
        this.dynamicMap = new HashMap<>();
        this.dynamicHandles = new ArrayList<>();
        this.nextParam = new MenuParam();

        this.drawList = new ArrayList<>();
        this.updateList = new ArrayList<>();

        this.effectController = new EffectController(controller);
        this.thisMenu = this;
        this.delayActList = new ArrayList<>();
        this.finishList = new ArrayList<>();

        this.remainImages = new ArrayList<>();
    }

    /**
     * dirName must be set before init, because loadTextures binds it here. The service fields must
     * be copied before loadTextures and the button handler use them.
     */
    public void init(MenuParam param) {
        this.preParam = param;

        this.menuController = mainController.menuController;
        this.context = mainController.context;
        this.activity = mainController.activity;

        this.textureManager = mainController.textureManager;
        this.resources = mainController.resources;
        this.shaderManager = mainController.shaderManager;
        this.animationController = mainController.animationController;
        this.fileHandler = mainController.fileHandler;
        this.serverController = mainController.serverController;
        
        //////////////////////////////////////////
        this.dynamicMap.clear();
        this.dynamicHandles.clear();

        this.updateList.clear();
        this.drawList.clear();

        this.effectController.init(this);
        this.actionBar = menuController.actionBar;

        loadTextures();
        
        btnHandler = new ButtonHandler(mainController);
        btnHandler.setCurMenu(this);

        if(Define.isDebug()) {
        }

        charResManager = new CharResourceManager(mainController);
        // The pop-up menu leaves the frame rate unchanged.
        if(thisMenu != menuController.popMenu) {

            Define.setMenuFPS();
        }

        // Wait music starts for every menu except the controller itself, the pop-up menu and the
        // synopsis menu.
        if(thisMenu != menuController && thisMenu != menuController.popMenu && thisMenu != menuController.synopsisMenu) {
            mainController.soundController.playBGM("bgm_wait.mp3");
        }

        menuController.messageHandler.clearMsg();
        bFocusVisible = true;
        this.isServerChecking();

        createBackBtn();
    }

    public void setRemainImages() {
    	
    }

    public void createBackBtn() {
        // A 10 by 10 view at the origin, added to drawList but not to touchList here; setOnBack
        // returns false in this class.
        btnHiddenBack = new View(0,0,10,10,mainController);
        addDraw(btnHiddenBack);
        setOnBack();
    }

    public void createUserView() {
        int width = 221;
        int height = 46;

        int x = 22;
        int y = 18;

        userView = new UserView(x, y, width, height,  mainController);

        addDraw(userView);
    }

	public void onResume() {
		
	}

	public void onPause() {
		
	}

    public void animateBP(long srcBP, long dstBP) {
        // Nothing is animated until createUserView has run.
        if(this.userView != null) this.userView.animateBp(srcBP, dstBP);
    }

    public void animateGold(long srcGold, long dstGold) {
        if(this.userView != null) this.userView.animateGold(srcGold, dstGold);
    }

    public void animateRuby(long srcRuby, long dstRuby) {
        if(this.userView != null) this.userView.animateRuby(srcRuby, dstRuby);
    }

    public void onMove(float dx, float dy) {
    	
    }
    
    public void isServerChecking() {

    }

    public void createFPS() {
        // The FPS text is not put in drawList; drawFPS draws it separately.
        fpsView = new TextView(0,0,50,30, mainController);
        fpsView.setTextColor(0,255,0);
        fpsView.setText("0/0", 30);
    }

    /**
     * Counts calls and, once 1000 ms have passed since framePre, shows the count and starts over,
     * so 60 calls within a second show 60. framePre starts at 0, so the first call shows 1.
     */
    public void updateFPS() {
        if(fpsView == null) return;

        long now = System.currentTimeMillis();
        long gap = now - framePre;
        frameCnt++;

        if(gap >= 1000) {
            fpsView.setText(""+frameCnt, 30);
            frameCnt = 0;
            framePre = now;
        }

    }

	public void addRemainImg(String remains) {
        // Names added here are passed to deleteMenu in destroy and freed by destroyRemains.
        remainImages.add(remains);
    }
	
	public boolean setOnBack() {
        return false;
	}

    public boolean isPop() {
        // True while the controller holds a pop-up.
        if(menuController.curPop != null) return true;
        return false;
    }

    public void enableAllBtn(boolean enable) {
        // Sets selectable on every view in touchList; activeTouch and activeTouchDown skip views
        // that are not selectable.
        for(int i=0; i<touchList.size(); i++) {
            View view = touchList.get(i);
            view.selectable = enable;
        }
    }

    /**
     * Returns the activated view only on ACTION_UP; down and move events return null. The view hit
     * on down receives the move and up callbacks even after the finger leaves it.
     */
    public View onTouch(TouchEvent event) {
    	View view = null;

        int action = event.action;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.x;
                downY = event.y;
                downView = activeTouchDown(downX, downY);
                if(downView != null) {
                    downView.onTouchDown(downX, downY);
                }
                preX = downX;
                preY = downY;

                break;
            case MotionEvent.ACTION_MOVE:
                curX = event.x;
                curY = event.y;
                if(downView != null) {
                    downView.onTouchMove(curX, curY, thisMenu);
                }
                // The delta since the previous event is positive when the finger moves left or up:
                // going from x 300 to 280 gives moveX 20.
                moveX = preX - curX;
                moveY = preY - curY;

                preX = curX;
                preY = curY;

                break;
            case MotionEvent.ACTION_UP:
                upX = event.x;
                upY = event.y;

                view = activeTouch(downX, downY, upX, upY);
                if(downView != null) {
                    downView.onTouchUp();
                    downView = null;
                }

                totalMoveX = 0;
                totalMoveY = 0;

                break;
        }
        return view;
    }

    public View activeTouch(float dx, float dy, float ux, float uy) {
    	// Scans from the end, so the view added last is treated as topmost and wins. Hidden or
    	// unselectable views are skipped.
    	for(int i=touchList.size()-1; i>=0; i--) {
    		View view = touchList.get(i);
    		if(!view.visible || !view.selectable) continue;
    		
    		// A tap counts only if both the down point and the up point fall inside the same view,
    		// so dragging off a view cancels it.
    		if(view.isTouched(dx, dy) && view.isTouched(ux, uy)) {
    			Log.i("activate", "view:"+view);
    			view.activate();
    			return view;
    		}
    	}
    	return null;
    }

    public View activeTouchDown(float ux, float uy) {
        for(int i=touchList.size()-1; i>=0; i--) {
            View view = touchList.get(i);
            if(!view.visible || !view.selectable) continue;

            if(view.isTouched(ux, uy)) {
                Log.i(TAG, "touchDown " + view);
                return view;
            }
        }
        return null;
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("keyCode", ""+keyCode);
        event.getAction();
    }

    public void onHidePop() {

    }

    public void onShowPop() {

    }



    public void setTitle(int titleID) {
        if(actionBar != null) {
            actionBar.setTitle(titleID);
        }
    }

    public void setBaseColor (float r, float g, float b) {
        // Converts channel values from 0–255 to 0–1: 255 gives 1.0 and 51 gives 0.2.
        MainGLRenderer.bgR = r/255.0f;
        MainGLRenderer.bgG = g/255.0f;
        MainGLRenderer.bgB = b/255.0f;
    }

    public void addUpdate(View view) {
        updateList.add(view);
    }

    public void addDraw(View view) {
        drawList.add(view);
    }

    public void removeDraw(View view) {
        drawList.remove(view);
    }

    public void addDynamicHandle(DynamicHandle handle) {
        // Duplicates are ignored, so destroy hands each handle over only once.
        if(!dynamicHandles.contains(handle)) {
            dynamicHandles.add(handle);
        }
    }

    public void loadTextures() {
        this.textureManager.bindMenu(dirName);
    }

////////////////// FOCUS ///////////////////////////////////
    public void focusOn(View view) {
        if(view == null) return;
        // The previous focus is ended first, so at most one view holds focus.
        focusOff();

        focusView = view;
        focusView.startFocus();
        focusView.focusOn();
    }

    public void focusOff() {
        if(focusView != null) {
            focusView.endFocus();
            focusView.focusOff();
        }
        focusView = null;
    }

////////////////// DRAW ///////////////////////////////////
	public void update() {
        // Order per frame: listed views, effects, delayed acts, focus, then the user view.
        for(int i=0; i<updateList.size(); i++) {
            View view = updateList.get(i);
            view.update();
        }
        effectController.update();

        updateDelayAct();

        updateFocus();
        updateUserView();
	}

    public void updateUserView() {
        if(this.userView != null) this.userView.update();
    }

    public void updateFocus() {
        if(focusView != null) focusView.updateFocus();
    }

    public void updateDelayAct() {
        // Finished acts are still updated here until checkDelayAct removes them.
        for(int i=0; i<delayActList.size(); i++) {
            DelayAct act = delayActList.get(i);
            act.update();
        }
    }

    public void setDelayAct(DelayAct act) {
        // Acts added here are updated each frame and dropped by check once finished, or all at
        // once by destroy.
        delayActList.add(act);
    }

    public void draw(float[] mvpMatrix) {
        for(int i=0; i<drawList.size(); i++) {
            View view = drawList.get(i);
            view.draw(mvpMatrix);
        }
    }

    public void drawFPS(float[] mvpMatrix) {
        if(fpsView != null) {
            fpsView.draw(mvpMatrix);
        }
    }

    public void drawFocus() {
        // Focus is drawn only while bFocusVisible is set, which init sets to true.
        if(focusView != null && bFocusVisible) {
            focusView.drawFocus();
            focusView.drawUpperFocus();
        }
    }

    public void setFocusVisible(boolean enable) {
        bFocusVisible = enable;
    }

////////////////// CHECK ///////////////////////////////////
    public void check() {
        effectController.check();

        checkDelayAct();
    }

    public void checkDelayAct() {
        for(int i=0; i<delayActList.size(); i++) {
            DelayAct act = delayActList.get(i);
            if(act.finish) {
                // Finished acts are gathered first and removed afterwards, because removing inside
                // the index loop would skip elements. finishList is then cleared so it starts
                // empty on the next call.
                finishList.add(act);
            }
        }
        delayActList.removeAll(finishList);
        finishList.clear();
    }


    public void addEvent(Act event) {
        // Null events are dropped, and the lock lets other threads add events safely.
        if(event != null) {
        	synchronized (CS_ACT) {
            	eventList.add(event);
        	}
        }
    }

    /**return : has event ? true : false*/
    public boolean processEvent() {
    	// A copy is taken up front under CS_ACT, so events added while running wait for the next call.
    	ArrayList<Act> events;
    	synchronized (CS_ACT) {
    		events = new ArrayList<>(eventList);
    	}
    	int eventCnt = events.size();
    	ArrayList<Act> runArrayList = new ArrayList<>();
    	boolean result = false;

        for(int i=0; i<eventCnt; i++) {
            Act event = events.get(i);

            if (event == null) {
                Log.e(TAG, "act is null???");
                continue;
            }

            // While another menu is current, events are skipped but left in eventList, because
            // only events in runArrayList are removed afterwards.
            if(this != this.menuController.curMenu) {
                Log.e(TAG, "menu mismatch : curMenu : " + this.menuController.curMenu.getClass().getSimpleName());
                continue;
            }
            
            runArrayList.add(event);
            event.run();
            result = true;
        }
        
        synchronized (CS_ACT) {
	        // Removes only the events that ran, leaving skipped events and any added meanwhile for
	        // the next call.
	        eventList.removeAll(runArrayList);
		}
        return result;
    }



    public void destroy() {
        touchList.clear();
        btnList.clear();

        if(this.textureManager != null) {
            // remainImages is passed along with dirName and then cleared below, so destroyRemains
            // must run before destroy to free those images.
            this.textureManager.deleteMenu(dirName, remainImages);
            this.textureManager.deleteDynamicHandles(dynamicHandles);
        }

        remainImages.clear();
        dynamicHandles.clear();
        dynamicMap.clear();
        // Delayed acts of a screen left early must not fire on its next visit.
        delayActList.clear();
        if(effectController != null) effectController.destroy();
        focusOff();
    }

    public void destroyRemains() {
        if(this.textureManager != null) {
            ArrayList<Integer> handles = new ArrayList<>();
            for (int i = 0; i < remainImages.size(); i++) {
                String remainImage = remainImages.get(i);
                // Every name in remainImages must be in TextureManager.handleMap, because unboxing
                // a missing entry fails.
                int handle = TextureManager.handleMap.get(remainImage);
                handles.add(handle);
            }

            this.textureManager.deleteHandles(handles);
        }
    }
}
