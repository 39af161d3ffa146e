/*
 * Keeps the text, colours, size, alignment and shadow in fields and rebuilds one bitmap texture
 * from them through createText. After text is set, every setter that changes something calls
 * createText again. drawText places and paints the runs on that bitmap, and drawImage draws the
 * background texture and then the text texture over the same quad. The text handle is a dynamic
 * handle owned like any other, freed when it is replaced and in destroy.
 */
package zennodex.rgui.view.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;

/**
 * Draws one line of text in the menu font into a texture of its own, shown over the view's image.
 * Sizes are virtual pixels; the text is centred in the view unless setAlign says otherwise.
 */
public class TextView extends View {

    public String text;
    // Second run of the two-colour setText, null for one colour. text holds both runs.
    public String text2;
    public int textColor2;
    public int shadowColor = Color.TRANSPARENT;
    public Paint.Align align = Paint.Align.CENTER;
    public TextPaint paint = new TextPaint();
    /**
     * -1 means there is no text texture yet; drawImage and destroy test for it.
     */
    public int textHandle = -1;

    public TextView(float x, float y, int w, int h, MainController m) {
        super(x, y, w, h, m);
    }

    public TextView(String source, float x, float y, int w, int h, MainController m) {
        super(source, x, y, w, h, m);
    }

    public TextView(int handle, float x, float y, int w, int h, MainController m) {
        super(handle, x, y, w, h, m);
    }

    public void setText(String text, int size) {
        this.text = text;
        // Clearing text2 turns an earlier two-colour text back into a single run.
        text2 = null;
        fontSize = size;
        createText();
    }

    public void setText(int id, int size) {
        // id is a string resource id, looked up through resources.
        setText(resources.getString(id), size);
    }

    public void setText(String text, int size, int color) {
        // The colour is stored before setText, so its single createText call already uses it.
        textColor = color;
        setText(text, size);
    }

    /**
     * Two colour runs on one line, aligned as a whole, e.g. "Lv.5" in brown and "/20" in red.
     */
    public void setText(String text1, int color1, String text2, int color2, int size) {
        text = text1 + text2;
        this.text2 = text2;
        textColor = color1;
        textColor2 = color2;
        fontSize = size;
        createText();
    }

    public void setTextColor(int color) {
        textColor = color;
        // Before any text is set, only the field changes, and the next setText picks it up.
        if(text != null)
            createText();
    }

    public void setTextColor(int r, int g, int b) {
        setTextColor(Color.rgb(r, g, b));
    }

    public void setTextColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
        if(text != null)
            createText();
    }

    public void setShadow(int color) {
        shadowColor = color;
        if(text != null)
            createText();
    }

    /**
     * Renders the text into a bitmap of the view's size and binds it. The previous text texture
     * is freed first, so each view holds one text handle.
     */
    public void createText() {
        if(textHandle != -1)
            textureManager.deleteDynamicHandle(textHandle);

        // Font size and shadow scale like the layout, so 30 at a scaleY of 1.5 gives 45 pixels.
        paint.setAntiAlias(true);
        paint.setTypeface(menuController.font);
        paint.setTextSize(fontSize * Define.scaleY);
        paint.setColor(textColor);
        // The shadow offset scales with the layout too: at scaleX 1.5 and scaleY 2 it sits 1.5
        // right and 2 down with a blur radius of 4. The default transparent shadow paints nothing.
        paint.setShadowLayer(2 * Define.scaleY, Define.scaleX, Define.scaleY, shadowColor);

        // Width and height are cut to whole pixels; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        drawText(new Canvas(bitmap));

        textHandle = textureManager.getDynamicHandle().handle;
        textureManager.bindTexture(textHandle, bitmap);
    }

    /**
     * One line, vertically centred. textX is where the first run starts and textY its baseline.
     */
    public void drawText(Canvas canvas) {
        // text holds both runs, so the first run is text minus text2's length from the end:
        // "Lv.5/20" with text2 "/20" gives "Lv.5".
        String text1 = text2 == null ? text : text.substring(0, text.length() - text2.length());
        float width1 = paint.measureText(text1);
        // The whole line is placed by its total width: right alignment in a view 200 wide with
        // textWidth 80 starts at 120.
        textWidth = text2 == null ? width1 : width1 + paint.measureText(text2);

        Paint.FontMetrics fm = paint.getFontMetrics();
        textHeight = fm.descent - fm.ascent;

        if(align == Paint.Align.LEFT) {
            textX = 0;
        } else if(align == Paint.Align.RIGHT) {
            textX = width - textWidth;
        } else {
            textX = (width - textWidth) / 2;
        }
        // ascent is negative, so subtracting it moves from the top of the block down to the
        // baseline: height 100, ascent -30 and descent 10 give 30 + 30 = 60.
        textY = (height - textHeight) / 2 - fm.ascent;

        canvas.drawText(text1, textX, textY, paint);
        if(text2 != null) {
            // This leaves paint in the second colour; createText sets textColor again before the
            // next draw.
            paint.setColor(textColor2);
            canvas.drawText(text2, textX + width1, textY, paint);
        }
    }

    /**
     * drawImage draws curHandle over the view's quad, so the text is drawn by a second call with
     * the text handle swapped in. A view without a background still draws its text.
     */
    @Override
    public void drawImage() {
        super.drawImage();
        if(textHandle == -1)
            return;

        // curHandle is put back afterwards, so the next frame draws the background from it and all
        // other code sees it unchanged.
        int handle = curHandle;
        curHandle = textHandle;
        super.drawImage();
        curHandle = handle;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The owning menu may already have freed this handle; deleteDynamicHandle then finds it
        // gone from dynamicMap and skips it.
        if(textHandle != -1) {
            textureManager.deleteDynamicHandle(textHandle);
            textHandle = -1;
        }
    }
}
