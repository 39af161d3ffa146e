/*
 * Builds the PVP lobby: background and labels, a free-ticket counter, a ranking board parsed from
 * the "listData" parameter, and previous and start buttons. Start asks the server whether PVP is
 * open, fetches an opponent, then either spends a free ticket or shows a gold pop whose OK spends
 * Define.pvpCost gold. Both paths enter the field menu in PVP mode with the opponent in nextParam.
 * nextParam also carries the player's accumulated score, which createList puts there during init.
 * Previous and BACK return to the map menu, and EXIT shows the finish prompt.
 */
package zennodex.atv.eldorado.menu.pvp;

import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.ranking.RankingItem;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.NotFoundPVP;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class PvpMenu extends Menu {
    /**
     * Raw board text from preParam: entries split by ':' and fields by ','. Field 1 is the user id
     * and field 4 is the score.
     */
    String listData;
    /**
     * The latest gold pop; each showGoldPop destroys the old one before building a new one.
     */
    public SpendPop goldPop;
    /**
     * Created in createBase; setRemainCnt writes into it, so createBase must run before any call
     * to setRemainCnt.
     */
    public TextView tvFreeCnt;
    public PvpMenu(MainController mainController) {
        super(mainController);
        dirName = "15_pvp";
    }

    @Override
    public void init(MenuParam preParam) {
        super.init(preParam);
        createBase();
        // createList also stores accScore in nextParam, which startGame and startPrev pass on.
        createList();
        createBtn();
        createUserView();
    }

    public void createBtn(){
        // Positions are on a 1280x720 layout; previous spans x 418 to 634 and start spans 646 to
        // 862, with a 12-pixel gap.
        final View btnPre = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
        btnPre.setFocusBorder("co_leftbt_focus.png");
        btnPre.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView text = new TextView(65, 0, 151, 71, mainController);
        text.setText(R.string.btn_prev, 26);
        btnPre.addView(text);
        addDraw(btnPre);

        final View btnStart = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
        btnStart.setFocusBorder("co_rightbt_focus.png");
        TextView tvStart = new TextView(0, 0, 151, 71, mainController);
        tvStart.setText(R.string.pvp_start, 20);
        btnStart.addView(tvStart);
        btnStart.addView(new View("mm_startIcon.png", 143, 12, 46, 51, mainController));
        btnStart.setAct(new Act(thisMenu){
            @Override
            public void run() {
                super.run();
                UserInfo info;
                try{
                    // When PVP is closed, the message shows and the method returns before the
                    // progress dialog opens.
                    if( !serverController.checkEnablePvp() ){
                        menuController.showMessage(R.string.pvp_no_entry);
                        return;
                    }

                    mainController.showProgressDialog();
                    // getPvpUser throws instead of returning on failure, and both catch blocks
                    // hide the dialog opened above.
                    info = getPvpUser();
                    mainController.hideProgressDialog();

                    if(info != null) {
                        // 입장권이 있는 경우
                        if( spendTicket() ){
                            startGame(info);
                        }else{
                            // 입장권이 없을경우 팝업 띄우기.
                            showGoldPop(info);
                        }
                    }
                }catch(NetworkError err){
                    // This also catches a NetworkError thrown by checkEnablePvp before the dialog
                    // opened; hideProgressDialog runs in that case too.
                    menuController.showMessage(R.string.str_network_error_body);
                    mainController.hideProgressDialog();
                }catch (NotFoundPVP err){
                    menuController.showMessage(R.string.pvp_not_found_user);
                    mainController.hideProgressDialog();
                }
            }
        });
        addDraw(btnStart);

        final View[][] grp = {{ btnPre, btnStart }};
        // One row of two buttons, so LEFT and RIGHT move between them; focus starts on previous.
        btnHandler.createGroup(grp);
        focusOn(btnPre);
    }

    public void showGoldPop(final UserInfo info){
        if( goldPop != null ) goldPop.destroy();
        goldPop = new SpendPop(359, 185, 563, 350, mainController);
        goldPop.setValue(Define.pvpCost);

        // Child positions are relative to the pop: with the pop at 359,185, screen point 415,210
        // becomes 56,25 inside it.
        TextView title = new TextView(415 - goldPop.virtualX, 210 - goldPop.virtualY, 451, 50, mainController);
        title.setTextColor(191, 2, 2);
        title.setText(R.string.pvp_enter_pop_title, 20);
        goldPop.addView(title);

        goldPop.setTitle(resources.getString(R.string.pvp_enter_pop_title02));
        goldPop.setCostText(R.string.pop_cost);
        goldPop.setImg("po_goldbar.png");

        // PopAct's super.run closes the pop before the gold check. The opponent is read back from
        // the "pvpUser" tag that is put on this act below.
        PopAct ok = new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                UserInfo info = (UserInfo) getTag("pvpUser");

                // 1. 골드가 충분하지 않을경우
                if( !spendGold(Define.pvpCost) ) return;

                // Reached only when spendGold succeeded; when gold was short, spendGold has
                // already shown its message and the closed pop simply ends the flow.
                startGame(info);
            }
        };
        ok.putTag("pvpUser", info);
        goldPop.setOk(ok);
        // Cancel only closes the pop, and the fetched opponent is dropped.
        PopAct cancel = new PopAct(mainController){
            @Override
            public void run() {
                super.run();
            }
        };
        goldPop.setCancel(cancel);
        menuController.showPop(goldPop);
    }

    /**
     * Returns false and shows a message when userInfo.enableMinusGold(price) rejects the amount;
     * otherwise decreases the gold by price and returns true.
     */
    public boolean spendGold(long price){
        // 1. 골드가 충분한지 확인하고  부족하면 에러 메세지
        if( ! ServerController.userInfo.enableMinusGold( price ) ){
            menuController.showMessage(R.string.gold_not_enough);
            return false;
        }

        // 2. 골드 차감.
        ServerController.userInfo.decreaseGold( price );

        return true;
    }

    public void startGame(UserInfo info){
        // nextParam still holds the accScore from createList, so the field menu receives mode,
        // map, opponent and score together.
        nextParam.put("gameMode", FieldMenu.GAME_MODE_PVP);
        nextParam.put("mapNum", Define.MAP_NUM_PVP);
        nextParam.put("pvpUser", info);
        menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
    }

    // 입장권이 있어서 차감되면 true, 입장권이 없어서 차감이 안되면 false;
    public boolean spendTicket(){
        // Example: pvpCnt 2 becomes 1, and the server update text ends with 1. A failed update is
        // only printed, and the ticket still counts as spent.
        if( ServerController.userInfo.data01.pvpCnt > 0 ){
            ServerController.userInfo.data01.setPvpCnt( ServerController.userInfo.data01.pvpCnt - 1 );

            try {
                serverController.updateUserData("pvp 입장권 소모, 현재:" + ServerController.userInfo.data01.pvpCnt );
            } catch (NetworkError networkError) {
                networkError.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public UserInfo getPvpUser() throws NotFoundPVP, NetworkError {
        String data = serverController.getPvpUser();
        // The error check runs first. After that, a response of just "no" means no opponent
        // found; an opponent's record may hold "no" in its name or data.
        if( serverController.isError(data) ) throw new NetworkError();
        else if( data.equals("no") ) throw new NotFoundPVP();

        // The server's opponent record is parsed into a new UserInfo by setPvpData.
        UserInfo info = new UserInfo(mainController);
        info.setPvpData( data );
        return info;
    }

    public void startPrev(){
        // Returns to the map menu, passing the same nextParam, accScore included.
        menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
    }

    public void createBase(){
        // 배경 -----------------------------------------
        addDraw(new View("sm_bg.jpg", 0, 0, 1280, 720, mainController));
        View bg = new View("pvp_bgbox.png", 60, 94, 1185, 518, mainController);
        addDraw(bg);

        // 타이틀 -----------------------------------------
        TextView tv = new TextView(481, 70, 318, 39, mainController);
        tv.setText(R.string.pvp_title, 28);
        addDraw(tv);

        // top 아이콘
        tv = new TextView(109, 151, 98, 26, mainController);
        tv.setTextColor(255, 178, 0);
        tv.setText(R.string.pvp_top, 24);
        addDraw(tv);

        // 랭킹보드 타이틀 -----------------------------------------
        tv = new TextView(998, 296, 158, 43, mainController);
        tv.setText(R.string.pvp_board_title, 24);
        addDraw(tv);

        // 보상
        tv = new TextView(997, 380, 160, 26, mainController);
        tv.setTextColor(255, 178, 0);
        tv.setText(R.string.pvp_reward, 20);
        addDraw(tv);

        // 하단 공지사항 -----------------------------------------
        tv = new TextView(71, 577, 822, 35, mainController);
        tv.setText(Define.pvpInitNotice, 18);
        addDraw(tv);

        // 무료 게임 가능횟수 -----------------------------------------
        tvFreeCnt = new TextView("pvp_freenumbox.png", 943, 70, 268, 38, mainController);
        tvFreeCnt.setTextColor(255, 178, 0);
        addDraw(tvFreeCnt);

        // The counter shows pvpCnt as it was when the screen was built.
        setRemainCnt( ServerController.userInfo.data01.pvpCnt );

        tv = new TextView(964, 108, 246, 20, mainController);
        tv.setTextColor(103, 43, 14);
        tv.setAlign(Paint.Align.LEFT);
        tv.setText(R.string.pvp_free_des01, 16);
        addDraw(tv);

        tv = new TextView(964, 128, 246, 20, mainController);
        tv.setTextColor(191, 2, 2);
        tv.setAlign(Paint.Align.LEFT);
        tv.setText(R.string.pvp_free_des02, 16);
        addDraw(tv);
    }


    public void setRemainCnt(int cnt){
        // "무료 게임 + 00회"
        String text  = "";
        // Text is the remain label, a space, the count, then the count suffix, e.g. cnt 3 gives
        // label + " 3" + suffix. Korean uses size 19, other languages 15.
        text += resources.getString(R.string.pvp_free_remain) + " ";
        text += cnt;
        text += resources.getString(R.string.kr_count_02);

        int textSize = 15;
        if( Define.isKR() ) textSize = 19;
        tvFreeCnt.setText(text, textSize);
    }

    public void createList(){
        // The "listData" parameter must be a String and not null. An empty string skips the board,
        // and accScore stays 0.
        listData = (String) preParam.get("listData");
        long accScore = 0;
        if( !listData.isEmpty() ) {
            // 리스트 헤더 ---------------------------
            TextView text = new TextView(108, 197, 84, 35, mainController);
            text.setTextColor(103, 43, 14);
            text.setText(R.string.ranking_header_01, 22);
            addDraw(text);

            text = new TextView(232, 197, 230, 35, mainController);
            text.setTextColor(103, 43, 14);
            text.setText(R.string.ranking_header_02, 22);
            addDraw(text);

            text = new TextView(502, 197, 84, 35, mainController);
            text.setTextColor(103, 43, 14);
            text.setText(R.string.ranking_header_03, 22);
            addDraw(text);

            text = new TextView(626, 197, 230, 35, mainController);
            text.setTextColor(103, 43, 14);
            text.setText(R.string.ranking_header_04, 22);
            addDraw(text);

            ArrayList<RankingItem> rankingItemList = new ArrayList<>();
            // Always eight row slots, 39 pixels apart, from y 242 to y 515, whether or not there
            // is data for them.
            for(int i = 0; i < 8; i++){
                RankingItem item = new RankingItem(136, 242 + 39 * i, 720,35, mainController);
                rankingItemList.add( item );
                addDraw( item );
            }

            // ------------------------------------------------------

            // 리스트 데이터 분리
            String[] arrData = listData.split(":");

            // arrData 를 리스트로 변경
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(arrData));

            // 항목이 6개 이상이면 마지막 항목이 본인 데이터
            boolean hasOwnData = list.size()>=6;
            // With six or more entries, the last one is the player's own record and is taken off
            // the list. With fewer, the player's record is found by id among the ranked entries,
            // and its field 4 gives accScore.
            String ownData = null;
            if( !hasOwnData ){
                // 본인의 아이디를 찾는다.
                for(int i = 0; i < list.size(); i++){
                    String infoStr = list.get(i);
                    String id = infoStr.split(",")[1]; // 아이디
                    if( !id.equals(ServerController.userInfo.id) ) continue;

                    ownData = infoStr;
                    accScore = Long.valueOf( infoStr.split(",")[4] );
                    break;
                }
            }else{
                ownData = list.remove(list.size()-1);
                accScore = Long.valueOf(ownData.split(",")[4]);
            }


            // Ranked entries fill rows from the top, and each row receives its index.
            for(int i = 0; i < list.size(); i++){
                String infoStr = list.get(i);
                String[] infoData = infoStr.split(",");
                RankingItem item = rankingItemList.get(i);
                item.setData(infoData, i);
            }

            // 7번째 칸에 본인 데이터 표시
            for(int i = list.size(); i < rankingItemList.size(); i++){
                RankingItem item = rankingItemList.get(i);
                // The own record shown apart from the ranking goes only into row index 6, and only
                // when it came off the end of the list; other rows past the list stay empty.
                if( i == 6 && hasOwnData ) item.setData(ownData.split(","), i);
            }
        }
        // Stored even when the board is empty or the player's id was not found, in which case it
        // is 0.
        nextParam.put("accScore", accScore);
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        // The focus border is drawn after the menu so it sits on top.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // The hidden back button repeats the previous button's action, returning to the map menu.
        btnHiddenBack.setAct(new Act(){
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

        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        }else if( Define.curKeyMap.UP == keyCode ){
            btnHandler.up();
        }else if( Define.curKeyMap.DOWN == keyCode ){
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
            btnHiddenBack.activate();
        }else if( Define.curKeyMap.EXIT == keyCode ){
            // EXIT bypasses the hidden back button and opens the finish prompt instead.
            menuController.showFinish();
        }
    }
}
