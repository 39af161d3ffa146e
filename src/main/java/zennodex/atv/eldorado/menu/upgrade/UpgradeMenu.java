/*
 * Runs the upgrade screen: a horizontal row of UpgradeCards, previous and start buttons, a
 * purchase popup, a result animation and a cheat board. init builds these in a fixed order,
 * because createBtn groups the cards that createCards puts into btnArr, and then asks the server
 * whether the unlimited-upgrade event is on. Pressing a card checks the level gates and opens
 * showGoldPop. Confirming the popup spends gold or rubies, raises the card's level, plays the
 * result animation, reports to the server and checks the upgrade quest. While the animation shows,
 * input is confined to okGroup until its OK button calls hideUpgradeAni. Keys reach the button
 * handler through onKeyDown, and the colour keys act as cheats only when Define.isCheat() is true.
 */
package zennodex.atv.eldorado.menu.upgrade;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class UpgradeMenu extends Menu {
    public ScrollView scrollView;
    public ButtonGroup group01, group02, okGroup;
    /**
     * Scaled width of one card slot: 303 times Define.scaleX.
     */
    public float scaleDisX;
    /**
     * True while the unlimited-upgrade event is on; it lifts the level-80 rule and the
     * card-level-below-user-level rule in each card's act.
     */
    public boolean bUnlimited;
    public SpendPop goldPop;
    public View btnPrev, btnStart; //이전, 시작
    public TextView tvOk; //확인 버튼
    public UpgradeAniCard aniCard;
    public View aniBackLight;
    /**
     * One row of cards, so left and right move between cards and group01 is built from it in
     * createBtn.
     */
    View[][] btnArr;

    /**
     * Background per card index; the last two cards use up_bt2.png. It and typeArr both hold eight
     * entries, which createCards indexes up to Define.UPGRADE_ITEM_MAX.
     */
    public String[] bgArr = {"up_bt.png",
            "up_bt.png",
            "up_bt.png",
            "up_bt.png",
            "up_bt.png",
            "up_bt.png",
            "up_bt2.png",
            "up_bt2.png",};

    public boolean bShowCheat;
    public TextBox cheatBoard;

    public UpgradeMenu(MainController mainController) {
        super(mainController);
        dirName = "9_upgrade";
    }

    public void init(MenuParam param) {
        super.init(param);
        this.createBase();
        this.createUserView();
        this.createCards();
        this.createAni();
        this.createBtn();
        this.createCheat();
        this.eventUnlimitedUpgrade();
    }

    public void eventUnlimitedUpgrade() {
        // Cleared before the call, so on a NetworkError the flag stays false and every level gate
        // remains in force.
        bUnlimited = false;
        try {
            bUnlimited = serverController.eventUnlimitedUpgrade();
        } catch (NetworkError e) {
            menuController.showNetworkError(true);
        }
    }

    public void createCheat() {
        // The board is not added with addDraw; drawCheat draws it only while bShowCheat is set.
        bShowCheat = false;
        cheatBoard = new TextBox(60 / 2.0f, 200 / 2.0f, 800 / 2, 1200 / 2, mainController);
        cheatBoard.setShadow(Color.WHITE);
        cheatBoard.setTextColor(Color.BLACK);
        cheatBoard.setAlign(Paint.Align.LEFT);
        cheatBoard.setText("1. 빨간색 버튼 : 포커스된 항목 레벨 감소\n" +
                "2. 파란색 버튼 : 포커스된 항목 레벨 증가\n", 25);
    }

    public void createCards() {
        // 879 - 576 gives 303, the same step used to place the cards at 303 * i, so the scroll
        // unit matches the card spacing.
        float cardWidth = 879 - 576;
        scaleDisX = Define.scaleX * cardWidth;
        scrollView = new ScrollView(-1, 82 / 2.0f, 354 / 2.0f, 2478 / 2 - 82 / 2, 816 / 2, mainController);
        scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, cardWidth, 0, 4);

        btnArr = new View[1][Define.UPGRADE_ITEM_MAX];

        for (int i = 0; i < Define.UPGRADE_ITEM_MAX; i++) {
            UpgradeCard card = new UpgradeCard(bgArr[i], 303 * i,
                    0,
                    289,
                    408, mainController);
            // setUpgradeType takes the 1-based type from typeArr, while setLevel takes the 0-based
            // index into the user's upgrade levels.
            card.setUpgradeType(typeArr[i]);
            card.setLevel(i);

            card.setAct(new Act(thisMenu) {
                @Override
                public void run() {
                    super.run();

                    UpgradeCard view = (UpgradeCard) this.view;
                    // The field and store items also need user level 80 unless the event is on;
                    // failing this shows its own message and skips the other checks.
                    if ((view.idx == UpgradeData.UPGRADE_USER_STORE_MAX || view.idx == UpgradeData.UPGRADE_USER_FIELD_MAX) && bUnlimited == false) {
                        if (ServerController.userInfo.data01.level < 80) {
                            menuController.showMessage(R.string.upgrade_need_level_80);
                            return;
                        }
                    }

                    // Max is checked before the user-level rule; for example, with user level 10 a
                    // card at level 10 is refused and a card at level 9 may be bought.
                    if (view.isMax()) { //이미 최대 레벨인 경우
                        menuController.showMessage(R.string.msg_already_max);
                    } else if (view.curLevel >= ServerController.userInfo.data01.level && bUnlimited == false) { //유저 레벨 제한 확인
                        menuController.showMessage(R.string.upgrade_need_level);
                    } else {
                        showGoldPop((UpgradeCard) this.view); //구매 관련 팝업 띄우는 함수(보여주고 구매버튼 눌렀을 때 동작도 다 처리하는 함수)
                    }
                }
            });
            scrollView.addItem(card);
            btnArr[0][i] = card;
        }
    }

    //구매 팝업을 띄우고 확인 시 구매 처리 및 서버에 정보 전송하는 함수
    public void showGoldPop(final UpgradeCard card) {
        // Each call builds a fresh popup and overwrites goldPop; the OK and cancel acts both
        // destroy it and clear the field.
        goldPop = new SpendPop(359.0f, 185.0f, 563, 350, mainController);
        goldPop.setValue(card.cost);
        String title = resources.getString(R.string.upgrade_pop_title);
        goldPop.setTitle(title);

        if (card.popDes != null) {
            // The popup's virtual origin is subtracted from the screen position because the text
            // is added as a child of the popup.
            TextView tvDes = new TextView(
                    415.0f - goldPop.virtualX,
                    300.0f - goldPop.virtualY,
                    451, 43, mainController);
            tvDes.setTextColor(Color.BLACK);
            tvDes.setText(card.popDes, 28);
            goldPop.addView(tvDes);
        }

        if (card.isGold()) { //골드 업그레이드 구매팝업 비용설명 텍스트 설정
            goldPop.setCostText(R.string.pop_cost);
            goldPop.setImg("po_goldbar.png");
        } else { //루비 업그레이드 구매팝업 필요한 루비만큼 설명 텍스트 설정
            goldPop.setCostText(R.string.pop_need_ruby);
            goldPop.setImg("po_rubybar.png");
        }

        PopAct okAct = new PopAct(mainController) { //구매팝업 버튼 설정
            @Override
            public void run() {
                super.run();
                // The card travels to the act as the "card" tag rather than being captured from
                // the enclosing call.
                UpgradeCard upgradeCard = (UpgradeCard) getTag("card");
                boolean bUpgrade = false;

                if (upgradeCard.isGold()) { //골드 관련 여부 체크
                    bUpgrade = spendGold(upgradeCard.cost);
                } else { //루비 관련 여부 체크
                    bUpgrade = spendRuby(upgradeCard);
                }

                // The level is raised only after the currency was taken. upgrade runs before
                // showUpgradeAni so the result card reads the new level, and the server message
                // carries the title with that new level.
                if (bUpgrade) { //구매 유무 여부 체크
                    upgradeCard.upgrade();
                    showUpgradeAni(upgradeCard);
                    try {
                        //업그레이드 정보 서버에 갱신 요청
                        serverController.updateUserData("업그레이드:"
                                + upgradeCard.tvTitle.text + upgradeCard.curLevel);
                        // A NetworkError here shows the network error, but the spent currency and
                        // the raised level have already been applied locally.
                        mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.UPGRADE_CNT); //업그레이드 퀘스트 달성 확인

                    } catch (NetworkError e) {
                        menuController.showNetworkError(true);
                    }
                }

                if (goldPop != null) {
                    goldPop.destroy();
                    goldPop = null;
                }
            }
        };
        okAct.putTag("card", card);
        goldPop.setOk(okAct);

        goldPop.setCancel(new PopAct(mainController) { //구매 취소버튼 동작
            @Override
            public void run() {
                super.run();

                if (goldPop != null) {
                    goldPop.destroy();
                    goldPop = null;
                }
            }
        });

        menuController.showPop(goldPop);
    }

    //애니메이션 설정하는 함수
    public void createAni() {
        int twinkleHandle = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");
        aniBackLight = new View(twinkleHandle,
                282.0f,
                67.0f,
                713, 512, mainController);
        aniBackLight.setVisible(false);
        // Spins the twinkle image through a full turn every 5000 ms, repeating until
        // hideUpgradeAni stops it.
        Animation ani = new Animation() { //업그레이드 확인 후 발생하는 회전하는 빛나는 효과 설정
            @Override
            public void setData() {
                srcDegreeZ = 0;
                dstDegreeZ = 360;
                duration = 5000;
                repeatMode = ANI_MODE_INFINITY;
            }
        };
        aniBackLight.setAnimation(ani);

        aniCard = new UpgradeAniCard(
                396.0f,
                193.0f,
                488, 304, mainController);

        aniCard.setVisible(false);
        // Scaling pivots on the card's centre, so the pop-in grows outward from the middle.
        aniCard.setScalePivot(aniCard.centerX, aniCard.centerY);
    }

    //애니메이션 작동을 시작하는 함수, 즉 업그레이드 확인 팝업에서 예 를 눌렀을 때 동작하는 함수
    public void showUpgradeAni(final UpgradeCard card) {
        aniCard.setData(card);
        aniCard.setVisible(true);
        // The card scales from 0.1 to 1.1 over 300 ms, and the listener then replaces the
        // animation with a 180 ms settle from 1.1 back to 1.0, giving an overshoot.
        Animation cardAni = new Animation() {
            @Override
            public void setData() {
                srcScale = 0.1f;
                dstScale = 1.1f;
                duration = 300;
            }
        };
        cardAni.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation ani) {
                super.onAnimationEnd(ani);
                Animation cardAni2 = new Animation() {
                    @Override
                    public void setData() {
                        srcScale = 1.1f;
                        dstScale = 1.0f;
                        duration = 180;
                    }
                };
                ani.view.setAnimation(cardAni2);
            }
        });
        aniCard.setAnimation(cardAni);
        aniCard.startAni(true);
        aniBackLight.setVisible(true);
        aniBackLight.startAni(true);
        // While the result shows, the card row and bottom buttons are hidden and the handler moves
        // to okGroup, so only OK can be focused or pressed.
        scrollView.setVisible(false);
        tvOk.setVisible(true);
        focusOn(tvOk);
        btnHandler.setCurGroup(okGroup);
        btnPrev.setVisible(false);
        btnStart.setVisible(false);
    }

    //애니메이션 숨겨주는 함수
    public void hideUpgradeAni() {
        aniCard.setVisible(false);
        aniCard.startAni(false);
        aniBackLight.setVisible(false);
        aniBackLight.startAni(false);
        scrollView.setVisible(true);
        tvOk.setVisible(false);
        // Returns control to the card row, focusing the card that was current in group01 before
        // the animation.
        btnHandler.setCurGroup(group01);
        focusOn(group01.getCur());
        btnPrev.setVisible(true);
        btnStart.setVisible(true);
    }

    //골드로 구매하는 경우 구매에 성공하면 골드를 깎아주는 함수
    public boolean spendGold(long spentGold) {
        boolean bResult = true;
        // Balance is checked before deducting; on failure the message is shown and nothing is
        // taken.
        if (!ServerController.userInfo.enableMinusGold(spentGold)) { //골드 관련 여부 체크
            menuController.showMessage(R.string.gold_not_enough);
            bResult = false;
        } else {
            ServerController.userInfo.decreaseGold(spentGold); //가지고 있는 골드 차감함
        }
        return bResult;
    }

    //루비로 구매하는 경우 구매에 성공하면 루비를 깎아주는 함수
    public boolean spendRuby(UpgradeCard card) {
        boolean bResult = true;
        if (!ServerController.userInfo.enableMinusRuby(card.cost)) { //루비 관련 여부 체크
            menuController.showMessage(R.string.ruby_not_enough);
            bResult = false;
        } else {
            ServerController.userInfo.decreaseRuby(card.cost); //가지고 있는 루비 차감함
            // The purchase is logged to the server with a negative amount and a name of "업그레이드"
            // followed by the card title when one is set.
            String name = "업그레이드";
            if (card.tvTitle.text != null) {
                name += card.tvTitle.text;
            }
            mainController.serverController.putUserPayRuby(name, -card.cost); //서버에 구매기록을 같이 갱신해 줌
        }
        return bResult;
    }

    //돌아가기, 시작 버튼 생성 함수
    public void createBtn() {
        btnPrev = new View("co_leftbt_direction.png", 836 / 2.0f, 1258 / 2.0f, 432 / 2, 142 / 2, mainController); //이전
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev(); //이전버튼 동작시 뒤로가기 관련 함수 호출
            }
        });

        TextView tvPrev = new TextView(130 / 2.0f, 0, 302 / 2, 142 / 2, mainController);
        tvPrev.setText(R.string.btn_prev, 26);
        btnPrev.addView(tvPrev);
        addDraw(btnPrev);


        btnStart = new View("co_rightbt.png", 1292 / 2.0f, 1258 / 2.0f, 432 / 2, 142 / 2, mainController); //시작
        btnStart.setFocusBorder("co_rightbt_focus.png");

        TextView tvStart = new TextView(0, 0, 302 / 2, 142 / 2, mainController);
        tvStart.setText(R.string.main_btn_start, 26);
        btnStart.addView(tvStart);

        View startIcon = new View("mm_startIcon.png",
                143.0f, 12.0f, 46, 51, mainController);
        btnStart.addView(startIcon);

        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mapMenu, null);
            }
        });
        addDraw(btnStart);

        // Requires createCards to have filled btnArr first; the first card gets the initial focus.
        group01 = btnHandler.createGroup(btnArr);
        focusOn(group01.getCur());

        View[][] btnArr2 = {{
                btnPrev,
                btnStart}};

        group02 = btnHandler.createGroup(btnArr2);
        // Links the card row and the button row vertically, so up and down move between them.
        btnHandler.linkGroupVer(group01, group02);

        tvOk = new TextView("mm_mainbt.png", 532.0f, 629.0f, 216, 71, mainController); //확인
        tvOk.setText(R.string.str_pop_ok, 26);
        tvOk.setFocusBorder("mm_mainbt_focus.png");
        tvOk.setVisible(false);
        tvOk.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                hideUpgradeAni();
            }
        });
        addDraw(tvOk);
        View[][] btnArr3 = {
                {tvOk}
        };
        // okGroup is not linked to the other groups; showUpgradeAni switches to it directly.
        okGroup = btnHandler.createGroup(btnArr3);
    }

    //업그레이드 메뉴 기본 화면 생성 함수
    public void createBase() {
        View bg = new View("co_bg1.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bg);
        TextView tvTitle = new TextView(481.0f, 70.0f, 318, 39, mainController); //타이틀 뷰(업그레이드 글자 표시되어 있음)

        tvTitle.setText(R.string.upgrade_title, 28); //업그레이드 메뉴 가운데 타이틀 문자열 출력함수
        addDraw(tvTitle);
    }

    public void update() {   //뷰의 모든 어트리뷰트가 수치 계산
        super.update();
        scrollView.update();
    }

    public void draw(float[] matrix) {
        // Draw order puts the animation over the cards, focus borders over both, and the cheat
        // board on top of everything.
        super.draw(matrix);
        scrollView.draw(matrix);
        drawAni(matrix);
        drawFocus();
        drawCheat(matrix);
    }

    public void drawCheat(float[] mat) {
        if (this.cheatBoard != null && bShowCheat) {
            this.cheatBoard.draw(mat);
        }
    }

    public void drawAni(float[] matrix) {
        aniBackLight.draw(matrix);
        aniCard.draw(matrix);
    }

    public void check() {
        super.check();
    }

    public boolean setOnBack() {
        // The hidden back button returns to the main menu, and the BACK key triggers it through
        // activate.
        btnHiddenBack.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        return false;
    }

    public void startPrev() {
        menuController.startMenu(thisMenu, menuController.mainMenu, null);
    }

    public void loadTextures() {
        super.loadTextures();
    }

    public void destroy() {
        super.destroy();
    }

    public void scrollRight() { //좌->우 방향키 눌렀을 때
        // Scrolling follows only a focused card; onKeyDown calls this after the handler has moved
        // focus, so the view scrolls to the newly focused card.
        if (!(btnHandler.curGroup.curBtn instanceof UpgradeCard)) {
            return;
        }
        UpgradeCard upgradeCard = (UpgradeCard) btnHandler.curGroup.curBtn;
        scrollView.scrollRight(upgradeCard);
    }

    public void scrollLeft() { //우->좌 방향키 눌렀을 때
        if (!(btnHandler.curGroup.curBtn instanceof UpgradeCard)) {
            return;
        }
        UpgradeCard upgradeCard = (UpgradeCard) btnHandler.curGroup.curBtn;
        scrollView.scrollLeft(upgradeCard);
    }

    //key onDown 이벤트
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);
        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        } else if (Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if (Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        } else if (Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();
            scrollLeft(); // 스크롤로 좌방향
        } else if (Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();
            scrollRight(); // 스크롤로 우방향
        } else if (Define.curKeyMap.RED == keyCode) { // 레드키로 업그레이드 다운
            if (Define.isCheat()) {
                cheatDowngrade();
                try {
                    serverController.updateUserData("치트키:cheatDowngrade");
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }
        } else if (Define.curKeyMap.GREEN == keyCode || Define.curKeyMap.YELLOW == keyCode) { // 녹색, 황색 키 입력 막음
        } else if (Define.curKeyMap.BLUE == keyCode) { // 파란색키로 업그레이드 업
            if (Define.isCheat()) {
                cheatUpgrade();
                try {
                    serverController.updateUserData("치트키:cheatUpgrade");
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }
        } else if (Define.curKeyMap.BACK == keyCode) { // 뒤로가기
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == keyCode) { // exit
            menuController.showFinish();
        } else if (Define.curKeyMap.NUM_00 == keyCode) { // 00 으로 치트 온오프
            if (Define.isCheat()) {
                bShowCheat = !bShowCheat;
                try {
                    serverController.updateUserData("치트키:bShowCheat");
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }
        }
    }

    public void cheatDowngrade() {
        View v = btnHandler.curGroup.getCur();
        if (!(v instanceof UpgradeCard)) {
            return;
        }
        UpgradeCard card = (UpgradeCard) v;
        // downgrade stops at level 1, and upgrade stops at the card's max.
        card.downgrade();
    }

    public void cheatUpgrade() {
        View v = btnHandler.curGroup.getCur();
        if (!(v instanceof UpgradeCard)) {
            return;
        }
        UpgradeCard card = (UpgradeCard) v;
        card.upgrade();
    }

    /**
     * Upgrade type per card index, in card order; it selects each card's title entry and icon
     * number.
     */
    public int[] typeArr = {
            1, 2, 3,
            4, 5, 41, 42, 43,
    };
}
