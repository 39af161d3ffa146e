/*
 * Abstract, so every use supplies onClick. Values put before the dialog is shown are read back by
 * key in onClick, and a key never set gives null.
 */
package zennodex.rgui.listener;

import android.content.DialogInterface;

import java.util.HashMap;

/**
 * Dialog click listener that carries tagged values into onClick.
 */
public abstract class MyDialogListener implements DialogInterface.OnClickListener {

    public HashMap<String, Object> tagMap = new HashMap<String, Object>();

    public void putTag(String key, Object o) {
        tagMap.put(key, o);
    }
    public Object getTag(String key) {
        return tagMap.get(key);
    }
}
