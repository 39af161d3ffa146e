/*
 * Flips the field between two zoom states and swaps its own image to match. bZoom starts false,
 * and each switchZoom call inverts it. True calls Field.zoomOut and shows the zoom-in icon. False
 * calls Field.zoomIn and shows the zoom-out icon, so the icon names the action the next press will
 * take.
 */
package zennodex.atv.eldorado.menu.field;

import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;

public class ZoomBtn extends View {

    public Field field;
    public boolean bZoom;
    public int outHandle, inHandle;

    public ZoomBtn(String str, float x, float y, int w, int h, Field field) {
        super(str, x, y, w, h, field.mainController);
        this.field = field;

        outHandle = TextureManager.handleMap.get("ga_zoomoutbt.png");
        inHandle = TextureManager.handleMap.get("ga_zoominbt.png");

        bZoom = false;
    }

    public void switchZoom() {
        bZoom = !bZoom;
        if (bZoom) {
            zoomOut();
        } else {
            zoomIn();
        }
    }

    public void zoomIn() {
        setHandle(outHandle);
        field.zoomIn();
    }

    public void zoomOut() {
        setHandle(inHandle);
        field.zoomOut();
    }
}
