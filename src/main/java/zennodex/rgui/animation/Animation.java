/*
 * Holds a view's source and target scale, Y scale, Z rotation and position for a timed tween.
 * setView records the view and its current position and scale, a subclass's setData fills the
 * source and target fields, and init stamps the start and end times, precomputes the deltas and
 * notifies the listener. end reports completion to the listener, and reverse swaps the ends so the
 * same object can run back the other way.
 */
package zennodex.rgui.animation;

import android.util.Log;

import zennodex.rgui.view.View;

import java.util.HashMap;

public abstract class Animation {
    //초기 설정값
    public long duration;

    //애니메이션 적용 좌표
    public float srcScale, dstScale;
    public float srcScaleY, dstScaleY;
    public float srcDegreeZ, dstDegreeZ;
    public float srcX , dstX;
    public float srcY , dstY;
    public float disScale,disScaleY,disDegreeZ,disX,disY;

    //현재 뷰 좌표
    public float oriScale ;
    public float oriX ,oriY;

    public AniListener aniListener;

    /**
     * ANI_MODE_NON, ANI_MODE_REVERSE and ANI_MODE_INFINITY are the values this field takes.
     */
    public int repeatMode = ANI_MODE_NON;
    public static final int ANI_MODE_NON = 0;
    public static final int ANI_MODE_REVERSE = 1;
    public static final int ANI_MODE_INFINITY = 2;
    /**
     * A startTime of -1 marks an animation whose clock has not been started; initTime and reverse
     * put it back to -1 with endTime 0.
     */
    public long startTime = -1 ,endTime = -1;
    public Boolean bReverse = false;

    public View view;

    public int repeatCnt = 0;

    public HashMap<String, Object> tagMap = new HashMap<String, Object>();
    public abstract void setData();
    /**
     * setView must have run first, because setStartTime reads view.menuController.
     */
    public void init() {
        setStartTime();
        // Deltas are target minus source; e.g. srcX 100 and dstX 40 give disX -60.
        disScale = dstScale - srcScale;
        disScaleY = dstScaleY - srcScaleY;
        disDegreeZ = dstDegreeZ - srcDegreeZ;
        disX = dstX - srcX;
        disY = dstY - srcY;


        if (aniListener != null) {
            aniListener.onAnimationStart(Animation.this);
        }

    }
    public void end() {
        if (aniListener!= null) {
            aniListener.onAnimationEnd(this);
        }
    }
    public void initTime() {
        startTime = -1;
        endTime = 0;
    }
    public void setAniListener(AniListener aniListener) {
        this.aniListener = aniListener;
    }
    public void setStartTime() {
        startTime = System.currentTimeMillis();//밀리초
        endTime = startTime + duration;
        // Reads through view.menuController.teamMenu, so a view must be set; the branch only logs
        // the end time when this view is the team menu's evolCurCard.
        if(view.menuController.teamMenu.evolCurCard != null) {
            if(view.menuController.teamMenu.evolCurCard == view) {
                Log.e("endTime",endTime + "");
            }
        }
    }
    /**
     * Captures the view's position and scale at this moment as oriX, oriY and oriScale.
     */
    public void setView(View view) {
        this.view = view;
        oriX = view.x;
        oriY = view.y;
        oriScale = view.scale;
    }
    /**
     * Swaps scale, Y scale, X, Y and Z rotation and marks the animation unstarted. The dis deltas keep the
     * old direction until init runs again. Each call uses up one repeatCnt.
     */
    public void reverse() {
        startTime = -1;
        endTime = 0;
        float bak = dstScale;
        dstScale = srcScale;
        srcScale = bak;
        bak = dstScaleY;
        dstScaleY = srcScaleY;
        srcScaleY = bak;
        bak = dstX;
        dstX = srcX;
        srcX = bak;
        bak = dstY;
        dstY = srcY;
        srcY = bak;
        bak = dstDegreeZ;
        dstDegreeZ = srcDegreeZ;
        srcDegreeZ = bak;
        repeatCnt -- ;
    }
    public void putTag(String key, Object o) {
        tagMap.put(key, o);
    }
    public Object getTag(String key) {
        return tagMap.get(key);
    }
}
