/*
 * One day's cell in the attendance row: a base image with an alternate background, the day number,
 * the reward picture, the reward text and a check mark, layered in that order. setOk shows the
 * check and the alternate background for claimed days. startRewardAni shows only the check and
 * animates it in.
 */
package zennodex.atv.eldorado.menu.attendance;

import zennodex.rgui.MainController;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class AttendItem extends View {
    public Reward reward;

    public View passRewardBG;
    public TextView tvNum;
    public View img;
    public TextView tvValue;
    public View imgOk;

    public AttendItem(String file, float x, float y, int w, int h, MainController controller) {
        super(file, x, y, w, h, controller);

        // Covers the whole cell but stays hidden until setOk.
        passRewardBG = new View("at_box2.png", 0,0,w,h,controller);
        passRewardBG.setVisible(false);
        addView(passRewardBG);

        tvNum = new TextView(47,13,28,28,controller);
        tvNum.setTextColor(103,43,14);
        addView(tvNum);

        img = new View(-9,32,143,103,controller);
        addView(img);

        tvValue = new TextView(16,128,90,24,controller);
        addView(tvValue);

        imgOk = new View("at_check.png",30, 32, 98,81, controller);
        // Pivot at the centre so the animation's scaling and spinning happen around the middle of
        // the check.
        imgOk.setScalePivot(imgOk.centerX, imgOk.centerY);
        imgOk.setVisible(false);
        addView(imgOk);
    }

    public void setOk(){
        imgOk.setVisible(true);
        passRewardBG.setVisible(true);
    }

    public void startRewardAni(){
        imgOk.setVisible(true);
        Animation ani = new Animation() {
            @Override
            public void setData() {
                // Over 400 ms the check shrinks from 6x to normal size while rotating from -180 to
                // 360 degrees, a turn of 540 degrees.
                duration = 400;
                srcScale = 6;
                dstScale = 1;
                srcDegreeZ = -180;
                dstDegreeZ = 360;
            }
        };
        imgOk.setAnimation(ani);
        imgOk.startAni(true);
    }

    /**
     * Only stores the reward; the picture and texts are set separately through setImg, setNum and
     * setValue.
     */
    public void setData(Reward reward){
        this.reward = reward;
    }

    public void setNum(String num){
        tvNum.setText(num, 24);
    }

    public void setImg(int imgHandle){
        img.setHandle(imgHandle);
    }

    public void setValue(String value, int fontSize){
        tvValue.setText(value, fontSize);
    }
}
