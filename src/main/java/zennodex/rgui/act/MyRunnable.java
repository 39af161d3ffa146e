/*
 * Runnable with a string-keyed tag map so an anonymous subclass can carry data into its run body;
 * run does nothing unless overridden.
 */
package zennodex.rgui.act;

import java.util.HashMap;

public abstract class MyRunnable implements Runnable{

    public HashMap<String, Object> tagMap = new HashMap<String, Object>();

    public void putTag(String key, Object o) {
        tagMap.put(key, o);
    }
    public Object getTag(String key) {
        return tagMap.get(key);
    }
    @Override
    public void run() {

    }
}
