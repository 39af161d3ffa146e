/*
 * Keeps a queue of pop views and shows the one at its head as curView. Callers queue pops with
 * addPopView, and init or nextPop shows the head through setPop. setPop turns the pop's one or two
 * button lists into focus groups, picks the starting focus for a few pop types, and logs the pop
 * to the server. nextPop removes and destroys the shown pop, then shows the next one if any
 * remain. UP, DOWN, BACK and unmatched keys go to the pop first, and EXIT goes straight to the
 * hidden back button.
 */
package zennodex.atv.eldorado.menu.pop;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.field.StartPop;
import zennodex.atv.eldorado.menu.main.EventPaymentPop;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class PopMenu extends Menu {
    /**
     * The pop now on screen, set by setPop to popList.get(0); null between pops, which is what
     * isPopping reports.
     */
    public PopView curView;
    /**
     * Queue in add order; an entry leaves it only when it is the shown pop and nextPop or destroy
     * runs.
     */
    public ArrayList<PopView> popList;

    public PopMenu(MainController mainController) {
        super(mainController);
        dirName = "99_pop";
        popList = new ArrayList<>();
    }

    @Override
    public void init(MenuParam preParam) {
        super.init(preParam);
        // Shows the head only when pops are waiting and none is marked shown, so entering again
        // with a live curView keeps its groups and focus.
        if( !popList.isEmpty() && curView == null ) setPop();
    }

    @Override
    public boolean setOnBack() {
        // BACK and EXIT both end here, so a pop whose cancelable flag is false stays open until
        // one of its own buttons closes it.
        btnHiddenBack.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                if( menuController.popMenu.isPopping() && menuController.curPop.curView.cancelable ){
                    menuController.hidePop();
                }
            }
        });
        return false;
    }

    public boolean hasPop(){
        return !popList.isEmpty();
    }

    public boolean isPopping(){
        boolean r = (curView != null);
        Log.e(TAG, "isPopping is " + r);
        return r;
    }

    public boolean nextPop(){
        boolean r = false;

        // 현재 팝업이 있는경우
        if( curView != null ) {
            // Removing the shown pop makes the next queued pop index 0, which is the one setPop
            // will read.
            popList.remove(curView);
            curView.destroy();
        }

        // Cleared even when the queue is now empty, so isPopping turns false. Example: queue [A,
        // B] with A shown gives B shown and true; the next call empties the queue and returns
        // false.
        curView = null;

        if (hasPop()) {
            r = true;
            setPop();
        }
        return r;
    }

    /**
     * Only queues the view, and duplicates are allowed; it appears when init or nextPop reaches
     * it. The argument is returned so callers can keep building on it.
     */
    public PopView addPopView(PopView popView){
        popList.add(popView);
        Log.e(TAG, "addPopView : " + popList.size());
        return popView;
    }

    /**
     * Needs a non-empty popList, since popList.get(0) below throws on an empty list.
     */
    public void setPop(){
        new Animation(){
            @Override
            public void setData() {
                srcScale = 0.1f;
                dstScale = 1.04f;
                duration = 200;
            }
        }.setAniListener(new AniListener(){
            @Override
            public void onAnimationEnd(Animation ani) {
                super.onAnimationEnd(ani);

                Animation ani2 = new Animation(){
                    @Override
                    public void setData() {
                        srcScale = 1.04f;
                        dstScale = 1f;
                        duration = 80;
                    }
                };
                ani.view.setAnimation(ani2);
            }
        });
        curView    = popList.get(0);

        ButtonGroup group;
        ButtonGroup group02 = null;
        // The first button list becomes a single row with one column per button, and focus starts
        // on the group's current button.
        View[][] grp = new View[1][ curView.btnList.size() ];
        for(int i = 0; i < curView.btnList.size(); i++){
            View btn = curView.btnList.get(i);
            grp[0][i] = btn;
        }
        group = btnHandler.createGroup( grp );
        btnHandler.setCurGroup(group);
        focusOn(group.getCur());

        // 2번째 버튼그룹이 존재하는경우
        if( !curView.btnList02.isEmpty() ){
            grp = new View[1][ curView.btnList02.size() ];
            for(int i = 0; i < curView.btnList02.size(); i++){
                View btn = curView.btnList02.get(i);
                grp[0][i] = btn;
            }
            group02 = btnHandler.createGroup( grp );
            btnHandler.linkGroupVer(group, group02);
        }


        // 팝업 포커스 만들기 ---------------------------------
        if( curView instanceof EventPaymentPop ) {
            // Per-type starting focus. EventPaymentPop starts on its second button, so it needs at
            // least two in btnList.
            View btn = curView.btnList.get(1);
            group.setCur(btn);
            focusOn(btn);
        }else if ( curView instanceof StartPop ){
            // StartPop starts in the second row, so it must have second-row buttons or group02 is
            // null here.
            View btn = curView.btnList02.get(0);
            group02.setCur(btn);
            btnHandler.setCurGroup(group02);
            focusOn(btn);
        }else if( curView instanceof SpendPop ){
            SpendPop pop = (SpendPop) curView;
            // A SpendPop with warning set and exactly two buttons starts on the second one.
            if( pop.warning && curView.btnList.size() == 2 ) {
                View btn = curView.btnList.get(1);
                group.setCur(btn);
                focusOn(btn);
            }
        }
        // -----------------------------------------------------------------

        sendPopLog();
    }

    /**
     * Builds the log text as the pop's class simple name plus the text of its first TextView
     * child, e.g. "SpendPop" followed by that text.
     */
    public void sendPopLog(){
        String msg = "";
        if( curView != null ){
            // 팝업 종류 확인
            msg = curView.getClass().getSimpleName();

            // 팝업 문구일부 확인
            for(int i = 0; i < curView.childList.size(); i++){
                View child = curView.childList.get(i);
                if( child instanceof TextView) {
                    msg += ((TextView) child).text;
                    break;
                }
            }
        }

        // 네트워크 팝업일경우는 기록 안함.
        if( curView == menuController.networkPop ) return;

        // Sends "pop " + msg; when curView is null, msg stays empty. A NetworkError is only
        // printed, so logging never stops the pop from showing.
        try {
            serverController.updateUserData("pop " + msg);
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        // The pop is painted after the menu's own drawing and the focus border after the pop, so
        // both sit on top; curView must be set here.
        curView.draw(mvpMatrix);
        drawFocus();
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public View onTouch(TouchEvent event) {
        return super.onTouch(event);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);

        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        }else if( Define.curKeyMap.UP == keyCode ){
            // The pop gets UP and DOWN first (PurchaseHistory turns its pages with them).
            if( curView != null && curView.onKeyDown(keyCode, event) ) return ;
            btnHandler.up();
        }else if( Define.curKeyMap.DOWN == keyCode ){
            if( curView != null && curView.onKeyDown(keyCode, event) ) return ;
            btnHandler.down();
        }else if( Define.curKeyMap.LEFT == keyCode ){
            btnHandler.left();
        }else if( Define.curKeyMap.RIGHT == keyCode ){
            btnHandler.right();
        }else if( Define.curKeyMap.RED == keyCode ){
        }else if( Define.curKeyMap.GREEN == keyCode ){
        }else if( Define.curKeyMap.YELLOW == keyCode ){
        }else if( Define.curKeyMap.BLUE == keyCode ){
        }else if( Define.curKeyMap.BACK == keyCode ){
            // With no pop, BACK does nothing. A pop that returns true from onKeyDown has handled
            // BACK itself; otherwise the hidden back button may close it.
            if( curView == null || curView.onKeyDown(keyCode, event) ) return ;

            btnHiddenBack.activate();
        }else if( Define.curKeyMap.EXIT == keyCode ){
            // Unlike BACK, EXIT skips the pop's own handler.
            btnHiddenBack.activate();
        }else{
            // Keys not matched above are forwarded to the pop, and its result is ignored.
            if( curView != null ) curView.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the shown pop is destroyed and dropped from popList; the other entries stay.
        if( curView != null ){
            popList.remove(curView);
            curView.destroy();
            // Clearing it lets a later init show whatever is still queued, through the check
            // there.
            curView = null;
        }
    }

}
