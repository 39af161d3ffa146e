/*
 * Shows the attendance screen: a row of seven reward cells for the current week, with earlier days
 * checked and today's cell animated. The week and the day come from userInfo.data01.attendanceNum,
 * and the rewards come from Define.attendWeekList. After building the screen, init resets the
 * daily PvP count and applies any daily rewards returned by the server. Pressing OK grants today's
 * reward, stores the date from preParam, advances attendanceNum, saves the user data and returns
 * to the main menu.
 */
package zennodex.atv.eldorado.menu.attendance;

import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

import org.json.JSONException;

public class AttendMenu extends Menu {
    public View baseView;

    public AttendMenu(MainController c) {
        super(c);

        dirName = "14_attendance";
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);
        setBaseColor(0,0,0);
        // The screen is built from attendanceNum first; setDailyData and checkDailyReward run
        // afterwards and do not change it.
        createBase();
        createAni();

        setDailyData();
        checkDailyReward();
    }

    public void checkDailyReward(){
        try {
            // Each reward is added to the local userInfo, shown as a message, and then saved with
            // its own updateUserData call, so three rewards mean three saves. A type other than
            // RUBY, GOLD or BP leaves msg empty, but the message is still shown and the data still
            // saved.
            ArrayList<DailyReward> result = serverController.checkDailyReward();
            for(int i = 0 ; i < result.size(); ++i){
                DailyReward dr = result.get(i);
                String msg = "";
                switch(dr.type){
                    case "RUBY":
                        ServerController.userInfo.increaseRuby(dr.value);
                        // The %n placeholder in the localized string is replaced with the amount.
                        msg = resources.getString(R.string.event_daily_ruby).replace("%n", dr.value +"");
                        serverController.putUserPayRuby("일일 보상 이벤트", dr.value);
                        break;
                    case "GOLD":
                        ServerController.userInfo.increaseGold(dr.value);
                        msg = resources.getString(R.string.event_daily_gold).replace("%n", dr.value+"");
                        break;
                    case "BP":
                        // BP is reported to the server before the local increase, while ruby is
                        // increased locally first; gold is only carried by the later
                        // updateUserData.
                        serverController.putAddBP(dr.value, "매일 이벤트", "+" + dr.value);
                        ServerController.userInfo.increaseBP(dr.value);
                        msg = resources.getString(R.string.event_daily_bp).replace("%n", dr.value+"");
                        break;
                }

                menuController.showMessage(msg);

                serverController.updateUserData("일일 이벤트 : " + dr.toString());
            }
        } catch (NetworkError networkError) {
            menuController.showMessage(R.string.str_network_error_body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDailyData(){
        // Runs on every init, resetting the daily PvP count to the configured value.
        ServerController.userInfo.data01.setPvpCnt(Define.pvpDailyCnt);
    }

    public void createAni(){
        Animation ani = new Animation() {
            @Override
            public void setData() {
                duration = 1000;
                srcScale = 2;
            }
        };
    }

    public TextView btnOk;
    /**
     * Today's reward, picked in createBase and granted by the OK button.
     */
    public Reward reward;
    public void createBase(){
        baseView = new View("at_bg.png", 185, 152, 910, 386, mainController);
        addDraw(baseView);

        TextView title = new TextView(481,185,318,39,mainController);
        title.setText(R.string.attend_title,28);
        addDraw(title);

        int attendNum = ServerController.userInfo.data01.attendanceNum;
        // Example: attendanceNum 10 gives week 1 and day 3, the fourth cell. Past the last
        // configured week, the week is clamped but the day keeps cycling, so with four weeks an
        // attendanceNum of 30 shows week index 3, day 2.
        int week = attendNum / 7;
        int day = attendNum % 7;
        if(week >= Define.attendWeekList.size())
            week = Define.attendWeekList.size()-1;

        WeekReward wr = Define.attendWeekList.get(week);
        // Every WeekReward used here needs at least seven entries, since the loop below reads
        // indices 0 to 6.
        reward = wr.rewardList.get(day);
        int goldHandle = textureManager.loadImage("image/menu/10_charge/ch_goldicon1.png");
        int rubyHandle = textureManager.loadImage("image/menu/10_charge/ch_rubyicon1.png");
        ArrayList<AttendItem> items = new ArrayList<>();
        AttendItem todayItem = null;
        // keeps the previous item's image when a reward type is unknown
        int imgHandle = -1;
        for(int i = 0 ; i < 7; ++i){
            // Cells are 122 wide at a 126 step, leaving a 4-unit gap between them.
            AttendItem ai = new AttendItem("at_box1.png", 201 + i*126, 361,  122,159, mainController);
            Reward r = wr.rewardList.get(i);
            items.add(ai);

            int id ;
            switch (r.type){
                case "TY.GOLD":
                    id = 0;
                    break;
                case "TY.RUBY":
                    id = 1;
                    break;
                case "TY.CHAR":
                    id = 2;
                    break;
                default:
                    id = -1;
            }

            switch(id) {
                case 0: {
                    imgHandle = goldHandle;
                    ai.setValue(UtilFunc.formatLength(r.value), 22);
                    break;
                }
                case 1: {
                    imgHandle = rubyHandle;
                    ai.setValue(UtilFunc.formatLength(r.value), 22);
                    break;
                }
                case 2: {
                    // Character rewards use value as the character index for both the face image
                    // path and Define.charDesigns, with a smaller, shifted picture and a smaller
                    // font for the name.
                    imgHandle = textureManager.loadImage("image/menu/98_char_face/ga_ally_" + r.value + ".jpg");
                    ai.setValue(Define.charDesigns.get(r.value).getName(), 14);
                    ai.img.setVirtualSize(110, 71);
                    ai.img.setVirtualPosition(6, 52);
                    break;
                }
            }
            ai.setImg(imgHandle);
            ai.setNum((i + 1) + "");
            ai.setData(r);

            // Earlier days show as claimed, today's cell gets the animation instead, and later
            // days stay plain.
            if(i < day){
                ai.setOk();
            }

            if(day == i)
                todayItem = ai;
        }

        if(todayItem != null)
            todayItem.startRewardAni();

        // Added from day 7 back to day 1. Each cell's picture spans x -9 to 134, wider than the
        // cell, so neighbours overlap and this order decides which one draws over the other.
        for(int i = items.size() -1; i >= 0; --i)
            addDraw(items.get(i));

        btnOk = new TextView("mm_mainbt.png", 532, 579, 216, 71, mainController);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        btnOk.setText(R.string.str_pop_ok,22);
        btnOk.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                // Uses the reward field set in createBase, so OK grants today's reward.
                getReward(reward);
            }
        });
        addDraw(btnOk);

        // Only the OK button is in the focus group, so the OK key selects it and the direction
        // keys have nothing else to move to.
        focusOn(btnHandler.createGroup(new View[][]{
                {btnOk}}).getCur());
    }

    public void getReward(Reward r){
        int id ;
        switch (r.type){
            case "TY.GOLD":
                id = 0;
                break;
            case "TY.RUBY":
                id = 1;
                break;
            case "TY.CHAR":
                id = 2;
                break;
            default:
                id = -1;
        }

        // An unknown type grants nothing, but the date and the count below are still updated and
        // saved.
        switch(id) {
            case 0: {
                ServerController.userInfo.increaseGold(r.value);
                break;
            }
            case 1: {
                ServerController.userInfo.increaseRuby(r.value);
                serverController.putUserPayRuby("출석", r.value);
                break;
            }
            case 2: {
                ServerController.userInfo.addChar(Define.charDesigns.get(r.value));
                break;
            }
        }

        // preParam must hold a String under date; hyphens are removed before it is stored.
        ServerController.userInfo.data01.attendanceDate = ((String)preParam.get("date")).replace("-","");
        // Advancing the count moves the next visit to the next cell; after the seventh day, num %
        // 7 wraps to 0 in the following week.
        ServerController.userInfo.data01.attendanceNum++;

        // On a network error the local reward and count changes are kept, and the error is shown
        // instead of returning to the main menu.
        try {
            serverController.updateUserData("출석");
            menuController.startMain();
        } catch (NetworkError networkError) {
            menuController.showNetworkError(true);
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] mat) {
        super.draw(mat);

        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean setOnBack() {
        return false;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        if(Define.curKeyMap.OK == keyCode){
            btnHandler.select();
        }
        else if(Define.curKeyMap.UP == keyCode){
            btnHandler.up();
        }else if(Define.curKeyMap.DOWN == keyCode){
            btnHandler.down();
        }else if(Define.curKeyMap.LEFT == keyCode){
            btnHandler.left();
        }else if(Define.curKeyMap.RIGHT == keyCode){
            btnHandler.right();
        }else if(Define.curKeyMap.BLUE == keyCode){

        }else if(Define.curKeyMap.RED == keyCode){

        }else if(Define.curKeyMap.BACK == keyCode){

        }
        else if(Define.curKeyMap.EXIT == keyCode){
            menuController.showFinish();
        }
    }
}
