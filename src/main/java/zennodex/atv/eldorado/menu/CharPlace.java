/*
 * Preview slot for one character: a star badge, level and name labels, a hidden level-up board, an
 * animated figure and an EXP arrow. setCharData fills all of these and must run before
 * updateFrame, showArrow or setLevelUp, because those use the figure, the arrow or the charData it
 * sets. A level change shows the board with the old and new levels. showArrow grows the arrow
 * upward, to a smaller height when there was no level-up. loadImage separately gathers a
 * character's wait frames into waitArr.
 */
package zennodex.atv.eldorado.menu;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.character.Our;
import zennodex.atv.eldorado.menu.result.LevelBoard;
import zennodex.rgui.MainController;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.HashMap;

public class CharPlace extends View {
    public CharData charData;
    public CharResourceManager charResourceManager;
    public int[] curArr;
    public int[] waitArr;
    public int delayMax = 0;
    public int delayCnt = 0;
    public int endIdx = 0;
    public int curIdx = 0;
    public HashMap<String, Integer> waitMap = new HashMap<>();

    public TextView name, level;
    public View star;
    public Char aChar;
    public View arrow;
    public LevelBoard levelBoard;
    public boolean frameFinish;

    public CharPlace (final String filename, float x, float y, int width, int height, MainController mainController) {
        super(filename, x, y, width, height, mainController);

        charResourceManager = mainController.menuController.mainMenu.charResManager;
        star = new View(-1, 48, 11, 91, 20, mainController);
        addUpperFocus(star);

        level = new TextView(55, 33, 77, 25, mainController);
        addView(level);

        name = new TextView(7, 59, 177, 20, mainController);
        name.setTextColor(103, 43, 14);
        addView(name);

        levelBoard = new LevelBoard("gr_chlevelupbox.png", 0, 56, 189, 72, mainController);
        levelBoard.setVisible(false);
        addView(levelBoard);
    }

    public void createExpArrow() {
        arrow = new View("gr_arroweffect.png", 130, -80, 55, 76,  mainController);
        TextView exp = new TextView(-10, 50, 77, 25, mainController);
        exp.setTextColor(103, 43, 14);
        exp.setText("EXP", 18);
        arrow.addView(exp);
        arrow.setVisible(false);
        // The pivot sits at the bottom centre, so the scale animation grows the arrow upward from
        // its base.
        arrow.setScalePivot(arrow.centerX, arrow.bottom);

        Animation animation = new Animation() {
            @Override
            public void setData() {
                srcScaleY = 0.1f;
                dstScaleY = 1.2f;

                duration = 800;
            }
        };

        arrow.setAnimation(animation);
        addView(arrow);
    }

    public void setLevelUp(int srcLvl, int dstLvl) {
        boolean levelUp = srcLvl != dstLvl;
        if (levelUp) {
            showLevelUp(srcLvl, dstLvl);
            // The label reads charData.curLvl, not dstLvl, so charData must already hold the new
            // level.
            level.setText("Lv." + charData.curLvl, 18);
        }
    }

    public void showLevelUp(int srcLvl, int dstLvl) {
        levelBoard.setData(srcLvl, dstLvl, charData);
        levelBoard.setVisible(true);
    }

    public void showArrow(boolean levelUp) {
        if (!levelUp) {
            // This changes the arrow's own animation, which setCharData recreates, so the smaller
            // height lasts until the next setCharData call.
            arrow.animation.dstScaleY = 0.5f;
        }
        arrow.setVisible(true);
        arrow.startAni(true);
    }

    public void setCharData(CharData charData) {
        this.charData = charData;

        float scale = 1.0f;

        // per-character preview scale
        switch(charData.intID) {
        // The scale is chosen by intID. Id 50 gets 0.7, ids 47 and 48 get 1.1, the six ids listed
        // below get 0.8, ids 66 to 68 keep 1.0, and every other id gets 1.3.
        case 50:
            scale = 0.7f;
            break;
        case 47:
        case 48:
            scale = 1.1f;
            break;
            case 64:
            case 63:
            case 49:
            case 36:
            case 65:
            case 42:
            scale = 0.8f;

            break;
            case 66:
            case 67:
            case 68:
            scale = 1.0f;
            break;
        default:
            scale = 1.3f;
            break;
        }

        String filename = "mm_chstar" + charData.charDesign.star + ".png";
        star.setHandle(TextureManager.handleMap.get(filename));
        name.setText(charData.charDesign.getName(), 16);
        level.setText("Lv." + charData.curLvl, 18);

        String tag = CharResourceManager.PREFIX_ALLY + charData.id;
        // charData.id is parsed as an integer to look up the design, so a non-numeric id throws
        // NumberFormatException.
        int id = Integer.valueOf(charData.id);
        CharDesign design = Define.charDesigns.get(id);

        // This centres the figure horizontally and puts its bottom edge at y 35. In a slot 190
        // wide, a design 100 wide with centerGapX 0 gets x 45, and a design 120 high gets y -85.
        float x = (virtualWidth / 2) - (design.width / 2) + design.centerGapX;
        float y = 35 - design.height;
        aChar = new Our(tag, x, y, design.width, design.height, mainController);
        // Scaling about the bottom centre keeps the figure's feet in place.
        aChar.setScale(scale, aChar.centerX, aChar.bottom);

        // This design alone starts in the main wait motion.
        if(design.filename.equals("ally_68")) {
            aChar.setMotion(Char.CHAR_STATE_MAIN_WAIT);
        }
        addView(aChar);

        // Every call adds a new arrow view.
        createExpArrow();
    }

    public void loadImage(String charName) {
        String[] frameNames = TextureManager.charMap.get(charName);

        for(int i=0; i<frameNames.length; i++) {
            String filename = frameNames[i];
            // Every frame name must be in charHandleMap, because unboxing to int fails on a
            // missing key.
            int handle = charResourceManager.charHandleMap.get(filename);

            if(filename.contains("wait")) {
                waitMap.put(filename, handle);
            }
        }

        // waitMap is not cleared here, so frames from earlier calls stay in it and are sorted
        // again.
        waitArr = charResourceManager.sortImages(waitMap, "wait");
    }

    public void setFrameDelay(int delay) {
        delayMax = delay;
    }

    public void updateFrame() {
        // aChar only exists after setCharData has run.
        aChar.updateFrame();
    }
}
