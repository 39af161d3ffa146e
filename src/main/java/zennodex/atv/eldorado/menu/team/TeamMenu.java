/*
 * Runs the team-setup screen: it shows every owned character as a card in a horizontal scroll
 * strip and lets the user add or remove cards from the party, sell them for gold, or evolve them
 * for gold with an animation. The shared order is ServerController.userInfo.data02.charList. The
 * first getSelectCnt() entries are the party, and the rest follow. sortList rewrites that list,
 * and refreshCards rebuilds every card view from it. Key input moves through btnHandler groups:
 * cardGroup for the cards, menuBtnGroup for prev/start, okGroup for the evolution OK button and
 * cardMenu.group for the per-card popup.
 */
package zennodex.atv.eldorado.menu.team;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

/**
 * @brief 팀 설정 메뉴
 */
public class TeamMenu extends Menu {

    /**
     * Two overlay cards placed at the same spot and used only by the evolution animation: the old
     * card shrinks away, then the new one grows in.
     */
    public TeamCard evolPreCard;
    public TeamCard evolCurCard;

    TextView title;
    /**
     * Rotating glow behind the evolved card. It is shown only after the grow animation ends and is
     * hidden again by hideEvolAni.
     */
    public View aniBackLight;

    /**
     * OK button is visible only at the end of the evolution animation and sits alone in okGroup.
     * Pressing it calls hideEvolAni.
     */
    public TextView btnOk;

    /**
     * CharData lists that mirror the two halves of charList (party first, then the rest). sortList
     * joins them back into charList.
     */
    public ArrayList<CharData> selectList;
    public ArrayList<CharData> unselectList;
    public Slot charSlot;
    public TextView tvCharCnt;

    public View btnPrev;
    public View btnStart;

    public ScrollView scrollView;

    public ButtonGroup cardGroup;
    public ButtonGroup menuBtnGroup;
    public ButtonGroup okGroup;

    /**
     * Toggled by the NUM_00 key when Define.isCheat() is true. drawCheat shows cheatBoard only
     * while it is set.
     */
    boolean bShowCheat;
    public TextBox cheatBoard;

    /**
     * Ruby rewards for evolving, indexed by the character's star count before evolving minus one.
     * An empty list means no reward is paid.
     */
    public ArrayList<Integer> evolRewardList = null;

    public TeamMenu(MainController mainController) {
        super(mainController);
        dirName = "7_team";

    }

    @Override
    public void init(MenuParam menuParam) {
        // The order matters: createBtns must run before createCards, because refreshCards links
        // cardGroup to menuBtnGroup. checkEventEvol runs last and only fills the reward list.
        super.init(menuParam);

        selectList = new ArrayList<>();
        unselectList = new ArrayList<>();

        setRemainImages();
        createBase();
        createBtns();


        createCards();
        createCardMenu();

        createUserView();

        createEvolAni();

        createCheat();

        checkEventEvol();



    }

    public void checkEventEvol() {
        // Starts from an empty list so that, if the server call throws, evolution() still sees an
        // empty list rather than null.
        evolRewardList = new ArrayList<>();

        try {
            evolRewardList = serverController.checkEventEvol();
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a help board for the cheat keys. The board stays hidden until bShowCheat is turned
     * on.
     */
    public void createCheat(){

        bShowCheat = false;
        cheatBoard = new TextBox(30, 100, 400, 600, mainController);
        cheatBoard.setShadow(Color.WHITE);
        cheatBoard.setTextColor(Color.BLACK);
        cheatBoard.setAlign(Paint.Align.LEFT);

        cheatBoard.setText("1. 빨간색 버튼\n" +
                " -포커스 된 캐릭터 최대레벨 5 감소\n" +
                "\n" +
                "2. 파란색 버튼\n" +
                " -포커스 된 캐릭터 최대레벨 5 증가\n", 28);

    }


    /**
     * Selling is only offered for cards outside the party (see showGoldPop), so the removed entry
     * lies past selectCnt. Re-slicing from selectCnt rebuilds the unselected half. Example: 6
     * characters, 2 in the party, selling index 4 gives nextIdx 3; the list drops to 5, and
     * unselectList becomes indices 2 to 4.
     */
    public void removeChar(CharData charData) {
        // Read before the removal. It still marks where the party ends, because the party itself
        // is unchanged.
        int selectCnt     = ServerController.userInfo.getSelectCnt();
        int nextIdx = 0;
        nextIdx = ServerController.userInfo.data02.charList.indexOf(charData) - 1;
        ServerController.userInfo.data02.charList.remove(charData);

        int itemCnt = ServerController.userInfo.data02.charList.size();

        unselectList = new ArrayList<>(ServerController.userInfo.data02.charList.subList(selectCnt, itemCnt));
        sortList(selectList, unselectList);

        scrollLeft(true);
        refreshCards(nextIdx);

    }

    /**
     * Opens the level menu with the chosen character and a flag for whether it is in the party,
     * taken from whether the card's select label is visible.
     */
    public void startLevel(TeamCard teamCard) {

        nextParam.clear();
        nextParam.put("selectChar", teamCard.charData);
        nextParam.put("bSelect", teamCard.tvSelect.visible);
        menuController.startMenu(thisMenu, menuController.levelMenu, nextParam);
    }

    /**
     * Splits charList at getSelectCnt(). Example: 7 characters with 3 selected gives selectList =
     * indices 0 to 2 and unselectList = 3 to 6. The ArrayList copies keep both lists independent
     * of charList, which sortList then replaces.
     */
    public void createCards() {
        // 캐릭터 수
        tvCharCnt = new TextView(950, 90, 300, 30, mainController);
        tvCharCnt.setShadow(Color.WHITE);
        tvCharCnt.setTextColor(Color.BLACK);

        int selectCnt = ServerController.userInfo.getSelectCnt();
        int itemCnt = ServerController.userInfo.data02.charList.size();

        selectList = new ArrayList<>(ServerController.userInfo.data02.charList.subList(0, selectCnt));
        unselectList = new ArrayList<>(ServerController.userInfo.data02.charList.subList(selectCnt, itemCnt));
        sortList(selectList, unselectList);

        refreshCards(0);

        addDraw(tvCharCnt);
    }

    /**
     * Shows the owned count over a limit, which is the user's upgrade level for
     * UPGRADE_USER_STORE_MAX.
     */
    public void setCharCnt() {
        tvCharCnt.setText("캐릭터보유현황 : " + ServerController.userInfo.data02.charList.size()
                + "/"
                + ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_STORE_MAX), 24);
    }

    /**
     * Orders by star count, highest first: it returns -1 when o1 has more stars than o2.
     */
    public static final Comparator<CharData> starComparator = new Comparator<CharData>() {
        @Override
        public int compare(CharData o1, CharData o2) {
            if     (o2.charDesign.star < o1.charDesign.star) return -1;
            else if(o2.charDesign.star == o1.charDesign.star) return 0;
            else                                              return 1;
        }
    };

    /**
     * Orders by display name, ascending, using String.compareTo.
     */
    public static final Comparator<CharData> nameComparator = new Comparator<CharData>() {
        @Override
        public int compare(CharData o1, CharData o2) {
            return o1.charDesign.getName().compareTo(o2.charDesign.getName());
        }
    };

    /**
     * 1. 선택 된 리스트를 상단 배치
     * 2. 별 내림차순, 이름 오름차순
     */
    public ArrayList<CharData> sortList(ArrayList<CharData> selectList, ArrayList<CharData> unselectList) {


        // Collections.sort is stable. Sorting by name first and then by star gives star-descending
        // order, with equal-star characters kept in name order.
        Collections.sort(unselectList, nameComparator);
        Collections.sort(unselectList, starComparator);

        ArrayList<CharData> sortedList = new ArrayList<>();
        // The party keeps its own order and is not sorted. Only the non-party half is reordered.
        sortedList.addAll(selectList);
        sortedList.addAll(unselectList);

        // Replaces the shared list. From here on, every index used by refreshCards, selectChar and
        // cancelChar refers to this order.
        ServerController.userInfo.data02.charList = sortedList;

        return sortedList;
    }



    /**
     * Rebuilds every card from charList, then focuses the card at index. The index must be valid
     * in the rebuilt list, from 0 to size-1.
     */
    public void refreshCards(int index) {

        //정렬된 캐릭터 목록
        ArrayList<CharData> sortedList = ServerController.userInfo.data02.charList;
        // destroyList keeps the scrollView reference, so its scroll position can still be read
        // just below.
        destroyList();

        if(scrollView != null ) {
            preScrollX = scrollView.dstX;
            preLeftIdx = scrollView.leftIdx;
            preRightIdx = scrollView.rightIdx;
        } else {
            // -1 marks a first build, so no scroll position is restored later.
            preLeftIdx = -1;
            preRightIdx = -1;
        }

        //화면에 보여줘야 하는 개수
        int size        = sortedList.size();
        // At most five cards are shown at once. The strip width is sized to the shown count, not
        // to the total.
        int showCnt     = size > 5 ? 5 : size;
        int selectCnt   = ServerController.userInfo.getSelectCnt();

        // Cards are 206 wide with 24 gaps. Example: 5 cards give 1030 + 96 = 1126, so left =
        // virtualCenterX - 563. 3 cards give 666, so left = virtualCenterX - 333.
        int width       = 206 * showCnt + 24 * (showCnt - 1);
        float left      = Define.virtualCenterX - width / 2;
        // The card pitch, 206 + 24. It is used both for each card's x and as the scroll step.
        distanceX       = 230;
        scaleDisX       = (int) (distanceX * Define.scaleX);

        scrollView = new ScrollView(-1, left, 301, width, 303, mainController);
        scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, distanceX, 0, 5);

        //버튼 객체를 생성해야 하는 개수
        int btnCnt  = size;

        // A single row, so left and right move across all cards, including those scrolled out of
        // view.
        View[][] viewArray = new View[1][btnCnt];

        // A local list of TeamCard that hides the selectList field. It collects only the party
        // cards, for the buff pass below.
        ArrayList<TeamCard> selectList = new ArrayList<>();

        for (int i = 0; i < btnCnt; i++) {

            float x = distanceX * i;
            CharData charData = sortedList.get(i);

            TeamCard teamCard = new TeamCard(x, 0, 206, 303, mainController);
            teamCard.setFocusBorder("te_characterCard_focus.png");
            // Cards are numbered from 1.
            teamCard.setData(charData, i+1);

            // The party occupies the first selectCnt positions because sortList puts selectList
            // first.
            if(i < selectCnt) {
                teamCard.setSelect(true);
                selectList.add(teamCard);
            } else {
                teamCard.setSelect(false);
            }

            scrollView.addItem(teamCard);
            viewArray[0][i] = teamCard;
        }

        addDraw(scrollView);

        // The new group replaces the old one removed in destroyList and becomes current. Linking
        // it vertically to menuBtnGroup lets up/down move between the cards and prev/start.
        cardGroup = btnHandler.createGroup(viewArray);
        btnHandler.setCurGroup(cardGroup);
        btnHandler.linkGroupVer(cardGroup, menuBtnGroup);

        setCharCnt();

        View curBtn = scrollView.itemList.get(index);
        cardGroup.setCur(curBtn);
        focusOn(curBtn);


        // 이전 스크롤 위치 복원
        if(preLeftIdx != -1) {
            scrollView.setLeftIdx(preLeftIdx);
            scrollView.setRightIdx(preRightIdx);
            scrollView.scrollX(preScrollX);
            scrollView.dstX = preScrollX;
        }





        // 벤시버프
        int bensiBuf = ServerController.userInfo.getBensiBuf();
        if(bensiBuf > 1) {
            for (int i=0; i<selectList.size(); i++) {
                TeamCard tmpCard = selectList.get(i);
                if(CharManager.isEcho(tmpCard.charData.charDesign.filename)) {
                    tmpCard.setBensiBuf(bensiBuf);
                }
            }
        }



    }



    /**
     * Does nothing before the first build. Otherwise it frees each card and drops the old
     * cardGroup from btnHandler.groupList, so stale groups do not pile up across rebuilds.
     */
    public void destroyList() {
        if(scrollView == null) {
            return;
        }

        removeDraw(scrollView);

        //Clear Image
        for (int i=0; i<scrollView.itemList.size(); i++) {
            TeamCard tmpCard = (TeamCard) scrollView.itemList.get(i);
            tmpCard.destroy();
        }
        scrollView.itemList.clear();
        btnHandler.groupList.remove(cardGroup);
    }

    /**
     * 이전버튼, 다음버튼 생성
     */
    public void createBtns() {
        // 버튼
        btnPrev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView tvTemp = new TextView(65, 0, 151, 71, mainController);
        tvTemp.setText(R.string.btn_prev, 26);
        btnPrev.addView(tvTemp);
        addDraw(btnPrev);



        btnStart = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
        btnStart.setFocusBorder("co_rightbt_focus.png");
        btnStart.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(thisMenu, menuController.mapMenu, null);
            }
        });
        tvTemp = new TextView(0, 0, 151, 71, mainController);
        tvTemp.setText(R.string.main_btn_start, 26);
        btnStart.addView(tvTemp);
        addDraw(btnStart);

        View imgStart = new View("mm_startIcon.png", 141, 12, 46, 51, mainController);
        btnStart.addView(imgStart);

        View[][] viewArray = new View[1][2];
        viewArray[0][0] = btnPrev;
        viewArray[0][1] = btnStart;

        // menuBtnGroup is not made current here; refreshCards sets cardGroup current and links it
        // to this group.
        menuBtnGroup = btnHandler.createGroup(viewArray);

        btnOk = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
        btnOk.setText(R.string.str_pop_ok, 26);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        btnOk.setVisible(false);
        btnOk.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                hideEvolAni();
            }
        });
        addDraw(btnOk);

        View[][] okArray = new View[1][1];
        okArray[0][0] = btnOk;
        okGroup = btnHandler.createGroup(okArray);

    }

    /**
     * 백그라운드를 제외한 게임에 필요한 이미지를 지원한다.
     */
    @Override
    public void setRemainImages() {
        addRemainImg("");
    }

    /**
     * 기본 배경을 생성한다.
     */
    public void createBase() {
        // 배경 이미지
        View background =  new View("co_bg1.jpg", 0, 0, 1280, 720, mainController);
        addDraw(background);

        // 제목
        title = new TextView(481, 70, 318, 39, mainController);
        title.setText(R.string.team_title, 28);
        addDraw(title);

        charSlot = new Slot("te_slot.png", 130, 144, 1020, 165, mainController);
        addDraw(charSlot);
    }

    /**
     * Refuses when only one character is selected, so the party never becomes empty. nextIdx is
     * the card's position in the party. Example: with party [A,B,C], cancelling B gives 1, so
     * focus lands on C after the rebuild. Cancelling C gives 2, which is then the first non-party
     * card.
     */
    public void cancelChar(TeamCard teamCard){

        int charOnCnt = ServerController.userInfo.getSelectCnt();

        if(charOnCnt == 1) {
            menuController.showMessage(R.string.team_msg_select_min);
            return;
        }

        // Passes the party size minus one to selectChars. The card is then moved from the party
        // half to the other half.
        ServerController.userInfo.data01.selectChars.selectChar(charOnCnt - 1);
        teamCard.setSelect(false);

        int nextIdx = selectList.indexOf(teamCard.charData);

        selectList.remove(teamCard.charData);
        unselectList.add(teamCard.charData);
        sortList(selectList, unselectList);
        charSlot.init();
        refreshCards(nextIdx);


    }

    /**
     * Blocks selection when the party is already at SELECT_CHAR_MAX, or when another party member
     * has the same id. Otherwise it passes the party size plus one to selectChars and moves the
     * card into the party.
     */
    public void selectChar(TeamCard teamCard) {

        CharData charData = teamCard.charData;

        int charOnCnt = ServerController.userInfo.getSelectCnt();

        if(charOnCnt == Define.SELECT_CHAR_MAX) {
            menuController.showMessage(R.string.team_msg_select_max);
            return;
        }

        if(isSameChar(charData)) {
            menuController.showMessage(R.string.team_msg_select_same);
            return;
        }

        ServerController.userInfo.data01.selectChars.selectChar(charOnCnt + 1);

        teamCard.setSelect(true);

        // This is the card's current index in charList, because non-party cards follow the party.
        // Example: 2 in the party and the card at non-party index 3 gives 5. After the move the
        // party has 3, so index 5 holds the non-party card that was just left of the chosen one.
        int nextIdx = charOnCnt + unselectList.indexOf(teamCard.charData);

        unselectList.remove(teamCard.charData);
        selectList.add(teamCard.charData);

        sortList(selectList, unselectList);
        charSlot.init();
        refreshCards(nextIdx);

    }


    /**
     * 서로 같은 캐릭터가 파티에 있는지 여부
     */
    public boolean isSameChar(CharData charData) {
        // Skips the very same object (reference compare) and matches other party members by id.
        // This is also used by evolution() to catch a clash created by evolving.
        boolean bIsSame = false;
        for (int i=0; i<selectList.size(); i++) {
            CharData checkData = selectList.get(i);

            if(checkData != charData) {
                if(checkData.id.equals(charData.id)) {
                    bIsSame = true;
                    break;
                }
            }
        }
        return bIsSame;
    }

    /**
     * Reused for each sale; any earlier popup is destroyed before a new one is built.
     */
    public SpendPop goldPop;

    /**
     * 판매 팝업
     */
    public void showGoldPop(TeamCard teamCard) {

        // Party members cannot be sold.
        if(teamCard.tvSelect.visible) {
            menuController.showMessage(R.string.team_msg_sell_select);
            return;
        }

        if (goldPop != null) {
            goldPop.destroy();
        }
        goldPop = new SpendPop(359, 185, 563, 350, mainController);
        goldPop.setValue(teamCard.charData.sellCost);
        goldPop.setTitle(R.string.pop_gold_title);
        goldPop.setCostText(R.string.pop_gold_body);
        goldPop.setImg("po_goldbar.png");

        // The card travels to the OK action through a tag. On OK, the sell cost is credited before
        // the character is removed and the cards are rebuilt.
        PopAct okAct = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                TeamCard teamCard = (TeamCard) getTag("teamCard");

                ServerController.userInfo.increaseGold(teamCard.charData.sellCost);
                removeChar(teamCard.charData);
                menuController.showMessage(R.string.team_msg_sell_complete);

            }
        };
        okAct.putTag("teamCard", teamCard);
        goldPop.setOk(okAct);

        goldPop.setCancel(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });

        menuController.showPop(goldPop);

        // Closes the card popup and returns focus to the cards while the sell popup is up.
        hideMenu();


    }

    /**
     * 업데이트
     */
    @Override
    public void update() {
        super.update();

        if(scrollView != null) {
            scrollView.update();
        }

    }

    /**
     * 그리기
     */
    @Override
    public void draw(float[] mvpMatrix) {
        // The strip is drawn here, then the card popup over it, then the focus border, and the
        // cheat board last, on top. This relies on scrollView being set by init, since destroy
        // clears it.
        super.draw(mvpMatrix);

        scrollView.draw(mvpMatrix);
        if(cardMenu != null) {
            cardMenu.draw(mvpMatrix);
        }

        drawFocus();


        drawCheat(mvpMatrix);


    }

    public void drawCheat(float[] mvpMatrix) {
        if(cheatBoard != null) {
            if(bShowCheat) {
                cheatBoard.draw(mvpMatrix);
            }
        }
    }

    /**
     * 히든 백버튼 처리
     * 이전 화면 이동
     */
    public void startPrev() {
        menuController.startMenu(thisMenu, menuController.mainMenu, null);
    }

    /**
     * 히든 백버튼 액션 처리
     */
    @Override
    public boolean setOnBack() {
        // Binds the hidden back button to startPrev. The BACK key activates this button in
        // onKeyDown.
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
        // Clearing scrollView makes the next init treat refreshCards as a first build, with no
        // scroll restore.
        super.destroy();
        scrollView = null;
    }


    //마스터용 치트키
    public void maxLevelUp() {

        View view = btnHandler.curGroup.getCur();
        if(!(view instanceof TeamCard)) {
            return;
        }

        TeamCard teamCard = (TeamCard) view;

        if(teamCard.charData.maxLvl < teamCard.charData.evolLvl){
            teamCard.charData.maxLvl += 5;
            teamCard.setData(teamCard.charData, teamCard.num);
        } else {
            menuController.showMessage("최대 레벨 도달");
        }
    }

    public void maxLevelDown() {

        View view = btnHandler.curGroup.getCur();
        if(!(view instanceof TeamCard)) {
            return;
        }

        TeamCard teamCard = (TeamCard) view;

        // The lower bound is (star + 1) * 10. Example: a 3-star card can drop by 5 only while
        // maxLvl is above 40.
        if((teamCard.charData.charDesign.star + 1) * 10 < teamCard.charData.maxLvl){
            teamCard.charData.maxLvl -= 5;
            teamCard.setData(teamCard.charData, teamCard.num);
        } else {
            menuController.showMessage("최소 레벨 도달");
        }
    }

    /**
     * 하드웨어 키 입력
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

        // Left and right first close the card popup, then move focus and scroll. Red and blue are
        // cheat level changes that also push user data to the server. Green and yellow do nothing.
        // NUM_00 toggles the cheat board.
        Log.i("KeyListener", "keyCode" + keyCode);

        if(Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        } else if(Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if(Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        } else if(Define.curKeyMap.LEFT == keyCode) {

            hideMenu();
            scrollLeft(true);

        } else if(Define.curKeyMap.RIGHT == keyCode) {

            hideMenu();
            scrollRight(true);

        } else if(Define.curKeyMap.RED == keyCode) {

            if(Define.isCheat()) {
                maxLevelDown();

                try {
                    serverController.updateUserData("치트키:캐릭터 최대 레벨 다운");
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }

        } else if(Define.curKeyMap.GREEN == keyCode || Define.curKeyMap.YELLOW == keyCode) {

        } else if(Define.curKeyMap.BLUE == keyCode) {

            if(Define.isCheat()) {
                maxLevelUp();

                try {
                    serverController.updateUserData("치트키:캐릭터 최대 레벨 상승");
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }

        } else if(Define.curKeyMap.BACK == keyCode) {

            // Routes BACK through the hidden back button, so it does the same thing as the Act set
            // in setOnBack.
            btnHiddenBack.activate();

        } else if(Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        } else if(Define.curKeyMap.NUM_00 == keyCode) {
            if(Define.isCheat()) {
                bShowCheat = !bShowCheat;

                try {
                    serverController.updateUserData("치트키:팀구성 보기");
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }
        }
    }

    public CardMenu cardMenu;

    /**
     * Card pitch and its screen-scaled form, both set in refreshCards.
     */
    public int distanceX;
    public int scaleDisX;

    /**
     * Scroll offset and visible index range saved before each rebuild and restored after it.
     */
    public float preScrollX;
    public int preLeftIdx;
    public int preRightIdx;

    public void createCardMenu(){
        cardMenu = new CardMenu("te_smpopup.png", 143, 66, 137, 187, this);
        cardMenu.setVisible(false);
    }

    public SpendPop evolPop;

    /**
     * Builds a new popup on each call. On OK it charges evolCost, and only if that succeeds does
     * it evolve and animate. The popup is destroyed afterwards whether or not the gold was enough.
     */
    public void showEvolPop(TeamCard teamCard) {

        evolPop = new SpendPop(359, 185, 563, 350, mainController);
        evolPop.setValue(teamCard.charData.evolCost);
        evolPop.setTitle(R.string.team_evol_pop_title);
        evolPop.setCostText(R.string.team_evol_pop_body);
        evolPop.setImg("po_goldbar.png");

        PopAct okAct = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();

                TeamCard teamCard = (TeamCard) getTag("teamCard");
                if(spendGold(teamCard.charData.evolCost)) {
                    // Copies the data before evolution() changes it, so the animation can show the
                    // old card.
                    CharData preData = new CharData(teamCard.charData);
                    evolution(teamCard);
                    showEvolAni(preData, teamCard.charData, teamCard);
                }


                if(evolPop != null) {
                    evolPop.destroy();
                    evolPop = null;
                }

            }
        };
        okAct.putTag("teamCard", teamCard);
        evolPop.setOk(okAct);

        evolPop.setCancel(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });

        menuController.showPop(evolPop);

        hideMenu();

    }

    /**
     * Checks enableMinusGold before deducting. On failure it shows a message and returns false,
     * leaving the gold unchanged.
     */
    public boolean spendGold(long gold) {

        boolean bSuc = true;

        if(!ServerController.userInfo.enableMinusGold(gold)){
            menuController.showMessage(R.string.gold_not_enough);
            bSuc = false;
        } else {
            ServerController.userInfo.decreaseGold(gold);
        }

        return bSuc;
    }

    /**
     * Saves the star count first because the reward is looked up by the old star. Example: a
     * 2-star card reads evolRewardList.get(1). The card is destroyed and rebuilt from the evolved
     * data.
     */
    public void evolution(TeamCard teamCard) {

        int preStar = teamCard.charData.charDesign.star;


        teamCard.charData.evolution();
        teamCard.destroy();
        teamCard.setData(teamCard.charData, teamCard.num);
        // If the evolved party member now shares an id with another party member, it is taken out
        // of the party. Otherwise only the slot is refreshed.
        if(teamCard.tvSelect.visible && isSameChar(teamCard.charData)) {
            cancelChar(teamCard);
        } else {
            charSlot.init();
        }


        // When a reward list is present, it pays rubies, shows a message, syncs user data and
        // records the payment. Every evolution also advances the CHAR_EVOL quest by 1.
        if(!evolRewardList.isEmpty()) {
            long ruby = evolRewardList.get(preStar - 1);
            ServerController.userInfo.increaseRuby(ruby);

            String strMsg = resources.getString(R.string.team_msg_evol_event_01) + " " + ruby + resources.getString(R.string.kr_count) + " " + resources.getString(R.string.team_msg_evol_event_02);
            menuController.showMessage(strMsg);

            try {
                serverController.updateUserData("진화 이벤트:" + ruby);
            } catch (NetworkError networkError) {
                networkError.printStackTrace();
            }

            mainController.serverController.putUserPayRuby("진화 이벤트:", ruby);

        }

        mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.CHAR_EVOL);

    }

    /**
     * The glow turns 0 to 360 degrees every 5000 ms and repeats. Both overlay cards scale around
     * their own centre, so shrinking and growing stay in place.
     */
    public void createEvolAni() {

        int handle = textureManager.loadImage("image/menu/96_effect/ef_twinkle2.png");
        aniBackLight = new View(handle, 282, 67, 713, 512, mainController);
        aniBackLight.setVisible(false);
        Animation animation = new Animation() {
            @Override
            public void setData() {
                srcDegreeZ = 0;
                dstDegreeZ = 360;
                duration = 5000;

                repeatMode = ANI_MODE_INFINITY;
            }
        };
        aniBackLight.setAnimation(animation);
        addDraw(aniBackLight);

        evolPreCard = new TeamCard(537, 200, 205, 303, mainController);
        evolPreCard.setScalePivot(evolPreCard.centerX, evolPreCard.centerY);
        evolPreCard.setVisible(false);
        addDraw(evolPreCard);

        evolCurCard = new TeamCard(537, 200, 205, 303, mainController);
        evolCurCard.setScalePivot(evolCurCard.centerX, evolCurCard.centerY);
        evolCurCard.setVisible(false);
        addDraw(evolCurCard);

    }

    /**
     * Clears the previous overlay cards, hides the normal screen, and loads the old and new data.
     * The old card scales 1.5 to 0 over 500 ms. Its end listener swaps in the new card, which
     * scales 0 to 1.5 over 500 ms and then calls endEvolAni.
     */
    public void showEvolAni(CharData preData, CharData curData, TeamCard teamCard) {

        setFocusVisible(false);

        if(evolPreCard != null) {
            evolPreCard.destroy();
        }
        if(evolCurCard != null) {
            evolCurCard.destroy();
        }

        title.setText(R.string.team_title_evol, 28);
        charSlot.setVisible(false);
        scrollView.setVisible(false);
        btnPrev.setVisible(false);
        btnStart.setVisible(false);

        evolPreCard.setVisible(true);
        evolPreCard.setData(preData, teamCard.num);
        Animation preAnimation = new Animation() {
            @Override
            public void setData() {
                duration = 500;
                srcScale = 1.5f;
                dstScale = 0f;
            }
        };
        preAnimation.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                evolPreCard.setVisible(false);
                evolCurCard.setVisible(true);
                evolCurCard.startAni(true);
            }
        });
        evolPreCard.setAnimation(preAnimation);

        evolCurCard.setData(curData, teamCard.num);

        Animation curAnimation = new Animation() {
            @Override
            public void setData() {
                duration = 500;
                srcScale = 0f;
                dstScale = 1.5f;
            }
        };
        AniListener aniListener = new AniListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                endEvolAni();
            }
        };
        evolCurCard.setAnimation(curAnimation);
        curAnimation.setAniListener(aniListener);

        evolPreCard.startAni(true);



    }

    /**
     * Moves input to okGroup, so the OK button is the only control until hideEvolAni runs. It also
     * starts the glow.
     */
    public void endEvolAni() {
        btnOk.setVisible(true);
        focusOn(btnOk);
        btnHandler.setCurGroup(okGroup);
        aniBackLight.startAni(true);
        aniBackLight.setVisible(true);
        setFocusVisible(true);
    }

    /**
     * Clears the overlay cards, restores the normal screen, stops all three animations, and
     * returns focus to the card that was current in cardGroup.
     */
    public void hideEvolAni() {

        title.setText(R.string.team_title, 28);
        if(evolPreCard != null) {
            evolPreCard.destroy();
        }
        if(evolCurCard != null) {
            evolCurCard.destroy();
        }

        charSlot.setVisible(true);
        scrollView.setVisible(true);
        btnPrev.setVisible(true);
        btnStart.setVisible(true);
        btnOk.setVisible(false);


        evolPreCard.setVisible(false);
        evolCurCard.setVisible(false);

        aniBackLight.setVisible(false);
        evolPreCard.startAni(false);
        evolCurCard.startAni(false);
        aniBackLight.startAni(false);

        btnHandler.setCurGroup(cardGroup);
        focusOn(cardGroup.getCur());

    }

    /**
     * Places the popup at the card's absolute position plus the offset (143, 66) scaled to the
     * screen, hands it the card, and moves input to the popup's own group.
     */
    public void showCardMenu(TeamCard teamCard) {
        float x = 143 * Define.scaleX;
        float y = 66 * Define.scaleY;
        cardMenu.setPosition(teamCard.getAbsX() + x, teamCard.getAbsY() + y);
        cardMenu.setVisible(true);
        cardMenu.setCard(teamCard);
        btnHandler.curGroup = cardMenu.group;
        focusOn(btnHandler.curGroup.getCur());
    }

    /**
     * Focus is reset only when the popup group is current, so calling this during other states
     * does not move focus.
     */
    public void hideMenu() {
        cardMenu.setVisible(false);

        if(btnHandler.curGroup == cardMenu.group) {
            btnHandler.curGroup = cardGroup;
            focusOn(btnHandler.curGroup.getCur());
        }

    }

    /**
     * Moves focus first, then scrolls to show the newly focused card. When focus is not on a card,
     * such as the prev/start buttons, the strip does not scroll.
     */
    public void scrollRight(boolean bAni) {
        btnHandler.right();
        if(!(btnHandler.curGroup.curBtn instanceof TeamCard)) {
            return;
        }

        TeamCard teamCard = (TeamCard) btnHandler.curGroup.curBtn;
        scrollView.scrollRight(teamCard, bAni);
    }

    /**
     * Mirrors scrollRight. removeChar also calls it so that focus steps left before the rebuild.
     */
    public void scrollLeft(boolean bAni) {
        btnHandler.left();
        if(!(btnHandler.curGroup.curBtn instanceof TeamCard)) {
            return;
        }

        TeamCard teamCard = (TeamCard) btnHandler.curGroup.curBtn;
        scrollView.scrollLeft(teamCard,bAni);
    }
}
