/*
 * Ally character that walks right along the field, attacks the first enemy within reach and is
 * held back from passing behind its own tower. setDesign pairs a design with the player's CharData
 * for stats and the HP bar. Movement, target checks and knockback limits run in the overridden
 * updateMove, checkEnemy and updateBeaten.
 */
package zennodex.atv.eldorado.character;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

//모든 아군의 기본 클래스 유닛, 타워
public class Our extends Char {
    public CharData charData;
    public int bonusMul;

    public View testLine;

    public Our(int charNum, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Field field) {
        this(CharResourceManager.PREFIX_ALLY + charNum, virtualX, virtualY, virtualWidth, virtualHeight, field);
    }

    public Our(String charName, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Field field) {
        super(charName, virtualX, virtualY, virtualWidth, virtualHeight, field);
        init();
    }

    public Our(int charNum, float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController) {
        this(CharResourceManager.PREFIX_ALLY + charNum, virtualX, virtualY, virtualWidth, virtualHeight, mainController);
    }

    public Our(String charName, float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController) {
        super(charName, virtualX, virtualY, virtualWidth, virtualHeight, mainController);
        init();
    }

    /**
     * Every constructor ends here: charSign is 1, and the starting x is kept in limitX for
     * updateBeaten.
     */
    public void init() {
        TAG = "Our";
        charSign =1;
        limitX = this.virtualX;

        setMoveBonus(1);
    }

    public void setDesign(CharDesign charDesign, CharData charData) {
        super.setDesign(charDesign);

        this.charData = charData;

        // HP and attack come from the saved CharData, not the design; halfHp is half the starting
        // HP.
        this.curHp = charData.hp;
        this.maxHp = curHp;
        this.halfHp = maxHp / 2;

        this.ap = charData.ap;

        createHP(charDesign.hpBarX, charDesign.hpBarY);
    }

    @Override
    public void updateMove() {
        super.updateMove();

        Char enemy = checkEnemy();
        if(enemy != null) {
            attack(enemy);
        }
        else {
            // The step is moveSpeed times bonusMul, passed through the field's slow-down check; a
            // result of 0 or less becomes a step of 1.
            float move = design.moveSpeed * bonusMul;
            float v = field.effectController.checkSlowDown(this, move);
            if(v > 0) {
                move = v;
            }
            else {
                move = 1;
            }

            setVirtualPositionX(virtualX + move);
        }
    }

    public void setMoveBonus(int bonusMul) {
        this.bonusMul = bonusMul;
    }

    @Override
    public Char checkEnemy() {
        super.checkEnemy();

        Char enemy = mainController.menuController.fieldMenu.field.getFirstYour();
        if(enemy == null) {
            return null;
        }

        // In range when the enemy's left edge is at most attackLen past this unit's right edge;
        // e.g. right 300, attackLen 50 and enemy left 340 give a hit.
        float standard = virtualRight + design.attackLen;
        if(enemy.virtualLeft <= standard) {
            return enemy;
        }
        else {
            return null;
        }
    }

    @Override
    public void updateBeaten() {
        super.updateBeaten();

        // Knockback that carries the clash point to or behind the own tower's clashX resets x to
        // the starting limitX.
        if(virtualX + relClashX <= field.ourTower.clashX) {
            setVirtualPositionX(limitX);
        }
    }

    public void attack(Your enemy) {
        super.attack(enemy);
    }
}
