/*
 * Shows the stage-select screen for one map: a background, the map picture and title, a staggered
 * 5 by 4 grid of stage buttons, and Prev and Medal buttons. init reads mapNum from the menu
 * parameters and builds every view. Each button's state comes from the user's server-side stage
 * list. Pressing a playable stage may first ask the server about a pass; without one, a purchase
 * popup is shown instead of the field menu. preStageNum must be set before init for focus to
 * return to a stage.
 */
package zennodex.atv.eldorado.menu.stage;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data03.Data03;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class StageMenu extends Menu {
    public int mapNum;
    public PassPop passPop;

    public View imgNoAttackGoldenMan;

    /**
     * Button whose stage number equals preStageNum. It is reset in init and set again in
     * createBtns.
     */
    public StageBtn preStageBtn;
    /**
     * A 1-based stage number, compared with index + 1. init does not reset it, so it carries over
     * between visits until changed.
     */
    public int preStageNum;

    public StageMenu(MainController mainController) {
        super(mainController);

        dirName = "3_stage";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        mapNum = (int)param.get("mapNum");
        // Cleared before createBtns so a button from an earlier visit is never focused.
        preStageBtn = null;

        createBase();
        createBtns();
        createUserView();
        createNoAttackGoldenMan();
    }

    public void createNoAttackGoldenMan() {
        // First and last stage numbers of this map. The badge shows only when the whole range lies
        // inside the no-attack bounds, not when the ranges merely overlap.
        int stageNum1 = ((mapNum - 1) * Define.STAGE_PER_MAP + 0) + 1;
        int stageNum2 = ((mapNum - 1) * Define.STAGE_PER_MAP + 0) + Define.STAGE_PER_MAP;

        boolean isVisible = false;
        if (stageNum1 >= Define.noAttackGoldenManStageMin
                && stageNum1 <= Define.noAttackGoldenManStageMax
                && stageNum2 >= Define.noAttackGoldenManStageMin
                && stageNum2 <= Define.noAttackGoldenManStageMax) {
            isVisible = true;
        }

        imgNoAttackGoldenMan = new View(resources.getString(R.string.ss_goldmaninfo), 0, 566, 413, 134,
                mainController);
        imgNoAttackGoldenMan.setVisible(isVisible);
        addDraw(imgNoAttackGoldenMan);
    }

    public void setPreStageNum(int preStageNum){
        this.preStageNum = preStageNum;
    }
    public void createBtns() {
        Data03 data03 = ServerController.userInfo.data03;
        // Both this list and Define.stageDesigns must hold an entry for every index this map's
        // grid reaches, or get throws IndexOutOfBoundsException.
        ArrayList<String> list = new ArrayList<String>(data03.stageList);
        int countX = 5, countY = 4;
        StageBtn defaultSelectBtn = null;
        View[][] views = new View[countY][countX];
        for (int y = 0; y < countY; ++y) {
            float posY = 147 + y * 111;
            // Odd rows shift right by 64 to stagger the grid; for example, row 1, column 0 sits at
            // (580, 258).
            float addX = (y % 2 != 0) ? 64 : 0;

            for (int x = 0; x < countX; ++x) {
                StageBtn stageBtn = new StageBtn(516 + x * 128 + addX, posY, 113, 129, mainController);

                // 0-based stage index: the map's offset plus row-major position, so row 1, column
                // 3 is 1*5+3 = 8 past the map's first stage.
                int index = (mapNum - 1) * Define.STAGE_PER_MAP + (y * countX + x);
                stageBtn.setDesign(Define.stageDesigns.get(index));

                if (preStageNum == index + 1) {
                    preStageBtn = stageBtn;
                }

                String state = list.get(index);
                stageBtn.setState(state);

                // If several buttons are "T", the last one in row-major order wins.
                if (state.equals("T")) {
                    defaultSelectBtn = stageBtn;
                }

                Act act = new Act(thisMenu) {
                    @Override
                    public void run() {
                        super.run();

                        StageDesign design = (StageDesign) getTag("stageDesign");
                        // The design comes from the act's tag, taken when the button was built. A
                        // failed pass check opens the purchase popup instead of starting the
                        // stage.
                        if(checkPass((StageBtn)view)){
                            startStage(design, mapNum);
                        }else{
                            showPassPop();
                        }
                    }
                };

                act.putTag("stageDesign", stageBtn.stageDesign);
                act.putTag("mapNum", mapNum);

                stageBtn.setAct(act);

                addDraw(stageBtn);

                views[y][x] = stageBtn;
            }
        }

        View btnPrev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();

                startPrev();
            }
        });
        TextView tvPrev = new TextView(65, 0, 151, 71, mainController);
        tvPrev.setText(R.string.btn_prev, 26);
        btnPrev.addView(tvPrev);
        addDraw(btnPrev);

        View btnMedal = new View("co_rightbt.png", 646, 629, 216, 71, mainController);
        btnMedal.setFocusBorder("co_rightbt_focus.png");
        TextView tvMedal = new TextView(0, 0, 151, 71, mainController);
        tvMedal.setText(R.string.btn_medal_show, 26);
        btnMedal.addView(tvMedal);
        btnMedal.addView(new View("ss_medalIcon.png", 143, 12, 46, 51, mainController));
        btnMedal.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();

                nextParam.put("mapNum", mapNum);
                menuController.startMenu(thisMenu, menuController.medalMenu, nextParam);
            }
        });
        addDraw(btnMedal);

        ButtonGroup group = btnHandler.createGroup(views);
        View selectedView = group.getCur();

        // Focus goes to the returning stage first, then to the last playable stage, then to the
        // group's current button. The group cursor is moved to match so arrow keys start from the
        // focused button.
        if(preStageBtn != null){
            focusOn(preStageBtn);
            group.setCur(preStageBtn);
        }else if(defaultSelectBtn != null){
            focusOn(defaultSelectBtn);
            group.setCur(defaultSelectBtn);
        }else{
            focusOn(selectedView);
        }
        View[][] menuBtns = new View[][]{new View[]{btnPrev, btnMedal}};
        ButtonGroup nextGroup = btnHandler.createGroup(menuBtns);

        // Makes the Prev and Medal row reachable from the stage grid by vertical moves.
        btnHandler.linkGroupVer(group, nextGroup);
    }

    public void startStage(StageDesign design, int mapNum) {
        // The field menu receives the design, the map number and the stage game mode through the
        // shared nextParam.
        thisMenu.nextParam.put("stageDesign", design);
        thisMenu.nextParam.put("mapNum", mapNum);
        thisMenu.nextParam.put("gameMode", FieldMenu.GAME_MODE_STAGE);
        menuController.startMenu(thisMenu, menuController.fieldMenu, thisMenu.nextParam);
    }

    public void showPassPop(){
        String price;
        String path;

        if(Define.isKR()){
            price = Define.passPriceKr;
            path = "paypopup_kor.png";
        }else{
            price = Define.passPriceEn;
            path = "paypopup_eng.png";
        }

        // A new popup is built on each call and replaces the one held in passPop.
        passPop = new PassPop(path, price, 238,25,
                804,667,mainController);

        menuController.showPop(passPop);
    }

    public boolean checkPass(StageBtn stageBtn){
        // Only "T" buttons are checked; every other state passes without contacting the server.
        if(!stageBtn.state.equals("T")){
            return true;
        }

        boolean flag = false;
        try {
            // Blocking server call made while handling the button press.
            String res = serverController.checkPass();

            if(res.equals("true")){
                flag = true;
            }else if(res.equals("false")){
                if(stageBtn.stageDesign.stageNum < Define.passStage){
                    flag = true;
                }
            }
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }

        return flag;
    }

    public void startPrev(){
        menuController.startMenu(thisMenu, menuController.mapMenu, null);
    }

    public void createBase() {
        String image;
        // Maps 6 and up use the second background. The image is read from the map menu's folder,
        // not from this menu's dirName.
        if (mapNum >= 6) {
            image = "sm_bg2.jpg";
        } else {
            image = "sm_bg.jpg";
        }
        int handle = textureManager.loadImage("image/menu/2_map/" + image);
        View base = new View(handle, 0, 0, 1280, 720, mainController);
        addDraw(base);

        TextView title = new TextView(481, 70, 318, 39, mainController);
        title.setText(resources.getString(R.string.stage_title), 28);
        addDraw(title);

        // mapNum is 1-based: it names the picture directly and is lowered by one to index
        // mapNames.
        View mapImg = new View("ss_map" + mapNum + ".png", 51, 229, 453, 338, mainController);
        TextView mapTitle = new TextView(116, 219, 183, 43, mainController);
        mapTitle.setText(Define.mapNames.get(mapNum - 1), 22);
        mapImg.addView(mapTitle);
        addDraw(mapImg);
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        // The focus border is drawn after the menu so it stays on top of the buttons.
        drawFocus();
    }

    @Override
    public boolean setOnBack() {
        // The hidden back button, which the BACK key triggers in onKeyDown, returns to the map
        // menu.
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
        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        } else if (Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if (Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        } else if (Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();
        } else if (Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();
        } else if (Define.curKeyMap.RED == keyCode || Define.curKeyMap.GREEN == keyCode
                || Define.curKeyMap.YELLOW == keyCode || Define.curKeyMap.BLUE == keyCode) {
            // color keys are ignored on this menu
        } else if (Define.curKeyMap.BACK == keyCode) {
            // Runs the act installed in setOnBack.
            btnHiddenBack.activate();
        } else if (Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        }
    }
}
