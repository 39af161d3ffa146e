/*
 * Abstract base for animation callbacks: a subclass overrides only the events it needs. tagMap
 * lets the creator attach values and read them back by key inside a callback; a key never set
 * gives null.
 */
package zennodex.rgui.animation;

import java.util.HashMap;

/**
 * Listener for the start and end of an Animation that carries tagged values into its callbacks.
 * Both callbacks do nothing by default.
 */
public abstract class AniListener {

    public HashMap<String, Object> tagMap = new HashMap<String, Object>();

    public void putTag(String key, Object o) {
        tagMap.put(key, o);
    }
    public Object getTag(String key) {
        return tagMap.get(key);
    }
    public void onAnimationStart(Animation ani) {

    }
    public void onAnimationEnd(Animation ani) {

    }
}
