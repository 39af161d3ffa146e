/*
 * Runs sprite effects for the current menu: addEffect resets a sprite and puts it in both the
 * effect list and the menu's draw list, update advances each sprite one frame, and check collects
 * finished sprites, drops them from both lists and then queues their post acts. init binds a menu
 * with fresh lists; destroy takes the remaining effects out of drawing and unbinds the menu.
 */
package zennodex.rgui.effect;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.rgui.MainController;

import java.util.ArrayList;

public class EffectController {

    public ArrayList<SpriteView> effectList;
    public ArrayList<SpriteView> finishList;
    public MainController mainController;
    public MainActivity activity;
    public Menu menu;

    public EffectController(MainController mainController) {
        this.mainController = mainController;
        effectList = new ArrayList<SpriteView>();
        finishList = new ArrayList<SpriteView>();
    }

    /**
     * The lists are replaced, so effects added before this call are no longer tracked or updated
     * here.
     */
    public void init(Menu menu) {
        this.menu = menu;
        activity = mainController.activity;
        effectList = new ArrayList<SpriteView>();
        finishList = new ArrayList<SpriteView>();
    }

    public void addEffect(SpriteView spriteView) {
        spriteView.initSprite();
        effectList.add(spriteView);
        if(menu != null) {
            menu.addDraw(spriteView);
        }
    }
    public boolean contains(SpriteView spriteView) {
        return effectList.contains(spriteView);
    }
    /**
     * Needs a menu bound by init, since menu is used here without the null check the other methods
     * make.
     */
    public void removeAll(ArrayList<SpriteView> list) {
        effectList.removeAll(list);
        menu.drawList.removeAll(list);
    }
    public void update() {
        for(int i=0;i<effectList.size();i++) {
            SpriteView spriteView = effectList.get(i);
            spriteView.sprite();
        }
    }
    /**
     * Finished sprites are gathered first and removed afterwards so the index loop is not shifted
     * by removals during the scan.
     */
    public void check() {
        for(int i=0;i<effectList.size();i++) {
            SpriteView spriteView = effectList.get(i);
            if(spriteView.isFinish()) {
                finishList.add(spriteView);
            }
        }
        if(menu != null) {
            menu.drawList.removeAll(finishList);
        }
        effectList.removeAll(finishList);
        // Post acts are queued only after the sprites have left both lists, so they are no longer
        // drawn or stepped.
        for(int i=0;i< finishList.size();i++) {
            SpriteView spriteView = finishList.get(i);
            spriteView.runPostAct();
        }
        // Cleared so the next check starts from an empty list.
        finishList.clear();
    }
    public void destroy() {
        if(menu != null) {
            menu.drawList.removeAll(effectList);
        }
        effectList.clear();
        finishList.clear();
        menu = null;
    }

}
