/*
 * Draws a health bar as stacked rounded rectangles: a black border, a backdrop in whiteColor and a
 * red fill that setBar shrinks horizontally to the HP ratio. createBonusHp adds a second, grey and
 * yellow HpBar directly below for HP above maxHP, and setHp sends that overflow to it.
 */
package zennodex.atv.eldorado.character;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;

public class HpBar extends View {
    public long maxHP;

    public HpBar bonusHp;
    public RoundRectView black;
    public RoundRectView white;
    public RoundRectView red;

    float redRightRatio = 0;
    public RectView redRight;

    public HpBar(float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController, long maxHp, int redColor) {
        this(virtualX, virtualY, virtualWidth, virtualHeight, mainController, maxHp, Color.WHITE, redColor);
    }


    public HpBar(float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController, long maxHP, int whiteColor, int redColor) {
        super(-1, virtualX, virtualY, virtualWidth, virtualHeight, mainController);

        this.maxHP = maxHP;

        // The border is 2 units larger and placed at -1, so it shows one unit around each side.
        int hpBarBacksize = 2;
        black = new RoundRectView(-1, -1, virtualWidth+hpBarBacksize, virtualHeight+hpBarBacksize, mainController);
        black.setColor(Color.BLACK);
        this.addView(black);

        white = new RoundRectView(0, 0, virtualWidth, virtualHeight, mainController);
        white.setColor(whiteColor);
        this.addView(white);

        red = new RoundRectView(0, 0, virtualWidth, virtualHeight, mainController);
        red.setColor(redColor);

        // redRight is a strip about 8% of the width at the fill's right end; setBar shows it only
        // while the ratio is strictly between that fraction and one minus it.
        redRightRatio = 0.08064516F;
        int rightSize = (int) (virtualWidth * redRightRatio);
        redRight = new RectView(red.virtualRight - rightSize, red.virtualY, rightSize, virtualHeight, mainController);
        redRight.setColor(redColor);
        redRight.setVisible(false);
        red.addView(redRight);

        this.addView(red);
    }

    public void createBonusHp() {
        bonusHp = new HpBar(0, virtualHeight, virtualWidth, virtualHeight, mainController, maxHP, Color.parseColor("#666666"), Color.parseColor("#ffff00"));
        bonusHp.setBar(0);
        this.addView(bonusHp);
    }

    public void setBar(float nowHp) {
        // E.g. maxHP 200 and nowHp 50 give a scale of 0.25 and a visible right strip; nowHp 10
        // gives 0.05 and hides it.
        float ratio = nowHp / (float) maxHP;
        red.setScaleX(ratio);

        if(redRightRatio < ratio && ratio < 1-redRightRatio) {
            redRight.setVisible(true);
        }
        else {
            redRight.setVisible(false);
        }
    }

    /**
     * With a bonus bar, HP above maxHP goes to it; at or below maxHP the bonus bar empties and the
     * main bar shows nowHp.
     */
    public void setHp(float nowHp) {
        if(bonusHp != null) {
            if(nowHp > maxHP) {
                bonusHp.setHp(nowHp-maxHP);
            }
            else {
                bonusHp.setHp(0);
                setBar(nowHp);
            }
        }
        else {
            setBar(nowHp);
        }
    }

    @Override
    public void destroy() {
        if(black != null) {
            black.destroy();
            white.destroy();
            red.destroy();
            redRight.destroy();
        }
    }
}
