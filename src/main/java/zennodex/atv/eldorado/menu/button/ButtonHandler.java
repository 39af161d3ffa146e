/*
 * Routes directional and select keys to the focused button across several ButtonGroups. Each move
 * first tries to step within curGroup. When that returns the same button, it falls back to the
 * linked neighbouring group and makes that group current, then hands the resulting view to
 * curMenu.focusOn. Down also searches along the current row for a lower button before leaving the
 * group. setCurMenu must be called before any key method, since isEnableKey reads the menu.
 */
package zennodex.atv.eldorado.menu.button;

import android.util.Log;

import zennodex.atv.eldorado.menu.Menu;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class ButtonHandler {
    public static String TAG = "ButtonHandler";

    public MainController mainController;
    public Menu curMenu;
    /**
     * The group that receives key moves. The first group created becomes it by default.
     */
    public ButtonGroup curGroup;
    /**
     * Every created group is appended here, in creation order.
     */
    public ArrayList<ButtonGroup> groupList;

    public ButtonHandler(MainController mainController) {
        this.mainController = mainController;
        groupList = new ArrayList<ButtonGroup>();
    }

    public void setCurMenu(Menu curMenu) {
        this.curMenu = curMenu;
    }

    /**
     * Building the group links its buttons at once, so the grid must be complete before this call.
     */
    public ButtonGroup createGroup(View[][] btns) {
        ButtonGroup group = new ButtonGroup(btns);
        groupList.add(group);
        if(curGroup == null){
            curGroup = group;
        }
        return group;
    }

    public void setCurGroup(ButtonGroup curGroup) {
        this.curGroup = curGroup;
    }

    /**
     * Wraps the list as a single row, so only left/right links form inside the group.
     */
    public ButtonGroup createGroup(ArrayList<View> btns) {
        View[][] btns2d = new View[1][btns.size()];
        for(int i=0; i<btns.size(); i++){
            btns2d[0][i] = btns.get(i);
        }
        return createGroup(btns2d);
    }

    /**
     * Links both directions in one call. A null on either side leaves both groups unchanged.
     */
    public void linkGroupVer(ButtonGroup above, ButtonGroup below) {
        if (above == null || below == null)
            return;
        above.setBelowGroup(below);
        below.setAboveGroup(above);
    }

    public void linkGroupHor(ButtonGroup left, ButtonGroup right) {
        if (left == null || right == null)
            return;
        left.setRightGroup(right);
        right.setLeftGroup(left);
    }

    /**
     * Activates the group's current button, picking the first usable one if none is set yet.
     */
    public void select() {
        if(!isEnableKey() || curGroup.getCur() == null)
            return;
        curGroup.getCur().activate();
    }

    /**
     * The current button is captured before getLeftView, because that call moves curBtn; equal
     * references mean no move happened inside the group. The neighbour group takes over only if it
     * has a usable button, and it resumes at its own remembered button.
     */
    public void left() {
        if(!isEnableKey())
            return;
        View curBtn = curGroup.getCur();
        View newBtn;
        newBtn = curGroup.getLeftView();
        if(newBtn == curBtn){
            ButtonGroup leftGroup = curGroup.getLeftGroup();
            if(leftGroup != null){
                if(leftGroup.getCur() != null){
                    newBtn = leftGroup.getCur();
                    curGroup = leftGroup;
                }
            }
        }
        curMenu.focusOn(newBtn);
    }

    /**
     * Mirrors left, using the right links and rightGroup.
     */
    public void right() {
        if(!isEnableKey())
            return;
        View curBtn = curGroup.getCur();
        View newBtn;
        newBtn = curGroup.getRightView();
        ButtonGroup rightGroup;
        if(newBtn == curBtn){
            rightGroup = curGroup.getRightGroup();
            if(rightGroup != null){
                if(rightGroup.getCur() != null){
                    newBtn = rightGroup.getCur();
                    curGroup = rightGroup;
                }
            }
        }
        curMenu.focusOn(newBtn);
    }

    /**
     * Mirrors left, using the above links and aboveGroup.
     */
    public void up() {
        if(!isEnableKey())
            return;
        View curBtn = curGroup.getCur();
        View newBtn = curGroup.getAboveView();
        ButtonGroup aboveGroup;
        if(newBtn == curBtn){
            aboveGroup = curGroup.getAboveGroup();
            if(aboveGroup != null){
                if(aboveGroup.getCur() != null){
                    newBtn = aboveGroup.getCur();
                    curGroup = aboveGroup;
                }
            }
        }
        curMenu.focusOn(newBtn);
    }

    /**
     * These checks gate every key method. A null curGroup or hidden focus logs an error and
     * ignores the key.
     */
    public boolean isEnableKey(){
        if(curGroup == null) {
            Log.e(TAG, "curGroup is null");
            return false;
        }
        if(!curMenu.bFocusVisible){
            Log.e(TAG, "bFocusVisible is false");
            return false;
        }
        return true;
    }

    public void down() {
        if(!isEnableKey())
            return;
        View curBtn = curGroup.getCur();
        View newBtn = curGroup.getBelowView();
        ButtonGroup belowGroup;

        // Example: with rows {A, B, C} and {D, E, null}, C has no below link. The loop walks from
        // C to B, finds E enabled, and focus moves to E while staying in this group.
        if(newBtn == curBtn){
             // 기존아래그룹에 없을때 왼쪽부터 btn을 조사해서 아래그룹있으면 그거 아니면 다음그룹
            View down = null;
            // Skips the row search when the group has no current button.
            View left = (newBtn != null) ? curBtn.leftView : null;
            while(left != null){
                if(left.belowView != null){
                    if(left.belowView.enable){
                        down = left.belowView;
                         break;
                    }
                }
                left = left.leftView;
            }
            if(down == null){
                belowGroup = curGroup.getBelowGroup();
                if(belowGroup != null){
                    if(belowGroup.getCur() != null){
                        newBtn = belowGroup.getCur();
                        curGroup = belowGroup;
                    }
                }
            }
            else{
                // Stored explicitly because down was found by walking the row, not by
                // getBelowView, so curBtn would otherwise stay on the old button.
                curGroup.setCur(down);
                newBtn = down;
            }
        }
        curMenu.focusOn(newBtn);
    }
}
