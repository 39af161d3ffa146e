/*
 * Runs the character-draw screen. It builds a horizontally scrolling row of draw cards, plus a
 * lucky-event card when the server reports one. It asks the player to confirm each draw in a
 * popup, then charges BP, ruby or the free timer. It creates the new characters locally and
 * reports them to the server, then plays a slide-and-shrink animation that ends in one result
 * board, six result boards or a lucky-ruby board. init must call its builders in order, because
 * later builders read luckyUserInfo, freeCard and the event data that earlier ones set on
 * Define.gachaList. Each animation chain passes its data through AniListener tags, and its last
 * callback moves focus to the result buttons; endAni restores the card row.
 */
package zennodex.atv.eldorado.menu.gacha;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.gacha.lucky.GachaCardLucky;
import zennodex.atv.eldorado.menu.gacha.lucky.GachaDataLucky;
import zennodex.atv.eldorado.menu.gacha.lucky.LuckyEventInfo;
import zennodex.atv.eldorado.menu.gacha.lucky.LuckyPop;
import zennodex.atv.eldorado.menu.gacha.lucky.LuckyResult;
import zennodex.atv.eldorado.menu.gacha.lucky.LuckyUserInfo;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * serverController, menuController, btnHandler, textureManager, resources and the
 * addDraw/removeDraw/focusOn calls are used unqualified, so they come from Menu.
 */
public class GachaMenu extends Menu{

    public TextView title;
    public ScrollView scrollView;
    /**
     * The card whose GachaData reports isFree; the countdown text is written onto it, so
     * checkFreeTime and updateFreeTime need it to be set.
     */
    public GachaCard freeCard;
    /**
     * Milliseconds left until the free draw unlocks; updateFreeTime takes oneSec off it on each
     * elapsed second.
     */
    public long freeRemain;
    /**
     * bStartFree means the countdown is running, and bEnableFree means a free draw may be bought
     * now; showGachaPop rejects free cards while bEnableFree is false.
     */
    public boolean bStartFree, bEnableFree;
    public long oneSec = 1000;
    /**
     * Wall-clock time of the last countdown tick. It starts at 0, so the first update after
     * startFreeCount ticks at once.
     */
    public long preTime;

    /**
     * Navigation groups: cardGroup is the card row, menuBtnGroup holds prev/start below it, and
     * okGroup holds the result-screen buttons; setButtonGroup switches between them.
     */
    public ButtonGroup cardGroup;
    public ButtonGroup menuBtnGroup;
    public ButtonGroup okGroup;
    public View btnStart;
    public View btnPrev;
    public TextView btnOk;
    public TextView btnOnce;
    public TextView btnTeam;
    public View aniBackLight;
    public SpriteView combineEffect;

    /**
     * gachaResult shows a single-draw result, luckyResult shows a lucky-ruby result, and
     * resultList holds the six smaller boards used by the multi-draw path.
     */
    public GachaResult gachaResult;
    public LuckyResult luckyResult;
    public SpendPop gachaPop;
    public ArrayList<GachaResult> resultList;
    /**
     * aniCardList holds one hidden animation copy per scroll item in the same order. aniDrawList
     * is the same cards reordered so the selected one is drawn last, on top.
     */
    ArrayList<GachaCard> aniDrawList;
    ArrayList<GachaCard> aniCardList;

    /**
     * Screen x that centres a 289-wide card; every animation card slides to it.
     */
    float aniCardCenterX;
    public GachaCard selectAniCard;

    /**
     * Half-price BP value from the server, applied to the entries at index 5 and 6 of
     * Define.gachaList.
     */
    float halfBpVal;

    LuckyEventInfo luckyEventInfo;          // 1회시작시 갱신
    public LuckyUserInfo luckyUserInfo;
    public LuckyPop luckyPop;
    public GachaCardLucky luckyCard;
    public View luckyBoard;

    public GachaMenu(MainController mc) {
        super(mc);
        dirName = "12_gacha";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        // Order matters: eventLucky sets luckyUserInfo before createCards and createAni decide
        // whether to add the lucky card, setGachaEvent attaches events before the cards are built,
        // and checkFreeTime needs the freeCard chosen by createCards.
        eventLucky();
        createBase();
        createBtns();
        setGachaEvent();
        createCards();
        createUserView();
        createAni();
        checkFreeTime();

        createLuckyBoard();
    }

    public void createLuckyBoard() {
        // luckyEventInfo stays null when eventLucky hit a network error, so the null check keeps
        // the help box off in that case.
        if(luckyEventInfo != null && luckyEventInfo.enable) {
            luckyBoard = new View(resources.getString(R.string.cp_luckychance_helpbox),
                    953, 61,
                    283, 78,
                    mainController);
            addDraw(luckyBoard);
        }
    }

    public void eventLucky() {

        try {
            // If this call throws, luckyUserInfo keeps whatever value it held before and the error
            // popup is shown.
            luckyEventInfo = serverController.eventLucky();

            // 이벤트가 살아있으면, 현재 유저의 정보를 받는다.
            if (luckyEventInfo.enable) {
                luckyUserInfo = serverController.getLuckyUserInfo(luckyEventInfo);
            } else {
                luckyUserInfo = null;
            }

        } catch (NetworkError e) {
            menuController.showNetworkError(true);
        }
    }

    public void setGachaEvent() {
        try {
            // The map is keyed by position in Define.gachaList, so a missing index gives
            // setEventGacha a null event for that entry.
            HashMap<Integer, GachaEvent> eventMap = serverController.checkEventGacha();

            for(int i = 0; i < Define.gachaList.size(); i++)  {
                GachaData data = Define.gachaList.get(i);
                data.setEventGacha(eventMap.get(i));
            }
        } catch (NetworkError e) {
            menuController.showMessage(R.string.str_network_error_body);
        }
    }

    public void createBase() {
        // background
        View bg = new View("co_bg1.jpg",
                0, 0,
                1280, 720,
                mainController);

        addDraw(bg);

        // Coordinates here and below are in the 1280x720 layout that the background fills.
        title = new TextView(481, 70, 318, 39, mainController);
        title.setText(R.string.gacha_title, 28);
        addDraw(title);
    }

    public void createBtns() {
        btnPrev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setAct(new Act(thisMenu) {
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView btnText = new TextView(65, 0, 151, 71, mainController);
        btnText.setText(R.string.btn_prev, 26);
        btnPrev.addView(btnText);
        addDraw(btnPrev);

        // co_rightbt.png
        btnStart = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
        btnStart.setFocusBorder("co_rightbt_focus.png");
        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mapMenu, null);
            }
        });
        TextView btnStartText = new TextView(0, 0, 151, 71, mainController);
        btnStartText.setText(R.string.main_btn_start, 26);
        btnStart.addView(btnStartText);
        addDraw(btnStart);

        // mm_startIcon.png
        View icon = new View("mm_startIcon.png", 141, 12, 46, 51, mainController);
        btnStart.addView(icon);

        // Prev and start form one row, which createCards links below the card row.
        View btnsInit[][] = {{btnPrev, btnStart},};
        menuBtnGroup = btnHandler.createGroup(btnsInit);

        /// 결과창에서 사용하는 버튼
        btnOk = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
        btnOk.setText(R.string.str_pop_ok, 26);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        btnOk.setVisible(false);
        btnOk.setAct(new Act(thisMenu) {
            public void run() {
                super.run();
                // endAni hides the result and puts focus back on the card row.
                endAni();
            }
        });
        addDraw(btnOk);

        btnOnce = new TextView("co_leftbt.png", 304, 629, 216, 71, mainController);
        btnOnce.setText(R.string.gacha_btn_once, 26);
        btnOnce.setFocusBorder("co_leftbt_focus.png");
        btnOnce.setVisible(false);
        btnOnce.setAct(new Act(thisMenu) {
            public void run() {
                super.run();
                // endAni does not clear selectAniCard, so it still refers to the card just drawn
                // when it is used below.
                endAni();

                // Repeat draw at 10% off with integer division, for example cost 300 gives 300 -
                // 30 = 270 and cost 55 gives 55 - 5 = 50.
                long cost = selectAniCard.gachaData.cost - (selectAniCard.gachaData.cost / 10);
                showGachaPop(selectAniCard, cost);
            }
        });
        addDraw(btnOnce);

        // cp_discounticon_10.png
        View onceDiscount = new View("cp_discounticon_10.png",
                293 - btnOnce.virtualX, 605 - btnOnce.virtualY,
                87, 51, mainController);
        btnOnce.addUpperFocus(onceDiscount);

        // co_rightbt.png
        btnTeam = new TextView("co_rightbt.png", 760, 629, 216, 71, mainController);
        btnTeam.setText(R.string.gacha_btn_team, 26);
        btnTeam.setFocusBorder("co_rightbt_focus.png");
        btnTeam.setVisible(false);
        btnTeam.setAct(new Act(thisMenu) {
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.teamMenu, null);
            }
        });
        addDraw(btnTeam);

        // These buttons form one row in the order once, ok, team.
        View okInit[][] = {{btnOnce, btnOk, btnTeam},};
        okGroup = btnHandler.createGroup(okInit);
    }

    public void createCards() {
        float startX = 41;
        float startY = 177;

        // BP 50% 할인 여부
        halfBpVal = serverController.eventGachaHalfBp();

        Define.gachaList.get(5).setEventBpHalf(halfBpVal);
        Define.gachaList.get(6).setEventBpHalf(halfBpVal);

        // BP지급 이벤트가 있으면 적용
        ArrayList<Integer> bpVal = serverController.eventGachaGetBp();
        // The list from the server is matched to Define.gachaList by index, so entry i carries the
        // BP bonus for gacha i.
        for(int i = 0; i < bpVal.size(); i++) {
            Define.gachaList.get(i).setGetBpEvent(bpVal.get(i));
        }

        int gachaCount = Define.gachaList.size();
        // The visible width is 1239 - 41 = 1198. Each item is 303 wide, which is a 289-wide card
        // plus a 14-pixel gap.
        scrollView = new ScrollView(-1, startX, startY, 1239-(int)startX, 408, mainController);
        scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 303, 0f, 4);

        // One extra slot is reserved for the lucky card.
        View btnsInit[][] = new View[1][gachaCount+1];   // 1줄로
        for(int i = 0; i < gachaCount; ++i) {
            GachaData gd = Define.gachaList.get(i);

            GachaCard card = new GachaCard(303 * i, 0, 289, 408, mainController);

            card.setFocusBorder("cp_bt_focus.png");
            card.setData(gd, i);

            Act act = new Act(thisMenu) {
                public void run() {
                    super.run();
                    // The card is read from the Act's tag, so each Act opens the popup for its own
                    // card at full price.
                    GachaCard card = (GachaCard) getTag("card");
                    showGachaPop(card, card.gachaData.cost);
                }
            };

            act.putTag("card", card);
            card.setAct(act);
            scrollView.addItem(card);
            btnsInit[0][i] = card;

            // free card 셋팅
            if(gd.isFree()) {
                freeCard = card;
            }
        }

        if(luckyUserInfo != null) {
            // The lucky card goes one slot after the last normal card, at x = 303 * gachaCount,
            // with index gachaCount.
            luckyCard = createLuckyEventCard(gachaCount, 303 * gachaCount, 0, 289, 408);
            btnsInit[0][gachaCount] = luckyCard;
            scrollView.addItem(luckyCard);
        } else {
            // 해당 카드는 존재하지 않는다.
            luckyCard = null;
        }

        addDraw(scrollView);

        cardGroup = btnHandler.createGroup(btnsInit);
        btnHandler.setCurGroup(cardGroup);
        // Focus starts on the group's current button, and the loop below may then move it.
        focusOn(cardGroup.getCur());

        // 럭키 카드까지 포커스를 이동한다
        if(luckyUserInfo != null) {
            // This sends RIGHT idx + 1 times through onKeyDown, so both the focus and the scroll
            // position end up on the lucky card.
            int idx = scrollView.getIndex(luckyCard);
            for(int i = 0; i <= idx; i++)
                onKeyDown(Define.curKeyMap.RIGHT, null);
        }

        // Links the card row above the prev/start row so UP and DOWN move between them.
        btnHandler.linkGroupVer(cardGroup, menuBtnGroup);
    }

    public GachaCardLucky createLuckyEventCard(int idx, float x, int y, int width, int height) {
        GachaCardLucky lucky = new GachaCardLucky(x, y, width, height, mainController);

        lucky.setFocusBorder("cp_bt_focus.png");
        lucky.setData(Define.luckyEvent, luckyUserInfo, idx);

        Act act = new Act(thisMenu) {
            public void run() {
                super.run();
                GachaCardLucky card  = (GachaCardLucky) getTag("card");

                // Once the event reports isFinish, selecting the card shows a message and no popup
                // opens.
                if(luckyUserInfo.isFinish()) {
                    menuController.showMessage(R.string.gacha_lucky_complete_msg);
                } else {
                    showLuckyPop(card, card.gachaData.cost, luckyUserInfo);
                }
            }
        };

        act.putTag("card", lucky);
        lucky.setAct(act);
        return lucky;
    }

    /**
     * Counts both copies when a double event is active. Example: charCnt 6 with double gives 12;
     * with 40 stored and a limit of 50, 52 > 50 means full.
     */
    public boolean isFullStorage(GachaCard card) {
        int createCount = card.gachaData.charCnt;

        if (card.gachaData.event != null && card.gachaData.event.bDouble) createCount *= 2;
        // The storage limit is the player's upgrade level for UPGRADE_USER_STORE_MAX, compared
        // directly with the number of owned characters.
        int maxSize = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_STORE_MAX);
        int size = ServerController.userInfo.data02.charList.size();

        if (size + createCount > maxSize) return true;
        return false;
    }

    /**
     * Rolls charCnt designs, applies the star-event correction, adds each design to the user's
     * characters and builds a comma-separated id list such as "12,13,14". It then reports the draw
     * history and user data to the server. On a network error the characters stay added locally
     * and the list is still returned.
     */
    public ArrayList<CharData> createChar(GachaCard card, long cost) {
        ArrayList<CharData> charList = new ArrayList<>();
        StringBuilder ids = new StringBuilder();

        ArrayList<CharDesign> chars = new ArrayList<>();
        for(int i = 0; i < card.gachaData.charCnt; i++) {
            CharDesign cd;

            // BP draws roll only within the star range. Other draws also pass the probability
            // table that Define.gachaProb holds at this card's index.
            if(card.gachaData.isBP()) {
                cd = CharManager.getRandChar(card.gachaData.minStar, card.gachaData.maxStar);
            } else {
                cd = CharManager.getRandChar(card.gachaData.minStar, card.gachaData.maxStar,
                        Define.gachaProb.get(card.idx));
            }
            chars.add(cd);
        }

        // 이벤트 중이면 지정된 성의 캐릭터가 나오도록 보정한다.
        chars = checkStarEvent(card, chars);

        for(int i = 0; i < chars.size(); ++i) {
            CharDesign charDesign = chars.get(i);
            CharData charData = ServerController.userInfo.addChar(charDesign);
            if (i == 0) {
                ids.append(charData.id);
            } else {
                ids.append(",").append(charData.id);
            }

            // With a double event each design is added twice, but only the first CharData goes
            // into the returned list.
            if( card.gachaData.event != null && card.gachaData.event.bDouble ){
                ServerController.userInfo.addChar(charDesign);
                ids.append(",").append(charData.id);
            }
            charList.add(charData);
        }

        try {
            // The card index, the cost and the id list go to the history as strings.
            serverController.putGachaHistory("" + card.idx, "" + cost, ids.toString());
            String payTarget = card.gachaData.isBP() ? "BP" : "RUBY";
            serverController.updateUserData("캐릭터뽑기:" + payTarget + cost + ":캐릭" + ids);
        } catch (NetworkError e) {
            menuController.showNetworkError(true);
        }

        return charList;
    }

    /**
     * Applies only to six-character draws whose event names a star. If fewer than event.num
     * characters have exactly that star, the first lackCnt characters below it are replaced with
     * random characters of that star. Example: star 5, num 1 and no 5-star rolled gives lackCnt 1,
     * so the first lower-star entry is removed and a 5-star is appended at the end. When lackCnt
     * is 0 or negative the loop does nothing.
     */
    public ArrayList<CharDesign> checkStarEvent(GachaCard card, ArrayList<CharDesign> charList) {
        if(card.gachaData.event == null) {
            return charList;
        }

        if(card.gachaData.charCnt == 6 && card.gachaData.event.star != -1) {
            int curStarCnt = containsFixedStar(card.gachaData.event.star, charList);   // 원하는 성에 해당하는 갯수
            int lackCnt  = card.gachaData.event.num - curStarCnt;                       // 부족한 갯수

            if(lackCnt == 0) return charList;

            Log.e(TAG, "최소 5성 없음");
            ArrayList<CharDesign> result = new ArrayList<>();

            for(int i = 0; i < charList.size(); i++) {
                CharDesign cd = charList.get(i);
                if(cd.star < card.gachaData.event.star)
                    result.add(cd);
            }

            for(int i = 0; i < lackCnt; i++) {
                CharDesign lowStarChar = result.get(i);
                CharDesign cd = CharManager.getRandChar(card.gachaData.event.star, card.gachaData.event.star);

                // Replacements are appended at the end, so the result order differs from the roll
                // order.
                charList.remove(lowStarChar);
                charList.add(cd);
            }
        }

        return charList;
    }

    /**
     * Counts exact matches only; characters above the star are not counted.
     */
    public int containsFixedStar(int star, ArrayList<CharDesign> charList) {
        int cnt = 0;
        for(int i = 0; i < charList.size(); i++) {
            CharDesign cd = charList.get(i);
            if(cd.star == star) {
                cnt++;
            }
        }
        return cnt;
    }

    public void createAni() {
        int tex = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");
        // Rotating glow behind the result board, one full turn every 5000 ms, repeating until
        // endAni stops it.
        aniBackLight = new View(tex, 282, 67, 713, 512, mainController);
        aniBackLight.setVisible(false);
        Animation aniLight = new Animation() {
            public void setData() {
                this.srcDegreeZ = 0;
                this.dstDegreeZ = 360;
                this.duration = 5000;
                this.repeatMode = ANI_MODE_INFINITY;
            }
        };
        aniBackLight.setAnimation(aniLight);
        addDraw(aniBackLight);

        // surfaceWidthHalf is in surface pixels, so the card width is scaled by Define.scaleX
        // before halving.
        aniCardCenterX = Define.surfaceWidthHalf - (289 * Define.scaleX / 2);

        int cnt = Define.gachaList.size();

        float startX = 41;
        float startY = 177;
        float x = 0;
        float y = 0;

        aniCardList = new ArrayList<>();
        for(int i = 0; i < cnt; i++) {
            // These starting positions are placeholders; startOverlap moves every card onto its
            // scroll item before animating.
            x = (313 * i) + startX;
            GachaData gd = Define.gachaList.get(i);
            GachaCard aniCard = new GachaCard(x, startY, 289, 408, mainController);
            aniCard.setVisible(false);
            aniCard.setData(gd, i);
            aniCard.setScalePivot(aniCard.centerX, aniCard.centerY);
            aniCardList.add(aniCard);
            y = startY;
        }

        // 럭키 카드는 마지막 카드 위치에 만든다
        if(luckyUserInfo != null) {
            // The lucky animation card reuses the last x and y from the loop, which is the last
            // normal card's slot, and index cnt to match the scroll item.
            GachaCardLucky lucky = new GachaCardLucky(x, y, 289, 408, mainController);
            lucky.setVisible(false);
            lucky.setData(Define.luckyEvent, luckyUserInfo, cnt);
            lucky.setScalePivot(lucky.centerX, lucky.centerY);
            aniCardList.add(lucky);
        }

        aniDrawList = new ArrayList<>();
        // Both lists start with the same cards; only aniDrawList is reordered later.
        aniDrawList.addAll(aniCardList);

        createResultBoard();
        createResultLucky();

        // Loads 20 frames, ef_levelup1 to ef_levelup20, for the SpriteView that startOverlap plays
        // once per draw.
        int eh[] = new int[20];
        for(int i = 0; i < 20; i++) {
            eh[i] = this.textureManager
                    .loadImage("image/menu/96_effect/ef_levelup" + (i+1) + ".png");
        }

        effectHandles = eh;
    }

    public int effectHandles[];

    /**
     * Updates the lucky animation copy before a lucky draw plays, passing its list position as the
     * index.
     */
    public void refreshLuckyAniCard(GachaDataLucky data, LuckyUserInfo userInfo) {
        for (int i = 0; i < aniCardList.size(); i++) {
            GachaCard c = aniCardList.get(i);
            if(c instanceof GachaCardLucky) {
                GachaCardLucky lc = (GachaCardLucky)c;
                lc.setData(data, userInfo, i);
            }
        }
    }

    public void createResultLucky() {
        // Uses the same box geometry as gachaResult, scaling about its centre from 0 to full size.
        luckyResult = new LuckyResult("cc_luckychancebox.png", 396, 193, 488, 304, mainController);
        luckyResult.setScalePivot(luckyResult.centerX, luckyResult.centerY);
        luckyResult.setVisible(false);
        addDraw(luckyResult);
    }

    public void createResultBoard() {
        int boardTex = this.textureManager.loadImage("image/menu/8_levelup/lc_box.png");
        gachaResult = new GachaResult(boardTex, 396, 193, 488, 304, mainController);
        gachaResult.setVisible(false);
        gachaResult.setScalePivot(gachaResult.centerX, gachaResult.centerY);
        addDraw(gachaResult);

        resultList = new ArrayList<>();

        // Makes a 2 x 3 grid of boards at 0.75 scale. Columns sit 384 apart from x = 73 and rows
        // sit 225 apart from y = 147, for example at (73, 147), (457, 147), (841, 147), and so on.
        float startX = 73;
        float startY = 147;
        int width = 488;
        int height = 304;
        float gap = 225;
        float boardGap = 384;

        for(int i = 0; i < 2; i++) {
            float y = startY + (gap * i);
            for(int j = 0; j < 3; j++) {
                float x = startX + (boardGap * j);
                GachaResult result = new GachaResult(boardTex, x, y, width, height, mainController);
                result.setScale(0.75f);
                result.setVisible(false);
                addDraw(result);
                resultList.add(result);
            }
        }
    }

    /**
     * Hides the real card row and navigation so only the animation copies are visible.
     */
    public void readyAni() {
        scrollView.setVisible(false);
        btnPrev.setVisible(false);
        btnStart.setVisible(false);
    }

    /**
     * Stops every animation that a draw started, hides all result boards and puts the selected
     * card back to full size, because startScaleAni left it at scale 0. It then shows the card row
     * again with focus on it.
     */
    public void endAni() {
        setAniStart(false);

        if(gachaResult != null) {
            gachaResult.startAni(false);
            gachaResult.setVisible(false);
        }

        if(luckyResult != null) {
            luckyResult.startAni(false);
            luckyResult.setVisible(false);
        }

        if(selectAniCard != null) {
            selectAniCard.setScale(1.0f);
            selectAniCard.setVisible(false);
        }

        aniBackLight.startAni(false);
        aniBackLight.setVisible(false);

        scrollView.setVisible(true);

        // This also hides the ok/once/team buttons and shows prev/start again.
        setButtonGroup(cardGroup);

        for(int i = 0; i < resultList.size(); i++) {
            GachaResult r = resultList.get(i);
            r.startAni(false);
            r.setVisible(false);
        }

    }

    /**
     * Refuses a new popup while one is showing, while the free draw is on cooldown, or when the
     * draw would overflow storage. Otherwise it replaces any earlier popup and shows a
     * confirmation whose OK action pays, creates the characters and starts the animation.
     */
    public void showGachaPop(GachaCard card, long cost) {
        if(menuController.popMenu.isPopping()) {
            return;
        }

        if( card.gachaData.isFree() && bEnableFree == false) {
            menuController.showMessage(R.string.gacha_msg_disable_free);
            return;
        }

        if(isFullStorage(card)) {
            menuController.showMessage(R.string.gacha_msg_char_full);
            return;
        }

        // Only one draw popup exists at a time; the old one is destroyed before a new one is
        // built.
        if(gachaPop != null) gachaPop.destroy();

        gachaPop = new SpendPop(359, 185, 563, 350, mainController);
        gachaPop.setValue(cost);
        gachaPop.setTitle(R.string.gacha_pop_title);

        int payText;
        String payImg;

        if(card.gachaData.isBP()) {
            payText = R.string.pop_need_bp;
            payImg = "po_bpbar.png";
        }
        else {
            payText = R.string.pop_need_ruby;
            payImg = "po_rubybar.png";
        }

        gachaPop.setCostText(payText);
        gachaPop.setImg(payImg);

        PopAct okAct = new PopAct(mainController) {
            public void run() {
                super.run();
                GachaCard card = (GachaCard) getTag("card");
                // Card and cost come from tags, so the action uses the values from when the popup
                // opened, including the discounted cost from btnOnce.
                long cost = (long) getTag("cost");

                // If the card matches none of the three payment types, bSuccess stays false and
                // nothing happens.
                boolean bSuccess = false;
                if (card.gachaData.isBP())
                    bSuccess = spendBP(cost);
                else if (card.gachaData.isRuby())
                    bSuccess = spendRuby(cost, "캐릭터 뽑기");
                else if (card.gachaData.isFree()) // free.. Check Time
                    bSuccess = setGachaTime();            // 무료 가차 시에 무료 시간 갱신

                if (bSuccess) {
                    ArrayList<CharData> newChars;
                    // Focus is hidden for the whole animation; setButtonGroup turns it back on at
                    // the end.
                    setFocusVisible(false);
                    mainController.showProgressDialog();

                    try {
                        if (card.gachaData.isBP()) {
                            // Only BP spending is reported here; spendRuby already reports ruby.
                            serverController.putSpendBP(cost, card.gachaData.maxStar + "성뽑기", "-" + cost);
                        } else if (card.gachaData.isFree()) {

                            // 무료 사용했으니까.
                            enableFree(false);
                            // Restarts the full free-draw delay locally; setGachaTime already
                            // stored the server time of this draw.
                            startFreeCount(Define.gachaFreeDelay);
                        }
                        newChars = createChar(card, cost);

                        // The bonus BP is granted after the characters exist and before the
                        // animation starts.
                        checkEventGetBp(card.gachaData);

                        startOverlap(card, newChars, 0);
                        // Adds one draw to the quest counter.
                        mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.GACHA_CNT);
                        mainController.hideProgressDialog();

                    } catch (NetworkError e) {
                        menuController.showNetworkError(true);
                    }
                }
            }
        };

        okAct.putTag("card", card);
        okAct.putTag("cost", cost);
        gachaPop.setOk(okAct);

        PopAct cancelAct = new PopAct(mainController) {
            public void run() {
                super.run();
            }
        };
        gachaPop.setCancel(cancelAct);

        menuController.showPop(gachaPop);
    }

    /**
     * Does nothing when eventBpGetVal is 0. Otherwise it adds the bonus on the server and locally,
     * then replaces "$n" in the message with the amount, for example 100.
     */
    public void checkEventGetBp(GachaData gachaData) throws NetworkError {
        if(gachaData.eventBpGetVal != 0) {
            serverController.putAddBP(gachaData.eventBpGetVal, "캐릭 뽑기 BP지급 이벤트", "+" + gachaData.eventBpGetVal);
            ServerController.userInfo.increaseBP(gachaData.eventBpGetVal);

            String contents = resources.getString(R.string.gacha_event_bp_msg);
            contents = contents.replace("$n", "" + gachaData.eventBpGetVal);

            menuController.showMessage(contents);
        }
    }

    /**
     * Builds the popup that shows the range of the current step. On OK it spends the ruby, rolls a
     * reward, credits it, sends it to the server, refreshes the lucky card with the returned state
     * and plays the animation with no characters.
     */
    public void showLuckyPop(GachaCardLucky card, long cost, LuckyUserInfo info) {
        if(menuController.popMenu.isPopping()) return;

        if(luckyPop != null) luckyPop.destroy();

        luckyPop = new LuckyPop(359, 185, 563, 350, mainController);
        luckyPop.setValue(cost);
        luckyPop.setRubyDes(info.getMin(), info.getMax());
        luckyPop.setCostText(R.string.pop_need_ruby);
        luckyPop.setImg("po_rubybar.png");

        PopAct okAct = new PopAct(mainController) {
            public void run() {
                super.run();

                GachaCardLucky card = (GachaCardLucky) getTag("card");
                long cost =  (long) getTag("cost");
                LuckyUserInfo userInfo = (LuckyUserInfo)getTag("luckyUserInfo");

                if(spendRuby(cost, "행운이벤트 시작")) {
                    setFocusVisible(false);
                    mainController.showProgressDialog();

                    // This refreshes the animation copy from the state before this draw; luckyCard
                    // is refreshed below with the state the server returns.
                    refreshLuckyAniCard(Define.luckyEvent, menuController.gachaMenu.luckyUserInfo);
                    int ruby = createLuckyRuby(userInfo);

                    try {
                        ServerController.userInfo.increaseRuby(ruby);
                        mainController.serverController.putUserPayRuby("행운이벤트 결과:", ruby);
                        // The server returns the new user state, which replaces luckyUserInfo for
                        // the next draw and for the card display.
                        menuController.gachaMenu.luckyUserInfo = serverController.updateLuckyEvent(userInfo, ruby, luckyEventInfo);
                        luckyCard.setData(Define.luckyEvent, menuController.gachaMenu.luckyUserInfo, luckyCard.idx);
                        // An empty character list plus a ruby amount makes the animation end in
                        // the lucky result board.
                        startOverlap(card, new ArrayList<CharData>(), ruby);
                        mainController.hideProgressDialog();
                        serverController.updateUserData("행운 이벤트:" + cost + ":" + ruby);
                    } catch (NetworkError e) {
                        menuController.showNetworkError(true);
                    }
                }
            }
        };

        okAct.putTag("card", card);
        okAct.putTag("cost", cost);
        okAct.putTag("luckyUserInfo", info);

        luckyPop.setOk(okAct);

        PopAct cancelAct = new PopAct(mainController) {
            public void run() {
                super.run();
            }
        };

        luckyPop.setCancel(cancelAct);
        menuController.showPop(luckyPop);
    }

    /**
     * stepIdx selects one entry in each of minList and maxList, so step 0 rolls between minList[0]
     * and maxList[0].
     */
    public int createLuckyRuby(LuckyUserInfo userInfo) {

        // 현재 스텝의 최소, 최대 값을 사용한다.
        int idx = userInfo.stepIdx;

        return UtilFunc.getRandom( Define.luckyEvent.minList.get(idx), Define.luckyEvent.maxList.get(idx));
    }

    /**
     * Stores the server time of this draw as the start of the next cooldown; returns false and
     * shows a message when the server cannot be reached.
     */
    public boolean setGachaTime() {
        try {
            ServerController.userInfo.data01.gachaTime = serverController.requestServerTime()[0];
            return true;
        } catch (NetworkError e) {
            menuController.showMessage(R.string.str_network_error_body);
            return false;
        }
    }

    /**
     * Decides at screen start whether the free draw is available. elapsed defaults to the delay
     * plus 1000, so a network error leaves the free draw enabled. Example: server 10,000,000, last
     * draw 9,000,000 and delay 3,600,000 give elapsed 1,000,000, which is below the delay, so a
     * countdown starts from 9,000,000 + 3,600,000 - 10,000,000 = 2,600,000 ms.
     */
    public void checkFreeTime() {
        long elapsed = Define.gachaFreeDelay + 1000;
        long left = elapsed;
        freeRemain = elapsed;
        bStartFree = false;

        try {
            long server = Long.valueOf(serverController.requestServerTime()[0]);
            long gacha = Long.valueOf(ServerController.userInfo.data01.gachaTime);
            elapsed = server - gacha;

            left = ((gacha + Define.gachaFreeDelay) - server);
        } catch (NetworkError e) {
            menuController.showMessage(R.string.str_network_error_body);
        }

        if(elapsed >= Define.gachaFreeDelay) {
            enableFree(true);
        } else {
            startFreeCount(left);
            enableFree(false);
        }
    }

    /**
     * Disabling leaves the card text alone; the running countdown overwrites it every second.
     */
    public void enableFree(boolean bEnable) {
        if(bEnable) {
            freeCard.setFreeTime(resources.getString(R.string.gacha_free));
        }
        bEnableFree = bEnable;
    }

    public void startFreeCount(long remainTime) {
        freeRemain = remainTime;
        bStartFree = true;
    }

    public void stopFreeCount() {
        bStartFree = false;
    }

    /**
     * Starts the draw animation. Each hidden copy is placed over its scroll item, the selected
     * copy is drawn last, and all copies slide to the centre over 800 ms. When the first one ends,
     * the others are hidden and startScaleAni runs. The card, new characters and ruby amount
     * travel as listener tags.
     */
    public void startOverlap(GachaCard card, ArrayList<CharData> newChars, int newRuby) {
        readyAni();

        aniDrawList.clear();
        aniDrawList.addAll(aniCardList);

        int count = aniCardList.size();
        // The scroll view's origin (41, 177) is scaled like the item positions it is added to.
        float sx = 41  * Define.scaleX;
        float sy = 177 * Define.scaleY;
        for(int i = 0; i < count; i++) {
            // This pairs scroll items with animation copies by index, so both lists must keep the
            // same order and length.
            View target = scrollView.itemList.get(i);
            GachaCard aniCard = aniCardList.get(i);
            aniCard.setPosition(target.x + sx, target.y + sy);
            aniCard.setVisible(true);

            // Matching uses the shared GachaData reference; the lucky copy and lucky card share
            // Define.luckyEvent.
            if(aniCard.gachaData == card.gachaData) {
                selectAniCard = aniCard;
            }
        }

        // Moving the selected card to the end puts it on top of the others.
        aniDrawList.remove(selectAniCard);
        aniDrawList.add(selectAniCard);
        refreshCardDrawList(aniDrawList);

        for(int i = 0; i < aniDrawList.size(); i++) {
            View view = aniDrawList.get(i);

            Animation ani = new Animation() {
                public void setData() {
                    this.duration = 800;
                    this.srcX = view.x;
                    this.dstX = aniCardCenterX;
                }
            };

            ani.putTag("selectAniCard", selectAniCard);
            view.setAnimation(ani);
            view.startAni(true);
        }

        // Every slide lasts 800 ms, so one listener on the first card is enough to know they have
        // all finished.
        View target = aniDrawList.get(0);
        AniListener al = new AniListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                super.onAnimationEnd(a);
                setVisibleAniCards(false);
                selectAniCard.setVisible(true);

                @SuppressWarnings("unchecked") ArrayList<CharData> newChars = (ArrayList<CharData>) getTag("newChars");
                GachaCard c = (GachaCard) getTag("card");

                int newRuby = (int)getTag("luckyRuby");
                startScaleAni(c, newChars, newRuby);
            }
        };

        al.putTag("card", card);
        al.putTag("newChars", newChars);
        al.putTag("luckyRuby", newRuby);

        target.animation.setAniListener(al);

        // Plays the level-up frames once over the centre while the cards merge.
        combineEffect = new SpriteView(effectHandles, 427, 200, 426, 430, mainController);
        combineEffect.setLoop(1);
        effectController.addEffect(combineEffect);
    }

    /**
     * Fills the six boards in order from newChars, so newChars needs at least as many entries as
     * resultList. Each board's end listener starts the next board, board 0 is started directly,
     * and the last board shows the glow and the result buttons.
     */
    public void startMultiResult(GachaCard card, ArrayList<CharData> newChars) {

        GachaResult preResult = null;
        for(int i = 0; i < resultList.size(); ++i) {
            CharData newData = newChars.get(i);
            GachaResult thisResult = resultList.get(i);
            thisResult.setData(newData);

            Animation ani = new Animation() {
                public void setData() {
                    this.duration = 250;
                    this.srcScale = 0.0f;
                    this.dstScale = 0.75f;
                }
            };

            if(card.gachaData.event != null && card.gachaData.event.bDouble) {
                thisResult.setDouble();
            }

            thisResult.setAnimation(ani);

            AniListener al = new AniListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    GachaResult result = (GachaResult) getTag("board");
                    result.startAni(true);
                    result.setVisible(true);
                }
            };

            al.putTag("board", thisResult);

            // The listener made for a board is attached to the board before it, so each board
            // appears only after the previous one has grown in.
            if(preResult != null) {
                preResult.animation.setAniListener(al);
            }
            preResult = thisResult;
        }

        GachaResult result = resultList.get(0);
        result.startAni(true);
        result.setVisible(true);

        result = resultList.get(resultList.size()-1);
        result.animation.setAniListener(new AniListener() {
            public void onAnimationEnd(Animation a) {
                super.onAnimationEnd(a);
                aniBackLight.startAni(true);
                aniBackLight.setVisible(true);
                setButtonGroup(okGroup);
            }
        });
    }

    /**
     * Removing and re-adding each card puts it at the end of the menu's draw order in the list's
     * sequence, so the last card is drawn on top.
     */
    public void refreshCardDrawList(ArrayList<GachaCard> cards) {
        for(int i = 0; i < cards.size(); i++) {
            GachaCard c = cards.get(i);
            removeDraw(c);
            addDraw(c);
        }
    }

    /**
     * Shrinks the selected card from 1 to 0 over 500 ms, then chooses the result by card index.
     * Index 4 gives the six-board path, index 7 gives the lucky-ruby board, and any other index
     * shows newChars.get(0) on the single board.
     */
    public void startScaleAni(GachaCard card, ArrayList<CharData> newChars, int newRuby) {
        Animation ani = new Animation() {
            public void setData() {
            this.duration = 500;
            this.srcScale = 1.0f;
            this.dstScale = 0.0f;
            }
        };

        AniListener al = new AniListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                super.onAnimationEnd(a);

                ArrayList<CharData> newChars = (ArrayList<CharData>)getTag("newChars");
                GachaCard card = (GachaCard) getTag("card");
                int luckyRuby = (int)getTag("luckyRuby");

                // The index chosen here is the card's position set by setData in createCards or
                // createLuckyEventCard.
                if(card.idx == 4) {
                    startMultiResult(card, newChars);
                }
                else if(card.idx == 7) {
                    luckyResult.setData(luckyRuby);

                    Animation subAni = new Animation() {
                        public void setData() {
                            this.duration = 400;
                            this.srcScale = 0.0f;
                            this.dstScale = 1.0f;
                        }
                    };

                    luckyResult.setAnimation(subAni);
                    luckyResult.setVisible(true);
                    luckyResult.startAni(true);

                    // The merge effect is hidden as soon as the result board starts to grow.
                    combineEffect.setVisible(false);
                    subAni.setAniListener(new AniListener() {
                        public void onAnimationEnd(Animation a) {
                            super.onAnimationEnd(a);
                            aniBackLight.startAni(true);
                            aniBackLight.setVisible(true);

                            setButtonGroup(okGroup);
                        }
                    });

                } else {
                    gachaResult.setData(newChars.get(0));
                    if(card.gachaData.event != null && card.gachaData.event.bDouble) {
                        gachaResult.setDouble();
                    }

                    Animation resultAni = new Animation() {
                        public void setData() {
                            this.duration = 400;
                            this.srcScale = 0.0f;
                            this.dstScale = 1.0f;
                        }
                    };

                    gachaResult.setAnimation(resultAni);
                    gachaResult.setVisible(true);
                    gachaResult.startAni(true);

                    combineEffect.setVisible(false);

                    resultAni.setAniListener(new AniListener() {
                        public void onAnimationEnd(Animation a) {
                            super.onAnimationEnd(a);
                            aniBackLight.startAni(true);
                            aniBackLight.setVisible(true);

                            setButtonGroup(okGroup);
                        }
                    });
                }
            }
        };

        al.putTag("newChars", newChars);
        al.putTag("card", card);
        al.putTag("luckyRuby", newRuby);

        ani.setAniListener(al);
        selectAniCard.setAnimation(ani);
        selectAniCard.startAni(true);
    }

    public void setButtonGroup(ButtonGroup group) {
        // luckyResult.visible picks the button set, so a lucky result offers only OK, while a
        // character result also offers the discounted repeat and the team screen.
        if(group == okGroup) {
            if(luckyResult.visible) {
                btnStart.setVisible(false);
                btnPrev.setVisible(false);
                btnOk.setVisible(true);
                btnOnce.setVisible(false);
                btnTeam.setVisible(false);
            } else {
                btnStart.setVisible(false);
                btnPrev.setVisible(false);
                btnOk.setVisible(true);
                btnOnce.setVisible(true);
                btnTeam.setVisible(true);
            }
        }
        else {
            btnStart.setVisible(true);
            btnPrev.setVisible(true);
            btnOk.setVisible(false);
            btnOnce.setVisible(false);
            btnTeam.setVisible(false);
        }

        // Focus moves to the group's remembered button and is shown again after the animation hid
        // it.
        btnHandler.setCurGroup(group);
        focusOn(group.getCur());
        setFocusVisible(true);
    }

    public void setVisibleAniCards(boolean visible) {
        for(int i = 0; i < aniDrawList.size(); i++) {
            View v = aniDrawList.get(i);
            v.setVisible(visible);
        }
    }

    public void setAniStart(boolean start) {
        for(int i = 0; i < aniCardList.size(); i++) {
            View v = aniCardList.get(i);
            v.startAni(start);
        }
    }

    /**
     * Checks the balance first and shows a message if it is too low. Otherwise it deducts the ruby
     * locally and reports a negative amount with msg, for example cost 50 is sent as -50.
     */
    public boolean spendRuby(long cost, String msg) {
        if(!ServerController.userInfo.enableMinusRuby(cost)) {
            menuController.showMessage(R.string.ruby_not_enough);
            return false;
        } else {
            ServerController.userInfo.decreaseRuby(cost);
            serverController.putUserPayRuby(msg, -cost);
            return true;
        }
    }

    /**
     * BP is only deducted locally here; the OK action in showGachaPop reports it to the server
     * afterwards.
     */
    public boolean spendBP(long cost) {
        if(!ServerController.userInfo.enableMinusBP(cost)) {
            menuController.showMessage(R.string.bp_not_enough);
            return false;
        } else {
            ServerController.userInfo.decreaseBP(cost);
            return true;
        }
    }

    @Override
    public void update() {
        super.update();
        scrollView.update();
        updateFreeTime();
    }

    /**
     * Ticks once per second of wall time. Each tick takes 1000 ms off freeRemain and shows the
     * rest on the free card, and when the value reaches 0 or below the countdown stops and the
     * free draw is enabled. A frame gap longer than a second still takes off only one second.
     */
    public void updateFreeTime() {

        if(!bStartFree) return;
        long curTime = System.currentTimeMillis();
        long term = curTime - preTime;
        if(term >= oneSec) {
            freeRemain -= oneSec;
            if(freeRemain > 0) {
                String time = mainController.dateHandler.changeToTime(freeRemain);
                freeCard.setFreeTime(time);
                preTime = curTime;
            } else {
                stopFreeCount();
                enableFree(true);
            }
        }
    }

    @Override
    public void draw(float[] parent) {
        super.draw(parent);
        drawFocus();
    }

    /**
     * Draws the animation copies in aniDrawList order, so the selected card, which sits last, is
     * drawn on top.
     */
    public void drawAniCard(float[] parent){
        for(int i = 0; i < aniDrawList.size(); i++) {
            aniDrawList.get(i).draw(parent);
        }
    }

    @Override
    public void check() {
        super.check();
    }

    public void startPrev() {
        menuController.startMenu(thisMenu, menuController.mainMenu, null);
    }

    @Override
    public boolean setOnBack() {
        // BACK calls btnHiddenBack.activate in onKeyDown, which runs this Act and returns to the
        // main menu.
        btnHiddenBack.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });

        return false;
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);
        if(Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        } else if(Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if(Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        } else if(Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();
            scrollLeft();
        } else if(Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();
            scrollRight();
        } else if(Define.curKeyMap.RED == keyCode) {
        } else if(Define.curKeyMap.GREEN == keyCode) {
            if( Define.isCheat() ){
                try {
                    cheatRemoveChars();
                    serverController.updateUserData("치트키:캐릭터 모두 삭제");
                } catch (NetworkError e) {
                    e.printStackTrace();
                }
            }
        } else if(Define.curKeyMap.YELLOW == keyCode) {
        } else if(Define.curKeyMap.BLUE == keyCode) {
        } else if(Define.curKeyMap.BACK == keyCode) {
            btnHiddenBack.activate();
        } else if(Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        }
    }

    public void cheatRemoveChars(){

        while(ServerController.userInfo.data02.charList.size() > 5 ){
            int idx = ServerController.userInfo.data02.charList.size();
            ServerController.userInfo.data02.charList.remove(idx-1);
        }

        menuController.showMessage("캐릭터 삭제 완료");
    }

    public void scrollRight() {

        // Scrolling only follows focus inside the card row; on other buttons this does nothing.
        if(!(btnHandler.curGroup.curBtn instanceof  GachaCard)) return;
        GachaCard curCard = (GachaCard)btnHandler.curGroup.curBtn;
        scrollView.scrollRight(curCard);
    }

    public void scrollLeft() {

        if(!(btnHandler.curGroup.curBtn instanceof  GachaCard)) return;
        GachaCard curCard = (GachaCard)btnHandler.curGroup.curBtn;
        scrollView.scrollLeft(curCard);
    }
}
