/*
 * A mutable pair of integers; the no-argument form starts at 0 by 0 until a caller fills it in.
 */
package zennodex.rgui.utility;

/**
 * A width and height. The empty form is filled in by TextureManager.loadWeapon with a bitmap's
 * pixel size.
 */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
