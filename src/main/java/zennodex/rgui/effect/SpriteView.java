/*
 * Frame-by-frame sprite drawn as a view: sprite steps curHandle through the handles array,
 * restarting in infinity mode or while loops remain, and otherwise marks itself finished. An
 * optional delay holds each frame for extra calls, and runPostAct queues the post act on the menu
 * controller when the owner finds the sprite finished.
 */
package zennodex.rgui.effect;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;

public class SpriteView extends View {
    public int[] handles;
    public int curMode = 0;
    public int frameIDX = 0;
    public Boolean isFinish = false;
    public EffectController effectController;
    public static final int SPRITE_MODE_NON = 0;
    public static final int SPRITE_MODE_INFINITY = 1;
    public int loopCnt,loopMax;

    public Act postAct;
    public int delayCnt = 0, delayMax = 0;
    public Boolean delay = false;

    /**
     * handles needs at least one entry, since the first one is passed up as the initial image.
     */
    public SpriteView(int[] handles, float x, float y, int w, int h, MainController mainController) {
        super(handles[0], x, y, w, h, mainController);
        setHandles(handles);
        frameIDX = 0;
    }
    public void initSprite() {
        frameIDX = 0;
        isFinish = false;
    }
    public void setPostAct(Act act) {
        postAct = act;
    }
    public void runPostAct() {
        if(postAct != null) {
            mainController.menuController.addEvent(postAct);
        }
    }
    public void setLoop(int cnt) {
        loopMax = cnt;
        loopCnt = cnt;
    }
    /**
     * Example with 3 handles and setLoop(1): calls show frames 0, 1, 2; the next call wraps to 0
     * and drops loopCnt to 0, showing 0, 1, 2 again; the call after that sets isFinish and returns
     * true without changing curHandle.
     */
    public boolean sprite() {
        if(frameIDX >= handles.length) {
            isFinish = false;
            if (curMode == SPRITE_MODE_INFINITY) {
                frameIDX = 0;
            } else {
                if(loopCnt > 0) {
                    frameIDX = 0;
                    loopCnt--;
                } else {
                    isFinish = true;
                }
            }
        }
        if (isFinish) {
            return true;
        }
        if (frameIDX >= handles.length) {
            frameIDX = 0;
        }
        // With setDelayCnt(n), each frame stays for n+1 calls: n calls count down and return
        // false, then the counter reloads and the frame advances.
        if(delay) {
            if(delayCnt > 0) {
                --delayCnt;
                return false;
            } else {
                delayCnt = delayMax;
            }
        }
        curHandle = handles[frameIDX];
        frameIDX++;
        return isFinish;
    }
    public void setDelayCnt(int max) {
        delay = true;
        delayMax = max;
        delayCnt = max;
    }
    public boolean isFinish() {
        return isFinish;
    }
    public void setHandles(int[] handles) {
        this.handles = handles;
    }

}
