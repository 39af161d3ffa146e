/*
 * Popup that lists purchase history, nine rows per page, with a page counter and a vertical scroll
 * indicator. The constructor builds only the fixed header, column labels and close button; the
 * caller then fills it through createItems, from a '|'-separated string, or createEmpty. UP and
 * DOWN page through prevPage and nextPage, which rebuild the row views through createPage. BACK
 * and EXIT activate the close button.
 */
package zennodex.atv.eldorado.menu.setting;

import android.graphics.Color;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistory extends PopView {
    public TextView title;
    public TextView des01;
    public TextView textDate;
    public TextView textItem;
    public TextView textCost;
    public TextView txtPageNum;

    /**
     * Zero-based current page, changed only by nextPage and prevPage; createItems does not reset
     * it.
     */
    public int curPage;
    /**
     * Total page count, set by createItems or createEmpty.
     */
    public int PAGE_MAX;
    public ArrayList<PurchaseItem> itemList = new ArrayList<>();
    public ArrayList<ItemView> viewList = new ArrayList<>();

    /**
     * Rows per page; nine 42-high rows fill y 144 to 522.
     */
    public int ITEM_MAX = 9;

    public ServerController serverController;
    public SettingMenu settingMenu;

    public RectView scrollBack;
    public RectView scrollBar;
    /**
     * Height of the scroll thumb: the 360-high track divided by the page count.
     */
    public int barHeight;
    public float barY;

    public TextView btnOk;
    public View imgBtnHelp;

    public PurchaseHistory(String imgPath, float x, float y, int width, int height, MainController mainController) {
        super(imgPath, x, y, width, height, mainController);
        
        serverController = mainController.serverController;
        settingMenu = mainController.menuController.settingMenu;

        title = new TextView(226, 9, 503, 45, mainController);
        title.setShadow(Color.BLACK);
        title.setText(R.string.setting_pay_title_00, 30);
        addView(title);

        des01 = new TextView(161, 64, 633, 33, mainController);
        des01.setTextColor(254, 228, 170);
        addView(des01);

        textDate = new TextView(22, 102, 303, 38, mainController);
        textDate.setTextColor(Color.parseColor("#fee4aa"));
        textDate.setText(R.string.setting_pay_date, 22);
        addView(textDate);

        textItem = new TextView(textDate.virtualX + textDate.virtualWidth, 102, 303, 38, mainController);
        textItem.setTextColor(Color.parseColor("#fee4aa"));
        textItem.setText(R.string.setting_pay_name, 22);
        addView(textItem);

        textCost = new TextView(textItem.virtualX + textItem.virtualWidth, 102, 303, 38, mainController);
        textCost.setTextColor(Color.parseColor("#fee4aa"));
        textCost.setText(R.string.setting_pay_price, 22);
        addView(textCost);

        txtPageNum = new TextView(439, 524, 76, 22, mainController);
        txtPageNum.setTextColor(Color.parseColor("#fee4aa"));
        addView(txtPageNum);

        // The popup's x is subtracted from a centered position for the 170-wide button.
        btnOk = new TextView("bt_select.png", UtilFunc.getAlignVirtualCenterX(170) - x, 570, 170, 83, mainController);
        btnOk.setFocusBorder("bt_focus.png");
        btnOk.setText(R.string.team_menu_close, 25);
        btnOk.setAct(new PopAct(mainController) {
            @Override
            public void run() {
                super.run();
            }
        });
        addView(btnOk);
        btnList.add(btnOk);

    }

    public void createItems(String historyData) {
        // Each entry is parsed by PurchaseItem as date;name;price.
        String[] items = historyData.split("\\|"); //구매 항목 구분자는 |

        if (items.length != 0) {
            // Rounds the page count up. For example, 19 entries give 18/9+1 = 3 pages, 9 give 1
            // and 10 give 2.
            PAGE_MAX = (items.length - 1) / ITEM_MAX + 1;
        }

        itemList.clear();
        for(int i=0; i<items.length; ++i) {
            PurchaseItem item = new PurchaseItem(items[i]);
            itemList.add(item);
        }

        createScroll(PAGE_MAX);

        if(!itemList.isEmpty()) {
            des01.setText(R.string.setting_pay_title_01, 22);
            createPage(0);
        } else {
            des01.setText(R.string.setting_pay_title_02, 22);
            txtPageNum.setText("1/1", 18);
        }
    }

    public void createEmpty() {
        PAGE_MAX = 1;
        createScroll(PAGE_MAX);
        des01.setText(R.string.setting_pay_title_02, 22);
        txtPageNum.setText("1/1", 18);
    }

    public void createScroll(int pageCount) {
        // Integer division: 3 pages give 120, and 7 pages give 51. The thumb starts at the track's
        // top, y 150.
        barHeight = 360/pageCount;
        barY = 150;


        // 스크롤 배경
        scrollBack = new RectView(920, 150, 6, 360, mainController);
        scrollBack.setColor(Color.rgb(57, 35, 13));
        addView(scrollBack);

        // 스크롤 바
        scrollBar = new RectView(918, 150, 10, barHeight, mainController);
        scrollBar.setColor(Color.rgb(254, 228, 170));
        addView(scrollBar);

        // With a single page, both the track and the thumb are hidden.
        if(PAGE_MAX == 1) {
            scrollBack.setVisible(false);
            scrollBar.setVisible(false);
        }
    }

    /**
     * Destroys and detaches each row but leaves viewList as it is; createPage replaces the list
     * right after.
     */
    public void destroyItems() {
        for(int i=0; i<viewList.size(); ++i) {
            ItemView itemView = viewList.get(i);
            itemView.destroy();
            removeView(itemView);
        }
    }

    public void createPage(int pageNum) {
        if(!viewList.isEmpty()) {
            destroyItems();
        }

        viewList = new ArrayList<>();
        // For 19 items, page 1 takes indices 9 to 17 and page 2 takes index 18 only, because the
        // end index is capped at the list size.
        List<PurchaseItem> items = itemList.subList(ITEM_MAX * (pageNum), Math.min(ITEM_MAX * (pageNum+1), itemList.size()));

        int startY = 144;
        for(int i=0; i<items.size(); ++i) {
            ItemView item = new ItemView(22, startY + 42*i, 910, 42, items.get(i), mainController);
            addView(item);
            viewList.add(item);
        }

        txtPageNum.setText((pageNum+1) + "/" + PAGE_MAX, 18);

        // The thumb moves one barHeight per page. With 3 pages, page 2 puts it at 150 + 240 = 390,
        // so its bottom meets the track's end at 510.
        float posY = barY + barHeight * (pageNum);
        scrollBar.setVirtualPositionY(posY);
    }

    public void nextPage() {
        // Keeps curPage within 0 to PAGE_MAX-1; at either end the key does nothing, but it is
        // still consumed.
        if(curPage+1 < PAGE_MAX) {
            curPage++;
            createPage(curPage);
        }
    }

    public void prevPage() {
        if(curPage-1 >= 0) {
            curPage--;
            createPage(curPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // OK, LEFT, RIGHT and the color keys return false, leaving them unconsumed by this popup.
        if (Define.curKeyMap.OK == keyCode) {
            return false;
        } else if (Define.curKeyMap.UP == keyCode) {
            prevPage(); //구매항목 표시 페이지
            return true;
        } else if (Define.curKeyMap.DOWN == keyCode) {
            nextPage(); //구매항목 표시 페이지
            return true;
        } else if (Define.curKeyMap.LEFT == keyCode || Define.curKeyMap.RIGHT == keyCode ||
                Define.curKeyMap.RED == keyCode || Define.curKeyMap.GREEN == keyCode || Define.curKeyMap.YELLOW == keyCode || Define.curKeyMap.BLUE == keyCode) {
            return false;
        } else if (Define.curKeyMap.BACK == keyCode) {
            btnOk.activate();
            return true;
        } else if (Define.curKeyMap.EXIT == keyCode) {
            btnOk.activate();
            return true;
        }
        return false;
    }
}
