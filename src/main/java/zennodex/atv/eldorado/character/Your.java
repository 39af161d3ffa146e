/*
 * An enemy-side character that advances leftward along the field and stops to attack the first
 * allied character once that character comes within its attack range. Whenever a hit would carry
 * it to or past the tower's clash line, it is pushed back to the x it had at construction. Its hit
 * points and attack power come either from the design alone or from saved character data.
 */
package zennodex.atv.eldorado.character;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.field.Field;

public class Your extends Char {

    public CharData charData;

    public Your(int id, float x, float y, int width, int height, Field field) {
        super(CharResourceManager.PREFIX_ENEMY + id, x, y, width, height, field);
        init();
    }

    public Your(String filename, float x, float y, int width, int height, Field field) {
        super(filename, x, y, width, height, field);
        init();
    }

    @Override
    public void setSymmetry(boolean turnRight) {
        super.setSymmetry(turnRight);
    }

    public void init() {
        TAG = "Your";
        charSign = -1;
        // limitX keeps the x the character had at construction, and updateBeaten snaps back to it.
        limitX = virtualX;
    }

    public Char checkEnemy() {
        super.checkEnemy();
        Char aChar = mainController.menuController.fieldMenu.field.getFirstOur();
        if(aChar == null) return null;

        // The range is measured leftward from the left edge. With virtualLeft 500 and attackLen 80
        // the line is 420, so a target whose right edge is at 430 is returned and one at 410 is
        // not.
        float detectionX = virtualLeft - design.attackLen;

        if(aChar.virtualRight >= detectionX) {
            return aChar;
        }
        return null;
    }

    public void setDesign(CharDesign design) {
        super.setDesign(design);
        curHp = design.hpStart;
        maxHp = curHp;
        halfHp = maxHp / 2;
        ap = design.apStart;
        createHP(design.hpBarX, design.hpBarY);
    }

    public void setDesign(CharDesign design, CharData charData) {
        super.setDesign(design);
        this.charData = charData;
        curHp = charData.hp;
        maxHp = curHp;
        halfHp = maxHp / 2;
        ap = charData.ap;
        createHP(design.hpBarX, design.hpBarY);
    }

    public void updateMove() {
        super.updateMove();
        Char enemy = checkEnemy();
        if (enemy != null) {
            attack(enemy);
        } else {
            float moveX = design.moveSpeed;
            float downRatio = field.effectController.checkSlowDown(this, moveX);
            // The step taken is the value checkSlowDown returns; a result of zero or less becomes
            // a step of 1.
            if (downRatio <= 0) downRatio = 1.0f;
            setVirtualPositionX(virtualX - downRatio);
        }
    }

    public void updateBeaten() {
        super.updateBeaten();
        // The character is snapped back to its start x when its clash point reaches the tower's
        // clashX.
        if(virtualX + relClashX >= field.yourTower.clashX) {
            setVirtualPositionX(limitX);
        }
    }

    public void attack(Our aChar) {
        super.attack(aChar);
    }
}
