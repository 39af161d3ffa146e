/*
 * Builds the charge screen: a row of gold offers bought with rubies, a row of ruby packages bought
 * through PaymentController, and previous/start buttons beneath them. init creates the views in a
 * fixed order so the item group exists before the button row is linked below it. Key presses are
 * forwarded to the menu's ButtonHandler. Gold purchases run locally through a confirm popup that
 * deducts rubies, adds gold and reports the spend to the server.
 */
package zennodex.atv.eldorado.menu.charge;

import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.atv.eldorado.menu.payment.PaymentController;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class ChargeMenu extends Menu{
    /**
     * itemGroup holds both offer rows in one 2x5 grid. menuBtnGroup is the single row linked below
     * it.
     */
    public ButtonGroup itemGroup, menuBtnGroup;
    public PaymentController paymentController;

    public View btnPrev, btnStart;
    public SpendPop goldPop;

    TextView title;

    public ChargeMenu(MainController mainController) {
        super(mainController);
        dirName = "10_charge";
    }

    @Override
    public void init(MenuParam param) {
        // createBtns must follow createItems, because linkGroupVer does nothing while itemGroup is
        // still null. paymentController is assigned last, which works because the ruby tiles read
        // it only when activated.
        super.init(param);
        createBase();
        createItems();
        createBtns();
        createUserView();
        paymentController = mainController.paymentController;
    }

    public void createBtns() {
        btnPrev = new View("co_leftbt_direction.png", 418, 629, 216, 71, mainController);
        btnPrev.setFocusBorder("co_leftbt_focus.png");
        btnPrev.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });
        TextView tv = new TextView(65, 0, 151, 71, mainController);
        tv.setText(R.string.btn_prev, 26);
        btnPrev.addView(tv);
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
        tv = new TextView(0, 0, 151, 71, mainController);
        tv.setText(R.string.main_btn_start, 26);
        btnStart.addView(tv);
        addDraw(btnStart);

        View startIcon = new View("mm_startIcon.png", 141, 12, 46, 51, mainController);
        btnStart.addView(startIcon);

        // A single row, so left/right switches between the two buttons and up returns to
        // itemGroup's remembered item.
        View[][] btns = {{btnPrev, btnStart}};
        menuBtnGroup = btnHandler.createGroup(btns);
        btnHandler.linkGroupVer(itemGroup, menuBtnGroup);
    }

    public void startPrev() {
        menuController.startMenu(thisMenu, menuController.mainMenu, null);
    }

    public void createItems(){
        View shelf = new View("ch_shelf.png", 34, 278, 1212, 125, mainController);
        addDraw(shelf);
        // Row 0 holds the gold tiles and row 1 the ruby tiles. More than five designs in either
        // list would overrun a row; fewer leave null cells that ButtonGroup skips.
        View[][] itemArr = new View[2][5];
        ChargeGold goldBtn;
        ChargeRuby rubyBtn;
        int i;
        for(i=0; i<Define.chargeDesigns.size(); i++){
            // Tiles sit 211 px apart starting at x 115, so i = 4 lands at 959.
            goldBtn = new ChargeGold(115+(i*211), 149, 206, 205, mainController);
            goldBtn.setData(Define.chargeDesigns.get(i));
            goldBtn.setFocusBorder("ch_bt_focus.png");
            goldBtn.setAct(new Act(thisMenu){
                @Override
                public void run() {
                    super.run();
                    // Each act reads the design from the tile it is bound to.
                    ChargeGold thisBtn = (ChargeGold) view;
                    showGoldPop(thisBtn.design);
                }
            });
            addDraw(goldBtn);
            itemArr[0][i] = goldBtn;
        }
        // The multiplier is applied to every payment design before any ruby tile calls setData,
        // which reads bpEventVal.
        int eventMulti = serverController.eventPaymentBp();
        for(i=0; i<Define.paymentDesigns.size(); i++){
            Define.paymentDesigns.get(i).setEventBpDouble(eventMulti);
        }
        i=0;
        while(i<Define.paymentDesigns.size()){
            rubyBtn = new ChargeRuby(115+(i*211), 378, 206, 205, mainController);
            rubyBtn.setData(Define.paymentDesigns.get(i));
            rubyBtn.setFocusBorder("ch_bt_focus.png");
            // Picks the icon by position, so the icon order follows the order of paymentDesigns.
            rubyBtn.setImg(i);
            rubyBtn.setAct(new Act(thisMenu){
                @Override
                public void run() {
                    super.run();
                    ChargeRuby thisBtn = (ChargeRuby) view;
                    paymentController.showPaymentPop(thisBtn.design);
                }
            });
            addDraw(rubyBtn);
            itemArr[1][i] = rubyBtn;
            i++;
        }
        // Created before menuBtnGroup, so it becomes the handler's current group if none existed
        // yet. Focus starts on its first visible, enabled tile.
        itemGroup = btnHandler.createGroup(itemArr);
        focusOn(itemGroup.getCur());
    }

    public void createBase() {
        View bg = new View("co_bg1.jpg", 0, 0, 1280, 720, mainController);
        addDraw(bg);

        title = new TextView(481, 70, 318, 39, mainController);
        title.setText(R.string.charge_title, 28);
        addDraw(title);
    }

    public void showGoldPop(final ChargeDesign design) {
        // Ignores the request while any popup is showing, so repeated OK presses do not stack
        // popups.
        if(menuController.popMenu.isPopping()){
            return;
        }
        // The previous popup is destroyed before its replacement is built.
        if(goldPop != null){
            goldPop.destroy();
        }
        goldPop = new SpendPop(359, 185, 563, 350, mainController);
        goldPop.setValue(design.costRuby);
        goldPop.setTitle(R.string.charge_gold_pop);
        goldPop.setCostText(R.string.pop_need_ruby);
        goldPop.setImg("po_rubybar.png");
        PopAct ok = new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
                ChargeDesign design;
                design = (ChargeDesign) getTag("design");
                // Gold is added, the spend is reported to the server as a negative amount, and the
                // success message is shown only when spendRuby returns true.
                if(spendRuby(design.costRuby)) {
                    ServerController.userInfo.increaseGold(design.gold);
                    serverController.putUserPayRuby("골드 구매", -design.costRuby);
                    menuController.showMessage(R.string.charge_gold_complete);
                }
            }
        };
        ok.putTag("design", design);
        goldPop.setOk(ok);
        goldPop.setCancel(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
        menuController.showPop(goldPop);
    }

    /**
     * Checks with enableMinusRuby before decreasing, so the balance is lowered only when the check
     * passes. Otherwise a not-enough message is shown and false is returned.
     */
    public boolean spendRuby(long ruby){
        if (ServerController.userInfo.enableMinusRuby(ruby)) {
            ServerController.userInfo.decreaseRuby(ruby);
            return true;
        }
        menuController.showMessage(R.string.ruby_not_enough);
        return false;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);
        // Focus is drawn after the menu's own views so the border lies on top.
        drawFocus();
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public boolean setOnBack() {
        // Rebinds the hidden back button to return to the main menu. The BACK key in onKeyDown
        // activates this same button.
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
        // Codes come from Define.curKeyMap, so loading a different KeyMap changes which keys
        // match. BLUE and RED are caught and do nothing on this screen.
        if(Define.curKeyMap.OK == keyCode){
            btnHandler.select();
        }
        else if(Define.curKeyMap.UP == keyCode){
            btnHandler.up();
        }
        else if(Define.curKeyMap.DOWN == keyCode){
            btnHandler.down();
        }
        else if(Define.curKeyMap.LEFT == keyCode){
            btnHandler.left();
        }
        else if(Define.curKeyMap.RIGHT == keyCode){
            btnHandler.right();
        }
        else if(Define.curKeyMap.BLUE == keyCode){
        }
        else if(Define.curKeyMap.RED == keyCode){
        }
        else if(Define.curKeyMap.BACK == keyCode){
            btnHiddenBack.activate();
        }
        else if(Define.curKeyMap.EXIT == keyCode){
            menuController.showFinish();
        }
    }
}
