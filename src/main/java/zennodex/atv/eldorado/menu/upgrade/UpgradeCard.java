/*
 * Represents one upgradable item as a focusable card that shows its title, icon, level and next
 * cost. setUpgradeType fills the title and icon, and setLevel binds the card to an index. setLevel
 * reads the current level from the shared user data in ServerController and derives the maximum,
 * the cost, the currency type and the popup description. upgrade and downgrade change that shared
 * level and then call setLevel again, so the displayed text and cost follow.
 */
package zennodex.atv.eldorado.menu.upgrade;

import android.graphics.Color;

import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.menu.medal.BonusView;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

/**
 * 업그레이드 기능입니다.
 */
public class UpgradeCard extends View {
    public static final int UPGRADE_COST_TYPE_RUBY = 0;
    public static final int UPGRADE_COST_TYPE_GOLD = 1;
    public TextView tvTitle, tvTitleFocus, tvCost, tvLevel;
    public View img;
    public int curLevel;


    public String path = "image/menu/5_medal/";

    public String preFix, postFix;
    public int maxLevel;
    /**
     * Index into the user's upgrade levels and Define.upgradeMaxArr; it is 0 until setLevel runs,
     * so upgrade and downgrade rely on setLevel having been called first.
     */
    public int idx;
    /**
     * Price of the next level in the currency given by type, already multiplied by the event
     * factor unless the card is at max.
     */
    long cost = 0;
    public int type;

    public UpgradeCard(String imageName, float x, float y, int w, int h, MainController mainController) {
        super(imageName, x, y, w, h, mainController);

        setFocusBorder("up_bt_focus.png");

        // Korean titles fit one line in a short TextView; other languages get an 80-high TextBox
        // so a title can wrap onto a second line.
        if(Define.isKR()) {
            tvTitle = new TextView(14.0f, 57.0f, 261, 25, mainController);
            this.addView(tvTitle);
            tvTitleFocus = new TextView(14.0f, 57.0f, 261, 25, mainController);
            tvTitleFocus.setVisible(false);
            this.addView(tvTitleFocus);
        }
        else {
            tvTitle = new TextBox(14.0f, 57.0f, 261, 80, mainController);
            this.addView(tvTitle);
            tvTitleFocus = new TextBox(14.0f, 57.0f, 261, 80, mainController);
            tvTitleFocus.setVisible(false);
            this.addView(tvTitleFocus);
        }

        tvLevel = new TextView(50.0f, 124.0f, 189, 32, mainController); //레벨  출력 텍스트뷰
        this.addView(tvLevel);

        tvCost = new TextView(121.0f, 343.0f, 101, 41, mainController); //비용 출력 텍스트뷰
        this.addView(tvCost);

        img = new View(-1, 68.0f, 167.0f, 155, 157, mainController);
        this.addView(img);

        // Focus shows the yellow title copy and hides the white one, and losing focus swaps them
        // back, so only one of the pair is visible at a time.
        this.setOnFocusAct(new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                tvTitleFocus.setVisible(true);
                tvTitle.setVisible(false);
            }
        });

        this.setOffFocusAct(new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                tvTitleFocus.setVisible(false);
                tvTitle.setVisible(true);
            }
        });
    }

    //강화 항목의 이름을 설정하는 함수(제일 처음 한번만 호출됨)
    public void setUpgradeType(int upgradeType) {
        // upgradeType is 1-based: type 1 reads the first entry of BonusView.titleArr.
        String titleStr = resources.getString(BonusView.titleArr[upgradeType-1]);

        if(Define.isKR()) {
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setText(titleStr, 24);
            tvTitleFocus.setTextColor(Color.YELLOW);
            tvTitleFocus.setText(titleStr, 24);
        } else {
            //세 단어 이상이면 두 번째 단어 뒤에서 줄바꿈
            String[] tokens = titleStr.split(" ");
            String wrappedTitle = titleStr;
            // Example: "Fast Gold Gain Rate" becomes "Fast Gold" on the first line and " Gain
            // Rate" on the second, because the break is added after the second word and before the
            // joining space; titles of one or two words are kept as they are.
            if(tokens.length >= 3) {
                wrappedTitle = "";
                for (int i = 0; i < tokens.length; i++) {
                    if (i != 0) wrappedTitle += " ";
                    wrappedTitle += tokens[i];
                    if (i == 1) {
                        wrappedTitle += "\n";
                    }
                }
            }

            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setText(wrappedTitle, 24);
            tvTitleFocus.setTextColor(Color.YELLOW);
            tvTitleFocus.setText(wrappedTitle, 24);
        }

        // The icon file name embeds the type number, so type 41 loads mv_icon41.png from the medal
        // image folder.
        img.setHandle(textureManager.loadImage(path + "mv_icon" + upgradeType + ".png"));
    }

    //업그레이드 레벨을 1 올려주는 함수
    public void upgrade() {
        // The shared level is raised only below max, then setLevel re-reads it and recomputes the
        // level text and cost.
        if (isMax()) return;
        ServerController.userInfo.data01.upgradeLevel.upgrade(idx);
        setLevel(idx);
    }

    //업그레이드 레벨을 1 감소시켜주는 함수
    public void downgrade() {
        if (curLevel <= 1) return;
        ServerController.userInfo.data01.upgradeLevel.downgrade(idx);
        setLevel(idx);
    }

    //현재 업그레이드가 최대 레벨에 도달했는지 아닌지 확인해주는 함수
    public boolean isMax() {
        return maxLevel == curLevel;
    }

    //현재 업그레이드(또는 강화) 버튼의 레벨을 출력해 주는 함수
    public void setLevel(int idx) {
        this.idx = idx;
        String str; //레벨 문자열
        this.curLevel = ServerController.userInfo.data01.upgradeLevel.getLevel(idx); //현재레벨 저장
        this.maxLevel = Define.upgradeMaxArr[idx]; //최고레벨 저장
        // Both affixes are reset on each call. Outside Korean they stay empty, so level 3 of 10
        // reads "3/10". In Korean, the field and store items get a current-value prefix and a unit
        // suffix, and every other item reads "LEVEL 3/10".
        postFix = ""; preFix="";
        if(Define.isKR()) { //레벨 스트링 생성
            if(idx == UpgradeData.UPGRADE_USER_FIELD_MAX) {
                postFix = "명"; preFix = "현재";
            }
            else if(idx == UpgradeData.UPGRADE_USER_STORE_MAX) {
                postFix = "개"; preFix = "현재";
            }
            else {
                preFix = "LEVEL ";
            }
            str = preFix + curLevel + postFix + "/" + maxLevel + postFix;
        } else {
            str = preFix + curLevel + postFix + "/" + maxLevel + postFix;
        }
        tvLevel.setText(str, 24); //레벨 뷰에 출력
        if (idx == UpgradeData.UPGRADE_USER_FIELD_MAX) { //업그레이드 타입이 GOLD 인 경우
            // The long cast keeps the product from overflowing int; level 3 costs 30000 gold.
            cost = (long) curLevel * 10000;
            type = UPGRADE_COST_TYPE_GOLD;
        }
        else if (idx == UpgradeData.UPGRADE_USER_METEOR_POWER) { //업그레이드 타입이 RUBY 인 경우
            // Meteor power costs one ruby more than the current level, so level 4 costs 5.
            cost = curLevel+1;
            type = UPGRADE_COST_TYPE_RUBY;
        }
        else if (idx == UpgradeData.UPGRADE_USER_STORE_MAX) { //업그레이드 타입이 RUBY 인 경우
            // Store capacity costs curLevel - 25 rubies, for example 5 at level 30.
            cost = curLevel-25;
            type = UPGRADE_COST_TYPE_RUBY;
        } else { //업그레이드 타입이 GOLD(나머지 강화 항목) 인 경우
            // Every other item costs gold at (curLevel + 1) * 1000, so level 2 costs 3000.
            cost = (long) (curLevel + 1) * 1000;
            type = UPGRADE_COST_TYPE_GOLD;
        }
        // At max the label reads MAX and cost keeps its unmultiplied value; otherwise the event
        // multiplier is applied before display, so 3000 with a multiplier of 2 shows 6000.
        if (isMax()) {
            tvCost.setText("MAX", 24);
        } else {
            cost *= Define.eventUpgradeMulti;
            tvCost.setText(UtilFunc.formatLength(cost), 24);
            // popDes is assigned only here, for suffixed items below max; UpgradeMenu adds it to
            // the purchase popup when it is not null.
            if(postFix.isEmpty() == false) { //접미사가 있는 항목일 때 현재 값과 증가값을 보여주는 설명 문자열 생성
                popDes = "(" + (curLevel) + postFix +" --> "+ (curLevel+1) + postFix +")";
            }
        }
    }

    public boolean isRuby() {
        return type == UPGRADE_COST_TYPE_RUBY;
    }

    public boolean isGold() {
        return type == UPGRADE_COST_TYPE_GOLD;
    }

    String popDes; //팝 설명 문자열
}
