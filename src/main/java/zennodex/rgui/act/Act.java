/*
 * Base unit of deferred work: subclasses override run, and creators attach the current menu, an
 * optional view and keyed tags for run to read back.
 */
package zennodex.rgui.act;

import zennodex.atv.eldorado.menu.Menu;
import zennodex.rgui.view.View;

import java.util.HashMap;

public abstract class Act {
    public View view;
    public Menu curMenu;
    public float x,y;
    /**
     * Tags let an anonymous subclass carry data, such as a copied touch event, from the code that
     * creates it into its later run.
     */
    public HashMap<String, Object> tagMap = new HashMap<String, Object>();
    public Act() {
    }
    public Act(Menu menu) {
        curMenu = menu;
    }
    public void setView(View view) {
        this.view = view;
    }
    public View getView() {
        return  view;
    }
    public void putTag(String key, Object o) {
        tagMap.put(key, o);
    }
    public Object getTag(String key) {
        return tagMap.get(key);
    }
    public void run() {
    }
}
