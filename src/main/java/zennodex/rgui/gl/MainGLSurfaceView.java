/*
 * GL view that owns the MainController and its renderer and turns Android input into work for the
 * controller. Touches and back presses are wrapped in anonymous Act subclasses, tagged with the
 * data they need and queued with mainController.addEvent; key presses go straight to the
 * controller. In multi-touch mode setMultiEvent keeps multiList of active pointers to queue one
 * down event per new pointer. Touch and key handling hold the static CS_INPUT lock.
 */
package zennodex.rgui.gl;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.atv.eldorado.MainActivity;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class MainGLSurfaceView extends GLSurfaceView {

    public MainActivity activity;
    public static final Object CS_INPUT = new Object();

    public static String TAG = "GLSurfaceView";

    public static Boolean bMultiTouch = false;

    public MainGLRenderer mRenderer;
    public MainController mainController;

    public Context context;

    public MainGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (MainActivity)context;
        // GLSurfaceView needs the client version before setRenderer, and the renderer uses GLES20
        // calls.
        setEGLContextClientVersion(2);

        mainController = new MainController(activity);

        mRenderer = new MainGLRenderer(mainController);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        multiList = new ArrayList<TouchEvent>();
        bMultiTouch = false;


    }
    /**
     * Does not call super, so only the controller is notified; GLSurfaceView's render thread is
     * not paused or resumed by these two methods.
     */
    @Override
    public void onPause() {
        mainController.onPause();
    }
    @Override
    public void onResume() {
        mainController.onResume();
    }

    public ArrayList<TouchEvent> multiList;
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        synchronized (CS_INPUT) {
            // Pointer id 0 on this path; getX and getY read the first pointer.
            TouchEvent touchEvent = new TouchEvent(event.getAction(), event.getX(), event.getY(), 0);
            if (bMultiTouch) {
                setMultiEvent(event, touchEvent);
            } else {

                if (mainController != null) {
                    // Data is copied into a TouchEvent now because Android may recycle the
                    // MotionEvent after this method returns; the act reads the copy from its tag
                    // when it runs.
                    Act action = new Act(mainController.menuController.curMenu) {
                        @Override
                        public void run() {
                            super.run();
                            TouchEvent touchEvent = (TouchEvent) getTag("touchEvent");
                            mainController.onTouch(touchEvent);
                        }
                    };
                    action.putTag("touchEvent", touchEvent);
                    mainController.addEvent(action);
                }
            }
            // Consuming every event is required to keep receiving the later move and up events of
            // a gesture.
            return true;
        }
    }

    public void setMultiEvent(MotionEvent event, TouchEvent touchEvent) {
        int pointerCount = event.getPointerCount();
        // Pointers beyond Define.maxMultiTouch are never scanned, so extra fingers queue nothing.
        if(pointerCount >= Define.maxMultiTouch) {
            pointerCount = Define.maxMultiTouch;
        }
        int index = event.getActionIndex();

        // This act serves only the single down and the final up; pointer downs make their own
        // acts.
        Act action = new Act(mainController.menuController.curMenu) {
            @Override
            public void run() {
                super.run();
                TouchEvent touchEvent = (TouchEvent) getTag("touchEvent");
                mainController.onTouch(touchEvent);
            }
        };


        // Masks off the pointer index bits.
        int maskedAction = touchEvent.action & MotionEvent.ACTION_MASK;
        switch (maskedAction){
            case MotionEvent.ACTION_DOWN:
                // Duplicate detection goes through TouchEvent's equals.
                if(!multiList.contains(touchEvent)) {
                    action.putTag("touchEvent", touchEvent);
                    mainController.addEvent(action);
                    multiList.add(touchEvent);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // Rescans every pointer, not only the one at the action index, and records each
                // new one as an ACTION_DOWN carrying its pointer id.
                for(int i=0;i<pointerCount;i++) {
                    TouchEvent touchEvent2 = new TouchEvent(MotionEvent.ACTION_DOWN, event.getX(i), event.getY(i),
                            event.getPointerId(i));
                    if(!multiList.contains(touchEvent2)) {
                        // One act per new pointer: a single act queued again would run each time
                        // with the last pointer's tag.
                        Act pointerAct = new Act(mainController.menuController.curMenu) {
                            @Override
                            public void run() {
                                super.run();
                                mainController.onTouch((TouchEvent) getTag("touchEvent"));
                            }
                        };
                        pointerAct.putTag("touchEvent", touchEvent2);
                        mainController.addEvent(pointerAct);
                        multiList.add(touchEvent2);
                    }

                }
            }
                break;
            case MotionEvent.ACTION_UP:
                // The last finger lifting clears all tracking and forwards the up; in multi mode
                // move and pointer-up events queue nothing.
                multiList.clear();
                action.putTag("touchEvent",touchEvent);
                mainController.addEvent(action);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            {
                // Built the same way as the entries added on pointer down, so remove, which uses
                // equals, can match the lifted pointer.
                TouchEvent touchEvent2 = new TouchEvent(MotionEvent.ACTION_DOWN, event.getX(index), event.getY(index),
                        event.getPointerId(index));
                multiList.remove(touchEvent2);
            }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        synchronized (CS_INPUT) {
            if(mainController != null) {
                mainController.onKeyDown(keyCode, event);
            }
            return false;
        }
    }



    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Queued as an act like touches, but without taking CS_INPUT.
     */
    public void onBack() {
        if(mainController != null) {
            Act action = new Act(mainController.menuController.curMenu) {
                @Override
                public void run() {
                    super.run();
                    mainController.onBack();
                }
            };
            mainController.addEvent(action);
        }
    }

    public void destroy() {


    }

}
