/*
 * Renders either a filled rounded rectangle or a square-cornered outline into an ARGB bitmap the
 * size of the view, then binds it to a dynamic texture handle taken from the texture manager. Each
 * setColor or setStroke call frees the previous handle, takes a new one and redraws from scratch,
 * so setRound must come before setColor for new radii to show.
 */
package zennodex.rgui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;

public class RoundRectView extends View {

    public Canvas canvas;
    public RectF rectF;//정사각 배경
    public Bitmap bitmap;

    public Paint paint;

    /**
     * Corner radii in unscaled units; setColor multiplies both by Define.scaleX when drawing.
     */
    float rx = 10;
    float ry = 10;


    public RoundRectView(float x, float y, int w, int h, MainController m) {
        // Passes -1 as the handle; the setters skip deleting a texture while curHandle is -1.
        super(-1, x, y, w, h, m);


        paint = new Paint();
    }

    public void setRound(float rx,float ry){
        this.rx = rx;
        this.ry = ry;
    }

    public void setStroke(int strokeColor, int strokeWidth){
        if(curHandle != -1)
            textureManager.deleteDynamicHandle(curHandle);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        // Width follows the horizontal scale, so a stroke of 2 at scaleX 1.5 draws 3 pixels wide.
        paint.setStrokeWidth(strokeWidth * Define.scaleX);

        paint.setStrokeCap(Paint.Cap.ROUND);

        curHandle = textureManager.getDynamicHandle().handle;
        setHandle(curHandle);

        rectF = new RectF(0, 0, width, height);
        bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Draws square corners; rx and ry are not used on this path.
        canvas.drawRect(rectF, paint);
        textureManager.bindTexture(curHandle, bitmap);
    }

    public void setColor(int color) {
        if(curHandle != -1)
            textureManager.deleteDynamicHandle(curHandle);

        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);

        curHandle = textureManager.getDynamicHandle().handle;
        setHandle(curHandle);

        rectF = new RectF(0, 0, width, height);
        bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Both radii use scaleX, so rx 10 at scaleX 2 gives 20-pixel corners on both axes.
        canvas.drawRoundRect(rectF, rx * Define.scaleX, ry * Define.scaleX, paint);
        textureManager.bindTexture(curHandle, bitmap);
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unknown string, before the old
        // texture is freed.
        setColor(Color.parseColor(color));
    }


    @Override
    public void destroy() {
        super.destroy();
    }
}
