/*
 * Builds and runs the game's home screen: a background, a random tip, the ID and version lines,
 * six menu buttons, a start button, and one stand for each selected team character. init builds
 * the views first and then runs server-backed checks that show badges, grant rewards, open notice
 * pops and may offer a payment event. Those checks use badge views made in createBtn, so building
 * must come before checking. Remote-control keys move focus through two linked button groups. When
 * Define.isCheat() is true, colored and number keys also change currency, level, speed and stage,
 * and each change is written to the server.
 */
package zennodex.atv.eldorado.menu.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.menu.CharPlace;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuInterface;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.charge.PaymentDesign;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.DateHandler;
import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.NoticeView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

/**
 * Home menu with several views and flags left public, so other classes in the package can reach
 * them directly.
 */
public class MainMenu extends Menu implements MenuInterface {
    public View bg1, bg2;
    public TextView btnTeam, btnUpgrade, btnGacha, btnCharge, btnQuest, btnSetting;
    public View teamNoti, gachaNoti, questNoti;
    public View btnStart;
    public TextView tvTip;
    public TextBox cheatBoard;

    public boolean bShowCheat;

    EditText cheatEdit;
    public CheatMapPop cheatMapPop;
    public EventPaymentPop eventPop;

    ArrayList<CharData> charList;
    public ArrayList<CharPlace> placeList;

    /**
     * Stand positions for the team, picked by row selectCnt - 1, so selectCnt must be 1 to 5. Row
     * k holds k + 1 points, spaced 185 apart around x = 546, with a small y offset on alternate
     * stands. For example, three characters use row 2: x = 361, 546, 731.
     */
    public Position[][] placePos = new Position[][]{
            {
                    new Position(546, 396)
            },
            {
                    new Position( 454, 396),
                    new Position( 639, 396)
            },
            {
                    new Position( 361, 405),
                    new Position( 546, 396),
                    new Position( 731, 405)
            },
            {
                    new Position( 269, 405),
                    new Position( 454, 396),
                    new Position( 639, 405),
                    new Position( 824, 396)
            },
            {
                    new Position( 176, 396),
                    new Position( 361, 405),
                    new Position( 546, 396),
                    new Position( 731, 405),
                    new Position( 916, 396)
            }
    };

    /**
     * Background texture handle from menuController; -1 until createBase sets it.
     */
    int bgHandle = -1;

    /**
     * Number of leading entries in the user's character list that form the team; loadImages sets
     * it from userInfo.getSelectCnt().
     */
    public int selectCnt;
    /**
     * Once true, checkEventPayment returns at once. Nothing in this class sets it back to false.
     */
    public boolean bCheckEventPayment = false;
    public boolean bEventPaymentFail = false;
    /**
     * Last design shown by showEventPayment, kept so onHidePop can show the same offer again.
     */
    public PaymentDesign design;

    public View vTip;

    public MainMenu(MainController mainController) {
        super(mainController);
        dirName = "1_main";
    }

    /**
     * Order matters. loadImages sets selectCnt and charList before createCharPlace reads them.
     * createBtn makes teamNoti, gachaNoti and questNoti before the check methods set their
     * visibility.
     */
    @Override
    public void init(MenuParam nextParam) {
        super.init(nextParam);
        Define.setCharFPS();
        loadImages();
        createBase();
        createBtn();
        createCharPlace();
        createUserView();
        createCheat();

        checkQuestArrive();
        checkNewTeam();
        checkFreeGacha();
        checkReward();
        showBanner();
        showNotice();
        checkEventPayment();
    }

    /**
     * Starts elapsed above the delay, so if the server-time request fails the free-gacha badge
     * still shows after the error message. For example, with a server time of 5000 and a stored
     * gachaTime of 2000, elapsed is 3000, and the badge shows only if gachaFreeDelay is 3000 or
     * less.
     */
    public void checkFreeGacha(){
        long elapsed = Define.gachaFreeDelay + 1000;
        try{
            long nowTime = Long.valueOf(serverController.requestServerTime()[0]);
            long gachaTime = Long.valueOf(ServerController.userInfo.data01.gachaTime);
            elapsed = nowTime - gachaTime;
        } catch (NetworkError e){
            menuController.showMessage(R.string.str_network_error_body);
        }

        boolean bNoti = false;
        if (elapsed >= Define.gachaFreeDelay)
            bNoti = true ;

        gachaNoti.setVisible(bNoti);
    }

    /**
     * Shows the team badge if any owned character is flagged isNew; the loop stops at the first
     * one.
     */
    public void checkNewTeam(){
        boolean visible = false;
        for(int i=0; i<ServerController.userInfo.data02.charList.size(); i++){
            if(ServerController.userInfo.data02.charList.get(i).isNew) {
                visible = true;
                break;
            }
        }

        teamNoti.setVisible(visible);
    }

    /**
     * Makes the cheat key legend as a left-aligned text box. It is hidden until bShowCheat is set,
     * and drawCheat reads that flag.
     */
    public void createCheat(){
        bShowCheat = false;
        cheatBoard = new TextBox(30, 100, 400, 600, mainController);
        cheatBoard.setShadow(Color.WHITE);
        cheatBoard.setTextColor(Color.BLACK);
        cheatBoard.setAlign(Paint.Align.LEFT);
        cheatBoard.setText("빨간색 버튼 : 재화 획득\n" +
                            "초록색 버튼 : 도전 스테이지 입력\n" +
                            "노란색 버튼 : 사용자 레벨 감소\n" +
                            "파란색 버튼 : 사용자 레벨 증가\n" +
                            "숫자 7번 : 1배속\n" +
                            "숫자 8번 : 2배속\n" +
                            "숫자 9번 : 3배속\n", 25);
    }

    /**
     * Adds every banner held by menuController to this menu's draw list.
     */
    public void showBanner(){
        for(int i=0; i<menuController.bannerList.size(); i++){
            addDraw(menuController.bannerList.get(i));
        }
    }

    /**
     * Reads one pending reward from the server, applies it to userInfo, shows a message and saves
     * the user data.
     */
    public void checkReward(){
        try {
            String reward = serverController.getReward();
            // The server answers "empty" when there is no reward, and nothing is changed.
            if(reward.equals("empty")){
                return;
            }

            // Expects at least four "||"-separated fields: index 1 is the message text, 2 the type
            // and 3 a numeric amount. For example, "a||Bonus||GOLD||500" adds 500 gold and shows
            // "Bonus " plus the gold label, the formatted amount and the main_reward text.
            String[] rewards = reward.split("\\|\\|");
            String body = rewards[1] + " ";
            String type = rewards[2];
            long amount = Long.valueOf(rewards[3]);

            // A zero amount is dropped silently, with no message and no save.
            if(amount == 0){
                return;
            }
            // An unknown type grants nothing, but the message and the server save below still run.
            switch (type) {
                case "RUBY":
                    ServerController.userInfo.increaseRuby(amount);
                    body += resources.getString(R.string.ruby) + " " + UtilFunc.formatLength(amount) + resources.getString(R.string.kr_count);

                    // Only ruby rewards are also sent to putUserPayRuby, together with the built
                    // message body.
                    serverController.putUserPayRuby(body, amount);
                    break;

                case "GOLD":
                    ServerController.userInfo.increaseGold(amount);
                    body += resources.getString(R.string.gold) + " " + UtilFunc.formatLength(amount);
                    break;

                // Here amount is used as an index into Define.charDesigns, not as a quantity, and
                // the chosen design is added as a new character.
                case "CHAR":
                    CharDesign charDesign = Define.charDesigns.get((int)amount);
                    String name = charDesign.getName();
                    ServerController.userInfo.addChar(charDesign);

                    body += name;
                    break;

                case "BP":
                    ServerController.userInfo.increaseBP(amount);
                    body += resources.getString(R.string.bp) + " " + UtilFunc.formatLength(amount);

                    mainController.serverController.putAddBP(amount, "getReward 동작", "+" + amount);
                    break;
            }

            body += " " + resources.getString(R.string.main_reward);
            menuController.showMessage(body);

            serverController.updateUserData("보상 지급:" + body);

        } catch (NetworkError e){
            menuController.showMessage(R.string.str_network_error_body);
        }
    }

    /**
     * Queues every pending notice as a pop, shows them, then clears the list so later calls show
     * none of them again.
     */
    public void showNotice(){
        if(menuController.noticeViews.isEmpty())
            return;

        for(int i=0; i<menuController.noticeViews.size(); i++){
            NoticeView view = menuController.noticeViews.get(i);
            menuController.addPop(view);
        }

        menuController.showPop();
        menuController.noticeViews.clear();
    }

    /**
     * Quest data is loaded first. If setQuestData fails or returns false during isInitTime, the
     * quest badge stays hidden. Otherwise the badge shows if any quest has a nonzero arrive count.
     */
    public void checkQuestArrive(){
        QuestHandler questHandler = mainController.questHandler;

        boolean bArrive = false;
        if(setQuestData()) {
            for (int i = 0; i < questHandler.questList.size(); i++) {
                if(questHandler.questList.get(i).getArriveCnt() == 0){
                    continue;
                }

                bArrive = true;
                break;
            }
        }

        if(bArrive){
            questNoti.setVisible(true);
        } else {
            questNoti.setVisible(false);
        }
    }

    /**
     * Stores the design, then opens a fixed-size event payment pop at (355, 126) through
     * menuController.
     */
    public void showEventPayment(PaymentDesign design){
        this.design = design;
        eventPop = new EventPaymentPop(355, 126, 570, 468, mainController);
        eventPop.setDesign(design);

        menuController.addPop(eventPop);
        menuController.showPop();
    }

    @Override
    public void onHidePop() {
        if(bEventPaymentFail){
            Act act = new Act(thisMenu){
                @Override
                public void run() {
                    super.run();
                    PaymentDesign design = (PaymentDesign) getTag("design");
                    showEventPayment(design);
                }
            };
            act.putTag("design", design);
            addEvent(act);

            bEventPaymentFail = false;
        }
    }

    /**
     * Offers an event payment at most once per instance. With no past payment it uses
     * eventPaymentFirst. With a past payment it uses eventPaymentRe, only after the gap checked
     * below. A null answer from either server call is turned into NetworkError, so both cases show
     * the same error message.
     */
    public void checkEventPayment(){
        if(bCheckEventPayment)
            return;

        // Rolled before any server call. A design whose prob is 30 is shown only when the roll is
        // 30 or less.
        int prob = UtilFunc.getRandom(1, 100);

        bEventPaymentFail = false;
        bCheckEventPayment = true;

        DateHandler dateHandler = mainController.dateHandler;
        try {
            String recentPayDate = serverController.getLatestPayment();

            if(recentPayDate == null){
                throw new NetworkError();
            }

            String curTimeStr = serverController.requestServerTime()[0];
            if(curTimeStr == null){
                throw new NetworkError();
            }

            if(recentPayDate.equals("empty")) {
                if (prob <= Define.eventPaymentFirst.prob) {
                    showEventPayment(Define.eventPaymentFirst);
                }
            } else {
                // Only the text before the first space is passed to dateToMilli, and the result is
                // compared with the server's millisecond time.
                recentPayDate = recentPayDate.split(" ")[0];
                long recentPayDateTime = dateHandler.dateToMilli(recentPayDate);

                long curTimeMilli = Long.valueOf(curTimeStr);
                // more than 21 days since the last payment
                if (curTimeMilli - recentPayDateTime > 1814400000L &&
                        prob <= Define.eventPaymentRe.prob) {
                    showEventPayment(Define.eventPaymentRe);
                }
            }
        } catch (NetworkError e){
            menuController.showMessage(R.string.str_network_error_body);
        }
    }

    /**
     * Takes the first selectCnt characters as the team and loads their "wait" images before any
     * stand is drawn.
     */
    public void loadImages(){
        charList = new ArrayList<>();
        selectCnt = ServerController.userInfo.getSelectCnt();
        for (int i = 0; i < selectCnt; i++) {
            charList.add(ServerController.userInfo.data02.charList.get(i));
        }
        charResManager.loadAlly(charList, false, "wait");
    }

    /**
     * Puts one CharPlace at each point of row selectCnt - 1 and gives it charList.get(i), so
     * charList needs at least selectCnt entries.
     */
    public void createCharPlace(){
        placeList = new ArrayList<>();
        Position[] poses = placePos[selectCnt - 1];
        for (int i = 0; i < poses.length; i++) {
            Position pos = poses[i];
            CharPlace place = new CharPlace("mm_chpoint.png", pos.x, pos.y, 193, 66, mainController);
            place.setCharData(charList.get(i));
            addDraw(place);
            placeList.add(place);
        }
    }

    /**
     * Draws the backgrounds in order: the handle-based strip bg1 first, then the full 1280x720
     * bg2, then the tip box and the ID and version text.
     */
    public void createBase(){
        bgHandle = menuController.getBgHandle();
        bg1 = new View(bgHandle, 46, 125, 1188, 208, mainController);
        addDraw(bg1);

        bg2 = new View("mm_bg.png", 0, 0, 1280, 720, mainController);
        addDraw(bg2);

        // Math.random() is below 1, so the index is always under TIP.length. With five tips, a
        // roll of 0.99 gives floor(4.95) = 4.
        int randomNum = (int) Math.floor(Math.random() * Define.TIP.length);
        vTip = new TextView("mm_tipbox.png", 219, 83, 847, 59, mainController);
        // Child of vTip, so (0, 5) is measured from the tip box.
        tvTip = new TextView(0, 5, 847, 59, mainController);
        tvTip.setText(Define.TIP[randomNum], 18);

        vTip.addView(tvTip);
        addDraw(vTip);

        TextView tvUserId = new TextView(1050, 650, 200, 25, mainController);
        tvUserId.setAlign(Paint.Align.RIGHT);
        tvUserId.setText("ID : " + ServerController.userInfo.id, 18);
        addDraw(tvUserId);


        // Placed at tvUserId's bottom edge, so the version line sits directly under the ID line.
        TextView tvVersion = new TextView(1050, tvUserId.virtualBottom, 200, 25, mainController);
        tvVersion.setAlign(Paint.Align.RIGHT);
        tvVersion.setText("v " + Define.versionName, 18);
        addDraw(tvVersion);
    }

    /**
     * Each sub-button opens its own menu through menuController.startMenu. Badge icons are
     * attached with addUpperFocus at an offset from their button.
     */
    public void createBtn(){
        btnTeam = new TextView("mm_subbt.png", 20, 515, 200, 67, mainController);
        btnTeam.setText(resources.getString(R.string.main_btn_01), 26);
        btnTeam.setFocusBorder("mm_subbt_focus.png");
        btnTeam.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                menuController.startMenu(thisMenu, menuController.teamMenu, null);
            }
        });

        teamNoti = new View("mm_bigbt_noticeicon.png", 156, -2, 34, 34, mainController);
        teamNoti.setVisible(false);
        btnTeam.addUpperFocus(teamNoti);

        addDraw(btnTeam);

        btnUpgrade = new TextView("mm_subbt.png", 228, 515, 200, 67, mainController);
        btnUpgrade.setText(resources.getString(R.string.main_btn_02), 26);
        btnUpgrade.setFocusBorder("mm_subbt_focus.png");
        btnUpgrade.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.upgradeMenu, null);
            }
        });
        addDraw(btnUpgrade);

        btnGacha = new TextView("mm_subbt.png", 436, 515, 200, 67, mainController);
        btnGacha.setText(resources.getString(R.string.main_btn_03), 26);
        btnGacha.setFocusBorder("mm_subbt_focus.png");
        btnGacha.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.gachaMenu, null);
            }
        });

        gachaNoti = new View("mm_bigbt_noticeicon.png", 156, -2, 34, 34, mainController);
        gachaNoti.setVisible(false);
        btnGacha.addUpperFocus(gachaNoti);

        addDraw(btnGacha);

        btnCharge = new TextView("mm_subbt.png", 644, 515, 200, 67, mainController);
        btnCharge.setText(resources.getString(R.string.main_btn_04), 26);
        btnCharge.setFocusBorder("mm_subbt_focus.png");
        btnCharge.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.chargeMenu, null);
            }
        });
        addDraw(btnCharge);

        btnQuest = new TextView("mm_subbt.png", 852, 515, 200, 67, mainController);
        btnQuest.setText(resources.getString(R.string.main_btn_05), 26);
        btnQuest.setFocusBorder("mm_subbt_focus.png");
        btnQuest.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();

                // The quest menu opens only when setQuestData loads data. During isInitTime, or
                // after a network error, the press does nothing more.
                if(setQuestData()) {
                    menuController.startMenu(thisMenu, menuController.questMenu, null);
                }
            }
        });

        // Turns the screen point (1008, 513) into an offset from btnQuest. If virtualX and
        // virtualY are the 852 and 515 given above, the offset is (156, -2), the same as the other
        // badges.
        questNoti = new View("mm_bigbt_noticeicon.png", 1008 - btnQuest.virtualX, 513-btnQuest.virtualY, 34, 34, mainController);
        questNoti.setVisible(false);
        btnQuest.addUpperFocus(questNoti);

        addDraw(btnQuest);

        btnSetting = new TextView("mm_subbt.png", 1060, 515, 200, 67, mainController);
        btnSetting.setText(resources.getString(R.string.main_btn_06), 26);
        btnSetting.setFocusBorder("mm_subbt_focus.png");
        btnSetting.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.settingMenu, null);
            }
        });
        addDraw(btnSetting);

        btnStart = new View("mm_mainbt.png", 532, 629, 216, 71, mainController);
        btnStart.setFocusBorder("mm_mainbt_focus.png");

        TextView tvStart = new TextView(70, 0, 143, 71, mainController);
        tvStart.setText(R.string.main_btn_start, 26);
        View vIcon = new View("mm_startIcon.png", 27, 12, 46, 51, mainController);
        btnStart.addView(tvStart);
        btnStart.addView(vIcon);

        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();

                // The map to open comes from the user's progress and is passed to mapMenu as
                // "mapNum".
                int mapNum = CalDefine.getCurMap(ServerController.userInfo);
                nextParam.put("mapNum", mapNum);
                menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
            }
        });
        addDraw(btnStart);

        // The six sub-buttons form one row, the start button forms its own group, and the two are
        // linked vertically. Focus starts on btnStart.
        View[][] topBtns = new View[][]{
                {btnTeam, btnUpgrade, btnGacha, btnCharge, btnQuest, btnSetting}
        };
        ButtonGroup topGroup = btnHandler.createGroup(topBtns);

        View[][] mainBtns = new View[][]{
                {btnStart}
        };
        ButtonGroup middleGroup = btnHandler.createGroup(mainBtns);
        btnHandler.linkGroupVer(topGroup, middleGroup);

        btnHandler.setCurGroup(middleGroup);
        focusOn(btnStart);
    }

    /**
     * Returns true only after fetching the quest text from the server and handing it to
     * questHandler. Returns false during isInitTime or after a NetworkError; on the error it also
     * shows a message and hides the progress dialog.
     */
    public boolean setQuestData(){
        boolean res = false;
        try {
            QuestHandler questHandler = mainController.questHandler;
            if (questHandler.isInitTime()) {
                res = false;
            } else {
                mainController.showProgressDialog();
                StringBuilder stringBuilder = new StringBuilder();
                questHandler.getQuest(stringBuilder);
                questHandler.setQuestData(stringBuilder.toString());

                res = true;
            }

        } catch (NetworkError e){
            menuController.showMessage(R.string.str_network_error_body);
            mainController.hideProgressDialog();
        }

        return res;
    }

    @Override
    public void update() {
        super.update();
        updateCharPlace();
    }

    public void updateCharPlace(){
        for(int i=0; i<placeList.size(); i++){
            placeList.get(i).updateFrame();
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        drawFocus();
        drawCheat(mvpMatrix);
    }

    public void drawCheat(float[] mvpMatrix){
        if(cheatBoard != null && bShowCheat){
            cheatBoard.draw(mvpMatrix);
        }
    }

    @Override
    public boolean setOnBack() {
        btnHiddenBack.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                if(Define.bgwPackageName == null || Define.bgwPackageName.isEmpty()){
                    menuController.showFinish();
                } else {
                    PackageManager pm = activity.getPackageManager();
                    Intent mIntent = pm.getLaunchIntentForPackage(Define.bgwPackageName);

                    if (mIntent == null) {       // 현재 BG+W가 설치되어 있지 않은 경우
                        menuController.showFinish();
                    } else {                    // 현재 BG+W가 설치되어 있는 경우
                        showBackBGW();
                    }
                }
            }
        });

        return false;
    }

    public void showBackBGW(){

    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);
        if (Define.curKeyMap.OK == keyCode) {      // 확인 버튼
            btnHandler.select();
        } else if (Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if (Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        } else if (Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();
        } else if (Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();
        } else if (Define.curKeyMap.RED == keyCode) {    // 재화 증가 치트키
            if(Define.isCheat()) {
                increaseProperty();
                try {
                    serverController.updateUserData("치트키:재화 증가");
                } catch (NetworkError networkError){
                    networkError.printStackTrace();
                }
            }
        } else if (Define.curKeyMap.GREEN == keyCode) {    // 스테이지 변경 치트키
            if(Define.isCheat()) {
                showCheatMap();

                if (!Define.isTV()) {
                    showCheatKeyboard();
                }
                try {
                    serverController.updateUserData("치트키:스테이지 변경");
                } catch (NetworkError networkError){
                    networkError.printStackTrace();
                }
            }
            // Sits outside the isCheat check, so the green key always shows the version toast.
            toastVersion();
        }
        else if (Define.curKeyMap.YELLOW == keyCode) { // 레벨 -
            if(Define.isCheat()) {
                ServerController.userInfo.levelDown(-1);
                userView.refreshLevel();

                try {
                    serverController.updateUserData("치트키:사용자 레벨 다운");
                } catch (NetworkError networkError){
                    networkError.printStackTrace();
                }
            }
        } else if (Define.curKeyMap.BLUE == keyCode) { // 레벨 +
            if(Define.isCheat()) {
                ServerController.userInfo.levelUp(1);
                userView.refreshLevel();

                try {
                    serverController.updateUserData("치트키:사용자 레벨 업");
                } catch (NetworkError networkError){
                    networkError.printStackTrace();
                }
            }
        } else if (Define.curKeyMap.BACK == keyCode) {    // 뒤로가기 버튼
            // Routes the back key through the action set in setOnBack.
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        } else if (Define.curKeyMap.NUM_07 == keyCode || Define.curKeyMap.NUM_08 == keyCode || Define.curKeyMap.NUM_09 == keyCode) {    // 속도 변경 치트키
            if(Define.isCheat()) {
                menuController.changeFPS(keyCode - Define.curKeyMap.NUM_06);
                try {
                    serverController.updateUserData("치트키:changeFPS");
                } catch (NetworkError networkError){
                    networkError.printStackTrace();
                }
            }
        }
    }

    /**
     * Android widget work runs inside a Runnable posted to activity.handler, as in the cheat
     * keyboard methods below.
     */
    public void toastVersion(){
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.showToast(Define.versionName);
            }
        });
    }


    /**
     * Toggles the progress dialog: hides it while the renderer's loading is running and shows it
     * otherwise.
     */
    public void switchLoading(){
        if(activity.glSurfaceView.mRenderer.curLoading.isRunning()) {
            mainController.hideProgressDialog();
        } else {
            mainController.showProgressDialog();
        }
    }

    /**
     * Shows the stage EditText and forces the soft keyboard. The cheat map's OK handler reads
     * cheatEdit when not on TV.
     */
    public void showCheatKeyboard(){
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                cheatEdit = (EditText) activity.findViewById(R.id.edit_cheat_stage);
                cheatEdit.setVisibility(android.view.View.VISIBLE);
                cheatEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(cheatEdit, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * Looks the EditText up again and hides it and the keyboard only if the view exists.
     */
    public void hideCheatKeyboard(){
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                cheatEdit = (EditText) activity.findViewById(R.id.edit_cheat_stage);
                if(cheatEdit != null) {
                    cheatEdit.setVisibility(android.view.View.GONE);
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cheatEdit.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * OK takes the stage number from the pop's stageNum on TV, or from the EditText elsewhere,
     * stores it with setCheatStage, then destroys the pop and hides the keyboard. The text must be
     * a valid integer for Integer.valueOf.
     */
    public void showCheatMap(){
        cheatMapPop = new CheatMapPop(359, 185, 563, 350, mainController);
        cheatMapPop.createCommon(true);
        cheatMapPop.setTitle("도전 스테이지 번호 입력", 36);
        cheatMapPop.setOk(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();

                int num = 0;
                if(Define.isTV()){
                    num = Integer.valueOf(cheatMapPop.stageNum);
                } else {
                    num = Integer.valueOf(cheatEdit.getText().toString());
                }
                ServerController.userInfo.data03.setCheatStage(num);

                cheatMapPop.destroy();
                cheatMapPop = null;
                hideCheatKeyboard();
            }
        });
        cheatMapPop.setCancel(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                cheatMapPop.destroy();
                cheatMapPop = null;
            }
        });

        menuController.showPop(cheatMapPop);
    }

    /**
     * Opens the result menu with a fixed winning result for the first stage design, on map 1, with
     * start and end times taken at nearly the same moment.
     */
    public void startResult(){
        nextParam.put("win", true);
        nextParam.put("stageDesign", Define.stageDesigns.get(0));
        nextParam.put("gameMode", FieldMenu.GAME_MODE_STAGE);
        nextParam.put("startTime", System.currentTimeMillis());
        nextParam.put("endTime", System.currentTimeMillis());
        nextParam.put("mapNum", 1);

        menuController.startMenu(thisMenu, menuController.resultMenu, nextParam);
    }

    /**
     * Adds 10000 gold, 500 ruby and 1000 BP locally. Only the BP is reported here through
     * putAddBP; the caller then saves the rest with updateUserData.
     */
    public void increaseProperty(){
        ServerController.userInfo.increaseGold(10000);
        ServerController.userInfo.increaseRuby(500);

        long bpAmount = 1000;
        ServerController.userInfo.increaseBP(bpAmount);

        try {
            serverController.putAddBP(bpAmount, "치트키", "+" + bpAmount);
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
