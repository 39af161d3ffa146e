/*
 * The int is wrapped so that TextureManager can tell this allocation from a later reuse of the
 * same name by comparing objects.
 */
package zennodex.rgui.gl;

/**
 * GL texture name made by TextureManager.getDynamicHandle. The menu or popup that was current at
 * that time keeps this object and frees it in destroy.
 */
public class DynamicHandle {
    public int handle;

    public DynamicHandle(int handle) {
        this.handle = handle;
    }
}
