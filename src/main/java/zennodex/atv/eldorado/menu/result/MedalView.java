/*
 * A vertical strip of medal images that scrolls upward inside a fixed window and slows to a stop.
 * The constructor builds five medals starting from the given medal number. Each call to moveMedal
 * advances the strip, snaps it back to the start when it has run far enough, and shows or hides
 * each medal through isOut.
 */
package zennodex.atv.eldorado.menu.result;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class MedalView extends View {

    public String medalStr;
    public String[] filenameArr = new String[] {"ss_medal0.png", "ss_medal1.png", "ss_medal2.png", "ss_medal3.png", "ss_medal0.png"};
    public int itemWidth = 38;
    public int medalTotalWidth = 152;

    public float medalSpeed = -13.1f;
    public float medalDecel = 0.1f;

    public int medalInt;

    public ArrayList<View> medalList;
    public View firstMedal;

    public MedalView(int _medalInt, float _x, float _y, int _width, int _height, MainController _mainController) {
        super(-1, _x, _y, _width, _height, _mainController);

        this.medalInt = _medalInt;

        medalList = new ArrayList<View>();

        addView(new View("gr_winpopup_back.png", -1, -2, 42, 40, _mainController));

        // the strip starts with the medal after the given one and wraps around
        int startNum = (_medalInt + 1)%4;

        filenameArr = new String[5];

        for(int idx=0;idx<filenameArr.length;idx++) {
            filenameArr[idx] = "ss_medal"+startNum%4+".png";
            startNum++;
        }

        for(int idx=0;idx<filenameArr.length;idx++) {
            View medalView = new View(filenameArr[idx], 0, idx*itemWidth, itemWidth, itemWidth, _mainController);
            medalList.add(medalView);
            addView(medalView);
        }
        firstMedal = medalList.get(0);

    }

    public void moveMedal() {

        // decelerate until the strip stops
        if (this.medalSpeed < 0) this.medalSpeed += this.medalDecel;
        else this.medalSpeed = 0;

        // Speed starts at -13.1 and gains 0.1 per call until it is no longer negative, then stays
        // at 0. The reset triggers about one strip length (152, four medals of 38) up; at speed
        // -13 it fires once the first medal's y is -126 or less.
        if (firstMedal.virtualY + this.medalSpeed <= -(medalTotalWidth + this.medalSpeed)) {
            for(int idx=0;idx<medalList.size();idx++) {
                View medal = medalList.get(idx);
                medal.setPositionY(medal.oriY);
                isOut(medal);
            }
        } else {
            for(int idx=0;idx<medalList.size();idx++) {
                View medal = medalList.get(idx);
                medal.setVirtualPositionY(medal.virtualY + this.medalSpeed);
                isOut(medal);
            }
        }
    }

    public boolean isOut(View comp) {
        boolean isOut;

        // A medal is out when it lies wholly above the top edge or starts below the view's height.
        // Out medals are hidden and all others are shown.
        if (comp.virtualBottom < 0 || virtualHeight < comp.virtualY) isOut = true;
        else isOut = false;

        comp.setVisible(!isOut);

        return isOut;
    }

    public void setMedal(String _medalStr) {
        this.medalStr = _medalStr;
    }
}
