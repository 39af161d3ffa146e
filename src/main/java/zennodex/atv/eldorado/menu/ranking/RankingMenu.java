/*
 * Builds the ranking screen from values passed in through preParam: the top-ten board from
 * "data50", the player's own rank from "dataMy", and two buttons. One button returns to the map
 * menu and the other starts a ranking game in the field menu. Remote keys move focus through
 * btnHandler, and the back key activates the hidden back button, which setOnBack binds to the same
 * path as the prev button. Both exits pass "scoreWave" on to the next menu unchanged.
 */
package zennodex.atv.eldorado.menu.ranking;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class RankingMenu extends Menu {
    /**
     * Both strings are read from preParam during init; dataMy holds the player's rank as decimal
     * text.
     */
    public String data50;
    public String dataMy;

    public RankingMenu(MainController controller) {
        super(controller);
        dirName = "13_ranking";
    }

    @Override
    public void init(MenuParam _param) {
        super.init(_param);

        createBase();
        createList();
        createMy();
        createBtn();
    }

    public void createMy() {
        dataMy = (String) preParam.get("dataMy");
        // Integer.valueOf throws NumberFormatException when dataMy is missing or not plain integer
        // text, which stops init at this point; "7" gives 7.
        int nMyRanking = Integer.valueOf(dataMy);
        int colorMainBrown = Color.rgb(190, 112, 0);
        int colorSubBrown = Color.rgb(103, 43, 14);

        // The panel stacks label and value pairs down the right side in 29-pixel steps (417, 446,
        // 475, 504, 533, 562), with labels in the darker brown and values in the brighter brown.
        TextView tvBtn = new TextView(998, 296, 158, 43, mainController);
        tvBtn.setText(R.string.btn_ranking, 26);
        addDraw(tvBtn);

        TextView tvTitle = new TextView(997, 380, 160, 26, mainController);
        tvTitle.setTextColor(255, 178, 0);
        tvTitle.setText(R.string.ranking_my_title, 22);
        addDraw(tvTitle);

        TextView tvSubTitleNickName = new TextView(1014, 417, 126, 26, mainController);
        tvSubTitleNickName.setTextColor(colorSubBrown);
        tvSubTitleNickName.setText(R.string.ranking_my_name, 20);
        addDraw(tvSubTitleNickName);

        TextView tvNickName = new TextView(977, 446, 200, 26, mainController);
        tvNickName.setTextColor(colorMainBrown);
        // The name comes from the signed-in user's record, not from preParam.
        tvNickName.setText(ServerController.userInfo.name, 20);

        addDraw(tvNickName);

        TextView tvSubTitleRanking = new TextView(1014, 475, 126, 26, mainController);
        tvSubTitleRanking.setTextColor(colorSubBrown);
        tvSubTitleRanking.setText(R.string.ranking_my_ranking, 20);
        addDraw(tvSubTitleRanking);

        // a ranking of 0 means the user is not ranked
        TextView tvRanking = new TextView(977, 504, 200, 26, mainController);
        tvRanking.setTextColor(colorMainBrown);
        if (nMyRanking == 0) {
            tvRanking.setText("--", 20);
        } else {
            tvRanking.setText(nMyRanking + "", 20);
        }
        addDraw(tvRanking);

        TextView tvSubTitleScore = new TextView(1014, 533, 126, 26, mainController);
        tvSubTitleScore.setTextColor(colorSubBrown);
        tvSubTitleScore.setText(R.string.ranking_my_score, 18);
        addDraw(tvSubTitleScore);

        TextView tvScore = new TextView(977, 562, 200, 26, mainController);
        tvScore.setTextColor(colorMainBrown);
        // The score shown is the user's stored best score, not a value taken from the ranking
        // data.
        tvScore.setText(ServerController.userInfo.data01.maxScore+"", 20);
        addDraw(tvScore);
    }

    public void createList() {
        data50 = (String) preParam.get("data50");
        // An empty string skips the headers and rows, so the board area stays blank while the
        // own-rank panel and the buttons are still built.
        if (data50.isEmpty()) return;

        TextView header01 = new TextView(108, 163, 84, 35, mainController);
        header01.setTextColor(103, 43, 14);
        header01.setText(R.string.ranking_header_01, 22);
        addDraw(header01);

        TextView header02 = new TextView(232, 163, 230, 35, mainController);
        header02.setTextColor(103, 43, 14);
        header02.setText(R.string.ranking_header_02, 22);
        addDraw(header02);

        TextView header03 = new TextView(502, 163, 84, 35, mainController);
        header03.setTextColor(103, 43, 14);
        header03.setText(R.string.ranking_header_03, 22);
        addDraw(header03);

        TextView header04 = new TextView(626, 163, 230, 35, mainController);
        header04.setTextColor(103, 43, 14);
        header04.setText(R.string.ranking_header_04, 22);
        addDraw(header04);

        ArrayList<RankingItem> arrItem = new ArrayList<>();

        // Ten rows are always created at a 39-pixel pitch (y 208 to 559, each 35 tall). Rows
        // beyond the received entries never get setData.
        for(int idx=0;idx<10;idx++) {
            RankingItem item = new RankingItem(136, 208+idx*39, 720, 35, mainController);
            arrItem.add(item);
            addDraw(item);
        }

        // entries are separated by ':' and fields by ','
        String[] arrData = data50.split(":");

        // Each entry fills the row with the same index, and that index also selects the colours:
        // the first row is red and the top three get the white rank colour. For
        // "1,id1,Alpha,12,5300:2,id2,Beta,9,4100", rows 0 and 1 are filled. String.split drops
        // trailing empty strings, so a trailing ':' adds no entry. Only ten rows exist, so data50
        // is expected to hold at most ten entries.
        for(int idx=0;idx<arrData.length;idx++) {
            String[] itemData = arrData[idx].split(",");
            arrItem.get(idx).setData(itemData, idx);
        }

    }

    public void createBtn() {
        // Prev (x 418) and start (x 646) are each 216 wide with a 12-pixel gap between them, and
        // they sit below the board box, which ends at y 612.
        View prev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
        prev.setFocusBorder("co_leftbt_focus.png");
        prev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView prevFront = new TextView(65, 0, 151, 71, mainController);
        prevFront.setText(R.string.btn_prev, 26);
        prev.addView(prevFront);
        addDraw(prev);

        View start = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
        start.setFocusBorder("co_rightbt_focus.png");
        TextView startFront = new TextView(0, 0, 151, 71, mainController);
        startFront.setText(R.string.ranking_btn_start, 20);
        start.addView(startFront);
        start.addView(new View("mm_startIcon.png", 143, 12, 46, 51, mainController));
        start.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                // Each time start fires, the quest handler is passed 1 for RANKING_PLAY before the
                // menu switches.
                mainController.questHandler.checkArrive(1L, QuestHandler.QUEST_NUM.RANKING_PLAY);
                // These values make the field menu run the ranking mode on the ranking map, and
                // scoreWave is carried over from this menu's own input.
                nextParam.put("gameMode", FieldMenu.GAME_MODE_RANKING);
                nextParam.put("mapNum", Define.MAP_NUM_RANKING);
                nextParam.put("scoreWave", preParam.get("scoreWave"));
                menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
            }
        });
        addDraw(start);

        // A single row holding two buttons, so left and right move focus between them, and focus
        // starts on prev.
        View[][] items = { {prev, start} };
        btnHandler.createGroup(items);
        focusOn(prev);
    }

    public void startPrev() {
        // Forwarding scoreWave keeps it available after returning to the map menu, matching what
        // the start button passes on.
        nextParam.put("scoreWave", preParam.get("scoreWave"));
        menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
    }

    public void createBase() {
        addDraw(new View("sm_bg.jpg", 0, 0, 1280, 720, mainController));
        addDraw(new View("ra_bgbox.png", 60, 94, 1185, 518, mainController));

        TextView tvTitle = new TextView(481, 70, 318, 39, mainController);
        tvTitle.setText(resources.getString(R.string.ranking_title), 28);
        addDraw(tvTitle);

        TextView tvSubTitle = new TextView(109, 117, 98, 26, mainController);
        tvSubTitle.setTextColor(255, 178, 0);
        tvSubTitle.setText(R.string.ranking_top, 24);
        addDraw(tvSubTitle);
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);
        // Focus drawing runs after super.draw, so it is painted after the menu's views.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
	public boolean setOnBack() {
		// The back key activates this hidden button in onKeyDown, so binding it here sends back
		// presses to the same place as the prev button.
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
    public void onKeyDown(int nKeyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + nKeyCode);

        // Codes are compared against Define.curKeyMap, so the active remote mapping decides which
        // physical key does what. A key that matches no branch is ignored.
        if (Define.curKeyMap.OK == nKeyCode) {
            btnHandler.select();
        } else if (Define.curKeyMap.UP == nKeyCode) {
            btnHandler.up();
        } else if (Define.curKeyMap.DOWN == nKeyCode) {
            btnHandler.down();
        } else if (Define.curKeyMap.LEFT == nKeyCode) {
            btnHandler.left();
        } else if (Define.curKeyMap.RIGHT == nKeyCode) {
        	btnHandler.right();
        } else if (Define.curKeyMap.RED == nKeyCode ||
                Define.curKeyMap.GREEN == nKeyCode ||
                Define.curKeyMap.YELLOW == nKeyCode ||
                Define.curKeyMap.BLUE == nKeyCode ) {
            // color keys are ignored on this menu
        } else if (Define.curKeyMap.BACK == nKeyCode) {
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == nKeyCode) {
            menuController.showFinish();
        }
    }
}
