/*
 * A View whose image is a one-pixel texture made from a colour. Every setColor overload ends in
 * setColor(int), which swaps curHandle for a new texture.
 */
package zennodex.rgui.view;

import android.graphics.Bitmap;
import android.graphics.Color;

import zennodex.rgui.MainController;

/**
 * Fills the view with one colour, bound as this view's texture.
 */
public class RectView extends View {

    public RectView(float x, float y, int w, int h, MainController m) {
        // -1 means no texture until setColor runs; setColor checks for this value before freeing.
        super(-1, x, y, w, h, m);
    }

    public void setColor(int color) {
        // Frees the previous texture before taking a new one, so each colour holds one handle.
        if(curHandle != -1)
            textureManager.deleteDynamicHandle(curHandle);

        curHandle = textureManager.getDynamicHandle().handle;
        setHandle(curHandle);

        // One pixel is enough: the texture is stretched over the whole quad.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        textureManager.bindTexture(curHandle, bitmap);
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // one without the leading '#'.
        setColor(Color.parseColor(color));
    }

    /**
     * alpha runs from 0 to 255 and replaces the alpha of color, so Color.BLACK with 204 gives
     * 0xCC000000.
     */
    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
