/*
 * Replaces TextView's single-line drawText with a StaticLayout. createText and the handling of
 * alignment and colour stay in the parent; only the layout step differs.
 */
package zennodex.rgui.view.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;

import zennodex.rgui.MainController;

/**
 * TextView over several lines: the text wraps at the view's width and breaks at "\n". The block
 * is vertically centred in the view.
 */
public class TextBox extends TextView {

    public TextBox(float x, float y, int w, int h, MainController m) {
        super(x, y, w, h, m);
    }

    public TextBox(int handle, float x, float y, int w, int h, MainController m) {
        super(handle, x, y, w, h, m);
    }

    /**
     * The lines are laid out in one colour; align picks the side each line keeps to.
     */
    @Override
    public void drawText(Canvas canvas) {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        if(align == Paint.Align.LEFT) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if(align == Paint.Align.RIGHT) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        // A spacing multiplier of 1 and extra spacing of 0 keep the font's own line height, and
        // includePad false leaves out extra padding at the top and bottom. Only textColor is set
        // on paint, so a two-colour text2 run is drawn in the first colour.
        StaticLayout layout = new StaticLayout(text, paint, (int) width, alignment, 1f, 0f, false);
        textHeight = layout.getHeight();
        // A block taller than the view gives a negative offset: a view 100 high with 140 of text
        // gets -20, so equal parts of the first and last lines are cut off.
        textY = (height - textHeight) / 2;

        canvas.save();
        canvas.translate(0, textY);
        layout.draw(canvas);
        canvas.restore();
    }
}
