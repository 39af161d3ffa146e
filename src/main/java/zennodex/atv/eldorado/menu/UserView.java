/*
 * Shows the player's top bar: level, experience percentage with a fill bar, and gold, ruby and
 * bonus-point counts, all read from ServerController.userInfo when the view is built. Each animate
 * method records a start value, an end value and a finish time. Each update call then redraws the
 * matching counter on a linear count-up until that time passes, when it shows the exact end value
 * and stops. The three counters keep separate flags and clocks, so they can run at the same time.
 */
package zennodex.atv.eldorado.menu;

import android.graphics.Color;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class UserView extends View {
    public TextView tvLevel;
    public TextView tvExp;

    public RectView expBack;
    public RectView expBar;

    public View goldView;
    public TextView tvGold;

    public View rubyView;
    public TextView tvRuby;

    public View bonusView;
    public TextView tvBonus;

    /**
     * Set by animateBp and cleared by updateBp once the finish time passes; while false, updateBp
     * leaves the label alone.
     */
    boolean bAniBp = false;
    /**
     * Animation lengths in milliseconds; ruby counts up over 1000 instead of 2000.
     */
    public long bpDuration = 2000;
    public long bpEndTime;
    public long plusBp;
    public long startBp = 0;
    public long endBp = 0;

    boolean bAniGold = false;
    public long goldDuration = 2000;
    public long goldEndTime;
    public long plusGold;
    public long startGold = 0;
    public long endGold = 0;

    boolean bAniRuby = false;
    public long rubyDuration = 1000;
    public long rubyEndTime;
    public long plusRuby;
    public long startRuby = 0;
    public long endRuby = 0;

    /**
     * Holds the object that ServerController.userInfo referred to when this view was made; a later
     * reassignment of that static field is not seen here.
     */
    public UserInfo userInfo = ServerController.userInfo;

    public UserView(float x, float y, int w, int h, MainController controller) {
        super("co_levelbar.png", x, y, w, h, controller);

        // Level
        int level = userInfo.data01.level;
        String strLevel = "Level " + level;
        // Child positions are fixed layout coordinates minus this view's own x and y, so they are
        // given relative to this view's origin.
        tvLevel = new TextView(72 - x, 22 - y, 88, 32, controller);
        tvLevel.setText(strLevel, 18);
        addView(tvLevel);

        float needExp = CalDefine.getMaxExp(level);
        float curExp = userInfo.data01.exp;
        // Float division: exp 150 against a max of 600 gives 0.25, shown as 25% and used as the
        // bar's horizontal scale. A zero max gives Infinity or NaN rather than an exception.
        float expRate = curExp / needExp;

        String strExp = UtilFunc.decimalFormat.format(expRate * 100) + "%";
        tvExp = new TextView(172 - x, 27 - y, 50, 16, controller);
        tvExp.setText(strExp, 14);
        addView(tvExp);

        expBack = new RectView(172 - x, 44 - y, 50, 7, controller);
        expBack.setColor(Color.BLACK);
        addView(expBack);

        // Same rectangle as expBack, added after it so the orange fill overlays the black track
        // and only its scaled width shows progress.
        expBar = new RectView(172 - x, 44 - y, 50, 7, controller);
        expBar.setColor(Color.rgb(255,178,0));
        expBar.setScaleX(expRate);
        addView(expBar);

        // Gold
        float goldY = 19 - y;
        float goldTextY = 23 - y;
        goldView = new View("co_goldbar_new.png", 840 - x, goldY, 180, 40, controller);
        tvGold = new TextView(884 - x, goldTextY, 131, 32, controller);
        tvGold.setText("" + UtilFunc.formatLength(userInfo.data01.gold), 18);
        addView(goldView);
        addView(tvGold);

        // Ruby
        float rubyY = goldY;
        // Ruby and bonus reuse the gold row's y values, so all three counters sit on one line.
        float rubyTextY = goldTextY;
        rubyView = new View("co_rubybar_new.png", 1024 - x, rubyY, 116, 40, controller);
        tvRuby = new TextView(1061 - x, rubyTextY, 74, 32, controller);
        tvRuby.setText("" + UtilFunc.formatLength(userInfo.data01.ruby), 18);
        addView(rubyView);
        addView(tvRuby);

        // Bonus
        float bonusY = rubyY;
        float bonusTextY = rubyTextY;
        bonusView = new View("co_bpbar.png", 1145 - x, bonusY, 109, 40, controller);
        tvBonus = new TextView(1185 - x, bonusTextY, 61, 32, controller);
        tvBonus.setText("" + UtilFunc.formatLength(userInfo.data01.bp), 18);
        addView(bonusView);
        addView(tvBonus);
    }

    /**
     * Updates only the level label; the experience text and bar keep the values computed in the
     * constructor.
     */
    public void refreshLevel(){
        int level = userInfo.data01.level;
        String strLevel = "Level " + level;
        tvLevel.setText(strLevel, 18);
    }

    @Override
    public void update() {
        updateGold();
        updateRuby();
        updateBp();
    }

    public void updateBp(){
        if(!bAniBp)
            return;

        long cur = System.currentTimeMillis();
        // Example: animateBp(100, 300) gives plusBp 200. After 500 ms, remain is 1500 and offset
        // is 1 - 1500/2000 = 0.25, so the label shows 100 + 50 = 150. The long cast truncates
        // toward zero.
        long remain = bpEndTime - cur;

        long bp;
        // Once the deadline passes, show the exact end value and clear the flag so later frames
        // return early.
        if(remain <= 0) {
            bp = endBp;
            bAniBp = false;
        }else{
            float offset = 1.0f - ((float)remain / (float)bpDuration);
            bp= (long)(offset * plusBp) + startBp;
        }

        tvBonus.setText(UtilFunc.formatLength(bp), 18);
    }

    public void animateBp(long start , long end){
        bAniBp = true;
        startBp = start;
        endBp = end;
        // May be negative, in which case the counter runs downward; calling again restarts the
        // clock from the new start.
        plusBp = endBp - startBp;
        bpEndTime = System.currentTimeMillis() + bpDuration;
    }

    public void updateGold(){
        if(!bAniGold)
            return;

        long cur = System.currentTimeMillis();
        long remain = goldEndTime - cur;

        long gold;
        if(remain <= 0) {
            gold = endGold;
            bAniGold = false;
        }else{
            // Same linear count-up as updateBp, over goldDuration.
            float offset = 1.0f - ((float)remain / (float)goldDuration);
            gold = (long)(offset * plusGold) + startGold;
        }

        tvGold.setText(UtilFunc.formatLength(gold), 18);
    }

    public void animateGold(long start , long end){
        bAniGold = true;
        startGold = start;
        endGold = end;
        plusGold = endGold - startGold;
        goldEndTime = System.currentTimeMillis() + goldDuration;
    }

    public void animateRuby(long start , long end){
        bAniRuby = true;
        startRuby = start;
        endRuby = end;
        plusRuby = endRuby - startRuby;
        rubyEndTime = System.currentTimeMillis() + rubyDuration;
    }

    public void updateRuby(){
        if(!bAniRuby)
            return;

        long cur = System.currentTimeMillis();
        long remain = rubyEndTime - cur;

        long ruby;
        if(remain <= 0) {
            ruby = endRuby;
            bAniRuby = false;
        }else{
            // Same count-up again, over the shorter rubyDuration.
            float offset = 1.0f - ((float)remain / (float)rubyDuration);
            ruby= (long)(offset * plusRuby) + startRuby;
        }

        tvRuby.setText(UtilFunc.formatLength(ruby), 18);
    }
}
